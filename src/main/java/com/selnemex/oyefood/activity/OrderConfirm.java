/*
 * Shows the outcome of a placed order, chosen by the "status" intent extra: "1" shows the
 * confirmed layout and fetches the order's details from the server, and any other value shows the
 * failure layout. A successful fetch fills the order fields, slides up a rating panel and empties
 * the cart, badge count and total kept in shared preferences. getOrderConfirm and customerRating
 * share the token, code and message fields, and a "501" reply to either calls getLogin, which
 * stores a fresh token and reissues the request picked by its argument. Buttons navigate onward,
 * send analytics events, or open email, the store listing or a help call after the CALL_PHONE
 * permission check.
 */
package com.selnemex.oyefood.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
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
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.selnemex.oyefood.CustomTypefaceSpan;
import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.MyApplication;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.Utils;
import com.selnemex.oyefood.VolleySingleton;
import com.selnemex.oyefood.model.CartItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one visible layout is filled from the server, and only when the launching intent carries
 * status "1"; every other path just shows static buttons.
 */
public class OrderConfirm extends AppCompatActivity {

    SharedPreferences detailPrefs;
    ImageButton ibClose;
    RatingBar rBar;
    LinearLayout layoutNotConfirm, layoutConfirm, movLayout, llEstimate;
    /**
     * strOrderId is the part of the ordId extra before its first "/" and is sent to both the
     * details and rating endpoints; orderStmt3 doubles as the email recipient for the statement-3
     * link.
     */
    String token, mobile, password, finalPayment, finalTotal, ordRef, ordId, userLocality,
            orderDateTime, orderStmt1, orderStmt2, orderStmt3, orderStmt4, orderStmt5,
            status, strOrderId, restName, estimateTime, dailyStatus;
    String adMessage = "";
    /**
     * Shared by getOrderConfirm and customerRating, so each response overwrites whatever the
     * previous request left here.
     */
    String code = "", message = "";
    /**
     * Read from the "UserDetails" preferences and 0 when the key is absent; it is sent with every
     * request and attached as "&uid" to each analytics event.
     */
    int userId;
    int version = Build.VERSION.SDK_INT;
    RequestQueue requestQueue;
    Button btRetry, btGetMeOut, btHome, btOrder, btCall, btSubmit, btLater, btReviewApp;
    RelativeLayout rlProgress;
    TextView tvOrderTotal, tvOrderId, tvOrderTime, tvStatment1, tvStatment2, tvStatment3, tvStatment4, tvStatment5, tvEstimateTime, tvRestNm, tvAd;
    Animation animation;
    /**
     * Both cart lists are loaded in onCreate and emptied and saved back only after a "200"
     * order-details reply has been displayed.
     */
    ArrayList<String> alId;
    ArrayList<CartItem> alCartItem;
    /**
     * The RatingBar value as text, so a rating of four stars becomes "4.0" in the rating URL.
     */
    String rate;
    String name_activity = "OrderConfirm";
    private Tracker mTracker;
    String TAG = "OrderConfirm";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The portrait lock is applied only below API 26; the RuntimeException catch keeps a
        // rejected orientation request from stopping the rest of setup.
        super.onCreate(savedInstanceState);
        try {
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.order_confirm);
        try {
            // Everything below runs in one try block, so a null action bar or any other failure
            // jumps to the outer catch and skips the remaining view lookups, listeners and the
            // details request.
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(false);
            try {
                Typeface fontBold = Typeface.createFromAsset(getAssets(), "calibri.ttf");
                // The span covers the whole title from 0 to its length so the asset font applies
                // to every character; the status branch below later replaces this title with a
                // plain string.
                SpannableStringBuilder ssBuilder = new SpannableStringBuilder("Order Confirmation");
                ssBuilder.setSpan(new CustomTypefaceSpan("", fontBold), 0, ssBuilder.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                actionBar.setTitle(ssBuilder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mTracker = ((MyApplication) getApplication()).getDefaultTracker();
            layoutNotConfirm = (LinearLayout) findViewById(R.id.layoutNotConfirmed);
            layoutConfirm = (LinearLayout) findViewById(R.id.layoutConfirmed);
            movLayout = (LinearLayout) findViewById(R.id.movLayout);
            llEstimate = (LinearLayout) findViewById(R.id.llEstimateTime);

            btRetry = (Button) findViewById(R.id.btRetry);
            btGetMeOut = (Button) findViewById(R.id.btGetMeOut);
            btHome = (Button) findViewById(R.id.btHome);
            btOrder = (Button) findViewById(R.id.btOrder);
            btCall = (Button) findViewById(R.id.btCall);
            btSubmit = (Button) findViewById(R.id.btSubmit);
            btLater = (Button) findViewById(R.id.btLater);
            btReviewApp = (Button) findViewById(R.id.btReviewApp);
            rBar = (RatingBar) findViewById(R.id.rBar);
            ibClose = (ImageButton) findViewById(R.id.ibClose);
            tvOrderTotal = (TextView) findViewById(R.id.tvOrderTotal);
            tvOrderId = (TextView) findViewById(R.id.tvOrderId);
            tvOrderTime = (TextView) findViewById(R.id.tvOrderTime);
            tvStatment1 = (TextView) findViewById(R.id.tvorderConfirmTxt1);
            tvStatment2 = (TextView) findViewById(R.id.tvorderConfirmTxt2);
            tvStatment3 = (TextView) findViewById(R.id.tvorderConfirmTxt3);
            tvStatment4 = (TextView) findViewById(R.id.tvorderConfirmTxt4);
            tvStatment5 = (TextView) findViewById(R.id.tvorderConfirmTxt5);
            tvEstimateTime = (TextView) findViewById(R.id.tvEstimateTimeValue);
            tvRestNm = (TextView) findViewById(R.id.tvRestNm);
            tvAd = (TextView) findViewById(R.id.adMsg);

            rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
            // mobile is stored as a long, so an absent key yields the text "0"; mobile and
            // password are used only by getLogin to obtain a new token.
            detailPrefs = getSharedPreferences("UserDetails", MODE_PRIVATE);
            userId = detailPrefs.getInt("userId", 0);
            token = GlobalClass.getToken(OrderConfirm.this);
            mobile = String.valueOf(detailPrefs.getLong("mobile", 0));
            password = detailPrefs.getString("password", "");
            adMessage = GlobalClass.getAdMessage(OrderConfirm.this);
            tvAd.setText(adMessage);
            tvAd.setSelected(true);
            // The shared queue's cache is cleared up front, and each request below also disables
            // caching and clears it again after queuing.
            requestQueue = VolleySingleton.getInstance(OrderConfirm.this).getRequestQueue();
            requestQueue.getCache().clear();
            alCartItem = GlobalClass.loadSharedPreferencesCartList(getApplicationContext());
            alId = GlobalClass.loadSharedPreferencesCartIdList(getApplicationContext());
            // With no extras neither layout is toggled and no request is sent, so the screen keeps
            // whatever visibility the layout file declares.
            android.os.Bundle extras = getIntent().getExtras();
            if (extras != null) {
                ordId = extras.getString("ordId");
                ordRef = extras.getString("ordRef");
                finalTotal = extras.getString("finalTotal");
                status = extras.getString("status");
                dailyStatus = extras.getString("dailyStatus");
                Log.d("ConfirmOrder ", "dailyStatus  "+dailyStatus);
                // status is compared as a string; a missing "status" extra makes equals throw and
                // lands in the outer catch.
                if (status.equals("1")) {
                    actionBar.setTitle("Order Successful");
                    layoutNotConfirm.setVisibility(View.GONE);
                    layoutConfirm.setVisibility(View.VISIBLE);
                    // For an ordId of "1234/5" this gives "1234"; without any "/" the whole string
                    // is kept, and a null ordId throws before the request is sent.
                    strOrderId = ordId.split("/")[0];
                    Log.d("Under_OrderReview", " orderConfirm strOrderId: "+strOrderId);
                    // Sent only on the success branch, so the failure screen never shows order
                    // details or the rating panel.
                    getOrderConfirm();
                } else {
                    actionBar.setTitle("Order Failed");
                    layoutConfirm.setVisibility(View.GONE);
                    movLayout.setVisibility(View.GONE);
                    layoutNotConfirm.setVisibility(View.VISIBLE);
                }
            }
            // The asset font is loaded a second time here because the earlier instance lives only
            // inside the title's inner try block.
            Typeface fontBold = Typeface.createFromAsset(getAssets(), "calibri.ttf");

            tvAd.setTypeface(fontBold);
            btOrder.setTypeface(fontBold);
            btRetry.setTypeface(fontBold);
            btGetMeOut.setTypeface(fontBold);
            btHome.setTypeface(fontBold);
            btCall.setTypeface(fontBold);
            btSubmit.setTypeface(fontBold);
            btLater.setTypeface(fontBold);
            btReviewApp.setTypeface(fontBold);
            tvOrderTotal.setTypeface(fontBold);
            tvOrderId.setTypeface(fontBold);
            tvOrderTime.setTypeface(fontBold);
            tvStatment1.setTypeface(fontBold);
            tvStatment2.setTypeface(fontBold);
            tvStatment3.setTypeface(fontBold);
            tvStatment4.setTypeface(fontBold);
            tvStatment5.setTypeface(fontBold);
            tvEstimateTime.setTypeface(fontBold);
            tvRestNm.setTypeface(fontBold);
            // Opens an email to the address in orderStmt3; until the details reply arrives that
            // field is null, which the string concatenation below turns into the text "null".
            tvStatment3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String recipentList = orderStmt3 + "";
                    // The body starts with blank lines so the user can type above a block of app,
                    // device, OS and locale details.
                    String deviceInfo = "\n\n\n\n\n\n" + "------------------------------"
                            + "\n" + "App : " + "Oye Food"
                            + "\n" + "Version : " + "3.0.6"
                            + "\n" + "Device : " + (Build.MANUFACTURER + Build.MODEL).toString()
                            + "\n" + "Android os : " + Build.VERSION.RELEASE.toString()
                            + "\n" + "Device language : " + getApplicationContext().getResources().getConfiguration().locale.getDisplayLanguage().toString()
                            + "\n" + "Locale : " + getApplicationContext().getResources().getConfiguration().locale.getCountry().toString();
                    String subject = "";
                    String finalMessage = deviceInfo;
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{recipentList});
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, finalMessage + "");
                    // Only apps that accept this MIME type are offered in the chooser built below.
                    emailIntent.setType("plain/text");
                    try {
                        startActivity(Intent.createChooser(emailIntent, "Choose an email client from..."));

                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(OrderConfirm.this,
                                "No email client installed.",
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
            btReviewApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tries the store app first through the market: scheme; the catch falls back
                    // to the web listing when no app handles that scheme.
                    Uri uri = Uri.parse("market://details?id=" + "com.selnemex.oyefood");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + "com.selnemex.oyefood")));
                    }
                }
            });
            btRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the user back to the cart and finishes this screen, so retrying the
                    // order does not stack a second result screen.
                    Intent i = new Intent(OrderConfirm.this, CartDetail.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);
                    finish();
                    overridePendingTransition(0, 0);
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Click Events")
                            .setAction("Pressed button")
                            .setLabel("Retry")
                            .set("&uid", String.valueOf(userId))
                            .build());
                }
            });
            btGetMeOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setFlags on the line after next replaces every flag added before it, so the
                    // intent ends up with NO_HISTORY plus NEW_TASK and CLEAR_TASK, which clears
                    // the task before the dashboard starts.
                    Intent i = new Intent(OrderConfirm.this, DashboardNew.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    overridePendingTransition(0, 0);
                    finish();
                    // finish only marks the activity for closing, so the analytics event after it
                    // is still sent.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Click Events")
                            .setAction("Pressed button")
                            .setLabel("Get Me Out")
                            .set("&uid", String.valueOf(userId))
                            .build());
                }
            });
            btHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same flag sequence as the "Get Me Out" button, ending with the dashboard
                    // alone in a fresh task.
                    Intent i = new Intent(OrderConfirm.this, DashboardNew.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    overridePendingTransition(0, 0);
                    finish();
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Click Events")
                            .setAction("Pressed button")
                            .setLabel("Go to Home")
                            .set("&uid", String.valueOf(userId))
                            .build());
                }
            });
            btOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same flag sequence but opens the order history screen as the only
                    // activity in the new task.
                    Intent i = new Intent(OrderConfirm.this, OrderHistory.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    overridePendingTransition(0, 0);
                    finish();
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Click Events")
                            .setAction("Pressed button")
                            .setLabel("View Orders")
                            .set("&uid", String.valueOf(userId))
                            .build());
                }
            });
            btCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                    // Below Marshmallow permissions are granted at install time, so the call
                    // helper runs directly; newer versions go through the runtime check in
                    // CallUser.
                    if (currentapiVersion < Build.VERSION_CODES.M) {
                        GlobalClass.helpCall(OrderConfirm.this);
                    } else {
                        CallUser();
                    }
                    overridePendingTransition(0, 0);
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Click Events")
                            .setAction("Pressed button")
                            .setLabel("Call Us Now")
                            .set("&uid", String.valueOf(userId))
                            .build());
                }
            });
            btSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The panel is set to GONE right after the slide-out animation starts, so the
                    // view is hidden whether or not the animation plays.
                    animation = AnimationUtils.loadAnimation(OrderConfirm.this,
                            R.anim.push_down_out);
                    movLayout.startAnimation(animation);
                    movLayout.setVisibility(View.GONE);
                    rate = String.valueOf(rBar.getRating());
                    // The rating is only sent when a connection is reported; offline, the rating
                    // is lost and only a toast is shown.
                    if (Utils.isConnected(getApplicationContext())) {
                        customerRating();
                    } else {
                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
                    }
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Click Events")
                            .setAction("Pressed button")
                            .setLabel("Rating Submit")
                            .set("&uid", String.valueOf(userId))
                            .build());
                }
            });
            btLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Later and close both dismiss the panel without sending a rating; only the
                    // analytics label differs between them.
                    animation = AnimationUtils.loadAnimation(OrderConfirm.this,
                            R.anim.push_down_out);
                    movLayout.startAnimation(animation);
                    movLayout.setVisibility(View.GONE);
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Click Events")
                            .setAction("Pressed button")
                            .setLabel("Rating Later")
                            .set("&uid", String.valueOf(userId))
                            .build());
                }
            });
            ibClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animation = AnimationUtils.loadAnimation(OrderConfirm.this,
                            R.anim.push_down_out);
                    movLayout.startAnimation(animation);
                    movLayout.setVisibility(View.GONE);
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Click Events")
                            .setAction("Pressed button")
                            .setLabel("Rating Close")
                            .set("&uid", String.valueOf(userId))
                            .build());
                }
            });
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        } catch (OutOfMemoryError oe) {
            oe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the placed order's details with a GET built from the token, strOrderId, userId and
     * dailyStatus, and shows the progress overlay until a reply arrives.
     */
    public void getOrderConfirm() {
        String baseUrl = getApplicationContext().getString(R.string.baseUrl);
        String api = "order_placed_details&token="+token;
        String url = baseUrl + api+"&order_id="+strOrderId+"&user_id="+userId+ "&daily_needs_status="+ dailyStatus;
        rlProgress.setVisibility(View.VISIBLE);
        // Only spaces are percent-encoded; any other reserved character in these values goes into
        // the URL unchanged.
        url = url.replaceAll(" ", "%20");
        JsonObjectRequest objectRequest = new JsonObjectRequest(url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Cancels anything still queued under this request's tag so a late
                            // duplicate cannot also fill the views.
                            requestQueue.cancelAll("jsonUrl");
                            code = response.getString("code");
                            Log.d("jsonUrl", "code: " + code);
                            message = response.getString("message");
                            Log.d("jsonUrl", "message: " + message);
                            // The server signals its result through the "code" string: "200" fills
                            // the screen, "400" shows its message, "501" renews the token; any
                            // other code leaves the progress overlay as it is.
                            if (code.equals("200")) {
                                try {
                                    rlProgress.setVisibility(View.GONE);
                                    // getString throws for a missing key; the inner catch then
                                    // skips the remaining fields and, with them, the cart reset
                                    // below.
                                    finalPayment = response.getString("final_user_payment");
                                    ordRef = response.getString("order_refno");
                                    restName = response.getString("rest_name");
                                    userLocality = response.getString("locality");
                                    orderDateTime = response.getString("order_time");
                                    estimateTime = response.getString("exp_time");
                                    orderStmt1 = response.getString("stmt1");
                                    orderStmt2 = response.getString("stmt2");
                                    orderStmt3 = response.getString("stmt3");
                                    orderStmt4 = response.getString("stmt4");
                                    orderStmt5 = response.getString("stmt5");
                                    tvOrderId.setText("" + ordRef);
                                    tvOrderTotal.setText(getString(R.string.Rs) + finalPayment);
                                    tvOrderTime.setText("" + orderDateTime);
                                    tvStatment1.setText("" + orderStmt1);
                                    tvStatment2.setText("" + orderStmt2);
                                    tvStatment3.setText("" + orderStmt3);
                                    tvStatment4.setText("" + orderStmt4);
                                    tvStatment5.setText("" + orderStmt5);
                                    tvRestNm.setText(restName + " - " + userLocality);
                                    // An empty "exp_time" hides the whole estimate row instead of
                                    // showing a blank value.
                                    if (estimateTime.equalsIgnoreCase("")) {
                                        llEstimate.setVisibility(View.GONE);
                                    } else {
                                        llEstimate.setVisibility(View.VISIBLE);
                                        tvEstimateTime.setText("" + estimateTime);
                                    }
                                    // The panel is made visible before the slide-up animation
                                    // starts so the animation has a view to draw.
                                    movLayout.setVisibility(View.VISIBLE);
                                    animation = AnimationUtils.loadAnimation(OrderConfirm.this,
                                            R.anim.push_up_in);
                                    movLayout.startAnimation(animation);
                                    // The cart is emptied only after every field has been read and
                                    // shown, so a failed parse leaves the user's cart as it was.
                                    alId.clear();
                                    alCartItem.clear();
                                    GlobalClass.saveSharedPreferencesCartList(getApplicationContext(), alCartItem);
                                    GlobalClass.saveSharedPreferencesCartIdList(getApplicationContext(), alId);
                                    // The badge count and total price are reset to 0 alongside the
                                    // lists so other screens show an empty cart.
                                    GlobalClass.saveSharedPreferencesBadgeVal(getApplicationContext(), 0f);
                                    GlobalClass.saveSharedPreferencesTotalPrice(getApplicationContext(), 0f);
                                } catch (NullPointerException ne) {
                                    ne.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (code.equals("400")) {
                                Log.v("COD_URL", response + "");
                                rlProgress.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), message + "", Toast.LENGTH_LONG).show();
                            } else if (code.equals("501")) {
                                Log.v("COD_URL", response + "");
                                // The progress overlay stays up here; getLogin shows it again and
                                // hides it when its own reply arrives.
                                getLogin(2);
                            }
                        } catch (JSONException e) {
                            rlProgress.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("onError", " network error");
                        requestQueue.cancelAll("jsonUrl");
                        rlProgress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
                    }
                });
        // Zero initial timeout, zero retries and a 1.0 backoff multiplier, so a failed attempt
        // goes straight to the error listener without being resent.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                0,
                1.0f));
        objectRequest.setShouldCache(false);
        objectRequest.setTag("jsonUrl");
        requestQueue.add(objectRequest);
        // Removes this URL's entry and then wipes the shared cache, so the next call to this
        // endpoint cannot be answered from cache.
        requestQueue.getCache().remove(url);
        requestQueue.getCache().clear();
    }
    /**
     * Sends the chosen rating for strOrderId and, on "200", opens the store listing so the user
     * can also review the app.
     */
    private void customerRating() {
        // This local queue shadows the field, and the listeners below use this local; both come
        // from the same singleton.
        RequestQueue requestQueue = VolleySingleton.getInstance(OrderConfirm.this).getRequestQueue();
        String baseUrl = getApplicationContext().getString(R.string.baseUrl);
        String api = "customer_rating_oyefood&token=" + token;
        // rate comes from the RatingBar, so four stars send "&rating=4.0".
        String url = baseUrl + api + "&user_id=" + userId + "&order_id=" + strOrderId + "&rating=" + rate;
        rlProgress.setVisibility(View.VISIBLE);
        url = url.replaceAll(" ", "%20");
        JsonObjectRequest objectRequest = new JsonObjectRequest(url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            requestQueue.cancelAll("RATE_URL");
                            code = response.getString("code");
                            Log.d("RATE_URL", "code: " + code);
                            message = response.getString("message");
                            Log.d("RATE_URL", "message: " + message);
                            // On success the progress overlay is hidden and the same
                            // market-then-web fallback as the review button runs.
                            if (code.equals("200")) {
                                rlProgress.setVisibility(View.GONE);
                                Uri uri = Uri.parse("market://details?id=" + "com.selnemex.oyefood");
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    startActivity(goToMarket);
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id=" + "com.selnemex.oyefood")));
                                }
                            } else if (code.equals("400")) {
                                rlProgress.setVisibility(View.GONE);
                                Log.v("JSON VALUE IS ", response + "");
                                Toast.makeText(getApplicationContext(), message + "", Toast.LENGTH_LONG).show();
                            } else if (code.equals("501")) {
                                // The rating is resent by getLogin(1) after a fresh token has been
                                // stored in the token field.
                                getLogin(1);
                            }
                        } catch (JSONException e) {
                            rlProgress.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("onError", " network error");
                        requestQueue.cancelAll("RATE_URL");
                        rlProgress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
                    }
                });
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                0,
                1.0f));
        objectRequest.setShouldCache(false);
        objectRequest.setTag("RATE_URL");
        requestQueue.add(objectRequest);
        requestQueue.getCache().remove(url);
        requestQueue.getCache().clear();
    }
    /**
     * Logs in again with the stored mobile and password to renew the token, then retries
     * customerRating when next is 1 or getOrderConfirm for any other value.
     */
    void getLogin(final int next) {
        RequestQueue requestQueue = VolleySingleton.getInstance(OrderConfirm.this).getRequestQueue();
        String baseUrl = getApplicationContext().getString(R.string.baseUrl);
        String api = "login_new&mobile=";
        // Unlike the other two requests, this URL has no space encoding and keeps the default
        // retry policy.
        String url = baseUrl + api + mobile + "&password=" + password;
        rlProgress.setVisibility(View.VISIBLE);
        JsonObjectRequest objectRequest = new JsonObjectRequest(url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        rlProgress.setVisibility(View.GONE);
                        try {
                            // These locals shadow the code and message fields, so a login reply
                            // leaves the last order or rating response values untouched.
                            String code = response.getString("code");
                            Log.d("getLogin", "code: " + code);
                            String message = response.getString("message");
                            Log.d("getLogin", "message: " + message);
                            // Any code other than "200" stops here after the overlay is hidden,
                            // and the original request is not retried.
                            if (code.equals("200")) {
                                token = response.getString("token");
                                // The new token is saved in the field and in shared storage before
                                // the retry, because both request methods read the field when
                                // building their URLs.
                                GlobalClass.putToken(token, getApplicationContext());
                                requestQueue.cancelAll("getLogin");
                                if (next == 1) {
                                    customerRating();
                                } else {
                                    getOrderConfirm();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        rlProgress.setVisibility(View.GONE);
                        Log.d("onError", " network error");
                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
                    }
                });
        objectRequest.setShouldCache(false);
        objectRequest.setTag("getLogin");
        requestQueue.add(objectRequest);
        requestQueue.getCache().remove(url);
        requestQueue.getCache().clear();
    }
    /**
     * Requests CALL_PHONE if it is not granted yet; otherwise the call starts at once.
     */
    public void CallUser() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestReadPhoneStatePermission();
        } else {
            doPermissionGrantedStuffs();
        }
    }

    /**
     * Request code 0 is matched in onRequestPermissionsResult to route the CALL_PHONE answer.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;

    private void requestReadPhoneStatePermission() {
        // Both branches issue the same request, so the rationale flag changes nothing here.
        if ((ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE))) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:
                // Counts as granted only when exactly one result arrives and it is
                // PERMISSION_GRANTED; an empty array, as on a cancelled request, leads to the deny
                // dialog.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doPermissionGrantedStuffs();
                } else {
                    permissionDenyDialog("To Make a Call You Need to Allow This Permission!!");
                }
                break;
        }
    }

    /**
     * Both branches end in the same helpCall call; the early return only skips the second one when
     * the permission is missing.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void doPermissionGrantedStuffs() {
        if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            GlobalClass.helpCall(OrderConfirm.this);
            return;
        }
        GlobalClass.helpCall(OrderConfirm.this);
    }

    /**
     * Shows a dialog the user cannot dismiss by tapping outside; OK opens this app's system
     * settings page so the permission can be granted there, and Cancel just closes it.
     */
    public void permissionDenyDialog(String msg) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(OrderConfirm.this);
        dialogBuilder.setTitle("Oye Food");
        dialogBuilder.setMessage("" + msg);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(
                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null));
                // NEW_TASK opens the settings page in its own task rather than on top of this
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.show();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The analytics start and stop calls in onStart and onStop frame the visible period of
        // this activity.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }
    @Override
    protected void onResume() {
        super.onResume();
        String name = name_activity;
        Log.i(TAG, name);
        // The screen is reported as "Image~OrderConfirm" on every resume, followed by an
        // "Action"/"Share" event.
        mTracker.setScreenName("Image~" + name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")

                .setAction("Share")

                .build());
    }
    /**
     * Leaving super out keeps the system from finishing the activity, so the buttons are the only
     * way off this screen.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }
}
