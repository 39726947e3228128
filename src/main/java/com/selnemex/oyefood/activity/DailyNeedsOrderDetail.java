/*
 * Shows one daily-needs order, fetched from the server by the order id passed in the launching
 * intent. onCreate reads the stored login and token, binds the views, relabels the headings for a
 * read-only summary, wires the bottom navigation and then calls getDNOrderDetail. Its response
 * goes to showOrderDetail, which fills the views on code "200"; on "501" it calls getLogin for a
 * fresh token, which in turn repeats getDNOrderDetail; any other code shows the server message.
 * rlProgress is shown while this chain runs and hidden where it stops. tvAddress and tvPayment are
 * static, so they outlive the instance and are cleared in onDestroy.
 */
package com.selnemex.oyefood.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.selnemex.oyefood.VolleySingleton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyNeedsOrderDetail extends AppCompatActivity {
    ImageLoader imageLoader;
    /**
     * JSON_URL is rebuilt on each detail request; token is replaced after a successful re-login;
     * finalAmount keeps the server's total_cost; itemId is sent as order_id.
     */
    String JSON_URL, token, finalAmount, itemId;
    float charge, charge1, charge2;
    /**
     * Static, so these references are shared by every instance of this class; onDestroy clears
     * them only if they still point at this instance's views.
     */
    public static TextView tvAddress, tvPayment;
    TextView tvSubItemNm, tvAddComment, tvDeliveryFee, tvTotal, tvDoorWell, tvOrderRef, tvSubItemPrice, tvWalletAmount, tvEditCart, tvSubItemProductSp, tvSubTotal, tvDelTime, tvDelType, tvAd, tvRepeatVal, tvNoOfDel, tvSelPayment, tvDelQty, tvProdTotQty, tvStartDate, tvSelectAddress, tvComment;
    CircleImageView productImg;
    Button btCart, btOrder, btMore, btHome, btWalletYes, btWalletNo, btPlaceOrder;
    RequestQueue requestQueue;
    JSONObject jsonResp;
    SharedPreferences detailPrefs;
    RelativeLayout rlPaymentMode, rlProgress;
    LinearLayout walletLayout, paymentModeLayout;
    String name_activity = "DailyNeedsOrderDetail";
    String TAG = "DailyNeedsOrderDetail";
    Tracker mTracker;
    int userId, walletValue, fa;
    /**
     * Read from preferences in onCreate and sent again by getLogin when the server reports code
     * "501".
     */
    String mobile,
            password;
    int radioVal = 0;
    /**
     * code and message are overwritten by every detail response that showOrderDetail parses.
     */
    String code = "", message = "", adMessage = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is requested only below Android O; a RuntimeException from the call is printed
        // rather than ending onCreate.
        try {

            int currentVersion = Build.VERSION.SDK_INT;

            if (currentVersion < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }


        } catch (RuntimeException e) {

            e.printStackTrace();

        }
        setContentView(R.layout.dailyneed_cartreview);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTracker = ((MyApplication) getApplication()).getDefaultTracker();
        // The "UserDetails" defaults are userId 0, password "" and mobile 0, which String.valueOf
        // turns into the text "0".
        detailPrefs = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        userId = detailPrefs.getInt("userId", 0);
        mobile = String.valueOf(detailPrefs.getLong("mobile", 0));
        password = detailPrefs.getString("password", "");
        token = GlobalClass.getToken(getApplicationContext());
        imageLoader = ImageLoader.getInstance();
        requestQueue = VolleySingleton.getInstance(DailyNeedsOrderDetail.this).getRequestQueue();
        // The shared Volley queue's cache is emptied so no stored response is reused for this
        // screen.
        requestQueue.getCache().clear();
        btOrder = (Button) findViewById(R.id.orders);
        btCart = (Button) findViewById(R.id.cart);
        btMore = (Button) findViewById(R.id.more);
        btHome = (Button) findViewById(R.id.restaurents);
        tvAd = (TextView) findViewById(R.id.adMsg);
        productImg = (CircleImageView) findViewById(R.id.subItemImg);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvPayment = (TextView) findViewById(R.id.tvPayment);
        tvSubItemNm = (TextView) findViewById(R.id.tvSubItemNm);
        tvSubItemProductSp = (TextView) findViewById(R.id.tvSubItemProductSp);
        tvSubItemPrice = (TextView) findViewById(R.id.tvSubItemPrice);
        tvDeliveryFee = (TextView) findViewById(R.id.tvDeliveryFee);
        tvProdTotQty = (TextView) findViewById(R.id.tvProdTotQty);
        tvEditCart = (TextView) findViewById(R.id.tvEditCart);
        tvDelQty = (TextView) findViewById(R.id.tvDelQty);
        tvNoOfDel = (TextView) findViewById(R.id.tvNoOfDel);
        tvRepeatVal = (TextView) findViewById(R.id.tvRepeatVal);
        tvSelectAddress = (TextView) findViewById(R.id.tvSelectAddress);
        tvSubTotal = (TextView) findViewById(R.id.tvSubTotal);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        tvWalletAmount = (TextView) findViewById(R.id.tvWalletAmount);
        tvSelPayment = (TextView) findViewById(R.id.tvSelPayment);
        tvStartDate = (TextView) findViewById(R.id.tvStartDate);
        tvDoorWell = (TextView) findViewById(R.id.tvDoorWell);
        tvDelType = (TextView) findViewById(R.id.tvDelType);
        tvAddComment = (TextView) findViewById(R.id.tvAddComment);
        tvComment = (TextView) findViewById(R.id.tvComment);
        paymentModeLayout = (LinearLayout) findViewById(R.id.paymentModeLayout);
        tvOrderRef = (TextView) findViewById(R.id.tvOrderRef);
        tvDelTime = (TextView) findViewById(R.id.tvDelTime);
        walletLayout = (LinearLayout) findViewById(R.id.walletLayout);
        rlPaymentMode = (RelativeLayout) findViewById(R.id.rlPaymentMode);
        btWalletYes = (Button) findViewById(R.id.btWalletYes);
        btWalletNo = (Button) findViewById(R.id.btWalletNo);
        btPlaceOrder = (Button) findViewById(R.id.btPlaceOrder);

        adMessage = GlobalClass.getAdMessage(DailyNeedsOrderDetail.this);
        tvAd.setText(adMessage);
        tvAd.setSelected(true);
        // Reuses the cart-review layout as a read-only summary: headings are renamed, their
        // drawables removed, and the wallet, place-order and payment-mode controls hidden.
        walletLayout.setVisibility(View.GONE);
        tvEditCart.setText("ORDER SUMMARY");
        tvEditCart.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tvSelectAddress.setText("DELIVERY ADDRESS");
        tvSelectAddress.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tvAddComment.setText("USER COMMENT");
        tvStartDate.setText("Delivery Date ");
        rlPaymentMode.setVisibility(View.VISIBLE);
        btPlaceOrder.setVisibility(View.GONE);
        paymentModeLayout.setVisibility(View.GONE);
        // Without extras itemId stays null, and string concatenation then puts the text "null"
        // into the order_id parameter.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                itemId = extras.getString("itemId");
                Log.d("Under_AddProduct", "itemId " + itemId);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // Each navigation button opens its screen without animation and finishes this one, so this
        // activity is not left on the back stack.
        btCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent cartReview = new Intent(DailyNeedsOrderDetail.this, CartDetail.class);
                cartReview.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(cartReview);
                overridePendingTransition(0, 0);
                finish();

            }
        });

        btOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent orderHistory = new Intent(DailyNeedsOrderDetail.this, OrderHistory.class);
                orderHistory.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(orderHistory);
                overridePendingTransition(0, 0);
                finish();

            }
        });

        btMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent more = new Intent(DailyNeedsOrderDetail.this, MoreActivity.class);
                more.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(more);
                overridePendingTransition(0, 0);
                finish();

            }
        });

        btHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent cartReview = new Intent(DailyNeedsOrderDetail.this, DashboardNew.class);
                cartReview.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // CLEAR_TOP makes an existing DashboardNew in the task come forward with the
                // activities above it removed, instead of stacking a new copy.
                cartReview.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(cartReview);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        // Starts the load; the views keep their placeholder labels until showOrderDetail fills
        // them.
        getDNOrderDetail();
    }

    /**
     * Shows the progress overlay and requests the order by itemId with the current token; success
     * hands the JSON to showOrderDetail, failure hides the overlay and shows the no-connection
     * text.
     */
    public void getDNOrderDetail() {

        rlProgress.setVisibility(View.VISIBLE);
        JSON_URL = getApplicationContext().getString(R.string.baseUrl) + "view_daily_needs_detail_byid&order_id=" + itemId + "&token=" + token;
        // Only spaces are encoded; every other character in itemId or token is sent as it stands.
        JSON_URL = JSON_URL.replaceAll(" ", "%20");
        // the token part of the URL is left out of the log
        Log.d("JSON_URL", "" + JSON_URL.substring(0, JSON_URL.indexOf("&token=")));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(JSON_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Drops any other request still queued under "tag1" once one has answered.
                requestQueue.cancelAll("tag1");
                showOrderDetail(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.cancelAll("tag1");
                rlProgress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "" + getString(R.string.noConnection), Toast.LENGTH_LONG).show();
            }
        });

        // Zero retries, so a single failed attempt goes straight to the error listener.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1f));

        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setTag("tag1");
        requestQueue.add(jsonObjectRequest);
        // Removing the entry and clearing the cache after queuing keeps a later call from seeing a
        // cached copy.
        requestQueue.getCache().remove(JSON_URL);
        requestQueue.getCache().clear();
    }

    /**
     * Parses a detail response: on "200" it fills every view; on "501" it re-logs in through
     * getLogin, leaving the overlay shown; on any other code it shows the server message.
     */
    public void showOrderDetail(JSONObject response) {

        try {
            code = response.getString("code");
            message = response.getString("message");
            // getString turns a numeric JSON value into text, so a code sent as the number 200
            // still matches "200".
            if (code.equals("200")) {
                rlProgress.setVisibility(View.GONE);
                // order_id and last_date are read but not kept; because getString throws on a
                // missing key, their absence still aborts the display.
                response.getString("order_id");
                String current_startDate = response.getString("start_date");
                String current_orderRef = response.getString("order_refno");
                String current_menuName = response.getString("menu_name");
                String current_specification = response.getString("specification");
                String current_menuCost = response.getString("menu_cost");
                String current_menuImage = response.getString("menu_image");
                String current_qtyRequired = response.getString("qty_required");
                String current_daysSelection = response.getString("days_selection");
                String current_deliveryTime = response.getString("delivery_time");
                String current_type = response.getString("type");
                String current_no_of_deliveriesChosen = response.getString("no_of_deliveries_chosen");
                String current_ringBellStatus = response.getString("ring_bell_status");
                response.getString("last_date");
                String current_deliveryCost = response.getString("delivery_cost");
                String current_itemCost = response.getString("item_cost");
                finalAmount = response.getString("total_cost");
                String current_quantity = response.getString("quantity");
                String current_comment = response.getString("comment");
                String current_mode = response.getString("mode");
                String current_address = response.getString("address");


                // longimg is shown while loading, for an empty URL and on failure; decoded images
                // are kept in memory and on disk and downsampled by powers of two.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.longimg)
                        .showImageForEmptyUri(R.drawable.longimg)
                        .showImageOnFail(R.drawable.longimg)
                        .resetViewBeforeLoading(true)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(false)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .displayer(new SimpleBitmapDisplayer())
                        .handler(new Handler())
                        .build();
                imageLoader.displayImage(current_menuImage, productImg, options);
                tvSubItemNm.setText(current_menuName);
                // The trailing ", " leaves the specification text ready for something to follow it
                // in the layout.
                tvSubItemProductSp.setText(current_specification + ", ");
                tvSubItemPrice.setText(getResources().getString(R.string.Rs) + current_menuCost);
                tvDeliveryFee.setText("Delivery Fee  " + getResources().getString(R.string.Rs) + current_deliveryCost);
                tvProdTotQty.setText(current_qtyRequired);
                tvDelQty.setText(current_quantity);
                tvNoOfDel.setText(current_no_of_deliveriesChosen);
                tvRepeatVal.setText(current_daysSelection);
                tvSubTotal.setText(getResources().getString(R.string.Rs) + current_itemCost);
                tvTotal.setText(getResources().getString(R.string.Rs) + finalAmount);
                tvStartDate.setText(current_startDate);
                tvOrderRef.setText(current_orderRef);
                tvDelType.setText(current_type);
                tvDelTime.setText(current_deliveryTime);
                tvComment.setText(current_comment);
                tvSelPayment.setText("PAYMENT TYPE");
                tvSelPayment.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvPayment.setText(current_mode);
                tvAddress.setText("" + current_address);
                // Only the exact text "0" means do not ring; any other value, including an empty
                // one, shows "Ring".
                if (current_ringBellStatus.equals("0")) {
                    tvDoorWell.setText("Don't Ring");
                } else {
                    tvDoorWell.setText("Ring");
                }
            } else if (code.equals("501")) {
                // The overlay stays visible here because getLogin continues the same loading
                // chain.
                getLogin();
            } else {
                rlProgress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }


        } catch (NullPointerException e) {
            e.printStackTrace();
            showLoadError();
        } catch (JSONException e) {
            e.printStackTrace();
            showLoadError();
        } catch (Exception e) {
            e.printStackTrace();
            showLoadError();
        }
    }

    private void showLoadError() {
        rlProgress.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), "Unable to load order details", Toast.LENGTH_LONG).show();
    }

    /**
     * Logs in again with the stored mobile and password; on "200" it saves the new token through
     * GlobalClass.putToken and repeats getDNOrderDetail, which reads the token field updated just
     * above.
     */
    void getLogin() {
        // A local queue from the same singleton, taken with the application context; it shadows
        // the field of the same name.
        final RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
        String url = getString(R.string.baseUrl) + "login_new" + "&mobile=" + mobile + "&password=" + password;
        rlProgress.setVisibility(View.VISIBLE);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cancels any other queued "getLogin" requests once one has answered.
                requestQueue.cancelAll("getLogin");

                try {
                    String code = response.getString("code");
                    String loginMessage = response.getString("message");
                    if (code.equals("200")) {

                        token = response.getString("token");
                        GlobalClass.putToken(token, getApplicationContext());
                        getDNOrderDetail();


                    } else {
                        rlProgress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), loginMessage, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showLoadError();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.cancelAll("getLogin");
                rlProgress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "" + getString(R.string.noConnection), Toast.LENGTH_LONG).show();
            }
        });

        // No retry policy is set here, so Volley's default timeout and retry apply, unlike the
        // detail request.
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setTag("getLogin");
        requestQueue.add(jsonObjectRequest);
        // As in getDNOrderDetail, the cache is cleared after queuing so the login answer is never
        // served from it.
        requestQueue.getCache().remove(url);
        requestQueue.getCache().clear();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar Up button closes the screen with R.anim.stay as the exit animation; the
        // superclass result is still returned for every item.
        if (item.getItemId() == android.R.id.home) {

            finish();
            overridePendingTransition(0, R.anim.stay);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the later call sets the exit
        // animation to R.anim.stay.
        super.onBackPressed();

        finish();
        overridePendingTransition(0, R.anim.stay);

    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so analytics sees when this screen is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);

    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Another instance may have replaced the static views since this one was created; clearing
        // them only when they match keeps that instance's references.
        if (tvAddress == findViewById(R.id.tvAddress)) {
            tvAddress = null;
            tvPayment = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume sends a screen view named "Image~DailyNeedsOrderDetail" plus an event with
        // category "Action" and action "Share".
        Log.i(TAG, name_activity);
        mTracker.setScreenName("Image~" + name_activity);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());
    }


}
