// Stand-in for the Paytm SDK order: the request parameters.
package com.paytm.pgsdk;

import java.util.Map;

public class PaytmOrder {

    final Map<String, String> params;

    public PaytmOrder(Map<String, String> requestParamMap) {
        params = requestParamMap;
    }
}
