// Stand-in for the Paytm SDK merchant (checksum URLs); the stand-in service calls no server, so they are not kept.
package com.paytm.pgsdk;

public class PaytmMerchant {

    public PaytmMerchant(String checksumGenerationUrl, String checksumVerificationUrl) {
    }
}
