/*
 * Turns incoming push messages into system notifications and passes each raw message on to the app
 * as a broadcast. onMessageReceived takes the "message" extra from the push bundle, hands it to
 * sendNotification, then re-sends it under the action "DashboardNew". sendNotification parses the
 * message as JSON with "alert", "code" and "image" keys, builds the notification, optionally
 * downloads a large picture, and uses the code to pick which screen a tap opens. No state is kept
 * between calls; each message yields one notification under a random id.
 */
package com.selnemex.oyefood.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.activity.DashboardNew;
import com.selnemex.oyefood.activity.OrderHistory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GcmListenerService {

    private static final String TAG = "GCMIntentService";

    @Override
    public void onMessageReceived(String from, Bundle bundle) {
        String message = bundle.getString("message");
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);
        sendNotification(message);
        // This is an app-wide broadcast, not a local one, carrying the raw JSON string. It still
        // goes out when parsing failed, because sendNotification catches its own exceptions.
        sendBroadcast(new Intent("DashboardNew").putExtra("message", message));
    }

    //This method is generating a notification and displaying the notification
    private void sendNotification(final String message) {

        try {
            // All three keys are required, since getString throws JSONException when one is
            // missing. The catch below then drops the whole notification and only logs it.
            JSONObject json = new JSONObject(message);
            Intent intentNot;
            String title = json.getString("alert");
            Log.e("GCMNotificationReceiver", "" + title);
            String code = json.getString("code");
            String image = json.getString("image");

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            //Check OS Version
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // From Android O on, a notification whose channel does not exist is not shown.
                // This id must match the one passed to the builder below.
                mNotificationManager.createNotificationChannel(new NotificationChannel("channel-01",
                        "OyeFood", NotificationManager.IMPORTANCE_HIGH));
            }
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The alert text is parsed as HTML, so any markup in it shows as styling in both the
            // collapsed line and the expanded BigTextStyle view.
            android.support.v4.app.NotificationCompat.Builder notificationBuilder =
                    new android.support.v4.app.NotificationCompat.Builder(GCMIntentService.this, "channel-01")
                            .setSmallIcon(R.drawable.icon_lpop)
                            .setContentTitle("Oye Food")
                            .setAutoCancel(true)
                            .setContentText(Html.fromHtml(title))
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(title)))
                            .setSound(sound);


            // Check OS Version
            if (Build.VERSION.SDK_INT >= 21) {
                // Set notification color and smallIcon
                notificationBuilder.setColor(0xffff6422);
                // API 21 and up keep the drawable small icon and add the accent colour. Older
                // versions replace it with the launcher mipmap icon.
                notificationBuilder.setSmallIcon(R.drawable.icon_lpop)
                        .setTicker("Oye Food")
                        .setWhen(System.currentTimeMillis());
            } else {
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                        .setTicker("Oye Food")
                        .setWhen(System.currentTimeMillis());
            }

            // An empty "image" keeps the text style. Otherwise the picture is fetched over the
            // network on the current thread before posting, so a slow server delays the
            // notification.
            if (!image.isEmpty()) {
                NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
                notiStyle.setSummaryText(Html.fromHtml(title));
                try {
                    URL url = new URL(image);
                    InputStream in = (InputStream) url.getContent();
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    notiStyle.bigPicture(bitmap);
                    // This replaces the BigTextStyle set in the builder, so in expanded form the
                    // title only appears as the picture's summary.
                    notificationBuilder.setStyle(notiStyle);
                } catch (IOException e) {
                    // A failed download is not fatal; the notification still posts with the text
                    // style.
                    e.printStackTrace();
                }
            }

            // Only code "201" opens DashboardNew, with the title passed along. Every other code,
            // including unexpected ones, opens OrderHistory.
            if (code.equals("201")) {
                intentNot = new Intent(this, DashboardNew.class);
                intentNot.putExtra("title", title);
                intentNot.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 0 is shared by every notification. A unique action makes each
                // Intent differ under PendingIntent matching, so an earlier notification's
                // PendingIntent is not updated or reused.
                intentNot.setAction(Long.toString(System.currentTimeMillis()));
                PendingIntent pendingIntentNot = PendingIntent.getActivity(this, 0, intentNot,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.setContentIntent(pendingIntentNot);
            } else {
                intentNot = new Intent(this, OrderHistory.class);
                intentNot.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentNot.setAction(Long.toString(System.currentTimeMillis()));

                PendingIntent pendingIntentNot = PendingIntent.getActivity(this, 0, intentNot,
                        PendingIntent.FLAG_ONE_SHOT);
                notificationBuilder.setContentIntent(pendingIntentNot);
            }

            // The pattern is a 500 ms delay followed by 500 ms of vibration.
            notificationBuilder.setVibrate(new long[]{500, 500});

            // nextInt(8999) yields 0..8998, so ids run from 1000 to 9998. A repeated id replaces a
            // notification still showing under that id.
            int requestID = (new Random()).nextInt(8999) + 1000;

            Notification notification = notificationBuilder.build();
            notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;

            mNotificationManager.notify(requestID, notification);
        } catch (JSONException j) {
            Log.d("NotificationReceiver", "JSONException: " + j.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
