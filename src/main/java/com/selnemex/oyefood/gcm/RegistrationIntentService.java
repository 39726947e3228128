/*
 * Gets a push token, reports it with device and app details to a server version check, and
 * subscribes the token to push topics. onHandleIntent runs on the IntentService worker thread: it
 * reads the stored user id, fetches the token, and fills the static SDK and version fields. It
 * then calls getCheck, which builds its URL from those fields and queues an asynchronous Volley
 * request. onHandleIntent does not wait for the reply. It goes on to subscribe to topics, records
 * success or failure in the default preferences, and always sends a local REGISTRATION_COMPLETE
 * broadcast. Later, the Volley callback stores the server's restaurant status, and on code "500"
 * it passes a link and message to DashboardNew and broadcasts BROADCAST_ACTION.
 */
package com.selnemex.oyefood.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.VolleySingleton;
import com.selnemex.oyefood.activity.DashboardNew;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};
    public static final String BROADCAST_ACTION = "com.selnemex.oyefood.displayhome";
    /**
     * These are static so the values gathered in onHandleIntent reach getCheck's URL and other
     * classes. Each run overwrites them.
     */
    public static int tmSDK;
    public static String versionName;
    public static String token;
    /**
     * Written by the Volley response callback, not by onHandleIntent.
     */
    String code = "", message = "", restCode = "", restMsg = "", link = "";
    SharedPreferences detailPrefs;
    int userId;

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        try {

            detailPrefs = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
            // Defaults to 0 when no user id has been stored; 0 is then sent as user_id.
            userId = detailPrefs.getInt("userId", 0);

            // Blocking network call. On failure the catch below skips getCheck and the topic
            // subscription and stores false.
            token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId), "GCM", null);
            Log.i(TAG, "GCM Registration Token: " + token);

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            tmSDK = android.os.Build.VERSION.SDK_INT;
            Log.d("Device SDK version", String.valueOf(tmSDK));

            versionName = "3.0.6";
            Log.d("App version", versionName);
            // Must run after token, tmSDK and versionName are set, because it reads them to build
            // the URL. It only queues the request and returns at once.
            getCheck();

            // Subscribe to topic channels
            subscribeTopics(token);

            // Remember whether the token was obtained and registration completed.
            prefs.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            prefs.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }
        // Notify UI that registration has completed, so the progress indicator can be hidden.
        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        // Sent on success and on failure alike, so listeners must read SENT_TOKEN_TO_SERVER to
        // learn the outcome.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void sendRegistrationToServer(String token) {
    }

    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
     *
     * @param token GCM token
     * @throws IOException if unable to reach the GCM PubSub service
     */
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        // With the single "global" entry this subscribes to "/topics/global". An IOException stops
        // the loop and reaches onHandleIntent's catch.
        for (String topic : TOPICS) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

    void getCheck() {
        RequestQueue requestQueue = VolleySingleton.getInstance(RegistrationIntentService.this).getRequestQueue();
        // The query text is appended directly to the baseUrl resource. For example, userId 0 and
        // SDK 26 add "&user_id=0" and "&os_version=26".
        String urlLen = getApplicationContext().getString(R.string.baseUrl) + "check_version_new&user_version="
                + versionName + "&user_id=" + String.valueOf(userId) + "&device_token=" + token + "&app_version=" + versionName +
                "&device_type=Android&os_version=" + String.valueOf(tmSDK);
        Log.d("getCheck", "" + urlLen);
        JsonObjectRequest req = new JsonObjectRequest(urlLen, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cancels any other request still queued under the same tag.
                        requestQueue.cancelAll("getCheck");
                        try {
                            // If code, message or either restaurant key is missing, JSONException
                            // skips every later step here, including stopSelf.
                            code = response.getString("code");
                            Log.d("getCheck", "code: " + code);

                            message = response.getString("message");
                            Log.d("getCheck", "message: " + message);

                            restCode = response.getString("restaurant_force_close_code");
                            Log.d("getCheck", "restCode: " + restCode);

                            restMsg = response.getString("restaurant_force_close_message");
                            Log.d("getCheck", "restMsg: " + restMsg);

                            GlobalClass.putStausCode(restCode, getApplicationContext());
                            GlobalClass.putStatusMessage(restMsg, getApplicationContext());

                            // Codes "200" and "400", and any code other than "500", do nothing
                            // further. Only "500" reads the extra "link" key.
                            if (!code.equals("200") && !code.equals("400")) {
                                if (code.equals("500")) {
                                    link = response.getString("link");
                                    Log.d("getCheck", "link: " + link);

                                    // The static fields are filled before the broadcast, so
                                    // whoever handles BROADCAST_ACTION finds them already set.
                                    DashboardNew.link = link;
                                    DashboardNew.finishMsg = message;
                                    Intent intent = new Intent(BROADCAST_ACTION);
                                    sendBroadcast(intent);

                                }

                            }
                            stopSelf();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.cancelAll("getCheck");
                Log.d("onError", " network error");

            }
        });
        // The tag is what cancelAll("getCheck") matches in both callbacks.
        req.setShouldCache(false);
        req.setTag("getCheck");
        requestQueue.add(req);
        requestQueue.getCache().remove(urlLen);
        // Clears the shared request queue's entire cache, not only this URL's entry.
        requestQueue.getCache().clear();
    }
}
