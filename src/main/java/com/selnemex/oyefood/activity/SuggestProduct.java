/*
 * Shows one of two forms, chosen by the "add_club_mem" extra: a product suggestion form, or a club
 * membership form whose club spinner is filled from the server's "list_clubs" response. Submitting
 * sends a Volley GET request built from the field values and the stored user id and token. The
 * response's "code" string decides the outcome: a one-button dialog, a toast, or, for suggestions,
 * a fresh login with the stored credentials that saves the new token and resends the suggestion.
 * The progress overlay rlProgress is shown before each submit request and hidden by the handlers.
 * The screen also sends analytics hits and offers a help call behind the CALL_PHONE runtime
 * permission.
 */
package com.selnemex.oyefood.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.selnemex.oyefood.Utils;
import com.selnemex.oyefood.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestProduct extends AppCompatActivity
{
    /**
     * "UserDetails" preferences, read once in onCreate for the user id, mobile number and password
     * used in the request URLs.
     */
    SharedPreferences detailPrefs;
    /**
     * Defaults to 0 when nothing is stored. Sent as the user id query parameter and as the
     * analytics "&uid" value.
     */
    int userId;
    /**
     * mobile is the stored long turned into text, so a missing value becomes "0". token is
     * replaced by getLogin after a re-login, and addProduct reads it again.
     */
    String mobile, password, token, adMessage="";
    private Tracker mTracker;
    RelativeLayout rlProgress;
    /**
     * Trimmed snapshots of the three text fields, taken on each submit click and read by
     * addProduct when it builds the URL.
     */
    String proNm,proCat,proWeight;
    EditText etNm,etCat,etWeight, etClubMemNo;
    TextInputLayout tilProNm,tilProCat,tilProWeight;
    Button btSub;
    TextView tvAd, tvProductMsg;
    RequestQueue requestQueue;
    /**
     * add_club_mem selects the mode ("1" means the club form) and is checked again on submit and
     * in showMessage. strClubId and strClubNm come from the spinner selection; strClubMemNo is
     * taken on submit.
     */
    String coreId, coreName, add_club_mem, pin, city, strClubMemNo, strClubId, strClubNm;
    LinearLayout layAddClubMembership, laySuggestProd;

    Spinner spClubId;
    /**
     * Parallel lists: index i of alClubId, index i of alClubNm and spinner position i all describe
     * the same club. Both lists are rebuilt on every club-list response.
     */
    public ArrayList<String> alClubId, alClubNm;
    /**
     * Array copy of alClubNm that backs the spinner adapter.
     */
    String[] spClubVal;

    /**
     * Request code passed to requestPermissions for CALL_PHONE and matched in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
    String name_activity = "SuggestProduct";
    String TAG = "SuggestProduct";
    /**
     * Last submit response's code and message, shared by the addProduct and submitClubDetail
     * handlers.
     */
    String code = "", message = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Lock to portrait below Android O
        try {
            // Portrait is forced only below API 26. A RuntimeException from the call is logged,
            // and creation continues.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        catch (RuntimeException e) {
            e.printStackTrace();
        }

        setContentView(R.layout.suggest_product);

        // Assumes the theme supplies an action bar, since the calls below use it directly.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        try
        {
            // Applies the calibri span over the whole title range, 0 to length. If the font asset
            // fails to load, the exception is logged and the default title stays. The mode branch
            // below can replace this title with plain text.
            Typeface font = Typeface.createFromAsset(getAssets(), "calibri.ttf");
            SpannableStringBuilder SS = new SpannableStringBuilder("Suggest Product");
            SS.setSpan (new CustomTypefaceSpan("", font), 0, SS.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            actionBar.setTitle(SS);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();


        tilProNm = findViewById(R.id.input_layout_productNm);
        etNm = findViewById(R.id.input_productNm);

        tilProCat = findViewById(R.id.input_layout_productCat);
        etCat = findViewById(R.id.input_productCat);

        tilProWeight = findViewById(R.id.input_layout_productWeight);
        etWeight = findViewById(R.id.input_productWeight);

        tvAd = findViewById(R.id.adMsg);

        rlProgress = findViewById(R.id.rlProgress);

        btSub = findViewById(R.id.btProductSub);
        etClubMemNo = findViewById(R.id.input_club_memno);
        spClubId = findViewById(R.id.spSelectClub);
        layAddClubMembership = findViewById(R.id.layAddClubMembership);
        laySuggestProd = findViewById(R.id.laySuggestProd);
        tvProductMsg = findViewById(R.id.tvProductMsg);

        detailPrefs = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        userId = detailPrefs.getInt("userId", 0);
        mobile = String.valueOf((detailPrefs.getLong("mobile", 0)));
        password = detailPrefs.getString("password", "");
        token = GlobalClass.getToken(SuggestProduct.this);

        adMessage = GlobalClass.getAdMessage(SuggestProduct.this);

        tvAd.setText(adMessage);
        // The selected state is what lets a marquee-ellipsized TextView scroll its text.
        tvAd.setSelected(true);
        requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        // Starts the screen with an empty Volley cache, so no stored response is reused.
        requestQueue.getCache().clear();

        Bundle extras = getIntent().getExtras();
        // Without extras neither branch runs: the layouts keep their XML visibility, and
        // add_club_mem stays null.
        if (extras != null)
        {
            coreId = extras.getString("coreId");
            coreName = extras.getString("coreNm");
            add_club_mem =  extras.getString("add_club_mem");

            // Case-insensitive check: "1" shows the club form with its own title and message. Any
            // other value shows the suggestion form.
            if (add_club_mem.equalsIgnoreCase("1"))
            {
                laySuggestProd.setVisibility(View.GONE);
                layAddClubMembership.setVisibility(View.VISIBLE);
                actionBar.setTitle("ADD CLUB DETAILS");
                tvProductMsg.setText(getString(R.string.UpdateClubNo));

            }
            else {
                laySuggestProd.setVisibility(View.VISIBLE);
                layAddClubMembership.setVisibility(View.GONE);
                // An empty coreName falls back to the fixed title. Otherwise the category name
                // passed in becomes the title.
                if(coreName.equals(""))
                    actionBar.setTitle("Suggest Product");
                else
                    actionBar.setTitle(coreName);
                tvProductMsg.setText(getString(R.string.ProductDesc));
            }

        }

        Typeface fontCart = Typeface.createFromAsset(getAssets(), "calibri.ttf");
        btSub.setTypeface(fontCart);
        tvProductMsg.setTypeface(fontCart);
        tvAd.setTypeface(fontCart);

        // Requested in both modes. The spinner gets its adapter only when the response arrives.
        getClubList();

        spClubId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The spinner position indexes both parallel lists. This works because the adapter
                // was built from alClubNm in list order.
                strClubId = alClubId.get(position);
                strClubNm =  alClubNm.get(position);

                // Reselects by name. With duplicate names getPosition returns the first match, so
                // the spinner can show the earlier entry while strClubId keeps the id of the
                // tapped one.
                spClubId.setSelection(((ArrayAdapter<String>)  spClubId.getAdapter()).getPosition(strClubNm));

                Log.d("Under_Registration", " spClubId id  : "+strClubId+ " name : "+strClubNm);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        btSub.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same mode test as onCreate: the club form reads the member number, and the
                // suggestion form reads all three product fields before submitting.
                if (add_club_mem.equalsIgnoreCase("1"))
                {
                    strClubMemNo = etClubMemNo.getText().toString().trim();
                    submitClubDetail();
                }
                else
                {
                    proNm = etNm.getText().toString().trim();
                    proCat = etCat.getText().toString().trim();
                    proWeight = etWeight.getText().toString().trim();
                    submitForm();
                }

                // The click event is sent after either path, whether or not validation passed.
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Click Events").setAction("Pressed button").setLabel("Suggest Product Submit").set("&uid", String.valueOf(userId)).build());
            }
        });

    }


    /**
     * Enqueues an asynchronous GET and returns at once. The returned value is whatever alClubId
     * holds at call time, which is null on the first call from onCreate. The real list is built
     * later in onResponse.
     */
    public ArrayList<String> getClubList()
    {

        RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
        // Endpoint names are appended straight onto the base URL string resource.
        String jsonUrl = getString(R.string.baseUrl) + "list_clubs";

        Log.d("CheckOutRegister", " jsonUrl "+jsonUrl);

        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(jsonUrl, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    String code = response.getString("code");
                    String message = response.getString("message");


                    // Both lists are replaced before the code check. A non-200 response leaves
                    // them empty and leaves the spinner's adapter untouched.
                    alClubId = new ArrayList<String>();
                    alClubNm = new ArrayList<String>();

                    if (code.equalsIgnoreCase("200"))
                    {
                        JSONArray jsonArray = response.getJSONArray("results");
                        for (int j = 0; j < jsonArray.length(); j++)
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);

                            // Each result needs both "id" and "name". A missing key throws
                            // JSONException, caught below, which leaves the lists partly filled
                            // and no adapter set.
                            String id = jsonObject.getString("id");
                            String name = jsonObject.getString("name");

                            alClubId.add(id);
                            alClubNm.add(name);

                        }
                        Log.d("CheckOutRegister", " alClubId size :  "+ alClubId.size());
                        spClubVal = alClubNm.toArray(new String[alClubNm.size()]);
                        ArrayAdapter<String> adapter;
                        adapter = new ArrayAdapter<String>(SuggestProduct.this, android.R.layout.simple_spinner_item, spClubVal);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Setting the adapter makes the spinner select position 0, which reaches
                        // the listener and sets strClubId and strClubNm without a user tap.
                        spClubId.setAdapter(adapter);

                        Log.d("CheckOutRegister", " alClubList oncreate :  "+spClubVal.length);

                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Log.d("Under_Registration", " JSONException  : "+e.getMessage());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Log.d("Under_Registration", " Exception  : "+e.getMessage());
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                // A failed club list only hides the overlay. The spinner stays empty, and no
                // message is shown.
                rlProgress.setVisibility(View.GONE);
            }
        });

        // Zero initial timeout and zero retries: the request is tried once and never resent.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(0,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonArrayRequest.setShouldCache(false);
        jsonArrayRequest.setTag("jsonUrl");
        requestQueue.add(jsonArrayRequest);
        // Removes any cache entry for this URL and then clears the whole cache, on top of
        // setShouldCache(false).
        requestQueue.getCache().remove(jsonUrl);
        requestQueue.getCache().clear();

        return alClubId;
    }


    private void submitForm()
    {
        // The only gate is validateProNm, which itself sends the request when the name is present.
        if (!validateProNm())
        {
            return;
        }
    }

    /**
     * Checks only the product name; category and weight may be empty and are then sent as empty
     * parameters. Returns false only for a blank name. Otherwise it calls addProduct when
     * connected, or toasts when offline, and returns true in both cases.
     */
    private boolean validateProNm()
    {
        if (etNm.getText().toString().trim().isEmpty())
        {
            tilProNm.setError("Enter Product Name");
            // Moves focus to the empty name field and brings up the keyboard.
            requestFocus(etNm);
            return false;
        }
        else
        {
            // Clears the error text and the space TextInputLayout reserved for it.
            tilProNm.setErrorEnabled(false);
        }

        // Stores the trimmed name again, the same value the click handler already set.
        proNm = etNm.getText().toString().trim();

        if (Utils.isConnected(getApplicationContext()))
        {
            addProduct();
        }
        else
        {
            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
        }

        return true;
    }


    public void submitClubDetail()
    {
        // Uri.encode percent-encodes each value, so a member number such as "A 1&2" becomes
        // "A%201%262" and cannot split into extra parameters. The user id is numeric and is
        // appended as is.
        String url = getApplicationContext().getString(R.string.baseUrl) + "check_club_code&club_id="+Uri.encode(strClubId)+"&"
                                           +"club_mem_no="+Uri.encode(strClubMemNo)+"&"
                                           +"user_id="+ String.valueOf(userId);
        rlProgress.setVisibility(View.VISIBLE);
        // Replaces any space left in the unencoded parts. The encoded values already contain none.
        url = url.replaceAll(" ", "%20");

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    // Cancels any other pending request tagged "ADD_URL"; addProduct uses the same
                    // tag.
                    requestQueue.cancelAll("ADD_URL");

                    code = response.getString("code");
                    Log.d("ADD_URL", "code: " + code);
                    message = response.getString("message");
                    Log.d("ADD_URL", "message: " + message);
                    // Code "1505" opens the dialog whose Ok button leads on to CheckOutOtpForClub.
                    // Any other code toasts the server message and keeps the form open.
                    if (code.equals("1505"))
                    {
                        rlProgress.setVisibility(View.GONE);
                        showMessage(message);
                    }
                    else
                    {
                        Log.v("ADD_URL", "" + response);
                        rlProgress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // Reached when "code" or "message" is missing from the response.
                    rlProgress.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.d("onError", " network error");
                // Network failure: other "ADD_URL" requests are cancelled, the overlay is hidden,
                // and Volley's error text is toasted.
                requestQueue.cancelAll("ADD_URL");
                rlProgress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setTag("ADD_URL");
        requestQueue.add(jsonObjectRequest);
        requestQueue.getCache().remove(url);
        requestQueue.getCache().clear();
    }



    private void requestFocus(View view)
    {
        // The keyboard is forced visible only if the view actually took focus.
        if (view.requestFocus())
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * Sends the suggestion with the name, category, weight, user id and current token. getLogin
     * calls it again after refreshing the token.
     */
    public void addProduct()
    {
        // The three text values go through Uri.encode; the token is appended as stored.
        String url = getApplicationContext().getString(R.string.baseUrl) + "suggest_a_product&name="+Uri.encode(proNm)+"&category="+Uri.encode(proCat)+"&weight="+Uri.encode(proWeight)+"&userid="+String.valueOf(userId)+"&token="+token;
        rlProgress.setVisibility(View.VISIBLE);
        url = url.replaceAll(" ", "%20");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    requestQueue.cancelAll("ADD_URL");
                    code = response.getString("code");
                    Log.d("ADD_URL", "code: " + code);
                    message = response.getString("message");
                    Log.d("ADD_URL", "message: " + message);
                    // Handled codes: "200" shows the dialog, "400" toasts the message, and "501"
                    // logs in again.
                    if (code.equals("200"))
                    {
                        rlProgress.setVisibility(View.GONE);
                        showMessage(message);
                    }
                    else if (code.equals("400"))
                    {
                        Log.v("ADD_URL", "" + response);
                        rlProgress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                    }
                    else if (code.equals("501"))
                    {
                        Log.v("ADD_URL", "" + response);
                        // On "501" the overlay stays visible through the re-login. getLogin hides
                        // it if the login fails, or resends through addProduct if it succeeds.
                        getLogin();
                    }

                } catch (JSONException e) {
                    rlProgress.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.d("onError", " network error");
                requestQueue.cancelAll("ADD_URL");
                rlProgress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setTag("ADD_URL");
        requestQueue.add(jsonObjectRequest);
        requestQueue.getCache().remove(url);
        requestQueue.getCache().clear();
    }

    /**
     * Logs in with the stored mobile and password. On code "200" it saves the returned token to
     * the token field and through GlobalClass.putToken, then resends the suggestion.
     */
    void getLogin()
    {
        String url = getApplicationContext().getString(R.string.baseUrl) + "login_new&mobile="+mobile+"&password="+password;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    String code = response.getString("code");
                    Log.d("getLogin", "code: " + code);
                    String message = response.getString("message");
                    Log.d("getLogin", "message: " + message);
                    if (code.equals("200"))
                    {
                        // The field must be updated before addProduct runs, because addProduct
                        // builds its URL from this field.
                        token = response.getString("token");
                        GlobalClass.putToken(token, getApplicationContext());
                        requestQueue.cancelAll("getLogin");
                        addProduct();
                    }
                    else
                    {
                        rlProgress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                    }
                }
                catch (JSONException e)
                {
                    rlProgress.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                rlProgress.setVisibility(View.GONE);
                Log.d("onError", " network error");
                // Any network failure here is reported with the no-connection string, not Volley's
                // error text.
                Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
            }
        });

        // Uses Volley's default retry policy, not the single-attempt policy of the other requests.
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setTag("getLogin");
        requestQueue.add(jsonObjectRequest);
        requestQueue.getCache().remove(url);
        requestQueue.getCache().clear();
    }

    /**
     * Modal one-button dialog that reuses a yes/no layout. The "no" button is hidden, so Ok is the
     * only way out.
     */
    public void showMessage(String message)
    {

        final Dialog dialog = new Dialog(SuggestProduct.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custome_change_cart);
        // Not cancelable: Back or an outside tap does not close it.
        dialog.setCancelable(false);
        TextView txtYesNo = dialog.findViewById(R.id.textChange);

        Button btnYes = dialog.findViewById(R.id.btnYes);
        Button btnNo = dialog.findViewById(R.id.btnNo);
        btnYes.setText("Ok");
        btnNo.setVisibility(View.GONE);

        txtYesNo.setText(message);
        btnYes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();

                // In club mode, Ok forwards the user id (as text), the selected club id and the
                // member number, with empty family fields and a "from" marker, to the OTP screen,
                // and closes this one. In suggestion mode it just closes.
                if (add_club_mem.equalsIgnoreCase("1"))
                {
                    Intent checkOutLogin = new Intent(SuggestProduct.this, CheckOutOtpForClub.class );
                    checkOutLogin.putExtra("userId", ""+ userId);
                    checkOutLogin.putExtra("clubId",strClubId);
                    checkOutLogin.putExtra("clubMemNo", strClubMemNo);
                    checkOutLogin.putExtra("clubFamilyNm", "");
                    checkOutLogin.putExtra("clubFamilyMob", "");
                    checkOutLogin.putExtra("clubFamilyEmail", "");
                    checkOutLogin.putExtra("clubFamilyId", "");
                    checkOutLogin.putExtra("from", "SuggestProd");
                    checkOutLogin.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(checkOutLogin);
                    // Zero animation resources turn off the transition animation.
                    overridePendingTransition(0, 0);
                    finish();
                }
                else
                {
                    overridePendingTransition(0, 0);
                    finish();
                }

            }
        });

        btnNo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        // show() throws when the activity's window is no longer valid, for example when the
        // response arrives after the screen has closed. The exception is logged.
        try
        {
            dialog.show();
        }
        catch (Exception e)
        {

            e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Each resume sends a screen view named "Image~SuggestProduct" and a fixed
        // "Action"/"Share" event.
        Log.i(TAG, name_activity);
        // [START screen_view_hit]
        mTracker.setScreenName("Image~" + name_activity);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // [END screen_view_hit]
        // [START custom_event_hit]
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());
        // [END custom_event_hit]
    }

    @Override
    protected void onStart()
    {
        // reportActivityStart here pairs with reportActivityStop in onStop, so analytics can track
        // this activity's visible span.
        super.onStart();

        // Initiate ReportActivityStart.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop()
    {
        // Initiate ReportActivityStop.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        // The analytics stop report runs before the superclass stops the activity.
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cat_all, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home)
        {
            finish();
            overridePendingTransition(0, 0);
            return true;
        }
        else if (id == R.id.action_call)
        {

            // Below API 23 a manifest permission is enough, so the help call is placed directly.
            // From API 23 on, the runtime permission is checked first.
            if (Build.VERSION.SDK_INT < 23)
            {
                GlobalClass.helpCall(this);

            }
            else
            {
                CallUser();
            }

            // Removes the transition animation after the call action.
            overridePendingTransition(0, 0);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        // Leaves the screen with no transition animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Places the call at once if CALL_PHONE is already granted. Otherwise it asks for it, and the
     * result comes back through onRequestPermissionsResult.
     */
    public void CallUser()
    {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestReadPhoneStatePermission();
        } else {
            doPermissionGrantedStuffs();
        }

    }
    private void requestReadPhoneStatePermission() {

        // Both branches make the same request, so the rationale check does not change what the
        // user sees.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CALL_PHONE)) {
            ActivityCompat.requestPermissions(SuggestProduct.this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);

        } else {

            ActivityCompat.requestPermissions(SuggestProduct.this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only the code set in requestReadPhoneStatePermission is handled. One permission was
        // requested, so a grant yields exactly one PERMISSION_GRANTED entry.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doPermissionGrantedStuffs();
                } else {
                    String message="To Make a Call You Need to Allow This Permission!!";
                    // A denial or a cancelled request shows a dialog that can lead the user to the
                    // app's settings page.
                    permissionDenyDialog(message);
                }
                return;
            }
        }
    }

    /**
     * Activity.checkSelfPermission exists only from API 23. This method is reached only from code
     * that runs on API 23 or later. Both branches place the same call.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void doPermissionGrantedStuffs() {

        if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            GlobalClass.helpCall(SuggestProduct.this);
        } else {
            GlobalClass.helpCall(SuggestProduct.this);
        }
    }

    /**
     * Non-cancelable alert. OK opens this app's system details page, found by its package URI,
     * where the permission can be granted. Cancel just closes the alert.
     */
    public  void permissionDenyDialog(String msg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Oye Food");
        builder.setMessage(""+msg);
        builder.setCancelable(false);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                        // NEW_TASK starts the settings page as its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
