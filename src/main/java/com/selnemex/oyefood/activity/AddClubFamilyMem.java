/*
 * Collects a family member's name, mobile number, email and relation, asks the server to verify
 * that member against the current user, and on a matching reply moves to the club OTP screen. On
 * creation it requests the relation list over Volley and fills the spinner from it; the spinner
 * listener then copies the chosen relation's id and name into fields. Pressing submit runs the
 * validators in a fixed order, each storing its trimmed input in a field, and the last one sends
 * the verify request. A reply with code "1506" opens a dialog whose OK button forwards all the
 * stored fields to CheckOutOtpForClub and closes this screen.
 */
package com.selnemex.oyefood.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selnemex.oyefood.CustomTypefaceSpan;
import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.MyApplication;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddClubFamilyMem extends AppCompatActivity {

    EditText etFamilyNm, etFamilyMobNo, etFamilyEmail;

    TextInputLayout tilFamilyNm, tilFamilyMobNo, tilFamilyEmail;

    RequestQueue requestQueue;

    String TAG = "AddClubFamilyMem";

    /**
     * Filled as the form is used: the relation id and name by the spinner listener, and the name,
     * mobile and email by the validators. showMessage reads all of them when it builds the next
     * screen's intent, so they must be set before that dialog's OK is pressed.
     */
    String clubfamilyId, clubFamilyNm, strFamilyName, strFamilyEmail, strFamilyMobNo, intentFrom, userId;

    private Tracker mTracker;

    /**
     * Parallel lists rebuilt in getClubList's response handler; index i of both lists is the same
     * relation, and a spinner position indexes straight into them.
     */
    public ArrayList<String> alClubFamilyId, alClubFamilyNm;

    Spinner spClubFamily;

    Button btSub;

    String[] spClubFamilyVal;

    /**
     * Hold the code and message of the most recent verify response.
     */
    String code = "";

    String message = "";

    RelativeLayout rlProgress;

    String name_activity = "AddClubFamilyMem";

    String token;

    TextView tvAd;
    String passCode;

    String strCart;

    String adMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Portrait is locked only below API 26; any RuntimeException from that call is logged
            // and the screen carries on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        setContentView(R.layout.add_club_family_mem);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The whole title gets the custom font; if the asset fails to load, the title is never set
        // and the action bar keeps its default.
        try {
            Typeface tf = Typeface.createFromAsset(getAssets(), "calibri.ttf");
            SpannableStringBuilder SS = new SpannableStringBuilder("Add Club Member");
            SS.setSpan(new CustomTypefaceSpan("", tf), 0, SS.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            actionBar.setTitle(SS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tracker used in onResume to report the screen view and an event.
        mTracker = ((MyApplication) getApplication()).getDefaultTracker();

        tvAd = (TextView) findViewById(R.id.adMsg);

        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);

        tilFamilyNm = (TextInputLayout) findViewById(R.id.input_layout_club_FamilyNm);
        etFamilyNm = (EditText) findViewById(R.id.input_club_FamilyNm);

        tilFamilyMobNo = (TextInputLayout) findViewById(R.id.input_layout_club_FamilyMobNo);
        etFamilyMobNo = (EditText) findViewById(R.id.input_club_FamilyMobNo);

        tilFamilyEmail = (TextInputLayout) findViewById(R.id.input_layout_club_FamilyEmail);
        etFamilyEmail = (EditText) findViewById(R.id.input_club_FamilyEmail);

        spClubFamily = (Spinner) findViewById(R.id.spClubFamilyRelation);

        btSub = (Button) findViewById(R.id.btProductSub);

        adMessage = GlobalClass.getAdMessage(this);
        tvAd.setText(adMessage);
        // A TextView only scrolls with marquee ellipsizing while it is selected.
        tvAd.setSelected(true);
        Typeface fontType = Typeface.createFromAsset(getAssets(), "calibri.ttf");
        tvAd.setTypeface(fontType);
        btSub.setTypeface(fontType);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Stays null when the intent has no extras; it is later sent as user_id and passed on
            // to the OTP screen.
            userId = extras.getString("userId");
        }

        // The request runs asynchronously; the spinner stays empty until the response arrives and
        // its adapter is set.
        getClubList();

        spClubFamily.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {

                // Position p maps to entry p of both lists, because the adapter is built from
                // alClubFamilyNm in the same order.
                clubfamilyId = alClubFamilyId.get(position);
                clubFamilyNm = alClubFamilyNm.get(position);
                // Re-selects the position of the chosen name; when that is already the current
                // position, the spinner does not call this listener again.
                int spinnerPosition = ((ArrayAdapter<String>) spClubFamily.getAdapter()).getPosition(clubFamilyNm);
                spClubFamily.setSelection(spinnerPosition);
                Log.d(TAG, " clubfamilyId  : " + clubfamilyId + " clubFamilyNm : " + clubFamilyNm);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        //For submit button

        btSub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Exceptions from validation or from building the request are logged rather
                    // than propagated, so a tap cannot crash the screen.
                    submitForm();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void submitForm() {
        // Each check stops the chain on failure; the last one sends the request

        if (!validatefName())
            return;
        if (!validateNumber())
            return;
        if (!validateEmail())
            return;
        if (!validateSp())
            return;
    }

    //Validate members first name

    private boolean validatefName() {
        try {
            // A blank or whitespace-only name shows the error on the layout and moves focus to the
            // field.
            if (etFamilyNm.getText().toString().trim().isEmpty()) {
                tilFamilyNm.setError(getString(R.string.err_msg_fname));
                requestFocus(etFamilyNm);
                return false;
            } else {
                tilFamilyNm.setErrorEnabled(false);
            }
            String strmemeberFNm = etFamilyNm.getText().toString();
            strFamilyName = strmemeberFNm.trim();
            return true;
        } catch (NullPointerException Ex) {
            Ex.printStackTrace();
            return true;
        }
    }

    //Validate mobile number

    private boolean validateNumber() {
        try {
            if (etFamilyMobNo.getText().toString().trim().isEmpty()) {
                tilFamilyMobNo.setError(getString(R.string.err_msg_mob));
                requestFocus(etFamilyMobNo);
                return false;
            } else {
                tilFamilyMobNo.setErrorEnabled(false);
            }
            // Stored trimmed; no format or length check is applied to the number.
            strFamilyMobNo = etFamilyMobNo.getText().toString().trim();

            return true;

        } catch (NullPointerException ex) {
            ex.printStackTrace();
            return true;
        }
    }

    //Validate email

    private boolean validateEmail() {
        try {

            // The trimmed email is stored before it is checked, so the field holds even a rejected
            // value.
            strFamilyEmail = etFamilyEmail.getText().toString().trim();
            if (strFamilyEmail.isEmpty() || !isValidEmail(strFamilyEmail)) {
                tilFamilyEmail.setError(getString(R.string.err_msg_email));
                requestFocus(etFamilyEmail);
                return false;
            } else {
                tilFamilyEmail.setErrorEnabled(false);
            }
            return true;

        } catch (NullPointerException ex) {
            ex.printStackTrace();
            return true;
        }
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private boolean validateSp() {

        try {
            Log.d(TAG, "Under_VALIDATESp" + " : " + clubFamilyNm);

            // The relation name stays null until the spinner listener first runs, which happens
            // only after a non-empty list has loaded; a failed or empty list keeps it null and
            // blocks submission here.
            if (clubFamilyNm == null || clubFamilyNm.equalsIgnoreCase("")) {
                String strSiteMsg = "Please select club name !!";
                Toast.makeText(getApplicationContext(), "" + strSiteMsg, Toast.LENGTH_LONG).show();
                return false;
            } else {
                // Reaching this line means every earlier check passed, so the verify request is
                // sent from here.
                addClubRelative();
                return true;
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            return true;
        }
    }

    //    For set focus
    private void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {

            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public ArrayList<String> getClubList() {

        // Uses the shared app-wide queue from VolleySingleton, not a per-activity one.
        RequestQueue rQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();

        String jsonUrl = getString(R.string.baseUrl) + "list_family_relations";

        Log.d(TAG, " jsonUrl " + jsonUrl);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(jsonUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Reading "code" and "message" throws JSONException if either key is missing,
                    // which skips filling the spinner.
                    String code = response.getString("code");
                    response.getString("message");

                    // The lists are replaced on every response, so a reload never appends
                    // duplicates; with any code other than "200" they stay empty.
                    alClubFamilyId = new ArrayList<String>();
                    alClubFamilyNm = new ArrayList<String>();

                    if (code.equalsIgnoreCase("200")) {

                        JSONArray jsonArray = response.getJSONArray("results");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jobject = jsonArray.getJSONObject(i);
                            String list_club_relative_id = jobject.getString("id");
                            String list_club_relative_name = jobject.getString("name");

                            alClubFamilyId.add(list_club_relative_id);
                            alClubFamilyNm.add(list_club_relative_name);
                        }

                        Log.d(TAG, " alClubFamilyId size :  " + alClubFamilyId.size());

                        // The adapter receives an array copy of the names; later changes to
                        // alClubFamilyNm do not reach the spinner.
                        spClubFamilyVal = (alClubFamilyNm.toArray(new String[alClubFamilyNm.size()]));

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddClubFamilyMem.this, android.R.layout.simple_spinner_item, spClubFamilyVal);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spClubFamily.setAdapter(adapter);

                        Log.d(TAG, " spClubFamilyVal :  " + spClubFamilyVal.length);

                    }

                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                    Log.d("Under_Registration", " JSONException  : " + e.getMessage());

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Under_Registration", " Exception  : " + ex.getMessage());

                }


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the overlay is hidden; the spinner gets no adapter, so no relation can be
                // chosen.
                rlProgress.setVisibility(View.GONE);
            }
        });

        // Zero initial timeout and zero retries, so a failed request goes to the error listener
        // without being resent.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f));
        jsonRequest.setShouldCache(false);
        jsonRequest.setTag("jsonUrl");
        rQueue.add(jsonRequest);
        // With setShouldCache(false) the response is not stored; clearing empties the whole shared
        // cache, not only this URL's entry.
        rQueue.getCache().remove(jsonUrl);
        rQueue.getCache().clear();

        // Returns the field as it is when the request is queued, before onResponse has rebuilt the
        // lists.
        return alClubFamilyId;
    }

    public void addClubRelative() {

        final RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();

        // The path and query are appended directly to baseUrl; both values pass through Uri.encode
        // before being joined.
        String login_url = getApplicationContext().getString(R.string.baseUrl) + "verify_club_relative_add&user_id=" + Uri.encode(userId) + "&relative_mobile=" + Uri.encode(strFamilyMobNo);

        rlProgress.setVisibility(View.VISIBLE);

        // The values are percent-encoded above. A mobile number of "98 76" is sent as "98%2076".
        String ReqUrl = login_url.replaceAll(" ", "%20");
        Log.d(TAG, "ADD_URL" + ReqUrl);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(ReqUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Cancels any other queued verify requests, such as ones from repeated taps,
                    // so only this response is acted on.
                    requestQueue.cancelAll("ADD_URL");

                    code = response.getString("code");
                    Log.d("ADD_URL", "code" + ": " + code);

                    message = response.getString("message");
                    Log.d("ADD_URL", "message" + ": " + message);

                    // Only this code leads on to the OTP dialog; any other code shows the server
                    // message as a toast and leaves the form open.
                    if (code.equals("1506")) {
                        rlProgress.setVisibility(View.GONE);

                        showMessage(message);

                    } else {
                        Log.v("ADD_URL", "" + response);

                        rlProgress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {
                    // A reply without "code" or "message" only hides the overlay; no message is
                    // shown.
                    rlProgress.setVisibility(View.GONE);
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("onError", " network error");

                requestQueue.cancelAll("ADD_URL");

                rlProgress.setVisibility(View.GONE);
                // VolleyError often has no message, for example on a timeout, so a fixed text is
                // used then.
                String errMsg = error.getMessage() != null ? error.getMessage() : "Network error. Please try again.";
                Toast.makeText(getApplicationContext(), "" + errMsg, Toast.LENGTH_LONG).show();
            }

        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f));
        jsonObjectRequest.setShouldCache(false);
        // This tag is what cancelAll("ADD_URL") in both listeners matches.
        jsonObjectRequest.setTag("ADD_URL");
        requestQueue.add(jsonObjectRequest);
        requestQueue.getCache().remove(ReqUrl);
        requestQueue.getCache().clear();
    }

    public void showMessage(String strMsg) {

        final Dialog dialog = new Dialog(AddClubFamilyMem.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses a two-button dialog layout; the No button is hidden and Yes is relabelled, so the
        // dialog has a single Ok action.
        dialog.setContentView(R.layout.custome_change_cart);
        // Not cancelable, so back or an outside tap cannot close it; Ok is the only way out.
        dialog.setCancelable(false);

        final TextView textChange = (TextView) dialog.findViewById(R.id.textChange);

        final Button btnYes = (Button) dialog.findViewById(R.id.btnYes);

        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);

        btnYes.setText("Ok");
        btnNo.setVisibility(View.GONE);

        textChange.setText(strMsg);

        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent ir = new Intent(AddClubFamilyMem.this, CheckOutOtpForClub.class);
                ir.putExtra("userId", "" + userId);
                // The club id and member number are sent empty; the "from" extra tells the next
                // screen which flow started it.
                ir.putExtra("clubId", "");
                ir.putExtra("clubMemNo", "");
                ir.putExtra("clubFamilyNm", strFamilyName);
                ir.putExtra("clubFamilyMob", strFamilyMobNo);
                ir.putExtra("clubFamilyEmail", strFamilyEmail);
                ir.putExtra("clubFamilyId", clubfamilyId);
                ir.putExtra("from", "AddClubFamilyMem");
                ir.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(ir);
                overridePendingTransition(0, 0);
                // Finishing removes this form from the back stack, so back from the OTP screen
                // does not return here.
                finish();

            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        try {
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow behaves like the back key.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports activity start and stop to Google Analytics, paired with onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the progress overlay whenever the screen is paused, even if a request is still
        // running.
        rlProgress.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, name_activity);

        // Sent on every resume, so returning to this screen records another screen view and
        // another "Action"/"Share" event.
        mTracker.setScreenName("Image~" + name_activity);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calling finish after super.onBackPressed lets overridePendingTransition(0, 0) apply to
        // this close, so the screen leaves without animation.
        finish();
        overridePendingTransition(0, 0);
    }
}
