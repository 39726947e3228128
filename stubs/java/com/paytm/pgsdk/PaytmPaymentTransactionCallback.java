// Stand-in for the Paytm SDK transaction callback.
package com.paytm.pgsdk;

import android.os.Bundle;

public interface PaytmPaymentTransactionCallback {
    void someUIErrorOccurred(String message);

    void onTransactionSuccess(Bundle response);

    void onTransactionFailure(String message, Bundle response);

    void networkNotAvailable();

    void clientAuthenticationFailed(String message);

    void onErrorLoadingWebPage(int errorCode, String message, String url);

    void onBackPressedCancelTransaction();
}
