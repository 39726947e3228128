// Stand-in for the Paytm SDK client certificate (the app passes null).
package com.paytm.pgsdk;

public class PaytmClientCertificate {
}
