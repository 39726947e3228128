/*
 * Shows the checkout summary handed over in the intent and lets the user choose the wallet and a
 * payment type before placing the order. showOrder parses the extras into list rows and sets the
 * reference, total, wallet amount and address. The wallet buttons set walletValue, and the payment
 * label gets a payId back through onActivityResult. Place Order reads all three to decide between
 * confirming at once and passing everything to PaymentTypes.
 */
package com.selnemex.oyefood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnemex.oyefood.R;
import com.selnemex.oyefood.adapter.OrderReviewAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The checkout review of CartDetail (proceed_to_checkout): the orders with OrderReviewAdapter, the wallet, the payment
 * type (PaymentTypes for a result); cash is confirmed here (order_confirm), other types go on in PaymentTypes.
 */
public class OrderReview extends BaseScreen {

    /**
     * Static, and overwritten for every order in the list, so after showOrder it holds the last
     * order's id. Both confirmOrder and the PaymentTypes intent use it.
     */
    public static String orderIds;
    ListView lvOrderReview;
    TextView tvAddress, tvDetail, tvPaymentType;
    Button btWalletYes, btWalletNo;
    /**
     * Set by showOrder, except payId, which stays null until a payment type comes back in
     * onActivityResult.
     */
    String ordRef, finalAmount, walletAmount, addressId, payId;
    /**
     * 1 when the user chose to use the wallet, 0 otherwise. It starts at 0, so the wallet is off
     * until Yes is tapped.
     */
    int walletValue = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.order_review, "Order Review");
        lvOrderReview = (ListView) findViewById(R.id.lvOrderReview);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvDetail = (TextView) findViewById(R.id.tvDetail);
        tvPaymentType = (TextView) findViewById(R.id.tvPaymentType);
        btWalletYes = (Button) findViewById(R.id.btWalletYes);
        btWalletNo = (Button) findViewById(R.id.btWalletNo);

        // If the extras' JSON fails to parse, the rest of this block is skipped and the reference,
        // total and wallet row keep their layout state.
        try {
            showOrder(getIntent().getExtras());
            ((TextView) findViewById(R.id.tvOrderRef)).setText("Order No. " + ordRef);
            ((TextView) findViewById(R.id.tvTotal)).setText("Total " + getString(R.string.Rs) + " " + finalAmount);
            // The wallet row appears only for an amount above zero. Its label casts to int and
            // drops the fraction, so "49.75" shows as 49.
            if (Float.parseFloat(walletAmount) > 0.0F) {
                findViewById(R.id.walletLayout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tvWalletAmount)).setText("Use wallet " + getString(R.string.Rs) + " " + (int) Float.parseFloat(walletAmount));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        btWalletYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWallet(1, btWalletYes, btWalletNo);
            }
        });
        btWalletNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWallet(0, btWalletNo, btWalletYes);
            }
        });
        tvPaymentType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePayment();
            }
        });
        findViewById(R.id.btPlaceOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wallet settles the order alone only when it is chosen and not smaller than
                // the total. For example, a wallet of 120 against a total of 100 pays it, while 80
                // against 100 still needs a payment type.
                boolean walletPays = walletValue == 1 && Float.parseFloat(walletAmount) >= Float.parseFloat(finalAmount);
                if (payId == null && !walletPays) {
                    Toast.makeText(getApplicationContext(), "Please!!! Select Payment Type", Toast.LENGTH_LONG).show();
                } else if (walletPays || payId.equals("1")) {
                    // walletPays is tested before payId.equals, so a null payId is never
                    // dereferenced. Payment type id "1" is confirmed here directly with
                    // confirmOrder.
                    confirmOrder(orderIds, "1", walletValue, "0");
                } else {
                    Intent intent = new Intent(OrderReview.this, PaymentTypes.class);
                    intent.putExtra("from", "MyOrder");
                    intent.putExtra("ordId", orderIds);
                    intent.putExtra("ordRef", ordRef);
                    // Unlike MyOrder, which forwards the order's own pay_id, this sends pay_id
                    // "0". The wallet choice and wallet amount go along with it.
                    intent.putExtra("pay_id", "0");
                    intent.putExtra("finalTotal", finalAmount);
                    intent.putExtra("addrId", addressId);
                    intent.putExtra("dailyStatus", "0");
                    intent.putExtra("walletVal", walletValue);
                    intent.putExtra("walletAmt", walletAmount);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            }
        });
    }

    // Fills the screen from CartDetail's extras; MonthViewOrderReview shows its thali package instead.
    void showOrder(Bundle extras) throws JSONException {
        ordRef = extras.getString("order_refno");
        finalAmount = extras.getString("finalAmount");
        walletAmount = extras.getString("walletAmount");
        // The address id is read from CartDetail's static field, not from the extras.
        addressId = CartDetail.addressId;
        tvAddress.setText(extras.getString("fullAddress"));
        tvDetail.setText("Price " + getString(R.string.Rs) + " " + extras.getString("actualPrice") + "\n"
                + extras.getString("you_save_stmt") + "\n" + extras.getString("orderComment") + "\n" + extras.getString("delay_msg"));

        ArrayList<OrderReviewItem> items = new ArrayList<>();
        JSONArray results = new JSONArray(extras.getString("jsonString"));
        // Each order adds one header row, one row per cart item and one footer row with its
        // charges. Two orders of three items each therefore make 2 × (1 + 3 + 1) = 10 rows in one
        // flat list.
        for (int i = 0; i < results.length(); i++) {
            JSONObject order = results.getJSONObject(i);
            orderIds = order.getString("order_id");
            items.add(new OrderReviewHeaderItem(orderIds, order.getString("restaurant_id"), order.getString("restaurant_name")));
            JSONArray cart = order.getJSONArray("items");
            for (int j = 0; j < cart.length(); j++) {
                JSONObject item = cart.getJSONObject(j);
                items.add(new OrderReviewListItem(item.getString("cart_id"), item.getString("cart_name"), item.getString("cart_quantity"),
                        item.getString("cart_price"), item.getString("cart_menu_image"), item.getString("discounted_price")));
            }
            items.add(new OrderReviewFooterItem(order.getString("packing_charge"), order.getString("delivery_charge"),
                    order.getString("actual_delivery_charges"), order.getString("del_fee_stmt"), order.getString("discount"),
                    order.getString("total_price"), order.getString("final_total_price"), order.getString("points_redeem")));
        }
        lvOrderReview.setAdapter(new OrderReviewAdapter(this, items));
    }

    /**
     * Stores 0 or 1 in walletValue and swaps backgrounds and text colours so the chosen button
     * looks selected and the other does not.
     */
    void setWallet(int value, Button chosen, Button other) {
        walletValue = value;
        chosen.setBackgroundResource(R.drawable.textinputlayout_shape);
        other.setBackgroundResource(R.drawable.wallet_shape);
        chosen.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGreen));
        other.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGray));
    }

    // PaymentTypes answers with setResult(1) and the chosen type's id and name.
    void choosePayment() {
        Intent intent = new Intent(OrderReview.this, PaymentTypes.class);
        intent.putExtra("from", "OrderReview");
        startActivityForResult(intent, 1);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 with an id counts. A cancelled or empty return keeps the earlier
        // choice, and requestCode is not checked.
        if (resultCode == 1 && data != null && data.getStringExtra("id") != null) {
            payId = data.getStringExtra("id");
            tvPaymentType.setText(data.getStringExtra("name"));
        }
    }
}
