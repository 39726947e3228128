/*
 * Signs a user in at checkout with a mobile number and a password. Next checks the number and then
 * the password. Only when both are present is the password converted with
 * GlobalClass.MD5PassConvert and sent with the number to the login_new endpoint on the shared
 * Volley queue. Code 200 saves the number, user id and converted password in the UserDetails
 * preferences, stores the token through GlobalClass, and moves on to SplashActivity. Code 1504
 * opens CheckOutOtp, and 400 shows the server message. Text links open CheckOutRegister and
 * CheckOutForget, and a call button reaches GlobalClass.helpCall through a CALL_PHONE permission
 * flow.
 */
package com.selnemex.oyefood.activity;

import android.Manifest;
import android.annotation.TargetApi;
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
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.MyApplication;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.Utils;
import com.selnemex.oyefood.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckOutMobile extends AppCompatActivity {

    TextInputLayout tilMobile, tilPass;
    EditText etMobile, etPass;
    Button btNext, btCall;
    TextView tvRegister, tvForgotPass;
    /**
     * mob and pass hold the trimmed inputs. password holds the converted form of pass, which is
     * both sent and saved.
     */
    String mob, pass, password;
    /**
     * The UserDetails preferences, opened in onCreate and written on a successful login.
     */
    SharedPreferences detailPrefs;
    SharedPreferences.Editor editor;
    RelativeLayout rlProgress;
    /**
     * Read from preferences at startup, with 0 when absent. Replaced by the user_id of a 200 or
     * 1504 reply.
     */
    int userId;
    String token;
    /**
     * Start empty and are overwritten by each parsed reply.
     */
    String code = "", message = "";
    String name_activity = "CheckOutMobile";
    String TAG = "CheckOutMobile";
    /**
     * Request code that ties the CALL_PHONE request to its result in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait lock is applied only below API 26. Any RuntimeException it throws is
        // logged, so the setup below still runs.
        try {
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.checkout_mobile);
        mTracker = ((MyApplication) getApplication()).getDefaultTracker();
        tilMobile = (TextInputLayout) findViewById(R.id.input_layout_number);
        etMobile = (EditText) findViewById(R.id.input_number);
        btNext = (Button) findViewById(R.id.btNext);
        btCall = (Button) findViewById(R.id.btCall);
        tvForgotPass = (TextView) findViewById(R.id.tvForgetPass);
        tvRegister = (TextView) findViewById(R.id.tvRegister);
        tilPass = (TextInputLayout) findViewById(R.id.input_layout_password);
        etPass = (EditText) findViewById(R.id.input_password);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        // Mode 0 is Context.MODE_PRIVATE.
        detailPrefs = getSharedPreferences("UserDetails", 0);
        userId = detailPrefs.getInt("userId", 0);
        final Typeface myTypeface = Typeface.createFromAsset(getAssets(), "calibri.ttf");
        btNext.setTypeface(myTypeface);
        btCall.setTypeface(myTypeface);
        tvRegister.setTypeface(myTypeface);
        tvForgotPass.setTypeface(myTypeface);
        // Only Next starts validation and the login request. The analytics event is sent after
        // submitForm returns, whatever the outcome.
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Click Events").setAction("Pressed button").setLabel("Login").build());
            }
        });

        // The register screen opens on top of this one, which stays on the back stack.
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CheckOutMobile.this, CheckOutRegister.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
                overridePendingTransition(0, 0);
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Click Events").setAction("Pressed button").setLabel("Register").build());
            }
        });

        // The forget screen also opens on top, so this screen is still there when the user comes
        // back.
        tvForgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CheckOutMobile.this, CheckOutForget.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
                overridePendingTransition(0, 0);
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Click Events").setAction("Pressed button").setLabel("Forget Pass").build());
            }
        });

        btCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permission checks exist only from API 23, so older devices call
                // GlobalClass.helpCall directly.
                if (Build.VERSION.SDK_INT < 23) {
                    GlobalClass.helpCall(CheckOutMobile.this);
                } else {
                    CallUser();
                }
            }
        });
    }

    /**
     * Order matters: validatePassword, which also sends the request, runs only after
     * validateNumber passes. With an empty number, only the number error shows and the password is
     * not checked.
     */
    private void submitForm() {
        if (!validateNumber()) {
            return;
        }
        if (!validatePassword()) {
            return;
        }
    }

    /**
     * Checks only that a number is present and stores it trimmed. The request itself is sent from
     * validatePassword.
     */
    private boolean validateNumber() {
        if (etMobile.getText().toString().trim().isEmpty()) {
            tilMobile.setError(getString(R.string.err_msg_mob));
            requestFocus(etMobile);
            return false;
        } else {
            tilMobile.setErrorEnabled(false);
        }

        mob = etMobile.getText().toString().trim();
        return true;
    }

    /**
     * Surrounding spaces are trimmed before conversion, so " abc " is converted and sent as "abc".
     * Returns true even when offline, after the no-connection toast.
     */
    private boolean validatePassword() {
        if (etPass.getText().toString().trim().isEmpty()) {
            tilPass.setError(getString(R.string.err_msg_pass));
            requestFocus(etPass);
            return false;
        } else {
            tilPass.setErrorEnabled(false);
        }

        pass = etPass.getText().toString().trim();
        password = GlobalClass.MD5PassConvert(pass);
        if (Utils.isConnected(getApplicationContext())) {
            getLogin();
        } else {
            Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
        }
        return true;
    }

    /**
     * The keyboard is forced visible only when the view actually takes focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void getLogin() {
        final RequestQueue requestQueue = VolleySingleton.getInstance(this).
                getRequestQueue();
        // The number is Uri-encoded, while the converted password is appended as it is. The
        // replaceAll below turns any space left over, such as one from the baseUrl resource, into
        // %20.
        String url = getApplicationContext().getString(R.string.baseUrl) + "login_new" + "&mobile=" + Uri.encode(mob) + "&password=" + password;
        // The overlay is shown before queueing. The 200, 1504, 400, JSON-error and network-error
        // paths hide it again.
        rlProgress.setVisibility(View.VISIBLE);
        String redirectUrl = url.replaceAll(" ", "%20");

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(redirectUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Cancels any other queued request with this tag, such as one from a second
                    // tap on Next.
                    requestQueue.cancelAll("LOGIN_URL");
                    code = response.getString("code");
                    message = response.getString("message");
                    // Codes are compared as strings. A code other than 200, 1504 or 400 takes no
                    // branch.
                    if (code.equals("200")) {
                        rlProgress.setVisibility(View.GONE);
                        userId = Integer.parseInt(response.getString("user_id"));
                        token = response.getString("token");
                        // mob is parsed with Long.parseLong, so it is saved as a number: "09876"
                        // is stored as 9876. commit() writes synchronously, so these values are
                        // stored before SplashActivity starts.
                        editor = detailPrefs.edit();
                        editor.putLong("mobile", Long.parseLong(mob));
                        editor.putInt("userId", userId);
                        editor.putString("password", password);
                        editor.commit();
                        GlobalClass.putToken(token, CheckOutMobile.this);
                        // A successful login opens SplashActivity and finishes this screen.
                        Intent i = new Intent(CheckOutMobile.this, SplashActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(i);
                        overridePendingTransition(0, 0);
                        finish();
                    } else if (code.equals("1504")) {
                        rlProgress.setVisibility(View.GONE);
                        userId = Integer.parseInt(response.getString("user_id"));
                        Intent i = new Intent(CheckOutMobile.this, CheckOutOtp.class);
                        i.putExtra("userId", "" + userId);
                        i.putExtra("mobile", "" + mob);
                        i.putExtra("password", password);
                        i.putExtra("from", "CheckOutMobile");
                        i.putExtra("jo", "");
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(i);
                        overridePendingTransition(0, 0);
                    } else if (code.equals("400")) {
                        rlProgress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    rlProgress.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network error shows the fixed no-connection text, not Volley's message.
                requestQueue.cancelAll("LOGIN_URL");
                rlProgress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
            }
        });
        // Initial timeout of 0 ms and no retries, so a failed request goes to the error listener
        // without being sent again.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Response caching is off for this request. After queueing, this URL's entry and then the
        // whole queue cache are cleared, which also drops entries stored by other requests on the
        // same queue.
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setTag("LOGIN_URL");
        requestQueue.add(jsonObjectRequest);
        requestQueue.getCache().remove(redirectUrl);
        requestQueue.getCache().clear();
    }

    /**
     * Skips the permission prompt when CALL_PHONE is already granted.
     */
    public void CallUser() {
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED)) {
            requestReadPhoneStatePermission();
        } else {
            doPermissionGrantedStuffs();
        }
    }

    /**
     * Both branches of the rationale check make the same CALL_PHONE request under request code 0.
     */
    private void requestReadPhoneStatePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CALL_PHONE)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:
                // Counts as granted only when exactly one result comes back and it is granted. An
                // empty array shows the denial dialog.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doPermissionGrantedStuffs();
                } else {
                    permissionDenyDialog("To Make a Call You Need to Allow This Permission!!");
                }
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void doPermissionGrantedStuffs() {
        if (checkSelfPermission(Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED) {
            GlobalClass.helpCall(CheckOutMobile.this);
        } else {
            GlobalClass.helpCall(CheckOutMobile.this);
        }
    }

    /**
     * The dialog cannot be dismissed by back or by an outside tap. OK opens this app's details
     * page in system settings in a new task, and Cancel only closes the dialog.
     */
    public void permissionDenyDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Oye Food");
        builder.setMessage("" + msg);
        builder.setCancelable(false);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On each resume this logs the activity name, sets the screen name to
        // "Image~CheckOutMobile", and sends a screen view plus an Action/Share event.
        Log.i(TAG, name_activity);
        mTracker.setScreenName("Image~" + name_activity);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with reportActivityStop in onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {

        // The stop is reported before super.onStop runs.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this screen with no transition. Other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(0, 0);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back leaves without a transition animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(0, 0);
    }
}
