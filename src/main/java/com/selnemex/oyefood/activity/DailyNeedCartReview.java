/*
 * Shows a daily-needs order summary that arrives as a JSON string in the launching intent, and
 * lets the user apply wallet balance and choose a payment mode. onCreate binds the views, reads
 * the saved user details and token, and passes the parsed extra to getResponceVal. That method
 * stores the order id, reference, start date, total, wallet amount and address id in fields that
 * the click handlers read later. Ticking online payment passes those fields to PaymentTypes.
 * Ticking cash pickup fills a collection date through setCasepickupDate and shows the place-order
 * button, whose click calls proceedToCod. proceedToCod confirms the order on the server, and when
 * the reply code is 501, getLogin fetches a new token and calls proceedToCod again.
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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyNeedCartReview extends AppCompatActivity {
    CircleImageView productImg;
    TextView tvSubItemNm, tvSubItemProductSp, tvSubItemPrice, tvDeliveryFee, tvPaymentType, tvCollectDt;
    /**
     * Public and static, so it can be reached without an instance of this activity; onDestroy
     * clears it only while it still refers to this instance's view.
     */
    public static TextView tvAddress;
    TextView tvProdTotQty, tvEditCart, tvDelQty, tvNoOfDel, tvRepeatVal, tvSelectAddress, tvSubTotal, tvTotal;
    TextView tvWalletAmount, tvTimeSlot, tvStartDate, tvDoorWell, tvDelType, tvOrderRef, tvDelTime, tvAd, tvComment;
    TextView tv9to12, tv12to3, tv3to6, tv6to9;

    /**
     * Parsed from the "jsonResp" intent extra in onCreate and handed to getResponceVal.
     */
    JSONObject jsonResp;
    Button btWalletNo, btWalletYes, btPlaceOrder;
    LinearLayout paymentModeLayout, walletLayout, casePickupLayout, movStartDtLayout, movTimeSlot;
    RelativeLayout rlProgress, rlPaymentMode, rlCollectionDtDate, rlTimeSlot;
    ImageLoader imageLoader;
    Button btCart, btOrder, btMore, btHome;
    ImageButton ibStartDtCancel, ibTimeSlotCancel;

    Tracker mTracker;
    String name_activity = "DailyNeedCartReview";
    String TAG = "DailyNeedCartReview";
    SharedPreferences detailPrefs;
    ScrollView scrollView;
    String strCollectDt;

    int userId;
    String token;
    /**
     * orderIds and orderRef are first filled by getResponceVal; proceedToCod overwrites orderIds
     * with the id the confirmation reply returns.
     */
    String fix_charge, orderIds;
    int fa;
    /**
     * addressId comes from the response's address_id and is only forwarded to PaymentTypes as
     * addrId.
     */
    String addressId, orderRef;
    String adMessage = "";
    float charge, charge1, charge2;
    RequestQueue requestQueue;
    /**
     * These two are taken from the saved user details so getLogin can sign in again without asking
     * the user.
     */
    String mobile, password, strTimeSlot;   //strCollectDt is used for Cash Pickup
    CheckBox cbOnline,cbCashPickup;
    CalendarView calendarView1;

    /**
     * 1 after the Yes button, 0 after No or when neither was tapped; sent as walletVal to
     * PaymentTypes and as wallet_status in the confirmation URL.
     */
    int walletValue;
    int radioVal = 0;
    /**
     * walletAmount and finalAmount hold the server's decimal strings and are parsed with
     * Float.parseFloat each time they are compared.
     */
    String walletAmount, finalAmount, finalPayment, startDt;
    String actualPrice, fullAddress, netFinalAmt, pg_tax_percent, ser_tax, userEmail, userName, youSave;
    /**
     * code and message are shared by getResponceVal and the confirmation reply in proceedToCod;
     * getLogin declares its own locals with the same names instead.
     */
    String code = "";
    String message = "";
    String ordRefNo = "";
    String code1 = "";
    String message1 = "";
    String postCode = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //        lock screen orientation
        try {
            // Portrait is forced only below Android O, and any RuntimeException thrown by the call
            // is printed and ignored so the layout still gets set.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.dailyneed_cartreview);

        // The up arrow enabled here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTracker = ((MyApplication) this.getApplication()).getDefaultTracker();
        detailPrefs = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        // userId defaults to 0 when nothing is saved.
        userId = detailPrefs.getInt("userId", 0);
        // The mobile number is stored as a long, so a missing value becomes the string "0" here.
        mobile = String.valueOf(detailPrefs.getLong("mobile", 0));
        password = detailPrefs.getString("password", "");
        token = GlobalClass.getToken(getApplicationContext());
        imageLoader = ImageLoader.getInstance();
        requestQueue = VolleySingleton.getInstance(DailyNeedCartReview.this).getRequestQueue();
        // Empties the cache of the shared Volley queue before any request from this screen is
        // made.
        requestQueue.getCache().clear();

        btOrder = (Button) findViewById(R.id.orders);
        btCart = (Button) findViewById(R.id.cart);
        btMore = (Button) findViewById(R.id.more);
        btHome = (Button) findViewById(R.id.restaurents);

        tvAd = (TextView) findViewById(R.id.adMsg);
        productImg = (CircleImageView) findViewById(R.id.subItemImg);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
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
        tvStartDate = (TextView) findViewById(R.id.tvStartDate);
        tvDoorWell = (TextView) findViewById(R.id.tvDoorWell);
        tvDelType = (TextView) findViewById(R.id.tvDelType);
        tvOrderRef = (TextView) findViewById(R.id.tvOrderRef);
        tvDelTime = (TextView) findViewById(R.id.tvDelTime);
        tvComment = (TextView) findViewById(R.id.tvComment);
        walletLayout = (LinearLayout) findViewById(R.id.walletLayout);
        rlPaymentMode = (RelativeLayout) findViewById(R.id.rlPaymentMode);
        btWalletYes = (Button) findViewById(R.id.btWalletYes);
        btWalletNo = (Button) findViewById(R.id.btWalletNo);
        btPlaceOrder = (Button) findViewById(R.id.btPlaceOrder);
        paymentModeLayout = (LinearLayout) findViewById(R.id.paymentModeLayout);
        casePickupLayout = (LinearLayout) findViewById(R.id.casePickupLayout);
        movStartDtLayout = (LinearLayout) findViewById(R.id.movStartDtLayout);
        movTimeSlot = (LinearLayout) findViewById(R.id.movTimeSlot);
        rlCollectionDtDate = (RelativeLayout) findViewById(R.id.rlCollectionDtDate);
        rlTimeSlot = (RelativeLayout) findViewById(R.id.rlTimeSlot);
        tvPaymentType = (TextView) findViewById(R.id.tvPaymentType);
        tvCollectDt = (TextView) findViewById(R.id.tvCollectDt);
        tvTimeSlot = (TextView) findViewById(R.id.tvTimeSlot);
        tv9to12 = (TextView) findViewById(R.id.tv9to12);
        tv12to3 = (TextView) findViewById(R.id.tv12to3);
        tv3to6 = (TextView) findViewById(R.id.tv3to6);
        tv6to9 = (TextView) findViewById(R.id.tv6to9);
        cbOnline = (CheckBox) findViewById(R.id.cbOnline);
        cbCashPickup = (CheckBox) findViewById(R.id.cbCasePickup);
        ibStartDtCancel = (ImageButton) findViewById(R.id.ibStartDtCancel);
        ibTimeSlotCancel = (ImageButton) findViewById(R.id.ibTimeSlotCancel);
        calendarView1 = (CalendarView) findViewById(R.id.calendarView1);


        adMessage = GlobalClass.getAdMessage(DailyNeedCartReview.this);
        tvAd.setText(adMessage);
        // Selecting the view is what lets a TextView set to marquee ellipsizing scroll its text.
        tvAd.setSelected(true);
        // Both address views stay hidden; the order's address is carried only as addressId.
        tvSelectAddress.setVisibility(View.GONE);
        tvAddress.setVisibility(View.GONE);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                // A missing "jsonResp" key gives a null string, which ends in the
                // NullPointerException branch below; in that case no field or view is filled.
                jsonResp = new JSONObject(extras.getString("jsonResp"));
                Log.d("Under_CartReview", "jsonResp " + jsonResp);
                getResponceVal(jsonResp);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reopens the product editor with empty product extras and intentFrom set to DNCartReview,
        // and finishes this screen so it is not left behind on the back stack.
        tvEditCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AddProductDN.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("ProductImg", "");
                intent.putExtra("ProductNm", "");
                intent.putExtra("ProductPrice", "");
                intent.putExtra("ProductSpc", "");
                intent.putExtra("ProductId", "");
                intent.putExtra("intentFrom", "DNCartReview");
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        });

        // Yes sets walletValue to 1 and swaps the two buttons' styles. If the balance is strictly
        // greater than the total, the payment options are hidden and the total shows only its
        // integer part, for example wallet 500 and total 349.50 give 349. An equal balance, such
        // as 300 against 300, keeps the payment options visible.
        btWalletYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                walletValue = 1;
                btWalletYes.setBackgroundResource(R.drawable.textinputlayout_shape);
                btWalletNo.setBackgroundResource(R.drawable.wallet_shape);
                btWalletYes.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGreen));
                btWalletNo.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGray));
                // Both strings must have been set by getResponceVal, because Float.parseFloat
                // throws on null.
                if (Float.parseFloat(walletAmount) > Float.parseFloat(finalAmount)) {
                    paymentModeLayout.setVisibility(View.GONE);
                    tvTotal.setText(getApplicationContext().getString(R.string.Rs) + " " + (int) Float.parseFloat(finalAmount));
                } else {
                    paymentModeLayout.setVisibility(View.VISIBLE);
                    if (radioVal > 1)
                        tvTotal.setText(getApplicationContext().getString(R.string.Rs) + " " + fa);
                }
            }
        });

        // No always shows the payment options again, whatever the balance is.
        btWalletNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                walletValue = 0;
                btWalletNo.setBackgroundResource(R.drawable.textinputlayout_shape);
                btWalletYes.setBackgroundResource(R.drawable.wallet_shape);
                btWalletNo.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGreen));
                btWalletYes.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGray));
                paymentModeLayout.setVisibility(View.VISIBLE);
                if (radioVal > 1)
                    tvTotal.setText(getApplicationContext().getString(R.string.Rs) + " " + fa);
            }
        });


        // Cash pickup and online payment are kept mutually exclusive by hand: checking this box
        // unchecks cbOnline, shows the date section and the place-order button, and fills the
        // date; unchecking hides both.
        cbCashPickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(((CheckBox)v).isChecked()){
                    casePickupLayout.setVisibility(View.VISIBLE);
                    btPlaceOrder.setVisibility(View.VISIBLE);
                    cbOnline.setChecked(false);
                    setCasepickupDate();
                } else{
                    casePickupLayout.setVisibility(View.GONE);
                    btPlaceOrder.setVisibility(View.GONE);
                }

                // Posting the scroll makes it run after the visibility changes have been laid out,
                // so the newly shown section ends up on screen.
                scrollView.post(new Runnable() { @Override public void run() { scrollView.fullScroll(ScrollView.FOCUS_DOWN); }});
            }
        });


        // Only the checked state acts; unchecking does nothing. The order fields from
        // getResponceVal go to PaymentTypes with pay_id "0" and dailyStatus "1", and this activity
        // stays open, so onResume clears both boxes when the user returns.
        cbOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(((CheckBox)v).isChecked()){
                    casePickupLayout.setVisibility(View.GONE);
                    cbCashPickup.setChecked(false);
                    Intent intent = new Intent(getApplicationContext(), PaymentTypes.class);
                    intent.putExtra("from", "DailyNeed");
                    intent.putExtra("ordId", orderIds);
                    intent.putExtra("ordRef", orderRef);
                    intent.putExtra("pay_id", "0");
                    intent.putExtra("finalTotal", finalAmount);
                    intent.putExtra("addrId", addressId);
                    intent.putExtra("dailyStatus", "1");
                    intent.putExtra("walletVal", walletValue);
                    intent.putExtra("walletAmt", walletAmount);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });


        // The four bottom bar buttons open the other main screens; only Home also finishes this
        // one.
        btCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DailyNeedCartReview.this, CartDetail.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });
        btOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DailyNeedCartReview.this, OrderHistory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });
        btMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DailyNeedCartReview.this, MoreActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });
        btHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DailyNeedCartReview.this, DashboardNew.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        });


        // The date shown as dd-MM-yyyy is converted to yyyy-MM-dd by the GlobalClass helper before
        // it is checked and sent. An empty result, for example when no date was filled, shows a
        // message instead of placing the order.
        btPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String collectDt = tvCollectDt.getText().toString().trim();
                strCollectDt = GlobalClass.getRequiedformatDate("dd-MM-yyyy", "yyyy-MM-dd", collectDt);
                if (strCollectDt.isEmpty() || strCollectDt.equalsIgnoreCase("")){
                    Toast.makeText(getApplicationContext(), "Cash pickup date is required to proceed.", Toast.LENGTH_LONG ).show();
                } else {
                    proceedToCod();
                }
            }
        });


    }//main oncreate

    /**
     * Fields and views are filled only when code is "200"; with any other code they stay as they
     * were. Each key is read in order, so a missing key throws JSONException and leaves every
     * field after it unset.
     */
    public void getResponceVal(JSONObject response) {
        try {
            code = response.getString("code");
            message = response.getString("message");
            if (code.equals("200")) {
                orderIds = response.getString("order_id");
                startDt = response.getString("start_date");
                orderRef = response.getString("order_refno");

                String menuName = response.getString("menu_name"),
                        specification = response.getString("specification"),
                        menuCost = response.getString("menu_cost"),
                        menuImage = response.getString("menu_image"),
                        day = response.getString("qty_required"),
                        daysSelection = response.getString("days_selection"),
                        deliveryTime = response.getString("delivery_time"),
                        del_type = response.getString("type"),
                        noOfDelChosen = response.getString("no_of_deliveries_chosen"),
                        ringBellStatus = response.getString("ring_bell_status");
                // The value is thrown away; the only effect of this read is that a missing
                // last_date key stops parsing here.
                response.getString("last_date");

                String del_cost = response.getString("delivery_cost"),
                        itemCost = response.getString("item_cost");
                finalAmount = response.getString("total_cost");

                String qty = response.getString("quantity");
                walletAmount = response.getString("wallet_amt");
                String comment = response.getString("comment");
                addressId = response.getString("address_id");

                // The same placeholder image is used while loading, for an empty URI and on
                // failure. Images are cached in memory and on disk and scaled down by powers of
                // two.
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

                imageLoader.displayImage(menuImage, productImg, options);
                tvSubItemNm.setText(menuName);
                tvSubItemProductSp.setText(specification + ", ");
                tvSubItemPrice.setText(getResources().getString(R.string.Rs) + menuCost);

                tvDeliveryFee.setText("Delivery Fee  " + getResources().getString(R.string.Rs) + del_cost);
                tvProdTotQty.setText(day);
                tvDelQty.setText(qty);
                tvNoOfDel.setText(noOfDelChosen);
                tvRepeatVal.setText(daysSelection);
                tvSubTotal.setText(getResources().getString(R.string.Rs) + itemCost);
                tvTotal.setText(getResources().getString(R.string.Rs) + finalAmount);

                tvStartDate.setText(startDt);
                tvComment.setText(comment);
                tvOrderRef.setText(orderRef);
                tvDelType.setText(del_type);
                tvDelTime.setText(deliveryTime);
                // The wallet row appears only for a positive balance and shows its integer part,
                // for example 123.75 shows as 123. The payment options follow the same
                // strictly-greater rule as the Yes button, but walletValue stays 0 until the user
                // taps Yes.
                if (Float.parseFloat(walletAmount) > 0.0F) {
                    walletLayout.setVisibility(View.VISIBLE);
                    tvWalletAmount.setText(getApplicationContext().getString(R.string.Rs) + " " + (int) Float.parseFloat(walletAmount));
                    if (Float.parseFloat(walletAmount) > Float.parseFloat(finalAmount))
                        paymentModeLayout.setVisibility(View.GONE);
                    else
                        paymentModeLayout.setVisibility(View.VISIBLE);
                } else
                    walletLayout.setVisibility(View.GONE);

                // Only "0" means don't ring; every other value is shown as Ring.
                if (ringBellStatus.equals("0"))
                    tvDoorWell.setText("Don't Ring");
                else
                    tvDoorWell.setText("Ring");
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Sets the cash pickup date: the start date for a single delivery, otherwise the day after it
    public void setCasepickupDate() {

        Log.d("Under_CasepickupDate", "Calender_Date minCal date " + startDt);
        try {
            // An empty delivery type leaves the date unchanged, and "Once" is matched
            // case-insensitively.
            if (!tvDelType.getText().toString().trim().equalsIgnoreCase("")) {
                if (tvDelType.getText().toString().trim().equalsIgnoreCase("Once")) {
                    tvCollectDt.setText("" + startDt);
                } else {
                    Log.d("Under_CasepickupDate", "Calender_Date minCal date else" + startDt);
                    Calendar calendar = Calendar.getInstance();
                    // startDt is expected as day-month-year separated by "-". A value that does
                    // not split into three numbers throws, and the exception is caught below,
                    // leaving the date text as it was.
                    String minDate[] = startDt.split("-");
                    int d = Integer.parseInt(minDate[0]),
                            m = Integer.parseInt(minDate[1]),
                            y = Integer.parseInt(minDate[2]);
                    Log.d("Calender_Date", "minCal date " + startDt + "y " + y + " m" + m + "d" + d);
                    // Calendar months are zero-based, hence m - 1. Adding one day rolls over month
                    // and year, so the last day of a month becomes the first day of the next.
                    calendar.set(y, (m - 1), d);
                    calendar.add(Calendar.DATE, 1);
                    Date resultDate = calendar.getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    String newStrDate = sdf.format(resultDate);
                    tvCollectDt.setText("" + newStrDate);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms a cash-pickup order as a GET with pay_mode=1, the converted collection date, the
     * time slot, the wallet choice and the current token. The progress overlay stays up until a
     * reply branch hides it.
     */
    private void proceedToCod() {
        String codUrl = getApplicationContext().getString(R.string.baseUrl) + "daily_needs_order_confirm&order_id=" +
                orderIds + "&pay_mode=1" + "&collection_date=" + strCollectDt + "&timeslot=" + strTimeSlot +
                 "&wallet_status=" + walletValue + "&token=" + token;
        rlProgress.setVisibility(View.VISIBLE);
        // Only spaces are percent-encoded here; the rest of the URL is sent as built.
        String codUrl1 = codUrl.replaceAll(" ", "%20");
        Log.d("COD_URL", "" + codUrl1);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(codUrl1, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Cancels any other pending request with the same tag, such as one queued by a
                    // repeated tap.
                    requestQueue.cancelAll("COD_URL");
                    code = response.getString("code");
                    Log.d("COD_URL", "code: " + code);
                    message = response.getString("message");
                    Log.d("COD_URL", "message: " + message);
                    // On 200, the server's final payment, reference and order id go to
                    // OrderConfirm with status and dailyStatus "1", and this screen finishes.
                    if (code.equals("200")) {
                        rlProgress.setVisibility(View.GONE);
                        finalPayment = response.getString("final_user_payment");
                        ordRefNo = response.getString("order_refno");
                        orderIds = response.getString("order_id");
                        Intent intent = new Intent(DailyNeedCartReview.this, OrderConfirm.class);
                        intent.putExtra("ordRef", ordRefNo);
                        intent.putExtra("ordId", orderIds);
                        intent.putExtra("finalTotal", finalPayment);
                        intent.putExtra("status", "1");
                        intent.putExtra("dailyStatus", "1");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    } else if (code.equals("400")) {
                        Log.v("COD_URL",response+"");
                        rlProgress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                    } else if (code.equals("501")) {
                        Log.v("COD_URL",response+"");
                        getLogin();
                    }
                } catch (JSONException e) {
                    rlProgress.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("onError", " network error");
                requestQueue.cancelAll("COD_URL");
                rlProgress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
            }
        });
        // With a maximum of zero retries, Volley never resends the confirmation on its own after a
        // timeout.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0F));
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setTag("COD_URL");
        requestQueue.add(jsonObjectRequest);
        // Together with setShouldCache(false), this keeps no stored response for the confirmation
        // URL.
        requestQueue.getCache().remove(codUrl1);
        requestQueue.getCache().clear();
    }

    /**
     * Signs in again with the saved mobile number and password. On code 200 it saves the new token
     * through GlobalClass and calls proceedToCod, which rebuilds the URL from the updated token
     * field. Any other code hides the overlay and shows the server message.
     */
    void getLogin() {

        String url = getApplicationContext().getString(R.string.baseUrl) + "login_new&mobile=" + mobile + "&password=" + password;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String code = response.getString("code");
                    Log.d("getLogin", "code: " + code);
                    String message = response.getString("message");
                    Log.d("getLogin", "message: " + message);
                    if (code.equals("200")) {
                        token = response.getString("token");
                        GlobalClass.putToken(token, getApplicationContext());
                        requestQueue.cancelAll("getLogin");
                        proceedToCod();
                    } else {
                        rlProgress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                rlProgress.setVisibility(View.GONE);
                Log.d("onError", " network error");
                Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
            }
        });
        // This request keeps Volley's default retry policy, unlike the confirmation request.
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setTag("getLogin");
        requestQueue.add(jsonObjectRequest);
        requestQueue.getCache().remove(url);
        requestQueue.getCache().clear();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) { // This Method Is For App Bar Back Arrow Button
        // Handles the up arrow; the exit uses R.anim.stay, and the super result is still returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(0, R.anim.stay);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Applied after finishing, so the exit animation is replaced by R.anim.stay.
        overridePendingTransition(0, R.anim.stay);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The activity start and stop are reported to Google Analytics so its automatic activity
        // tracking can record them.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only while it still points to this instance's view, so a
        // newer instance that reassigned it keeps its own.
        if (tvAddress == findViewById(R.id.tvAddress))
            tvAddress = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() { // This is For screen tracking of google analytics
        super.onResume();
        // Each return to the foreground, for example back from PaymentTypes, unchecks both payment
        // boxes and hides the pickup section, so the user must choose again.
        cbCashPickup.setChecked(false);
        cbOnline.setChecked(false);
        casePickupLayout.setVisibility(View.GONE);
        Log.i(TAG, name_activity);
        // The screen name is the activity name with an "Image~" prefix, and an Action/Share event
        // is sent on every resume along with the screen view.
        mTracker.setScreenName("Image~" + name_activity);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());

    }

}
