/*
 * Shows a mobile-number form for a user passed in through intent extras and sends the number to
 * the server's update_user_mobile endpoint with Volley. On a 200 reply it hands off to CheckOutOtp
 * with the server's OTP note. onCreate reads the extras, shows only the number field, and wires
 * the Next button. That button checks connectivity before calling verify(). verify() shows a
 * progress overlay that the 200, 400, parse-failure and error paths each hide again. Screen views
 * and activity start and stop are reported through the application's shared analytics tracker.
 */
package com.selnemex.oyefood.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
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

public class VarifyMobile extends AppCompatActivity {

    Button btNext, btChangeMob;
    TextInputLayout tilMob;
    EditText etMob;
    TextView tvOtpNote;
    PinView pinOtpView;
    RelativeLayout rlProgress;
    RequestQueue requestQueue;
    /**
     * code and message hold the latest server reply. passCode holds the trimmed mobile number
     * typed by the user, not a password.
     */
    String code = "", message = "", token, mobile, passCode, strCart;
    SharedPreferences.Editor editor;
    SharedPreferences detailPrefs;
    String userId, otpMobNote;
    String TAG = "VarifyMobile";
    String name_activity = "VarifyMobile";
    /**
     * Read with getInt, so it is 0 when the launching intent has no "flag" extra; it is forwarded
     * unchanged to CheckOutOtp.
     */
    int flag;
    String password;
    private Tracker mTracker;
    String total;
    String intentFrom;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Portrait is forced only below Android O; any RuntimeException from the call is
            // caught so the screen still opens.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                //code to lock screen orientation
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.checkout_opt);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        try {
            // If the font asset cannot be loaded, the exception is caught and the action bar keeps
            // its default title.
            Typeface font = Typeface.createFromAsset(getAssets(), "calibri.ttf");
            SpannableStringBuilder SS = new SpannableStringBuilder("Varify Mobile No");

            SS.setSpan(new CustomTypefaceSpan("", font), 0, SS.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            actionBar.setTitle(SS);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        MyApplication application = (MyApplication) getApplication();
        // Obtain the shared Tracker instance.
        mTracker = application.getDefaultTracker();
        pinOtpView = (PinView) findViewById(R.id.pinView);
        tilMob = (TextInputLayout) findViewById(R.id.input_layout_mobile);
        etMob = (EditText) findViewById(R.id.input_mobile);
        btNext = (Button) findViewById(R.id.btNext);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        btChangeMob = (Button) findViewById(R.id.btChangeMobNo);
        tvOtpNote = (TextView) findViewById(R.id.tvOtpNote);
        detailPrefs = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);

        // Extras are optional: without a bundle, userId, password and strCart stay null and flag
        // stays 0. The "pass" extra is later forwarded as "password", and "strCart" as "jo".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("userId");
            flag = bundle.getInt("flag");
            password = bundle.getString("pass");
            strCart = bundle.getString("strCart");
            Log.d("Under_VarifyMob ", "Flag " + flag);
        }
        Typeface tf = Typeface.createFromAsset(getAssets(), "calibri.ttf");
        tvOtpNote.setTypeface(tf);
        btChangeMob.setTypeface(tf);
        btNext.setTypeface(tf);
        //Initialized the request queue
        requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        // The shared queue's response cache is emptied so no earlier reply is reused for this
        // screen.
        requestQueue.getCache().clear();

        // Only the number field is shown; nothing in this class makes the PIN view or the
        // change-number button visible again.
        pinOtpView.setVisibility(View.GONE);
        tilMob.setVisibility(View.VISIBLE);
        tvOtpNote.setText("" + getString(R.string.varyfyMobOtpNote));

        btChangeMob.setVisibility(View.GONE);

        btNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimmed so leading and trailing spaces typed by the user are not sent.
                passCode = etMob.getText().toString().trim();
                if (Utils.isConnected(getApplicationContext())) {
                    verify();
                } else {
                    Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
                }

                // The click event is sent on every tap, including taps made while offline.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Click Events")
                        .setAction("Pressed button")
                        .setLabel("mobileVarify Next")
                        .build());
            }
        });
    }

    /**
     * Builds the GET URL from baseUrl, userId and the typed number, shows the overlay, and queues
     * a single tagged request whose reply either moves on to CheckOutOtp or shows a toast.
     */
    private void verify() {
        // Values are percent-encoded before going into the query string, so "98 76"
        // becomes "98%2076".
        String url = getApplicationContext().getString(R.string.baseUrl) + "update_user_mobile&user_id=" + Uri.encode(userId) + "&mobile=" + Uri.encode(passCode);
        rlProgress.setVisibility(View.VISIBLE);
        url = url.replaceAll(" ", "%20");
        Log.d("VERIFY_URL", "" + url);
        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(final JSONObject jResponse) {
                        try {
                            // Cancels any other request still queued under the same tag, such as
                            // one from a second tap on Next.
                            requestQueue.cancelAll("VERIFY_URL");
                            code = jResponse.getString("code");
                            message = jResponse.getString("message");
                            // The code is compared as a string, so a reply with "200" goes forward
                            // and "400" shows the server's message.
                            if (code.equals("200")) {
                                rlProgress.setVisibility(View.GONE);
                                // The user_id from the reply replaces the local value before it is
                                // forwarded.
                                userId = jResponse.getString("user_id");
                                otpMobNote = jResponse.getString("otp_note");
                                Intent intent1 = new Intent(VarifyMobile.this, CheckOutOtp.class);
                                // The server's otp_note text travels under the "mobile" key, not
                                // the typed number.
                                intent1.putExtra("mobile", "" + otpMobNote);
                                intent1.putExtra("password", password);
                                intent1.putExtra("userId", "" + userId);
                                intent1.putExtra("flag", flag);
                                intent1.putExtra("from", "VarifyMobile");
                                intent1.putExtra("jo", strCart);
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent1);
                                // The no-animation flag plus overridePendingTransition(0, 0) make
                                // the switch instant; finish() removes this screen so Back from
                                // the OTP screen does not return here.
                                VarifyMobile.this.overridePendingTransition(0, 0);
                                VarifyMobile.this.finish();

                            } else if (code.equals("400")) {
                                rlProgress.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            // A missing key such as user_id or otp_note lands here; the overlay is
                            // hidden with no message shown.
                            rlProgress.setVisibility(View.GONE);
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every network or HTTP failure is reported as a lost connection, whatever its
                // cause.
                requestQueue.cancelAll("VERIFY_URL");
                rlProgress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
            }
        });
        // With 0 retries Volley makes one attempt only, so a failure goes straight to the error
        // listener.
        int socketTimeout = 0;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        jsonObjReq.setShouldCache(false);
        jsonObjReq.setTag("VERIFY_URL");
        // Adding request to request queue
        requestQueue.add(jsonObjReq);
        // Clears the shared cache again after queuing; the request itself is also marked not to be
        // cached.
        requestQueue.getCache().remove(url);
        requestQueue.getCache().clear();
    }

    @Override
    protected void onResume() {

        super.onResume();
        Log.i(TAG, name_activity);
        // Screen views are recorded under "Image~VarifyMobile", followed by a fixed Action/Share
        // event on every resume.
        mTracker.setScreenName("Image~" + name_activity);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action").setAction("Share")
                .build());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so analytics sees the activity's visible span.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);

    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //<!--------For action bar back button-------->

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes this screen with no exit animation instead of navigating to a
            // declared parent.
            case android.R.id.home:
                // app icon in action bar clicked; goto parent activity.
                VarifyMobile.this.finish();
                VarifyMobile.this.overridePendingTransition(0, 0);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //<!--------For back button overriding-------->
    @Override
    public void onBackPressed()
    {
        // super.onBackPressed() already finishes the activity; the extra calls keep that and drop
        // the exit animation.
        super.onBackPressed();
        VarifyMobile.this.finish();
        VarifyMobile.this.overridePendingTransition(0, 0);
    }
}
