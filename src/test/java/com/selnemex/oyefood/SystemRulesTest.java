package com.selnemex.oyefood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selnemex.oyefood.activity.AdminChatActivity;
import com.selnemex.oyefood.activity.DashboardNew;
import com.selnemex.oyefood.activity.HomeActivity;
import com.selnemex.oyefood.activity.HomeDetailListItem;
import com.selnemex.oyefood.activity.MoreActivity;
import com.selnemex.oyefood.activity.OrderHistory;
import com.selnemex.oyefood.activity.RecordingListActivity;
import com.selnemex.oyefood.activity.SendRecordingActivity;
import com.selnemex.oyefood.backend.Backend;
import com.selnemex.oyefood.model.UserDetails;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The rules the chat, voice-order, push and version-check jobs rest on. */
public class SystemRulesTest extends Jobs {

    @Test
    public void notificationsOtherThan201OpenOrderHistoryOnceAndBadMessagesShowNothing() {
        assertNull(SystemJobsTest.push("{\"alert\":\"No code\",\"image\":\"\"}"));
        Notification shown = SystemJobsTest.push("{\"alert\":\"Order delivered\",\"code\":\"300\",\"image\":\"\"}");
        assertEquals(OrderHistory.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(PendingIntent.FLAG_ONE_SHOT, shadowOf(shown.contentIntent).getFlags() & PendingIntent.FLAG_ONE_SHOT);
    }

    /** Writes a recording as VoiceRecordTime leaves it, this many minutes old. */
    static File recording(int minutesOld) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "OyeFoodOrder/Audios");
        dir.mkdirs();
        File file = new File(dir, "Order_" + System.nanoTime() + ".m4a");
        Files.write(file.toPath(), new byte[]{1, 2});
        file.setLastModified(System.currentTimeMillis() - minutesOld * 60000L);
        return file;
    }

    @Test
    public void recordingsAreListedNewestFirstAndOnlySentOnesAreMarked() throws Exception {
        Jobs.signIn();
        File sent = recording(5), unsent = recording(1);
        SendRecordingActivity sending = Jobs.open(SendRecordingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SendRecordingActivity.class).putExtra("strFile", sent.getPath()));
        Jobs.click(sending, R.id.btSend);
        assertEquals("Please!!! Select an Address", Jobs.toast());
        SendRecordingActivity.tvAddress.setText("12 Riverview Apartments");
        SendRecordingActivity.addressId = "1";
        Jobs.click(sending, R.id.btSend);
        RecordingListActivity list = Jobs.follow(sending, RecordingListActivity.class);
        RecyclerView recordings = list.findViewById(R.id.recyclerViewRecordings);
        Jobs.until(() -> recordings.getAdapter() != null);
        View first = SystemJobsTest.row(recordings, 0), second = SystemJobsTest.row(recordings, 1);
        assertEquals(View.GONE, first.findViewById(R.id.tvSentStatus).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.tvSentStatus).getVisibility());
        second.performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        first.performClick();
        assertEquals(unsent.getPath(), shadowOf(list).getNextStartedActivity().getStringExtra("strFile"));
    }

    @Test
    public void anUpToDateAppGoesOnAndTheForceCloseCodeBlocksTheCartPlus() {
        Jobs.signIn();
        SystemJobsTest.register(Jobs.open(DashboardNew.class));
        Jobs.until(() -> GlobalClass.getStausCode(RuntimeEnvironment.getApplication()).equals("200"));
        assertNull(ShadowDialog.getLatestDialog());

        String code = Backend.config("force_close_code", "400"), message = Backend.config("force_close_message", "Kitchens are closed for Holi");
        try {
            SystemJobsTest.register(Jobs.open(DashboardNew.class));
            Jobs.until(() -> GlobalClass.getStausCode(RuntimeEnvironment.getApplication()).equals("400"));
            HomeDetailListItem menu = CheckoutJobsTest.menu("Spice Garden", "Starters");
            ShadowToast.reset();
            CheckoutJobsTest.plus(menu, "Paneer Tikka");
            assertEquals("Kitchens are closed for Holi", Jobs.toast());
            assertEquals(0, GlobalClass.loadSharedPreferencesCartList(RuntimeEnvironment.getApplication()).size());
        } finally {
            Backend.config("force_close_code", code);
            Backend.config("force_close_message", message);
        }
    }

    @Test
    public void aTakenChatNameIsRefusedAndAStoredChatLoginOpensTheChatAfterSigningOutAndIn() {
        Jobs.signIn();
        HomeActivity home = Jobs.follow(Jobs.tile("Grocery"), HomeActivity.class);
        SystemJobsTest.tapChat(home);
        Jobs.toast("username already exists");
        assertNull(shadowOf(home).getNextStartedActivity());

        RuntimeEnvironment.getApplication().getSharedPreferences("UserDetail", 0).edit().putString("UserName", "9876543210465").putString("Pass", "x").commit();
        SystemJobsTest.tapChat(home);
        assertEquals(AdminChatActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("9876543210465", UserDetails.username);
        MoreActivity more = Jobs.open(MoreActivity.class);
        Jobs.click(more, R.id.btLogOut);
        Jobs.ok();
        Jobs.signIn();
        SystemJobsTest.tapChat(home);
        assertEquals(AdminChatActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
