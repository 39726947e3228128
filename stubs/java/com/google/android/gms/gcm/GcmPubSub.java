// Stand-in for GCM GcmPubSub: records each topic subscription (topic -> token) in SharedPreferences "GcmPubSub".
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class GcmPubSub {

    private final Context context;

    private GcmPubSub(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context);
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        // Only stored on the device, unlike the library's subscribe, which sends the subscription
        // to the GCM servers and blocks.
        context.getSharedPreferences("GcmPubSub", Context.MODE_PRIVATE).edit().putString(topic, registrationToken).apply();
    }
}
