/*
 * OrderReview variant for monthly thali packages. Instead of a cart list, it fills the review from
 * the add_package reply passed as the jsonString extra and takes the address from
 * MonthViewThaliNext's static fields. Payment is picked in a dialog rather than on another screen.
 */
package com.selnemex.oyefood.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The thali package review after add_package: OrderReview's wallet, payment and confirmation for that reply.
 */
public class MonthViewOrderReview extends OrderReview {

    @Override
    void showOrder(Bundle extras) throws JSONException {
        // Throws JSONException if the extra is not valid JSON.
        JSONObject response = new JSONObject(extras.getString("jsonString"));
        orderIds = response.getString("order_id");
        ordRef = response.getString("order_refno");
        finalAmount = response.getString("total_cost");
        walletAmount = response.getString("wallet_amt");
        // Read from MonthViewThaliNext's static fields, so that screen must have set them earlier
        // in the process.
        addressId = MonthViewThaliNext.addressId;
        // Hidden because a package has no item rows to show.
        lvOrderReview.setVisibility(View.GONE);
        tvAddress.setText(MonthViewThaliNext.tvAddress.getText());
        tvDetail.setText("Monthly thali from " + response.getString("date_from") + " to " + response.getString("date_to")
                + "\nLunch delivery time " + response.getString("lunch_delivery_time"));
    }

    // MonthViewThaliNext starts this screen with NO_HISTORY, so no result would come back from PaymentTypes.
    @Override
    void choosePayment() {
        final String[] types = {"Cash on Delivery", "Pay Online"};
        new AlertDialog.Builder(this).setItems(types, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cash maps to pay id "1" and online to "0"; for example, which = 1 gives "0".
                payId = which == 0 ? "1" : "0";
                tvPaymentType.setText(types[which]);
            }
        }).show();
    }
}
