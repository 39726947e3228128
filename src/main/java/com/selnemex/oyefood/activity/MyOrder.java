/*
 * Shows one order fetched from order_detail and offers tracking and, while unpaid, payment. The
 * date arrives in the intent and the rest comes from the response. The Results rows fill the item
 * list. The reference, total, payment id and address id are stored in fields that the Pay Now
 * listener later copies into the PaymentTypes intent.
 */
package com.selnemex.oyefood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selnemex.oyefood.R;
import com.selnemex.oyefood.adapter.CustomeListForMyOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One order of OrderHistory (order_detail): its items, Track (TrackOrder) and, while unpaid, Pay Now (PaymentTypes).
 */
public class MyOrder extends BaseScreen {

    /**
     * orderId comes from the intent extra "id". The other four stay null until the order_detail
     * answer fills them.
     */
    String orderId, orderRef, finalTotal, payId, addressId;
    TextView tvOrderRef, tvTotal;
    Button btPayNow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.my_order, "My Order");
        orderId = getIntent().getStringExtra("id");
        ((TextView) findViewById(R.id.tvOrderDate)).setText(getIntent().getStringExtra("date"));
        tvOrderRef = (TextView) findViewById(R.id.tvOrderRef);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        btPayNow = (Button) findViewById(R.id.btPayNow);
        findViewById(R.id.btTrack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyOrder.this, TrackOrder.class);
                intent.putExtra("orderId", orderId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });
        // Pay Now reads the fields set by the answer, and the answer shows this button only when
        // payment_status is "0".
        btPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyOrder.this, PaymentTypes.class);
                intent.putExtra("from", "MyOrder");
                intent.putExtra("ordId", orderId);
                intent.putExtra("ordRef", orderRef);
                intent.putExtra("finalTotal", finalTotal);
                intent.putExtra("pay_id", payId);
                // This path never uses the wallet: walletVal is 0, walletAmt is "0" and
                // dailyStatus is "0".
                intent.putExtra("dailyStatus", "0");
                intent.putExtra("addrId", addressId);
                intent.putExtra("walletVal", 0);
                intent.putExtra("walletAmt", "0");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });
        get("order_detail&user_id=" + detailPrefs.getInt("userId", 0) + "&order_id=" + orderId, new Answer() {
            @Override
            public void onAnswer(JSONObject response) throws JSONException {
                // The user id in the request comes from detailPrefs, or 0 if none is stored. Each
                // column call takes one field of the Results rows, giving the adapter the name,
                // quantity, price and image of every item, plus the order-wide core_type.
                JSONArray results = response.getJSONArray("Results");
                ((ListView) findViewById(R.id.lvOrderItems)).setAdapter(new CustomeListForMyOrder(MyOrder.this, column(results, "menu_name"),
                        column(results, "quantity"), column(results, "price"), column(results, "image"), response.getString("core_type")));
                orderRef = response.getString("order_ref_no");
                finalTotal = response.getString("final_total");
                payId = response.getString("pay_id");
                addressId = response.getString("address_id");
                tvOrderRef.setText("Order Ref. No. " + orderRef);
                tvTotal.setText("Total " + getString(R.string.Rs) + " " + finalTotal);
                // Any payment_status other than "0" hides Pay Now, so only unpaid orders can be
                // paid from here.
                btPayNow.setVisibility(response.getString("payment_status").equals("0") ? View.VISIBLE : View.GONE);
            }
        });
    }
}
