package com.selnemex.oyefood.activity;

import android.os.Bundle;

import com.selnemex.oyefood.R;

/**
 * Pay later (PaymentTypes id "4"): the order is placed with pay mode "4" (order_confirm), then OrderConfirm.
 */
public class EPayLater extends BaseScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.epay_later, "Pay Later");
        confirmOrder(getIntent().getStringExtra("orderId"), "4", 0, getIntent().getStringExtra("dailyStatus"));
    }
}
