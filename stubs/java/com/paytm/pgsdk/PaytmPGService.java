// Stand-in for the Paytm payment SDK service: a billing stand-in that answers unpaid (onTransactionFailure) unless a test sets testAnswer.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

public class PaytmPGService {

    // Set only by tests; null (every transaction fails) in the app.
    public static Answer testAnswer;

    private PaytmOrder order;

    public interface Answer {
        boolean paid(Map<String, String> order);
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, PaytmMerchant merchant, PaytmClientCertificate certificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllParams,
                                        PaytmPaymentTransactionCallback callback) {
        Map<String, String> params = order.getRequestParamMap();
        Bundle response = new Bundle();
        response.putString("ORDERID", params.get("ORDER_ID"));
        response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
        if (testAnswer != null && testAnswer.paid(params)) {
            response.putString("STATUS", "TXN_SUCCESS");
            callback.onTransactionSuccess(response);
        } else {
            response.putString("STATUS", "TXN_FAILURE");
            callback.onTransactionFailure("Payment not completed", response);
        }
    }
}
