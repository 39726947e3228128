/*
 * An Android screen that collects a six-character one-time password in a PinView and sends it to
 * the server with Volley for one of two flows, picked by the "from" extra. onCreate reads the
 * extras, shows the mobile number the code went to, and keeps the Next button disabled until six
 * characters are entered. Clicking Next builds jsonUrl for either the club-membership update
 * endpoint or the family-member confirmation endpoint. otpVerify then sends that URL and, on code
 * "200", opens the next screen and finishes. Analytics hits go out on click, on resume, and at
 * start and stop.
 */
package com.selnemex.oyefood.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.chaos.view.PinView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selnemex.oyefood.CustomTypefaceSpan;
import com.selnemex.oyefood.MyApplication;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.Utils;
import com.selnemex.oyefood.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckOutOtpForClub extends AppCompatActivity {
    PinView pinOtpView;
    Button btNext;
    TextView tvOtpMobNo, tvOtpNote;
    private Tracker mTracker;
    /**
     * code and message hold the last response's values. The click handler writes jsonUrl and
     * otpVerify reads it. intentFrom selects the flow and is compared without a null check in the
     * click handler and response listener, so every caller must supply the "from" extra.
     */
    String code = "", message = "", userId, clubId, clubFamilyId, clubMemNo,passCode,jsonUrl,intentFrom;
    /**
     * Family member details are only sent when the flow is not "SuggestProd"; they are passed to
     * the server as the relative's name, number and email.
     */
    String strClubFamilyNm,strClubFamilyMob,strClubFamilyEmail;
    RequestQueue requestQueue;
    RelativeLayout rlProgress;
    /**
     * strClubMemberCode is filled from the response's "club_mem_code" and forwarded to
     * AddClubFamilyMemList as "clubMemCode".
     */
    String strCart, strClubMemberCode,token;
    String name_activity = "CheckOutOtpForClub";
    String TAG = name_activity;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            // Portrait is requested only below API 26. Any RuntimeException from the call is
            // printed so onCreate continues to setContentView.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (RuntimeException e){
            e.printStackTrace();
        }

        setContentView(R.layout.checkout_opt_forclub);
        ActionBar actionbar = getSupportActionBar();
        // The theme must provide an action bar, because the result of getSupportActionBar is used
        // directly.
        actionbar.setDisplayHomeAsUpEnabled(true);

        // If calibri.ttf cannot be loaded, the exception is only printed and the title keeps its
        // default text and font.
        try{
            Typeface font = Typeface.createFromAsset(getAssets(), "calibri.ttf");
            String appName = "One Time Password";
            SpannableStringBuilder calibriRegular = new SpannableStringBuilder(appName);
            calibriRegular.setSpan(new CustomTypefaceSpan("", font), 0, calibriRegular.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            actionbar.setTitle(calibriRegular);

        }catch (Exception e){
            e.printStackTrace();
        }
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();

        pinOtpView = (PinView)findViewById(R.id.pinView);
        tvOtpMobNo = (TextView)findViewById(R.id.tvOtpMobNo);
        pinOtpView.setAnimationEnable(true);
        btNext = (Button)findViewById(R.id.btNext);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        // The shared queue's cache is cleared at startup, and again after each submission, so
        // verification responses are never served from the cache.
        requestQueue.getCache().clear();
        final Typeface font = Typeface.createFromAsset(getAssets(), "calibri.ttf");
        btNext.setTypeface(font);
        tvOtpMobNo.setTypeface(font);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try{
                userId = extras.getString("userId");
                clubId = extras.getString("clubId");
                clubMemNo = extras.getString("clubMemNo");
                intentFrom = extras.getString("from");
                strClubFamilyNm = extras.getString("clubFamilyNm");
                strClubFamilyMob = extras.getString("clubFamilyMob");
                strClubFamilyEmail = extras.getString("clubFamilyEmail");
                clubFamilyId = extras.getString("clubFamilyId");


                // The "SuggestProd" flow shows the club member number; the other flow shows the
                // family member's mobile. The "" + concatenation turns a missing extra into the
                // visible text "null" rather than throwing.
                if (intentFrom.equalsIgnoreCase("SuggestProd")){
                    tvOtpMobNo.setText(""+clubMemNo);
                } else {
                    tvOtpMobNo.setText(""+strClubFamilyMob);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // The button state is set from the PinView's current text before the watcher is attached,
        // so it is correct from the first frame and not only after the first edit.
        if (pinOtpView.getText().toString().length()<6){
            btNext.setEnabled(false);
            btNext.setBackground(getResources().getDrawable(R.drawable.disablebutton));
        }else{
            btNext.setEnabled(true);
            btNext.setBackground(getResources().getDrawable(R.drawable.buttonshape));
        }

        pinOtpView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, "onTextChanged() called with: s = [" + s + "], start = [" + start + "], before = [" + before + "], count = [" + count + "]");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "afterTextChanged() s.length() : "+s.toString().length()+" s : "+s.toString());

                // The threshold is six characters. For example, "12345" (length 5) disables the
                // button and "123456" enables it and caches passCode.
                if (s.toString().length()<6){
                    btNext.setEnabled(false);
                    btNext.setBackground(getResources().getDrawable(R.drawable.disablebutton));
                }else{
                    btNext.setEnabled(true);
                    btNext.setBackground(getResources().getDrawable(R.drawable.buttonshape));
                    passCode = s.toString();
                }
            }
        });

        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is re-read and trimmed at click time, so the value cached by the
                // watcher is not relied on.
                passCode = pinOtpView.getText().toString().trim();
                Log.d(TAG, "btNext click passCode : "+passCode);
                // With no connection, only the no-connection toast is shown. The analytics event
                // below is sent in both cases.
                if (Utils.isConnected(getApplicationContext())) {
                    if (intentFrom.equalsIgnoreCase("SuggestProd")){
                        // Each parameter is passed through Uri.encode, which already turns spaces
                        // into %20. The space replacement in otpVerify therefore only affects
                        // spaces in the base URL.
                        jsonUrl = getApplicationContext().getString(R.string.baseUrl)+"verifing_otp_club_update&user_id="+Uri.encode(userId)+"&otp_code="+Uri.encode(passCode)+"&club_id="+Uri.encode(clubId)+"&club_mem_no="+Uri.encode(clubMemNo);
                        otpVerify();
                    } else {
                        // The relation parameter is filled from the clubFamilyId extra.
                        jsonUrl = getApplicationContext().getString(R.string.baseUrl)+"confirm_club_relative_add&user_id="+Uri.encode(userId)+"&otp_code="+Uri.encode(passCode)+"&relative_name="+Uri.encode(strClubFamilyNm)+"&relative_no="+Uri.encode(strClubFamilyMob)+"&relative_email="+Uri.encode(strClubFamilyEmail)+"&relative_relation="+Uri.encode(clubFamilyId);
                        otpVerify();
                    }

                } else {
                    Toast.makeText(getApplicationContext(),
                            "" + getApplicationContext().getString(R.string.noConnection),
                            Toast.LENGTH_LONG).show();
                }
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Click Events")
                        .setAction("Pressed button")
                        .setLabel("OTP Next")
                        .build());
            }
        });
    }

    /**
     * Sends jsonUrl as a single GET request, so jsonUrl must be set before the call. The progress
     * overlay is shown first and hidden on every exit: success, non-200 code, JSON parse failure,
     * network error and any exception while building the request.
     */
    private void otpVerify() {
        try{
            rlProgress.setVisibility(View.VISIBLE);
            // Replaces any literal spaces left in the URL, such as spaces in the base URL string,
            // which Uri.encode never touched.
            jsonUrl = jsonUrl.replaceAll(" ", "%20");
            Log.d("CheckoutOtp jsonUrl", "" + jsonUrl);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(jsonUrl,
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The literal tag "jsonUrl" matches the tag set below, so this cancels any
                        // other pending verification request in the queue.
                        requestQueue.cancelAll("jsonUrl");
                        // A missing "code" or "message" key throws JSONException. That hides the
                        // progress overlay without any toast or navigation.
                        code = response.getString("code");
                        Log.d("CheckoutOtp", "code: " +code);
                        message = response.getString("message");
                        if (code.equalsIgnoreCase("200")) {
                            rlProgress.setVisibility(View.GONE);
                            Log.d("CheckoutOtp", "intentFrom: " +intentFrom);
                            if (intentFrom.equalsIgnoreCase("SuggestProd")){
                                Log.d("CheckoutOtp", " if intentFrom: " +intentFrom);
                                Intent intent = new Intent(CheckOutOtpForClub.this, MoreActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                // The next screen starts in a new task and this screen finishes
                                // with no transition animation, so back from the next screen does
                                // not return to the OTP entry.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(0, 0);
                            }else {
                                Log.d("CheckoutOtp", "else intentFrom: " +intentFrom);
                                // Only this flow reads "club_mem_code". If the key is absent,
                                // JSONException skips navigation and the toast, leaving the user
                                // on this screen.
                                strClubMemberCode = response.getString("club_mem_code");
                                Intent intent = new Intent(CheckOutOtpForClub.this, AddClubFamilyMemList.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("userId", String.valueOf(userId));
                                intent.putExtra("clubMemCode", strClubMemberCode);

                                startActivity(intent);
                                finish();
                                overridePendingTransition(0, 0);

                            }

                            // The toast uses the application context, so it still appears after
                            // finish has been called.
                            Toast.makeText(getApplicationContext(),
                                    "" + message, Toast.LENGTH_LONG).show();
                        } else {
                            rlProgress.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(),
                                    "" + message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        rlProgress.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    requestQueue.cancelAll("jsonUrl");
                    rlProgress.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(),
                            "" + getApplicationContext().getString(R.string.noConnection),
                            Toast.LENGTH_LONG).show();
                }
            });
            // maxNumRetries is 0, so a failed submission is sent only once and never resubmitted
            // automatically.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            jsonObjectRequest.setShouldCache(false);
            // This tag must stay equal to the string used in cancelAll inside both listeners.
            jsonObjectRequest.setTag("jsonUrl");

            requestQueue.add(jsonObjectRequest);
            requestQueue.getCache().remove(jsonUrl);
            requestQueue.getCache().clear();
        }catch (Exception e){
            e.printStackTrace();
            Log.d("CheckoutOtp", "Exception: " +e.getMessage());
            rlProgress.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "" + name_activity);
        mTracker.setScreenName("Image~" + name_activity);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Every resume sends a screen view named "Image~CheckOutOtpForClub" and then an event with
        // category "Action" and action "Share".
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // reportActivityStart and reportActivityStop in onStop are paired, letting Google
        // Analytics track this activity's visible period.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    /**
     * Up navigation closes this screen with no transition animation and does not open a parent
     * activity.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(0, 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back behaves like Up: the screen closes and overridePendingTransition(0, 0) suppresses
        // the exit animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(0, 0);
    }

}
