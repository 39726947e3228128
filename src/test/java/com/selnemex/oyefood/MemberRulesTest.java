/*
 * Checks the edge rules behind the member screens: the order adapter's status words for every
 * code, a date extra that the device locale does not change, the membership form's field checks,
 * the refusal to redeem too few points, and the invitation screen's permission and selection
 * handling. Most tests reuse MemberJobsTest's helpers to sign in, place orders, reach More and
 * fill the contact book. setUp registers the same Device provider, so contacts start empty in each
 * test.
 */
package com.selnemex.oyefood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selnemex.oyefood.activity.GetContactList;
import com.selnemex.oyefood.activity.MembershipActivity;
import com.selnemex.oyefood.activity.MoreActivity;
import com.selnemex.oyefood.activity.MyOrder;
import com.selnemex.oyefood.activity.OrderHistory;
import com.selnemex.oyefood.adapter.CustomOrderList;
import com.selnemex.oyefood.backend.Backend;
import com.selnemex.oyefood.model.OrderGetterSetter;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Locale;

/** The rules the member jobs rest on: order status words and dates, membership checks, redeeming, invitations. */
public class MemberRulesTest extends Jobs {

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MemberJobsTest.Device.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void eachOrderStatusHasItsWords() {
        // Status codes 1 to 7 give the first seven words and code 0 gives Unknown: status 3 shows
        // Delivered, status 0 shows Unknown.
        String[] words = {"Placed Successfully", "Confirmed", "Delivered", "Cancelled", "Rejected", "In Route", "Ready To Take", "Unknown"};
        ArrayList<OrderGetterSetter> orders = new ArrayList<>();
        for (int i = 1; i <= words.length; i++) {
            // The ninth argument is the status; the eighth order gets 0 rather than 8.
            orders.add(new OrderGetterSetter("01 May 2024", "" + i, "OF" + i, "101", "Spice Garden", "100", "130", "1", i == 8 ? "0" : "" + i, "0"));
        }
        OrderHistory screen = Jobs.open(OrderHistory.class);
        ListView list = screen.findViewById(R.id.lvOrderList);
        // The adapter is built directly on the list, without the backend, and each view is made
        // new with no recycled view.
        CustomOrderList adapter = new CustomOrderList(screen, orders);
        for (int i = 0; i < words.length; i++) {
            assertEquals(words[i], MemberJobsTest.text(adapter.getView(i, null, list), R.id.tvStatus));
        }
    }

    @Test
    public void anOrderOpensOnADeviceInHindi() throws Exception {
        // The order is placed before the locale changes.
        MemberJobsTest.order(MemberJobsTest.fresh(), "1", 1);
        Locale english = Locale.getDefault();
        Locale.setDefault(new Locale("hi", "IN"));
        try {
            OrderHistory history = MemberJobsTest.orders();
            ListView list = history.findViewById(R.id.lvOrderList);
            MemberJobsTest.row(list, 0);
            list.performItemClick(null, 0, 0);
            Intent detail = Jobs.next(history);
            assertEquals(MyOrder.class.getName(), detail.getComponent().getClassName());
            // The date extra must be today's date in ISO form, as LocalDate.toString gives it,
            // even under a Hindi default locale.
            assertEquals(LocalDate.now().toString(), detail.getStringExtra("date"));
        } finally {
            // Restoring the locale in finally keeps later tests in English even when an assertion
            // fails.
            Locale.setDefault(english);
        }
    }

    /**
     * Returns the error set on the layout, or the text null when none is set, since valueOf turns
     * null into that word.
     */
    static String error(Activity screen, int layout) {
        return String.valueOf(((TextInputLayout) screen.findViewById(layout)).getError());
    }

    @Test
    public void membershipChecksEachFieldBeforeAskingToPay() throws Exception {
        Jobs.signIn();
        // Counting memberships before and after shows that no request is made while any check
        // fails.
        int requests = new JSONArray(Backend.table("memberships")).length();
        MembershipActivity form = Jobs.follow(Jobs.tile("Membership"), MembershipActivity.class);
        Jobs.click(form, R.id.btPayNow);
        assertEquals("Please Enter Your Name", error(form, R.id.input_layout_memberNm));
        Jobs.type(form, R.id.input_memberNm, "Ravi Kumar");
        Jobs.click(form, R.id.btPayNow);
        assertEquals("Please Enter your Mobile No.", error(form, R.id.input_layout_memberMobNo));
        Jobs.type(form, R.id.input_memberMobNo, Jobs.MOBILE);
        // An address with no domain suffix is refused; the one with a suffix passes.
        Jobs.type(form, R.id.input_email, "ravi@mail");
        Jobs.click(form, R.id.btPayNow);
        assertEquals("Please Enter your Valid Email Id", error(form, R.id.input_layout_email));
        Jobs.type(form, R.id.input_email, "ravi@mail.example");
        Jobs.click(form, R.id.btPayNow);
        // With every field valid, the unchecked declaration is the last check, and it is reported
        // as a toast.
        assertEquals("You must agree to above declaration.", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, new JSONArray(Backend.table("memberships")).length());
        assertFalse(form.isFinishing());
    }

    @Test
    public void tooFewPointsAreRefusedWithOkOnlyAfterLoggingInAgain() throws Exception {
        MemberJobsTest.fresh();
        MoreActivity more = MemberJobsTest.more();
        Jobs.until(() -> Jobs.text(more, R.id.tvPoints).equals("0"));
        // Expiring the tokens makes the redeem call log in again first; the refusal dialog must
        // still arrive.
        Backend.expireTokens();
        Jobs.click(more, R.id.btPointsRedeem);
        // At 0 points, under the 100 minimum, the dialog offers only OK: No is hidden and Yes is
        // relabelled.
        Jobs.until(() -> Jobs.dialogText().equals("You need at least 100 points to redeem, you have 0"));
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).getVisibility());
        assertEquals("OK", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btnYes)).getText().toString());
    }

    @Test
    public void onlyCheckedContactsAreSentAndADeniedBookShowsTheWayToSettings() throws Exception {
        String[] user = MemberJobsTest.fresh();
        GetContactList denied = Jobs.follow(Jobs.tile("Invite Friends"), GetContactList.class);
        // The permission result is fed straight to the screen as denied, with request code 0.
        denied.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("To Access Your Contacts You Need to Allow This Permission!!", Jobs.dialogText(android.R.id.message));

        MemberJobsTest.contact("Asha", "9800011111");
        MemberJobsTest.contact("Bina", "9800022222");
        ListView list = MemberJobsTest.invitations();
        GetContactList screen = (GetContactList) list.getContext();
        shadowOf(screen).clickMenuItem(R.id.action_call);
        // Sending with nothing checked is refused.
        assertEquals("Please select atleast one contact !", Jobs.toast());
        MemberJobsTest.row(list, 0).findViewById(R.id.cb).performClick();
        MemberJobsTest.row(list, 1).findViewById(R.id.cb).performClick();
        // Row 0 is checked and then unchecked, so only row 1, Bina, stays checked.
        MemberJobsTest.row(list, 0).findViewById(R.id.cb).performClick();
        shadowOf(screen).clickMenuItem(R.id.action_call);
        Jobs.toast("1 invitation(s) sent");
        String sent = Backend.table("invitations");
        assertTrue(sent.contains("\"user_id\":\"" + user[0] + "\",\"name\":\"Bina\""));
        assertFalse(sent.contains("\"user_id\":\"" + user[0] + "\",\"name\":\"Asha\""));
    }
}
