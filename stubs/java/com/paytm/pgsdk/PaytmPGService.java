// Stand-in for the Paytm payment SDK service: a billing stand-in that answers unpaid (onTransactionFailure) unless a test sets testAnswer;
// a paid answer is posted to the order's CALLBACK_URL first, as Paytm's page does, so the merchant's server books it.
package com.paytm.pgsdk;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class PaytmPGService {

    // Set only by tests; null (every transaction fails) in the app.
    public static Answer testAnswer;

    private Map<String, String> params;

    public interface Answer {
        boolean paid(Map<String, String> order);
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, PaytmMerchant merchant, PaytmClientCertificate certificate) {
        params = order.params;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllParams,
                                        PaytmPaymentTransactionCallback callback) {
        Bundle response = new Bundle();
        response.putString("ORDERID", params.get("ORDER_ID"));
        response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
        if (testAnswer != null && testAnswer.paid(params)) {
            response.putString("STATUS", "TXN_SUCCESS");
            post(params.get("CALLBACK_URL"), response);
            callback.onTransactionSuccess(response);
        } else {
            response.putString("STATUS", "TXN_FAILURE");
            callback.onTransactionFailure("Payment not completed", response);
        }
    }

    private static void post(final String url, Bundle response) {
        final StringBuilder form = new StringBuilder();
        for (String k : response.keySet()) {
            form.append(form.length() > 0 ? "&" : "").append(k).append('=').append(Uri.encode(response.getString(k)));
        }
        // Android keeps the main thread off the network; the answer waits for the post.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    c.setDoOutput(true);
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(form.toString().getBytes("UTF-8"));
                    }
                    c.getInputStream().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
