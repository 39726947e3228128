/*
 * Collects a member's name, mobile number and email, validates them, and, once the declaration box
 * is ticked, sends a membership payment request to the server through the shared Volley queue. A
 * "200" reply opens PaymentTypes with the returned pay_info_id and a fixed amount of 99. A "501"
 * reply starts a login with the mobile and password kept in the "UserDetails" preferences, stores
 * the new token and sends the membership request again. When started with From set to
 * "PaymentSuccess", it shows a congratulation dialog, and back navigation then opens DashboardNew
 * instead of only finishing. The toolbar call action checks the CALL_PHONE permission on API 23
 * and above, and screen views and Pay Now clicks are reported to the analytics tracker.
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
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps form input, session credentials and the last server reply in fields, so the Volley
 * callbacks and the relogin path can read and overwrite them between requests.
 */
public class MembershipActivity extends AppCompatActivity
{
    SharedPreferences detailPrefs;
    /**
     * Sent in the membership URL; getLogin replaces it after a 501 reply, so the resent request
     * picks up the new value when it rebuilds its URL.
     */
    String token;
    int userId;
    /**
     * mobile is the stored long turned into text, so a missing preference becomes "0"; both values
     * are reused as is for the relogin URL.
     */
    String mobile, password;
    RequestQueue requestQueue;
    String  name_activity="MembershipActivity";
    /**
     * Equals name_activity and is used as the log tag in onResume.
     */
    String TAG = name_activity;
    private Tracker mTracker;

    private RecyclerView rlMembership;
    private RecyclerView.Adapter mAdapter;

    ActionBar ab;
    String adMessage = "";

    /**
     * code and message hold the latest membership reply and are overwritten on every response.
     */
    String url = "", code = "", message = "";
    /**
     * Read from the launching intent's extras; intentFrom later decides what onBackPressed does.
     */
    String intentFrom, coreId, coreName, walletAmt;
    RelativeLayout rlProgress;

    ArrayList<String>
            alName,
            alId,
            alImg,
            alSuccessMsg,
            alPckImg,
            alPckNm,
            alPckAmt,
            alAmount,
            alPckCredAmt,
            alCredAmt,
            alMemberStmnt,
            alBenifit,
            alPckValidity,
            alMemberStatus,
            alPckPaymentDt;


    TextView tvNotExist, tvAd;
    TextInputLayout tilNm, tilNo, tilEmail;
    EditText etNm, etNo, etEmail;
    /**
     * Set only by the validators when a field passes, so sendMembershipData relies on submitForm
     * having run all three checks first.
     */
    String strNm, strNo, strEmail;
    Button btPayNow;
    CheckBox cb;

    private ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        try
        {
            // Portrait is locked only below API 26; any RuntimeException from the request is
            // printed and ignored so creation continues.
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O)
            {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        catch (RuntimeException e){e.printStackTrace();}

        setContentView(R.layout.membership_form );

        ab = getSupportActionBar();
        // The theme must supply an action bar, because ab is used directly here and in every later
        // title change.
        ab.setDisplayHomeAsUpEnabled(true);

        try
        {
            Typeface font = Typeface.createFromAsset(getAssets(), "calibri.ttf");
            SpannableStringBuilder SS = new SpannableStringBuilder("Membership");
            // The span covers the whole text, from 0 to its length; if the font asset fails to
            // load, the catch leaves the default title in place.
            SS.setSpan(new CustomTypefaceSpan("", font), 0, SS.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ab.setTitle(SS);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();

        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        tvAd = (TextView) findViewById(R.id.adMsg);
        tilNm = (TextInputLayout) findViewById(R.id.input_layout_memberNm);
        tilNo = (TextInputLayout) findViewById(R.id.input_layout_memberMobNo);
        tilEmail = (TextInputLayout) findViewById(R.id.input_layout_email);
        etNm = (EditText) findViewById(R.id.input_memberNm);
        etNo = (EditText) findViewById(R.id.input_memberMobNo);
        etEmail = (EditText) findViewById(R.id.input_email);
        btPayNow = (Button) findViewById(R.id.btPayNow);
        cb = (CheckBox) findViewById(R.id.cb1);


        // The same font asset is loaded again, this time for the ad text and the Pay Now button.
        Typeface tf = Typeface.createFromAsset(getAssets(), "calibri.ttf");
        tvAd.setTypeface(tf);
        btPayNow.setTypeface(tf);

        Bundle extra = getIntent().getExtras();
        if (extra != null)
        {
            try
            {
                coreId = extra.getString("coreId");
                coreName = extra.getString("coreNm");
                intentFrom = extra.getString("From");
                walletAmt = extra.getString("walletAmt");

                // When extras are present, coreName replaces the styled "Membership" title with
                // plain text.
                ab.setTitle(coreName);

                // If From is missing, equalsIgnoreCase throws, and the catch below skips the
                // success dialog.
                if (intentFrom.equalsIgnoreCase("PaymentSuccess"))
                {
                    showMembershipSuccessMsg();
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        detailPrefs =  getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        userId = detailPrefs.getInt("userId", 0);
        // getLong defaults to 0, so a user with no stored mobile yields the string "0".
        mobile = String.valueOf(detailPrefs.getLong("mobile", 0));
        password = detailPrefs.getString("password", "");

        token = GlobalClass.getToken( getApplicationContext() );

        requestQueue = VolleySingleton.getInstance(MembershipActivity.this).getRequestQueue();
        // Clearing the shared cache keeps earlier responses from being served to this screen's
        // requests.
        requestQueue.getCache().clear();

        adMessage = GlobalClass.getAdMessage(MembershipActivity.this);
        tvAd.setText(adMessage);
        // Selecting the view is what lets a marquee scroll run, if the layout sets one.
        tvAd.setSelected(true);

        btPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
                // The event is sent after submitForm on every click, whether or not validation
                // passed, and is tagged with the user id through "&uid".
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Click Events")
                        .setAction("Pressed button")
                        .setLabel("Membership PayNow")
                        .set("&uid", String.valueOf(userId))
                        .build());
            }
        });

    }


    private void submitForm()
    {

        // The checks run in order and stop at the first failure, so only one field shows an error
        // at a time; for example, an empty name together with a bad email flags only the name.
        if (!validateMemNm())
        {
            return;
        }
        if (!validateMemNumber())
        {
            return;
        }
        if (!validateMemEmail())
        {
            return;
        }
        // A valid form still sends nothing until the declaration box is ticked.
        if (cb.isChecked()) {
            sendMembershipData();
        }else {   Toast.makeText(getApplicationContext(), "You must agree to above declaration.", Toast.LENGTH_LONG).show(); }

    }


    private boolean validateMemNm()
    {
        // Input is trimmed first, so a name of only spaces counts as empty; the trimmed text is
        // what gets stored.
        if (etNm.getText().toString().trim().isEmpty())
        {
            tilNm.setError("Please Enter Your Name");
            requestFocus(etNm);
            return false;
        }
        else
        {
            tilNm.setErrorEnabled(false);
            strNm = etNm.getText().toString().trim();
        }
        return true;
    }

    private boolean validateMemNumber()
    {
        // Only emptiness is checked here; the number's length and characters are passed on as
        // typed, apart from trimming.
        if (etNo.getText().toString().trim().isEmpty())
        {
            tilNo.setError("Please Enter your Mobile No.");
            requestFocus(etNo);
            return false;
        }
        else
        {
            tilNo.setErrorEnabled(false);
            strNo = etNo.getText().toString().trim();
        }
        return true;
    }



    private boolean validateMemEmail()
    {
        // strEmail is assigned before the check, so it holds the trimmed text even when validation
        // fails.
        strEmail = etEmail.getText().toString().trim();
        if (strEmail.isEmpty() || !isValidEmail(strEmail))
        {
            tilEmail.setError("Please Enter your Valid Email Id");
            requestFocus(etEmail);
            return false;
        }
        else
        {
            tilEmail.setErrorEnabled(false);
        }

        return true;
    }

    private static boolean isValidEmail(String email)
    {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }


    private void requestFocus(View v)
    {
        // The keyboard is forced visible only when the view actually took focus.
        if (v.requestFocus())
        {
            getWindow()
                    .setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public void sendMembershipData()
    {
        RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();

        // Name, email and phone go through Uri.encode, so "a b" is sent as "a%20b"; token and
        // userId are appended as they are, and package_amt is fixed at 99 to match the "99" total
        // handed to PaymentTypes.
        String  URL = getString( R.string.baseUrl ) +
                "add_request_for_membership_payment&token=" + token + "&name=" + Uri.encode(strNm) +
                "&email=" + Uri.encode(strEmail) + "&phone=" + Uri.encode(strNo)+"&package_amt=99&user_id="+ userId;

        // The spinner stays visible until a reply arrives; on a 501 reply it remains shown through
        // the relogin and the resend.
        rlProgress.setVisibility(View.VISIBLE);
        // A null body makes this a GET request; the success path passes the whole JSON reply to
        // showMembershipData.
        JsonObjectRequest obreq = new JsonObjectRequest(URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                showMembershipData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                rlProgress.setVisibility(View.GONE);
                Log.d("onError", " network error");
                Toast.makeText(getApplicationContext(), "" + getString(R.string.noConnection), Toast.LENGTH_LONG).show();
            }
        });

        // Caching is turned off and the cache is cleared so that a repeated request with the same
        // URL reaches the server.
        obreq.setShouldCache(false);
        requestQueue.add(obreq);
        requestQueue.getCache().clear();
    }

    public void showMembershipData(JSONObject response)
    {
        try
        {
            // getString throws JSONException for a missing key and turns a numeric code into text,
            // so a reply of 200 still equals "200"; any missing key ends in the catch, which hides
            // the spinner.
            code = response.getString("code");
            Log.d("Membership", "code: " + code);

            message = response.getString("message");
            Log.d("Membership", "message: " + message);

            if (code.equals("200"))
            {
                rlProgress.setVisibility(View.GONE);

                // pay_info_id is needed only on success; if it is absent, the catch runs and no
                // payment screen opens.
                String id = response.getString("pay_info_id");

                // PaymentTypes gets from "Membership", order id and reference "00001", total "99",
                // and zero for the address and wallet fields; NEW_TASK is added because the intent
                // is built from the application context.
                Intent intent = new Intent(getApplicationContext(), PaymentTypes.class);

                intent.putExtra("from", "Membership");
                intent.putExtra("ordId", "00001");
                intent.putExtra("ordRef", "00001");
                intent.putExtra("pay_id", id);
                intent.putExtra("finalTotal", "99");

                intent.putExtra("addrId", "0");
                intent.putExtra("dailyStatus", "0");
                intent.putExtra("walletVal", "0");
                intent.putExtra("walletAmt", "0");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            else if (code.equals("501"))
            {
                // Log in again for a fresh token, then resend the request
                getLogin();
            }
            else
            {
                // Any code other than 200 or 501 hides the spinner and shows the server's message
                // as it is.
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

    /**
     * Logs in with the stored mobile and password; on success it saves the returned token through
     * GlobalClass and calls sendMembershipData again, which builds its URL from the updated token
     * field.
     */
    void getLogin()
    {
        RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();

        String URL = getString(R.string.baseUrl) + "login_new&mobile=" + mobile + "&password=" + password;

        rlProgress.setVisibility(View.VISIBLE);

        JsonObjectRequest req = new JsonObjectRequest(URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Once a reply arrives, any other queued request tagged "getLogin" is
                    // cancelled.
                    requestQueue.cancelAll("getLogin");
                    String loginCode = response.getString("code");
                    Log.d("getLogin", "code: " + loginCode);

                    Log.d("getLogin", "message: " + response.getString("message"));

                    // Only a "200" login code leads to a resend; any other code hides the spinner
                    // and shows the server's message.
                    if (loginCode.equals("200")) {

                        token = response.getString("token");
                        GlobalClass.putToken(token, getApplicationContext());

                        sendMembershipData();


                    } else {
                        rlProgress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "" + response.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    rlProgress.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error, pending login requests are cancelled and the spinner is
                // hidden before the toast.
                requestQueue.cancelAll("getLogin");
                rlProgress.setVisibility(View.GONE);

                Toast.makeText(getApplicationContext(), "" + getString(R.string.noConnection), Toast.LENGTH_LONG).show();
            }
        });

        req.setShouldCache(false);
        // This tag is what the cancelAll("getLogin") calls in both callbacks match.
        req.setTag("getLogin");
        requestQueue.add(req);
        // The entry for this URL is removed and then the whole cache is cleared, so stored
        // credentials are never answered from cache.
        requestQueue.getCache().remove(URL);
        requestQueue.getCache().clear();

    }

    /**
     * Reuses the custome_change_cart layout as a one-button notice: the No button is hidden and
     * Yes is relabeled "Ok". Because the dialog cannot be cancelled, Ok is the only way to close
     * it, and it then runs onBackPressed, which opens the dashboard when From is "PaymentSuccess".
     */
    public void showMembershipSuccessMsg()
    {
        try
        {
            final Dialog dialog = new Dialog( MembershipActivity.this );
            dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
            dialog.setContentView( R.layout.custome_change_cart );
            dialog.setCancelable(false);

            TextView textChange = (TextView) dialog.findViewById( R.id.textChange );
            Button btnYes = (Button) dialog.findViewById( R.id.btnYes );
            Button btnNo = (Button) dialog.findViewById( R.id.btnNo );

            btnYes.setText("Ok");
            btnNo.setVisibility(View.GONE);

            textChange.setText("Congratulations!!! You are now a privilege member.Your first order will be delivered free. Now access bunch of offers and discounts through Offer zone.");

            btnYes.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    ab.setTitle("Membership");
                    onBackPressed();

                }
            } );

            // The No button is hidden, so this listener only dismisses the dialog if the button is
            // ever shown.
            btnNo.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            } );

            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume sends a screen view named "Image~MembershipActivity", followed by an
        // Action/Share event.
        Log.i(TAG, name_activity);
        mTracker.setScreenName("Image~" + name_activity);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Start and stop are reported in pairs, so analytics can follow the activity's visible
        // lifetime.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop()
    {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The cat_all menu is expected to contain action_call, which onOptionsItemSelected
        // handles.
        getMenuInflater().inflate(R.menu.cat_all, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;


            case R.id.action_call:

                // Below API 23, permissions are granted at install, so the help call is placed
                // directly; newer versions go through the runtime permission check.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                {
                    GlobalClass.helpCall(MembershipActivity.this);
                }
                else
                {
                    CallUser();
                }
                // Passing 0 for both animations turns off the transition for this action.
                overridePendingTransition( 0, 0 );
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Request code sent with the CALL_PHONE request and matched again in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;

    public void CallUser()
    {
        // If CALL_PHONE is already granted, the call goes ahead right away; otherwise the result
        // arrives later in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission( MembershipActivity.this, Manifest.permission.CALL_PHONE ) != PackageManager.PERMISSION_GRANTED)
        {
            requestReadPhoneStatePermission();
        }
        else
        {
            doPermissionGrantedStuffs();
        }
    }

    private void requestReadPhoneStatePermission()
    {
        // The same CALL_PHONE request with code 0 is made whether or not the platform suggests
        // showing a rationale.
        if (ActivityCompat.shouldShowRequestPermissionRationale( MembershipActivity.this, Manifest.permission.CALL_PHONE ))
        {
            ActivityCompat.requestPermissions( this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE );
        }
        else
        {
            ActivityCompat.requestPermissions( this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        switch (requestCode)
        {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:
            {
                // The call goes ahead only when exactly one result came back and it is a grant; a
                // denial, or the empty array the platform returns for an interrupted request,
                // shows the deny dialog.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    doPermissionGrantedStuffs();
                    return;
                }
                else
                {
                    permissionDenyDialog( "To Make a Call You Need to Allow This Permission!!" );
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void doPermissionGrantedStuffs()
    {
        // Both branches call GlobalClass.helpCall, so the call is attempted whatever the
        // permission check returns.
        if (checkSelfPermission( Manifest.permission.CALL_PHONE ) != PackageManager.PERMISSION_GRANTED)
        {
            GlobalClass.helpCall(MembershipActivity.this);
        }
        else
        {
            GlobalClass.helpCall(MembershipActivity.this);
        }
    }

    /**
     * Explains a denial; OK opens this app's details page in system settings through a "package:"
     * URI so the user can grant the permission there, and Cancel only closes the dialog.
     */
    public void permissionDenyDialog(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder( MembershipActivity.this );
        builder.setTitle( "Oye Food" );
        builder.setMessage( "" + message );
        builder.setCancelable( false );
        builder.setPositiveButton( "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                Intent intent = new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts( "package", getPackageName(), null ) );
                intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                startActivity( intent );
            }
        } );

        builder.setNegativeButton( "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        } );

        builder.show();
    }

    @Override
    public void onBackPressed()
    {
        // After a successful payment, going back finishes this screen and opens DashboardNew with
        // CLEAR_TOP, so activities above the dashboard are removed; any other source simply
        // finishes without an animation.
        if (intentFrom.equalsIgnoreCase("PaymentSuccess"))
        {
            super.onBackPressed();
            Intent intHome = new Intent(MembershipActivity.this, DashboardNew.class);
            intHome.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intHome);
            finish();
            overridePendingTransition(0, R.anim.stay);
        }
        else
        {
            super.onBackPressed();
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onDestroy()
    {
        // No cleanup of its own; pending Volley requests and callbacks are left to the shared
        // queue.
        super.onDestroy();
    }


}
