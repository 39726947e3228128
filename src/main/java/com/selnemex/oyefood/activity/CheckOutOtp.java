/*
 * Takes a six-digit one-time code from a pin field, checks it against a verification endpoint, and
 * then acts on the integer "flag" passed in the launching intent. onCreate reads the extras (user
 * id, mobile, password, origin screen, cart JSON and flag), fills the header text and wires the
 * listeners. The text watcher enables Next only at full length, and a Next click calls verify when
 * a connection is reported. On a "200" reply, verify does one of these: stores the user in the
 * "UserDetails" preferences and logs in through getLogin; stores the user and forwards the cart
 * through sendCartDetail; opens the password-reset screen; or just closes. The fields code,
 * message, userId, userMobno and passCode are shared across these steps and overwritten by server
 * replies.
 */
package com.selnemex.oyefood.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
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
import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.MyApplication;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.Utils;
import com.selnemex.oyefood.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckOutOtp extends AppCompatActivity {

    PinView pinOtpView;
    Button btNext, btChangeMobNo;
    RelativeLayout rlProgress;
    /**
     * passCode is written both by the text watcher and by the Next click. userId starts as the
     * intent extra and is replaced by the server's "user_id" after a successful verify.
     */
    String code = "", message = "", password, memStatus, userId, userMobno, mobile, passCode, intentFrom, strCart, you_save, token;
    private Tracker mTracker;
    SharedPreferences.Editor editor;
    SharedPreferences detailPrefs;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Stays 0 when the intent carries no "flag" extra. Both the URL choice in verify and the
     * success branch switch on it: 0, 1, 3 and 4 each have their own handling, and any other value
     * just closes the screen.
     */
    int flag = 0;
    TextView tvOtpNote, tvOtpMobNo;
    RequestQueue requestQueue;
    JSONObject joCart;
    /**
     * Filled only by sendCartDetail from the cart JSON and passed on as extras to OrderReview.
     */
    String delay_msg, finalAmount, walletAmount, finalDiscount, couponDiscount, orderComment, orderRef, actual_tprice, you_save_stmt, total, jsonString, postCode, fullAddress;

    String name_activity = "CheckOutOtp";
    /**
     * The same string serves as the log tag and inside the analytics screen name
     * "Image~CheckOutOtp".
     */
    String TAG = name_activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Portrait is requested only below Android O. Any RuntimeException from the call is
            // printed, and setup continues with the default orientation.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }


        setContentView(R.layout.checkout_opt);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        try {
            // The title is the text "One Time Password" drawn in the calibri asset font across its
            // whole length. If the font or span fails, the exception is printed and the default
            // title stays.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "calibri.ttf");
            SpannableStringBuilder builder = new SpannableStringBuilder("One Time Password");
            CustomTypefaceSpan span = new CustomTypefaceSpan("", typeface);
            builder.setSpan(span, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar.setTitle(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();
        pinOtpView = findViewById(R.id.pinView);
        btNext = findViewById(R.id.btNext);
        rlProgress = findViewById(R.id.rlProgress);
        btChangeMobNo = findViewById(R.id.btChangeMobNo);
        tvOtpNote = findViewById(R.id.tvOtpNote);
        tvOtpMobNo = findViewById(R.id.tvOtpMobNo);
        pinOtpView.setAnimationEnable(true);
        detailPrefs = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        // Takes the shared queue and empties its cache, so no stored response from an earlier
        // request can answer this screen's calls.
        requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        requestQueue.getCache().clear();
        Typeface typeface1 = Typeface.createFromAsset(getAssets(), "calibri.ttf");

        btNext.setTypeface(typeface1);
        tvOtpNote.setTypeface(typeface1);
        tvOtpMobNo.setTypeface(typeface1);

        // If there are no extras, intentFrom stays null. The comparison below then throws, and its
        // catch leaves the note text and the change-number button as the layout defines them.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userId = getIntent().getExtras().getString("userId");
            mobile = getIntent().getExtras().getString("mobile");
            password = getIntent().getExtras().getString("password");
            intentFrom = getIntent().getExtras().getString("from");
            strCart = getIntent().getExtras().getString("jo");
            if (getIntent().getExtras().containsKey("flag")) {
                flag = getIntent().getExtras().getInt("flag", 0);
            }
        }
        try {
            // There are three layouts. From "CartDetail" the note shows the mobile number with the
            // change button. From "VarifyMobile" it shows the number without the button. Any other
            // origin puts the "we have sent" string in the note and the number in the second text
            // view.
            if (intentFrom.equalsIgnoreCase("CartDetail")) {
                tvOtpNote.setText("" + mobile);
                btChangeMobNo.setVisibility(View.VISIBLE);
            } else if (intentFrom.equalsIgnoreCase("VarifyMobile")) {
                tvOtpNote.setText("" + mobile);
                btChangeMobNo.setVisibility(View.GONE);
            } else {
                btChangeMobNo.setVisibility(View.VISIBLE);
                tvOtpNote.setText("" + getString(R.string.wehavesent));
                Log.d(TAG, "mobileno : " + mobile);
                tvOtpMobNo.setText("" + mobile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Applies the same length rule as afterTextChanged to the field's starting content, so the
        // button state is right before any typing happens.
        if (pinOtpView.getText().toString().length() < 6) {
            btNext.setEnabled(false);
            btNext.setBackground(getResources().getDrawable(R.drawable.disablebutton));
        } else {
            btNext.setEnabled(true);
            btNext.setBackground(getResources().getDrawable(R.drawable.buttonshape));
        }

        btChangeMobNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends flag, user id, password (under "pass") and cart (under "strCart") to
                // VarifyMobile. This activity is not finished, so it stays on the back stack
                // beneath that screen.
                Intent intent = new Intent(getApplicationContext(), VarifyMobile.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("flag", flag);
                intent.putExtra("userId", userId);
                intent.putExtra("pass", password);
                intent.putExtra("strCart", strCart);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });
        pinOtpView.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence c, int start, int before,
                                      int count) {
                Log.d(TAG, "onTextChanged() called with: start = [" + start + "], before = [" + before + "], count = [" + count + "]");
            }

            public void beforeTextChanged(CharSequence c, int start, int count,
                                          int after) {
                // this space intentionally left blank
            }

            public void afterTextChanged(Editable s) {

                // the Next button is enabled only once the full 6-digit code is entered
                Log.d(TAG, "afterTextChanged() s.length() : " + s.toString().length());
                // For example, five digits keep Next disabled with the grey drawable, and a sixth
                // digit enables it and records the text in passCode.
                if (s.toString().length() < 6) {
                    btNext.setEnabled(false);
                    btNext.setBackground(getResources().getDrawable(R.drawable.disablebutton));
                } else {
                    btNext.setEnabled(true);
                    btNext.setBackground(getResources().getDrawable(R.drawable.buttonshape));
                    passCode = s.toString();
                }

            }
        });


        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The field is read again and trimmed at click time, so the code sent is what is
                // currently shown, not the last value the watcher stored.
                passCode = pinOtpView.getText().toString().trim();
                Log.d(TAG, "btNext click passCode length : " + passCode.length());
                boolean isConnecting = Utils.isConnected(getApplicationContext());
                if (isConnecting) {
                    verify();
                } else {
                    Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
                }
                // The click event goes to analytics on every press, whether or not the request was
                // sent.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Click Events")
                        .setAction("Pressed button")
                        .setLabel("OTP Next")
                        .build());
            }
        });

    }

    @SuppressLint("LongLogTag")
    private void verify() {
        try {
            String URL = "";
            // Flags 0 and 4 call otp_verify with an empty contact_no1, and flag 3 fills it with
            // the mobile number. Every other flag, including 1, calls otp_verify_password_code
            // with only the user id and code. Parameters are joined with "&" straight after the
            // endpoint name.
            if (flag == 0) {
                URL = getApplicationContext().getString(R.string.baseUrl) + "otp_verify" + "&user_id=" + userId + "&otp_code=" + passCode + "&contact_no1=";
            } else if (flag == 3) {
                URL = getApplicationContext().getString(R.string.baseUrl) + "otp_verify" + "&user_id=" + userId + "&otp_code=" + passCode + "&contact_no1=" + mobile;
            } else if (flag == 4) {
                URL = getApplicationContext().getString(R.string.baseUrl) + "otp_verify" + "&user_id=" + userId + "&otp_code=" + passCode + "&contact_no1=";
            } else {
                URL = getApplicationContext().getString(R.string.baseUrl) + "otp_verify_password_code" + "&user_id=" + userId + "&otp_code=" + passCode;
            }

            rlProgress.setVisibility(View.VISIBLE);
            // Only spaces are encoded. For example, "ab c" becomes "ab%20c", and every other
            // character is sent as it is.
            String Url = URL.replaceAll(" ", "%20");
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Cancels any other requests still queued under the same tag, so a
                                // second press made while this one was in flight produces no
                                // second reply.
                                requestQueue.cancelAll("VERIFY_URL");
                                code = response.getString("code");
                                message = response.getString("message");
                                // Only "200" and "400" are handled. For any other code nothing
                                // further runs here, and the progress overlay stays shown.
                                if (code.equals("200")) {
                                    try {
                                        rlProgress.setVisibility(View.GONE);
                                        userId = response.getString("user_id");
                                        userMobno = response.getString("mobile");
                                        if (flag == 0) {
                                            Log.d("CheckoutOtp  flag_value", "0");
                                            editor = detailPrefs.edit();
                                            // The server's mobile and user id are parsed as
                                            // numbers. A non-numeric value throws, the inner catch
                                            // prints it, and the rest of the branch and the toast
                                            // are skipped. commit writes synchronously, so the
                                            // stored values exist before getLogin runs.
                                            editor.putLong("mobile", Long.parseLong(userMobno));
                                            editor.putInt("userId", Integer.parseInt(userId));
                                            editor.putString("password", password);
                                            editor.commit();
                                            // getLogin reads userMobno and password from the
                                            // fields set just above.
                                            getLogin();
                                        } else if (flag == 3) {
                                            Log.d("CheckoutOtp  flag_value", "3");
                                            finish();
                                        } else if (flag == 4) {
                                            Log.d("CheckoutOtp  flag_value", "4");
                                            editor = detailPrefs.edit();
                                            editor.putLong("mobile", Long.parseLong(userMobno));
                                            editor.putInt("userId", Integer.parseInt(userId));
                                            editor.putString("password", password);
                                            editor.commit();
                                            // Passes on the cart JSON received in the launching
                                            // intent, not anything from the verify reply.
                                            sendCartDetail(strCart);

                                        } else if (flag == 1) {
                                            Log.d("CheckoutOtp  flag_value", "1");
                                            // The server-returned user id is passed to the reset
                                            // screen, and this activity closes.
                                            Intent intent = new Intent(CheckOutOtp.this, ForgetPassword.class);
                                            intent.putExtra("userId", userId);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                            startActivity(intent);
                                            overridePendingTransition(0, 0);
                                            finish();
                                        } else {
                                            Log.d("CheckoutOtp  flag_value", " else  " + flag);
                                            finish();
                                        }
                                        // The server message is shown after every success branch,
                                        // including those that have just called finish.
                                        Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (code.equals("400")) {
                                    rlProgress.setVisibility(View.GONE);
                                    Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                // A reply missing "code" or "message" ends here: the overlay is
                                // hidden and no message is shown.
                                rlProgress.setVisibility(View.GONE);

                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    requestQueue.cancelAll("VERIFY_URL");
                    rlProgress.setVisibility(View.GONE);
                    // Every Volley failure (timeout, HTTP error or no network) shows the same
                    // no-connection text.
                    Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
                }
            });
            // The timeout is set to 0 with 0 retries, so the request is sent once and any failure
            // goes straight to the error listener.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            jsonRequest.setShouldCache(false);
            jsonRequest.setTag("VERIFY_URL");
            requestQueue.add(jsonRequest);
            // Entries for this URL and the whole cache are removed right after enqueueing,
            // together with setShouldCache(false) above.
            requestQueue.getCache().remove(Url);
            requestQueue.getCache().clear();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs in with the verified mobile and the password from the intent. On "200" the returned
     * token is saved through GlobalClass.putToken, and the app restarts at SplashActivity with
     * this screen finished; other codes just show the server message. On a network error it shows
     * a toast and, if a connection is still reported, sends the same request again. Each further
     * error while connected repeats this.
     */
    void getLogin() {
        String Url = getApplicationContext().getString(R.string.baseUrl) + "login_new" + "&mobile=" + userMobno + "&password=" + password;
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Url, null,
                new Response.Listener<JSONObject>() {
                    @SuppressLint({"LongLogTag", "RestrictedApi"})
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String code = response.getString("code");
                            String message = response.getString("message");
                            if (code.equals("200")) {
                                token = response.getString("token");
                                GlobalClass.putToken(token, getApplicationContext());
                                // Drops any other pending login requests once one has succeeded.
                                requestQueue.cancelAll("getLogin");
                                Log.d("CheckoutOtp  getLogin", "under 200");
                                Intent intent = new Intent(CheckOutOtp.this, SplashActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("onError", " network error");
                Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();

                if (Utils.isConnected(getApplicationContext())) {
                    getLogin();
                }
            }
        });
        jsonRequest.setShouldCache(false);
        jsonRequest.setTag("getLogin");
        requestQueue.add(jsonRequest);
    }


    /**
     * Every scalar key read here must be present in the cart JSON. A missing key throws
     * JSONException, which is printed, and the screen stays open without navigating.
     */
    public void sendCartDetail(String strCart) {
        try {
            joCart = new JSONObject(strCart);
            delay_msg = joCart.getString("dialog_msg");
            finalAmount = joCart.getString("final_amount_paid");
            walletAmount = joCart.getString("wallet_amount");
            finalDiscount = joCart.getString("final_discount");
            couponDiscount = joCart.getString("coupon_discount");
            orderComment = joCart.getString("order_comment");
            orderRef = joCart.getString("order_refno");
            actual_tprice = joCart.getString("actual_tprice");
            you_save = joCart.getString("you_save");
            you_save_stmt = joCart.getString("you_save_stmt");

            JSONArray jaAddress = joCart.getJSONArray("address");
            // Each pass overwrites postCode and fullAddress, so with two addresses the second one
            // is sent on. With an empty array both stay null.
            for (int i = 0; i < jaAddress.length(); i++) {
                JSONObject jo = jaAddress.getJSONObject(i);
                // The read requires "address_id" to exist, but its value is not kept.
                jo.getString("address_id");
                String company = jo.getString("company");
                String houseno = jo.getString("house_no");
                String apartment = jo.getString("apartment");
                String roadNo = jo.getString("road_no");
                String locality = jo.getString("locality");
                postCode = jo.getString("postcode");
                String city = jo.getString("city");
                String address = jo.getString("address");
                // Parts are joined in a fixed order with ", " between them. For example, company
                // "A" and house "1" begin the string as "A, 1, " before the apartment, and empty
                // parts still leave their separators.
                fullAddress = company + ", " + houseno + ", " + apartment + ", " + roadNo + ", " + locality + ", " + postCode + ", " + city + ", " + address;

            }
            // The "Results" array is re-serialized to a string so it can travel as a plain intent
            // extra.
            jsonString = joCart.getJSONArray("Results").toString();

            Intent i = new Intent(CheckOutOtp.this, OrderReview.class);
            i.putExtra("finalAmount", finalAmount);
            i.putExtra("actualPrice", actual_tprice);
            i.putExtra("youSave", you_save);
            i.putExtra("walletAmount", walletAmount);
            i.putExtra("finalDiscount", finalDiscount);
            i.putExtra("couponDiscount", couponDiscount);
            i.putExtra("orderComment", orderComment);
            i.putExtra("fullAddress", fullAddress);
            i.putExtra("you_save_stmt", you_save_stmt);
            i.putExtra("order_refno", orderRef);
            i.putExtra("postCode", postCode);
            i.putExtra("jsonString", jsonString);
            i.putExtra("delay_msg", delay_msg);
            i.putExtra("from", "CheckOutOtp");
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
            // The exit animation is set after finish, using R.anim.stay for the outgoing screen
            // and no animation for the incoming one.
            overridePendingTransition(0, R.anim.stay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, name_activity);
        // Every resume records a screen view under "Image~CheckOutOtp" and also sends an
        // "Action"/"Share" event.
        mTracker.setScreenName("Image~" + name_activity);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Start and stop are reported to the GoogleAnalytics singleton so it can track activity
        // visibility. Stop is reported before the superclass call.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);

        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The action-bar up arrow closes this screen without a transition, the same as the
            // back button.
            case android.R.id.home:
                finish();

                overridePendingTransition(0, 0);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // Back closes the screen with the transition animation suppressed.
        super.onBackPressed();
        finish();
        overridePendingTransition(0, 0);
    }


}
