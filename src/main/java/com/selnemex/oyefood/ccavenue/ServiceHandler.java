/*
 * Sends form-encoded name/value pairs as an HTTP POST using a new client for each call, and
 * returns the response body as text.
 */
package com.selnemex.oyefood.ccavenue;

import android.util.Log;

import java.util.List;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;
import cz.msebera.android.httpclient.util.EntityUtils;

public class ServiceHandler {

    /**
     * Posts params to url and returns the answer as text, or null on failure. The app only
     * uses method 2 (POST).
     */
    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        // A client is created per call and closed in finally on every path, so no connection state
        // carries over between calls.
        CloseableHttpClient client = HttpClients.createDefault();
        try {
            HttpPost post = new HttpPost(url);
            // The method argument is not consulted; every call is a form POST built from params.
            post.setEntity(new UrlEncodedFormEntity(params));
            // The body is read fully into a String before finally closes the client, and the
            // status code is not checked, so a server error page comes back as ordinary text.
            String response = EntityUtils.toString(client.execute(post).getEntity());
            return response;
        } catch (Exception e) {
            Log.e("ServiceHandler", "" + e);
            return null;
        } finally {
            try {
                client.close();
            } catch (Exception e) {
                Log.e("ServiceHandler", "" + e);
            }
        }
    }
}
