/*
 * Shows the payment options the server returns for the signed-in user and acts on the one the user
 * taps. onCreate reads the caller's extras and saved user details. payType then fetches the option
 * list, filters it by the "from" extra and fills seven parallel lists that back the ListView. A
 * 501 reply runs getLogin to renew the token and then fetches again. When the screen is opened
 * from DashboardNew, Membership, MyOrder or DailyNeed, a tap adds gateway charges and starts a
 * Paytm transaction, CcavenueActivity or EPayLater; from any other caller the tapped option's
 * fields go back through setResult and the screen closes.
 */
package com.selnemex.oyefood.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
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
import com.selnemex.oyefood.adapter.CustomPaymentTypes;
import com.paytm.pgsdk.PaytmMerchant;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The click listener, the Volley callbacks and the Paytm callbacks all read the fields below after
 * onCreate returns, so those fields act as state shared across the whole screen lifetime.
 */
public class PaymentTypes extends AppCompatActivity {

    ActionBar ab;
    String token, password, memEmail, dailyStatus;
    RelativeLayout rlProgress;
    SharedPreferences detailPrefs;
    RequestQueue requestQueue;

    ListView lvDelTypes;
    /**
     * These lists are parallel: index i in each one describes the same option. A ListView position
     * can index them directly because the adapter is built from alId in the same order. They stay
     * null until the first reply with code 200, so a tap before then throws, and the catch in the
     * click handler shows it as a toast.
     */
    ArrayList<String> alId, alName, alDesc, alRate, alImg, alSerTax, alFixCharge;
    /**
     * code and message hold the last option-list reply. mobile is the saved number as text, used
     * both for re-login and as the billing phone for the second gateway.
     */
    String code="", message="", memNo, memNm, orderIds, orderRef, mobile;
    String name_activity = "PaymentTypes";
    String TAG = "PaymentTypes";
    /**
     * userId is read from preferences with a default of 0 when no user is saved. It goes into the
     * option-list URL and into both gateways' order data.
     */
    int userId;
    private Tracker mTracker;
    /**
     * pay_id and addressId start as "0", but getString overwrites them, and getString gives null
     * when the extra is missing. walletVal becomes a digit string whenever extras exist, because
     * getInt defaults to 0.
     */
    String intentFrom = "", pay_id = "0", addressId = "0", finalAmount, walletVal, walletAmt;

    /**
     * The order of steps matters. The action bar and credentials are set up, then extras are read
     * and the tap handler is attached, and only then is the list requested, so every row that
     * appears already has a handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            // Portrait is requested only below API 26. Any runtime exception from that request is
            // logged so that creation can carry on.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (RuntimeException e){
            e.printStackTrace();
        }

        setContentView(R.layout.delivery_type);
        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        try{
            // If the font asset cannot be loaded, the exception is logged and the bar keeps its
            // default title text.
            Typeface type1 = Typeface.createFromAsset(getAssets(), "calibri.ttf");
            SpannableStringBuilder builder2 = new SpannableStringBuilder("Payment Type");
            builder2.setSpan(new CustomTypefaceSpan("", type1), 0, builder2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ab.setTitle(builder2);
        } catch (Exception e){
            e.printStackTrace();
        }

        mTracker = ((MyApplication) getApplication()).getDefaultTracker();
        // These are credentials saved at login. getLogin reuses the mobile number and password
        // when the server answers 501. A missing mobile becomes the text "0".
        detailPrefs = getSharedPreferences("UserDetails", MODE_PRIVATE);
        userId = detailPrefs.getInt("userId", 0);
        mobile = String.valueOf(detailPrefs.getLong("mobile", 0));
        password = detailPrefs.getString("password", "");
        token = GlobalClass.getToken(PaymentTypes.this);

        lvDelTypes = findViewById(R.id.lvDelType);
        rlProgress = findViewById(R.id.rlProgress);

        requestQueue = VolleySingleton.getInstance(PaymentTypes.this).getRequestQueue();
        // Clearing the shared Volley cache here means the option list is always fetched fresh for
        // this screen.
        requestQueue.getCache().clear();

        // With no extras at all, intentFrom stays "" and walletVal stays null. The click handler
        // then takes its selection-result branch.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            intentFrom = bundle.getString("from");
            orderIds = bundle.getString("ordId");
            orderRef = bundle.getString("ordRef");
            finalAmount = bundle.getString("finalTotal");
            pay_id = bundle.getString("pay_id");
            dailyStatus = bundle.getString("dailyStatus");
            addressId = bundle.getString("addrId");
            walletAmt = bundle.getString("walletAmt");
            // walletVal "1" switches on the wallet deduction in both gateway branches; any other
            // value leaves the full amount to be paid.
            walletVal = String.valueOf(bundle.getInt("walletVal"));
        }

        // In the four gateway modes the option id picks the flow: "2" Paytm, "3" CcavenueActivity,
        // "4" EPayLater. Any other id does nothing. In every other mode, the tapped option is sent
        // back to the caller.
        lvDelTypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    /*Direct payment through a gateway*/
                    if(intentFrom.equalsIgnoreCase("DashboardNew") || intentFrom.equalsIgnoreCase("Membership")
                            || intentFrom.equalsIgnoreCase("MyOrder") || intentFrom.equalsIgnoreCase("DailyNeed")){
                        // alId.get(position) matches the row the user sees because payType builds
                        // the adapter from this same list.
                        if (alId.get(position).equals("2")) {

                            try {

                                // Charge = (amount × rate / 100 + fixed), then tax on that charge
                                // is added and the result is rounded. Example: finalAmount "500",
                                // rate "2", fixed "3", service tax "18" gives 10 + 3 = 13, then 13
                                // × 18 / 100 = 2.34, so 15.34 rounds to 15. actualAmt is 515; with
                                // walletVal "1" and walletAmt "100", payAmt is 415 and mcbwVal is
                                // 100.
                                float sTax = Float.parseFloat(alRate.get(position));
                                float fixCg = Float.parseFloat(alFixCharge.get(position));

                                /*Gateway charges*/
                                float percentTax = (Float.parseFloat(finalAmount)*sTax)/100;
                                float totalPercentTax =  fixCg + percentTax;

                                float totalPercentServiceTax = Float.parseFloat(alSerTax.get(position));
                                float finalTotalServiceTax = (totalPercentTax*totalPercentServiceTax)/100;
                                float finalFinalTotalServiceTax = finalTotalServiceTax + totalPercentTax;
                                int finalTotalv2 = Math.round(finalFinalTotalServiceTax);
                                // The cast drops the fraction rather than rounding it, so "499.9"
                                // counts as 499 in actualAmt.
                                int iFinalAmount = (int) Float.parseFloat(finalAmount) ;
                                int actualAmt  = finalTotalv2 + iFinalAmount;
                                int payAmt = actualAmt;
                                int mcbwVal = 0;
                                if(walletVal.equalsIgnoreCase("1")){
                                    payAmt = actualAmt - (int) Float.parseFloat(walletAmt);
                                    mcbwVal = (int) Float.parseFloat(walletAmt);
                                }

                                // Each tap builds a new order and merchant and initializes the
                                // production service with them before the transaction starts.
                                PaytmPGService Service = PaytmPGService.getProductionService();
                                Map<String, String> paramMap = new HashMap<>();
                                Log.d("Under_PaymentTypes", orderIds+"@0@0@"+String.valueOf(finalTotalv2)+"@" +String.valueOf(actualAmt) +"@"+ userId +
                                        "@"+pay_id+"@"+dailyStatus+"@"+addressId+"@"+walletVal+"@"+mcbwVal+"@"+System.currentTimeMillis());
                                // The order id chains order ids, two zeros, the rounded charge,
                                // the gross amount, user, pay_id, dailyStatus, address, wallet
                                // flag and wallet amount with "@". The trailing millisecond
                                // timestamp makes every attempt on the same order carry a
                                // different id.
                                paramMap.put("ORDER_ID", orderIds+"@0@0@"+String.valueOf(finalTotalv2)+"@" +String.valueOf(actualAmt) +"@"+ userId +
                                        "@"+pay_id+"@"+dailyStatus+"@"+addressId+"@"+walletVal+"@"+walletAmt+"@"+System.currentTimeMillis());
                                paramMap.put("MID", getApplicationContext().getString(R.string.sample_merchant_id));
                                paramMap.put("CUST_ID", String.valueOf(userId));
                                paramMap.put("CHANNEL_ID", getApplicationContext().getString(R.string.sample_channel_id));
                                paramMap.put("INDUSTRY_TYPE_ID", getApplicationContext().getString(R.string.sample_industry_type_id));
                                paramMap.put("WEBSITE", getApplicationContext().getString(R.string.sample_website));
                                // The amount sent to the gateway is payAmt, the figure after the
                                // wallet deduction. The gross figure travels only inside ORDER_ID.
                                paramMap.put("TXN_AMOUNT", String.valueOf(payAmt));
                                paramMap.put("THEME", getApplicationContext().getString(R.string.sample_theme));
                                paramMap.put("CALLBACK_URL", getApplicationContext().getString(R.string.sample_checksum_verification_url));

                                PaytmOrder Order = new PaytmOrder(paramMap);
                                // The merchant object carries the two checksum URLs that the SDK
                                // calls to generate and verify the request checksum.
                                PaytmMerchant Merchant = new PaytmMerchant(getApplicationContext().getString(R.string.sample_checksum_generation_url), getApplicationContext().getString(R.string.sample_checksum_verification_url));

                                Service.initialize(Order, Merchant, null);

                                Service.startPaymentTransaction(PaymentTypes.this, true, true, new PaytmPaymentTransactionCallback() {
                                    // A UI error, a transaction failure and a client
                                    // authentication failure each close the screen after the
                                    // toast. A lost network and a page-load error only show a
                                    // toast and leave the screen open.
                                    @Override
                                    public void someUIErrorOccurred(String s) {
                                        Toast.makeText(PaymentTypes.this, "" + s, Toast.LENGTH_SHORT).show();
                                        finish();
                                    }

                                    @Override
                                    public void onTransactionSuccess(Bundle bundle) {
                                        try {

                                            Toast.makeText(getApplicationContext(), "Payment Transaction is successful ", Toast.LENGTH_LONG).show();

                                            // On success the caller decides the next screen.
                                            // MyOrder and DailyNeed go to OrderConfirm with status
                                            // "1" and the order details. Membership goes to
                                            // MembershipActivity, and every other gateway caller
                                            // goes to DashboardNew, each marked "From"
                                            // "PaymentSuccess".
                                            if(intentFrom.equalsIgnoreCase("MyOrder") || intentFrom.equalsIgnoreCase("DailyNeed")){
                                                Intent iOrderconfirm = new Intent(PaymentTypes.this, OrderConfirm.class);
                                                iOrderconfirm.putExtra("ordRef", orderRef);
                                                iOrderconfirm.putExtra("ordId", orderIds);
                                                iOrderconfirm.putExtra("finalTotal", finalAmount);
                                                iOrderconfirm.putExtra("status", "1");
                                                iOrderconfirm.putExtra("dailyStatus", dailyStatus);
                                                iOrderconfirm.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                startActivity(iOrderconfirm);
                                                overridePendingTransition(0, 0);
                                                finish();
                                            } else if(intentFrom.equalsIgnoreCase("Membership")){
                                                Intent iMemType = new Intent(getApplicationContext(), MembershipActivity.class);
                                                iMemType.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                iMemType.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                iMemType.putExtra("coreId","");
                                                iMemType.putExtra("coreNm","");
                                                iMemType.putExtra("walletAmt",finalAmount);
                                                iMemType.putExtra("From","PaymentSuccess");
                                                startActivity(iMemType);
                                                finish();
                                                overridePendingTransition(0,R.anim.stay);
                                            } else {
                                                Intent iDashboardNew = new Intent(PaymentTypes.this, DashboardNew.class);
                                                iDashboardNew.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                // CLEAR_TOP brings back an existing DashboardNew and
                                                // removes the screens above it, rather than stacking
                                                // a new copy on top.
                                                iDashboardNew.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                iDashboardNew.putExtra("From", "PaymentSuccess");
                                                iDashboardNew.putExtra("walletAmt", finalAmount);
                                                startActivity(iDashboardNew);
                                                finish();
                                                overridePendingTransition(0,R.anim.stay);
                                            }

                                        }catch (NullPointerException e ){
                                            e.printStackTrace();
                                            Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_LONG).show();

                                            // If routing fails, the user is still sent to
                                            // DashboardNew, with "From" set to "" instead of
                                            // "PaymentSuccess", so that screen gets no success
                                            // marker even though the gateway reported success.
                                            Intent iDashboardNew = new Intent(PaymentTypes.this, DashboardNew.class);
                                            iDashboardNew.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                            iDashboardNew.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            iDashboardNew.putExtra("From", "");
                                            iDashboardNew.putExtra("walletAmt", finalAmount);
                                            startActivity(iDashboardNew);
                                            finish();
                                            overridePendingTransition(0,R.anim.stay);

                                        } catch (Exception e){
                                            e.printStackTrace();
                                            Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_LONG).show();

                                            Intent iDashboardNew = new Intent(PaymentTypes.this, DashboardNew.class);
                                            iDashboardNew.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                            iDashboardNew.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            iDashboardNew.putExtra("From", "");
                                            iDashboardNew.putExtra("walletAmt", finalAmount);
                                            startActivity(iDashboardNew);
                                            finish();
                                            overridePendingTransition(0,R.anim.stay);
                                        }
                                    }

                                    @Override
                                    public void onTransactionFailure(String s, Bundle bundle) {
                                        // The failure reason and the gateway bundle go only to the
                                        // log; the user sees a fixed message.
                                        Log.d("server_response", "Payment Transaction Failed "+ s +" bundle "+ bundle.toString());
                                        Toast.makeText(getBaseContext(), "Payment Transaction Failed ", Toast.LENGTH_LONG).show();
                                        finish();
                                    }

                                    @Override
                                    public void networkNotAvailable() {
                                        // The screen stays open, so the user can tap an option
                                        // again once the connection returns.
                                        Toast.makeText(getApplicationContext(), ""+getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void clientAuthenticationFailed(String s) {
                                        Log.d("server_response", "clientAuthenticationFailed "+ s );
                                        Toast.makeText(PaymentTypes.this, ""+s, Toast.LENGTH_SHORT).show();
                                        finish();
                                    }

                                    @Override
                                    public void onErrorLoadingWebPage(int i, String s, String s1) {
                                        Log.d("server_response", "onErrorLoadingWebPage "+ s );
                                        // Only the description is shown. The error code in i and
                                        // the URL-like argument s1 are ignored.
                                        Toast.makeText(PaymentTypes.this, ""+s, Toast.LENGTH_SHORT).show();
                                    }

                                    // Cancelling from the gateway page runs no code here, so this
                                    // screen stays as it was.
                                    @Override
                                    public void onBackPressedCancelTransaction() {
                                    }

                                });

                            }catch (NullPointerException e){

                                // Non-numeric rate, fee or amount text throws
                                // NumberFormatException, and a null amount or wallet value throws
                                // too. Both land here, so the user gets the exception message and
                                // no transaction starts.
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_LONG).show();
                            } catch (Exception e){
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_LONG).show();
                            }


                        } else if(alId.get(position).equals("3")){
                            try {

						/*CCAvenue gateway*/

                                float vPT = Float.parseFloat(finalAmount);
                                // The charge formula is the same as in the id "2" branch, so the
                                // same inputs give the same amounts for both gateways.
                                float p = Float.parseFloat(alRate.get(position));

                                float percentTax = (vPT*p)/100;

                                float totalPercentTax =  Float.parseFloat(alFixCharge.get(position)) + percentTax;

                                float totalPercentServiceTax = Float.parseFloat(alSerTax.get(position));
                                float finalTotalServiceTax = (totalPercentTax*totalPercentServiceTax)/100;
                                float finalFinalTotalServiceTax = finalTotalServiceTax + totalPercentTax;
                                int finalTotal = Math.round(finalFinalTotalServiceTax);
                                int iFinalAmount = (int) Float.parseFloat(finalAmount) ;
                                int actualAmt  = finalTotal + iFinalAmount;
                                int payAmt = actualAmt;

                                int mcbwVal = 0;
                                if(walletVal.equalsIgnoreCase("1")){
                                    payAmt = actualAmt - (int) Float.parseFloat(walletAmt);
                                    mcbwVal = (int) Float.parseFloat(walletAmt);
                                }

                                // The gateway screen gets its access details and URLs from string
                                // resources, plus the amount after the wallet deduction. The
                                // ordRef and finalTotal extras let that screen show the order
                                // after payment.
                                Intent iCCAvenue = new Intent(PaymentTypes.this, CcavenueActivity.class);
                                iCCAvenue.putExtra("access_code", ""+ getApplicationContext().getString(R.string.cca_acode));
                                iCCAvenue.putExtra("merchant_id", ""+getApplicationContext().getString(R.string.cca_mid));
                                // This order id is the order ids plus "/" and a millisecond
                                // timestamp, so repeated attempts differ.
                                iCCAvenue.putExtra("order_id", orderIds+"/"+System.currentTimeMillis());
                                iCCAvenue.putExtra("currency", ""+getApplicationContext().getString(R.string.cca_cur));
                                iCCAvenue.putExtra("amount",""+String.valueOf(payAmt));
                                iCCAvenue.putExtra("redirect_url", ""+getApplicationContext().getString(R.string.cca_r_url));
                                iCCAvenue.putExtra("cancel_url", ""+getApplicationContext().getString(R.string.cca_c_url));
                                iCCAvenue.putExtra("rsa_key_url",""+getApplicationContext().getString(R.string.cca_get_rsa));
                                iCCAvenue.putExtra("billing_name", "");
                                iCCAvenue.putExtra("billing_address", "ADDRESS ");
                                iCCAvenue.putExtra("billing_city","Jamshedpur" );
                                iCCAvenue.putExtra("billing_state", "Jharkhand");
                                iCCAvenue.putExtra("billing_zip", "");
                                iCCAvenue.putExtra("billing_country", "India");
                                iCCAvenue.putExtra("billing_tel", ""+mobile);
                                iCCAvenue.putExtra("billing_email", "");
                                // The merchant params carry what the Paytm branch packs into
                                // ORDER_ID: wallet flag, wallet deduction, rounded charge, gross
                                // amount, and user, pay_id, dailyStatus and address joined by "/".
                                iCCAvenue.putExtra("merchant_param1", walletVal+"");
                                iCCAvenue.putExtra("merchant_param2", mcbwVal+"");
                                iCCAvenue.putExtra("merchant_param3", finalTotal+"");
                                iCCAvenue.putExtra("merchant_param4", actualAmt+"");
                                iCCAvenue.putExtra("merchant_param5", userId + "/"+pay_id+"/"+dailyStatus+"/"+addressId);

                                iCCAvenue.putExtra("ordRef", ""+orderRef);
                                iCCAvenue.putExtra("finalTotal", ""+finalAmount);


                                // "From" is set only for DashboardNew and Membership callers;
                                // MyOrder and DailyNeed callers leave it out.
                                if (intentFrom.equalsIgnoreCase("DashboardNew") || intentFrom.equalsIgnoreCase("Membership")){
                                    iCCAvenue.putExtra("From", intentFrom);
                                }
                                // Request code 123 is the one onActivityResult checks, so this
                                // screen closes once the gateway screen returns.
                                startActivityForResult(iCCAvenue, 123);
                                overridePendingTransition(0,0);
                            } catch (NullPointerException e){
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), ""+e.getMessage(), Toast.LENGTH_LONG).show();
                            } catch (Exception e){
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), ""+e.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        }


                        else if(alId.get(position).equals("4")){ /*Pay Later*/


                            // This branch does not call finish, so this screen stays beneath
                            // EPayLater and reappears when the user returns from it.
                            Intent imain = new Intent(PaymentTypes.this, EPayLater.class);
                            imain.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            imain.putExtra("orderId", orderIds);
                            imain.putExtra("from", intentFrom);
                            imain.putExtra("dailyStatus", dailyStatus);
                            startActivity(imain);
                            overridePendingTransition(0,0);
                        }
                    }
                    else {
                        try {

                            // The result intent carries id, name, rate, service tax and fixed
                            // charge. The caller gets no image or description.
                            Intent intent = new Intent();
                            intent.putExtra("id", alId.get(position));
                            intent.putExtra("name", alName.get(position));
                            intent.putExtra("rate", alRate.get(position));
                            intent.putExtra("serTax", alSerTax.get(position));
                            intent.putExtra("fixed", alFixCharge.get(position));

                            // A selection and the home-button exit both use result code 1. A
                            // selection can be told apart by its "id" extra.
                            setResult(1, intent);
                            finish();


                        }catch (NullPointerException e){

                            // In this inner catch, an exception other than a null pointer is only
                            // logged, and the screen stays open.
                            Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_LONG).show();
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }catch (NullPointerException e){
                    // The outer catches also cover a tap made before the option list has loaded,
                    // and a null intentFrom.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        });

        // With no connection the list is never requested, so the ListView stays empty until the
        // screen is reopened.
        if (Utils.isConnected(getApplicationContext())) {
            payType();
        } else {
            Toast.makeText(getApplicationContext(), ""+getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Any result for request 123 closes this screen, whatever the result code, so the user returns
     * to the caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==123){
            finish();
            overridePendingTransition(0,0);
        }
    }

    /**
     * Fetches the option list with the current token. It shows the progress overlay, then fills
     * the lists and adapter on a 200 reply, or renews the token through getLogin on a 501 reply.
     */
    private void payType() {

        String urlPayType = getApplicationContext().getString(R.string.baseUrl) +"list_payment_option_epay&token="+token+"&user_id="+userId;
        rlProgress.setVisibility(View.VISIBLE);
        // Spaces in the token or the base URL are encoded so the GET URL stays valid.
        final String finalUrlPayType = urlPayType.replaceAll(" ", "%20");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(finalUrlPayType, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The lists are replaced on every reply, so the second fetch after a re-login
                // replaces the earlier entries and adds no duplicates.
                alId = new ArrayList<>();
                alName = new ArrayList<>();
                alDesc = new ArrayList<>();
                alRate = new ArrayList<>();
                alImg = new ArrayList<>();
                alSerTax = new ArrayList<>();
                alFixCharge = new ArrayList<>();

                try {
                    // Cancelling by tag drops any other queued option-list request, so only this
                    // reply fills the list.
                    requestQueue.cancelAll("PAY_TYPE_URL");
                    code = response.getString("code");
                    Log.d("PAY_TYPE_URL", "code: "+code);
                    message = response.getString("message");
                    // 200 fills the list and 400 shows the server message. 501 keeps the overlay
                    // shown while getLogin runs.
                    if (code.equals("200")) {
                        rlProgress.setVisibility(View.GONE);

                        JSONArray jsonArray = response.getJSONArray("Result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String id = object.getString("id");
                            String name = object.getString("name");
                            String desc = object.getString("desc");
                            String rate = object.getString("rate");
                            String image = object.getString("image");
                            String serTax = object.getString("service_tax");
                            String fCharges = object.getString("fixed_charges");

                            // DashboardNew and Membership callers never see ids "1" and "4".
                            // MyOrder and DailyNeed callers lose only "1", and any other caller
                            // sees every option returned.
                            if(intentFrom.equalsIgnoreCase("DashboardNew") || intentFrom.equalsIgnoreCase("Membership")){
                                if(!(id.equals("4") || id.equals("1"))){
                                    alId.add(id);
                                    alName.add(name);
                                    alDesc.add(desc);
                                    alRate.add(rate);
                                    alImg.add(image);
                                    alSerTax.add(serTax);
                                    alFixCharge.add(fCharges);
                                }

                            } else {
                                if(intentFrom.equalsIgnoreCase("MyOrder") || intentFrom.equalsIgnoreCase("DailyNeed")){
                                    if(!id.equals("1")){
                                        alId.add(id);
                                        alName.add(name);
                                        alDesc.add(desc);
                                        alRate.add(rate);
                                        alImg.add(image);
                                        alSerTax.add(serTax);
                                        alFixCharge.add(fCharges);
                                    }
                                } else {
                                    alId.add(id);
                                    alName.add(name);
                                    alDesc.add(desc);
                                    alRate.add(rate);
                                    alImg.add(image);
                                    alSerTax.add(serTax);
                                    alFixCharge.add(fCharges);
                                }
                            }
                        }

                        // The adapter gets ids, names, descriptions, rates and images. Service tax
                        // and fixed charges are kept only for the tap handler.
                        CustomPaymentTypes adapter = new CustomPaymentTypes(getApplicationContext(), alId, alName, alDesc, alRate, alImg);
                        lvDelTypes.setAdapter(adapter);
                    } else if (code.equals("400")){
                        rlProgress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), ""+message, Toast.LENGTH_LONG).show();
                    }
                    else if(code.equals("501")){
                        // The token has expired: getLogin gets a new one and then calls payType
                        // again.
                        getLogin();
                    }
                } catch (JSONException e) {
                    // A reply missing any expected key stops parsing here. The list stays as it
                    // was before this reply, and the overlay is hidden.
                    rlProgress.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("onError", " network error");
                requestQueue.cancelAll("PAY_TYPE_URL");
                rlProgress.setVisibility(View.GONE);

                Toast.makeText(getApplicationContext(), ""+getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
            }
        });

        // With this policy Volley makes no retries and uses a backoff multiplier of 1.0, so a
        // failed request goes straight to the error listener.
        int socketTimeout = 0;//0 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        jsonObjectRequest.setRetryPolicy(policy);
        // No caching, plus removal of this URL and a full cache clear, make the next call ask the
        // server again rather than reuse an old list.
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setTag("PAY_TYPE_URL");
        requestQueue.add(jsonObjectRequest);
        requestQueue.getCache().remove(finalUrlPayType);
        requestQueue.getCache().clear();
    }

    /**
     * Logs in again with the saved mobile number and password. On a 200 reply it stores the new
     * token and calls payType again; any other code just hides the overlay.
     */
    void getLogin() {

        String urlLogin = getApplicationContext().getString(R.string.baseUrl) + "login_new&mobile=" + mobile + "&password=" + password;
        rlProgress.setVisibility(View.VISIBLE);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(urlLogin, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                rlProgress.setVisibility(View.GONE);
                try {
                    String code = response.getString("code");
                    Log.d("getLogin", "code: "+code);
                    // The message value is not used. Reading it still makes a reply without
                    // "message" throw and end up in the catch, so no new token is taken.
                    response.getString("message");
                    if (code.equals("200")) {
                        token = response.getString("token");
                        // The token goes through GlobalClass.putToken, the same store onCreate
                        // reads with getToken, so later screens get the renewed token too.
                        GlobalClass.putToken(token, getApplicationContext());
                        requestQueue.cancelAll("getLogin");
                        payType();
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
                Toast.makeText(getApplicationContext(), ""+getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
            }
        });
        // No retry policy is set here, so Volley's default timeout and retry rules apply to the
        // login request.
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setTag("getLogin");
        requestQueue.add(jsonObjectRequest);
        requestQueue.getCache().remove(urlLogin);
        requestQueue.getCache().clear();
    }

    /**
     * The start and stop reports let Google Analytics measure the time spent on this screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    /**
     * Each resume sends a screen view named "Image~PaymentTypes" and an event with category
     * "Action" and action "Share", so returning from a gateway counts again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Log.i(TAG, name_activity);
        mTracker.setScreenName("Image~" + name_activity);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){

            case android.R.id.home:

                // In gateway modes the screen closes without a result. In selection mode it sends
                // result code 1 with "abc" set to "1" and no "id", so the caller can tell this
                // apart from a choice.
                if(intentFrom.equalsIgnoreCase("DashboardNew") || intentFrom.equalsIgnoreCase("Membership")
                        || intentFrom.equalsIgnoreCase("MyOrder") || intentFrom.equalsIgnoreCase("DailyNeed")){
                    finish();
                    overridePendingTransition(0,0);
                } else {
                    try{
                        Intent intent = new Intent();
                        intent.putExtra("abc", "1");
                        setResult(1, intent);
                        finish();
                        overridePendingTransition(0,0);
                    }catch (NullPointerException e){
                        Toast.makeText(getApplicationContext(), ""+getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
                    }
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * super is not called, so the system back button has no effect; the screen closes only through
     * the home button, a selection, the gateway result or a gateway callback.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }
}
