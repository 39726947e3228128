package com.selnemex.oyefood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.selnemex.oyefood.activity.AddAddress;
import com.selnemex.oyefood.activity.AdminChatActivity;
import com.selnemex.oyefood.activity.CheckOutForget;
import com.selnemex.oyefood.activity.DashboardNew;
import com.selnemex.oyefood.activity.FirstPage;
import com.selnemex.oyefood.activity.HomeActivity;
import com.selnemex.oyefood.activity.RecordingListActivity;
import com.selnemex.oyefood.activity.SelectAddress;
import com.selnemex.oyefood.activity.SendRecordingActivity;
import com.selnemex.oyefood.activity.SuggestProduct;
import com.selnemex.oyefood.activity.VoiceRecordTime;
import com.selnemex.oyefood.backend.Backend;
import com.selnemex.oyefood.gcm.GCMIntentService;
import com.selnemex.oyefood.gcm.RegistrationIntentService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;

/** Chat, voice orders, push, version check, analytics and Play services, each job as its user runs it. */
public class SystemJobsTest extends Jobs {

    /** A single tap on the chat button, which also drags. */
    static void tapChat(Activity home) {
        // The button is driven by raw touch events rather than performClick.
        View fab = home.findViewById(R.id.fab);
        long t = SystemClock.uptimeMillis();
        // Down and up fall on the same point, 40 ms apart, with no move event between them.
        fab.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        fab.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Delivers a push message to GCMIntentService as the GCM stand-in does; returns the latest notification. */
    static Notification push(String message) {
        // The message extra is a JSON string, passed to the service as it is; from carries a
        // sender id.
        Intent intent = new Intent().putExtra("from", "100000000001").putExtra("message", message);
        // startCommand(0, 1) runs onStartCommand with no flags and start id 1.
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1).get();
        // The service stopping itself marks its handling as done, so only then is the notification
        // list read.
        Jobs.until(() -> shadowOf(service).isStoppedBySelf());
        List<Notification> all = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Returns the last notification posted, or null when the service posted none.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** Runs the RegistrationIntentService that the dashboard started. */
    static void register(Activity dashboard) {
        // Takes the next started service off the dashboard's shadow queue, so the dashboard must
        // have started it while it was being set up.
        Intent service = shadowOf(dashboard).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        // handleIntent runs the service's work on the test thread, so it has finished when this
        // returns.
        Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();
    }

    /**
     * Creates and binds a holder of view type 0 directly, so a row can be read without the list
     * having laid out its children.
     */
    static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The analytics hits logged by the Tracker stand-in that hold all these parts. */
    static boolean hit(String... parts) {
        // An entry counts only if it begins with "hit: " and contains every part; one matching
        // entry is enough, e.g. "&t=event" and "&ea=Share" both inside one event hit.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalytics")) {
            boolean all = item.msg.startsWith("hit: ");
            for (String part : parts) {
                all &= item.msg.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** Reads a path of the chat server stand-in over REST or, with a value, puts it there as the admin does. */
    static String chatServer(String path, String value) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8096" + path + ".json").openConnection();
        // With a value the request is a PUT that replaces whatever is at the path; with null it
        // stays a GET.
        if (value != null) {
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            c.getOutputStream().write(value.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole response body.
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void chatSendsMessagesToTheServerAndShowsTheAdminsReplyAsReceived() throws Exception {
        Jobs.signIn(2, "9123456780", "secret2");
        HomeActivity home = Jobs.follow(Jobs.tile("Grocery"), HomeActivity.class);
        tapChat(home);
        AdminChatActivity chat = Jobs.follow(home, AdminChatActivity.class);
        // The empty message between the two others is sent too, to check that the screen drops it.
        for (String text : new String[]{"Two plates of biryani", "", "And a raita"}) {
            Jobs.type(chat, R.id.etMessage, text);
            Jobs.click(chat, R.id.btSend);
        }
        String path = "/messages/9123456780465_Admin";
        // Sending is asynchronous, so the test waits until the last message is on the server.
        Jobs.until(() -> chatServer(path, null).contains("And a raita"));
        // Only two children under the conversation: the empty message never reached the server.
        assertEquals(2, new JSONObject(chatServer(path, null)).length());
        assertTrue(chatServer("/users/9123456780465", null).contains("password"));

        // A child under the key reply, written as the admin would, becomes the conversation's
        // third message.
        chatServer(path + "/reply", "{\"messageText\": \"On its way\", \"messageUser\": \"Admin\"}");
        ListView messages = chat.findViewById(R.id.lvChat);
        // Both the adapter and the laid-out children must reach three before a child view can be
        // read.
        Jobs.until(() -> messages.getCount() == 3 && messages.getChildCount() == 3);
        // getChildAt counts from the first visible row, so the position is shifted by it.
        TextView reply = messages.getChildAt(2 - messages.getFirstVisiblePosition()).findViewById(R.id.txt_message);
        assertEquals("Admin:-\nOn its way", reply.getText().toString());
        // Left gravity is how the screen shows a received message.
        assertEquals(Gravity.LEFT, ((FrameLayout.LayoutParams) reply.getLayoutParams()).gravity);
    }

    @Test
    public void aRecordedVoiceOrderIsSentAndListedAsSent() throws Exception {
        Jobs.signIn();
        VoiceRecordTime voice = Jobs.follow(Jobs.tile("Voice Order"), VoiceRecordTime.class);
        // The permission is granted before Record is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Jobs.click(voice, R.id.btRecord);
        Jobs.click(voice, R.id.btStop);
        // Only the Intent is taken, so the audio file can be written before SendRecordingActivity
        // opens.
        Intent send = Jobs.next(voice);
        File audio = new File(send.getStringExtra("strFile"));
        Files.write(audio.toPath(), new byte[]{1, 2, 3, 4}); // Robolectric's MediaRecorder writes no file
        SendRecordingActivity sending = Jobs.open(SendRecordingActivity.class, send);
        Jobs.click(sending, R.id.tvSelectAdd);
        ListView addresses = Jobs.follow(sending, SelectAddress.class).findViewById(R.id.list);
        Jobs.until(() -> addresses.getCount() > 0);
        addresses.performItemClick(null, 0, 0);
        // The & and # check that the comment reaches the backend unchanged.
        Jobs.type(sending, R.id.etComment, "Rice & dal, gate #2");
        Jobs.click(sending, R.id.btSend);
        assertEquals("Your voice order has been sent", Jobs.toast());
        // The backend row is found by the recorded file's name.
        assertEquals("Rice & dal, gate #2", Jobs.latest("audios", "audio_name", audio.getName()).getString("comment"));

        RecyclerView recordings = Jobs.follow(sending, RecordingListActivity.class).findViewById(R.id.recyclerViewRecordings);
        // The recordings list gets its adapter asynchronously.
        Jobs.until(() -> recordings.getAdapter() != null);
        View first = row(recordings, 0);
        assertEquals(audio.getName(), ((TextView) first.findViewById(R.id.textViewRecordingname)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tvSentStatus).getVisibility());
    }

    @Test
    public void aPushShowsANotificationWhoseTapOpensTheDashboardMessage() {
        Jobs.signIn();
        Jobs.open(DashboardNew.class);
        // The alert holds HTML tags, the code is 201 and the image is empty.
        Notification shown = push("{\"alert\":\"<b>20% off</b> tonight\",\"code\":\"201\",\"image\":\"\"}");
        assertEquals("Oye Food", shadowOf(shown).getContentTitle().toString());
        // The notification shows the alert with its tags stripped.
        assertEquals("20% off tonight", shadowOf(shown).getContentText().toString());
        Jobs.until(() -> ShadowPowerManager.getLatestWakeLock() != null); // the open dashboard got the message too
        // The wake lock was taken and released again.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(DashboardNew.class.getName(), tap.getComponent().getClassName());
        Jobs.open(DashboardNew.class, tap);
        // The dashboard opened from the notification shows the alert with its tags kept.
        assertEquals("<b>20% off</b> tonight", dialogText());
    }

    @Test
    public void theTokenReachesTheServerAndAnOldVersionMustUpdate() {
        Jobs.signIn();
        // Backend.config returns the old value, which the finally block puts back so later tests
        // are not told to update.
        String min = Backend.config("min_version", "9.0.0");
        try {
            DashboardNew dashboard = Jobs.open(DashboardNew.class);
            // Registration sends the device token, and the version check shows the update dialog.
            register(dashboard);
            Jobs.until(() -> dialogText().equals("A new version is available, please update"));
            assertTrue(Backend.table("devices").contains("\"device_token\":\"" + RegistrationIntentService.token + "\""));
            Jobs.ok();
            assertEquals("market://details?id=com.selnemex.oyefood", Jobs.next(dashboard).getDataString());
            // Confirming opens the store page and finishes the dashboard.
            assertTrue(dashboard.isFinishing());
        } finally {
            Backend.config("min_version", min);
        }
    }

    @Test
    public void screensReportTheirNamesAndEvents() {
        Jobs.signIn();
        Jobs.follow(Jobs.tile("Grocery"), HomeActivity.class);
        // The dashboard and the grocery home both report a screen view; the home's hit carries
        // user id 1 from signIn().
        assertTrue(hit("&t=screenview", "&cd=Image~DashboardNew"));
        assertTrue(hit("&t=event", "&ec=Action", "&ea=Share"));
        assertTrue(hit("&t=screenview", "&cd=Image~Home", "&uid=1"));
        // These screens are opened directly, each checked only for its own screen view.
        Jobs.open(CheckOutForget.class);
        Jobs.open(SuggestProduct.class);
        assertTrue(hit("&t=screenview", "&cd=Image~CheckOutForget"));
        assertTrue(hit("&t=screenview", "&cd=Image~SuggestProduct"));
    }

    @Test
    public void withoutPlayServicesThePlacePickerAndTheDashboardLeadToTheStore() {
        try {
            GoogleApiAvailability.testAnswer = ConnectionResult.SERVICE_MISSING;
            FirstPage first = Jobs.open(FirstPage.class);
            Jobs.click(first, R.id.inputAdd);
            assertEquals("Google Play service not available download it to continue.\nDo you want to Install?", dialogText());
            Jobs.ok();
            assertEquals("market://details?id=com.google.android.gms&hl=en", Jobs.next(first).getDataString());

            Jobs.signIn();
            DashboardNew home = Jobs.open(DashboardNew.class);
            // Without Play services the dashboard starts no registration service and shows the
            // resolution dialog instead.
            assertNull(shadowOf(home).getNextStartedService());
            AlertDialog resolve = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(resolve.isShowing());
            resolve.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals("market://details?id=com.google.android.gms", Jobs.next(home).getDataString());
            // A required update gives another message, and No closes the address screen.
            GoogleApiAvailability.testAnswer = ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
            AddAddress add = Jobs.open(AddAddress.class);
            Jobs.click(add, R.id.input_locality);
            assertEquals("Please update your google play service app to continue.\nDo you want to Update?", dialogText());
            ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
            assertTrue(add.isFinishing());
        } finally {
            GoogleApiAvailability.testAnswer = ConnectionResult.SUCCESS;
        }
    }
}
