/*
 * Drives the member screens end to end under Robolectric. Each test signs a user in, opens a
 * screen the way the app navigates to it, acts through its views, and checks both what is shown
 * and what the backend stored. The shared helpers build state in a fixed order: fresh signs a new
 * account in, order places an order at the backend with that account's token, and more or orders
 * walk from the splash screen through the dashboard. payPaid sets a static payment answer that
 * tearDown clears. setUp registers the Device provider so the invitation screen reads the contacts
 * the tests insert.
 */
package com.selnemex.oyefood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.paytm.pgsdk.PaytmPGService;
import com.selnemex.oyefood.activity.AddClubFamilyMem;
import com.selnemex.oyefood.activity.AddClubFamilyMemList;
import com.selnemex.oyefood.activity.CheckOutOtp;
import com.selnemex.oyefood.activity.CheckOutOtpForClub;
import com.selnemex.oyefood.activity.DashboardNew;
import com.selnemex.oyefood.activity.GetContactList;
import com.selnemex.oyefood.activity.MembershipActivity;
import com.selnemex.oyefood.activity.MoreActivity;
import com.selnemex.oyefood.activity.EPayLater;
import com.selnemex.oyefood.activity.MyOrder;
import com.selnemex.oyefood.activity.OrderConfirm;
import com.selnemex.oyefood.activity.OrderHistory;
import com.selnemex.oyefood.activity.PaymentTypes;
import com.selnemex.oyefood.activity.PrivacyPolicy;
import com.selnemex.oyefood.activity.SplashActivity;
import com.selnemex.oyefood.activity.SuggestProduct;
import com.selnemex.oyefood.activity.TrackOrder;
import com.selnemex.oyefood.activity.UpdateProfile;
import com.selnemex.oyefood.backend.Backend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

/** Orders, wallet, membership, profile, club and invitations, each from the screen the app opens. */
public class MemberJobsTest extends Jobs {

    @Before
    public void setUp() {
        // a selection as the platform makes it: the screens' listeners select again, which Robolectric's shadow repeats forever
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Registering the provider before every test makes a new Device whose onCreate builds
        // empty tables, so contacts inserted by one test are not seen by the next.
        Robolectric.setupContentProvider(Device.class, ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        // Without this reset, a later test's payment screen would still get the paid answer that
        // payPaid set.
        PaytmPGService.testAnswer = null;
        // Restores the default spinner handling for other tests in the same run.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** A new verified account, signed in: its id and mobile. */
    static String[] fresh() throws Exception {
        // The fixed password is also the one order uses to get a token, so the two must change
        // together.
        String mobile = AccountJobsTest.freshMobile(), id = AccountJobsTest.account(mobile, "pw1234", true);
        Jobs.signIn(Integer.parseInt(id), mobile, "pw1234");
        // Index 0 is the numeric id as a string and index 1 the mobile; every caller reads them by
        // these positions.
        return new String[]{id, mobile};
    }

    /** The user's pay-later order of qty times the dish, placed at the backend as the cart would; returns its id. */
    static String order(String[] user, String menuId, int qty) throws Exception {
        // Every backend call below carries this user id and a token derived from the mobile and
        // the fixed password.
        String q = "&user_id=" + user[0] + "&token=" + Jobs.token(user[1], "pw1234");
        Jobs.call("add_user_address" + q + "&apt_name=Lake%20View&locality=Sakchi&address=Main%20Road&latitude=22.8&longitude=86.2");
        // The first listed address is taken, which for a fresh account is the one just added.
        String address = Jobs.call("list_address" + q).getJSONArray("Results").getJSONObject(0).getString("address_id");
        // The items parameter is JSON for restaurant 101 at 2 km, with menuId as the cart entry
        // and qty as its quantity, encoded so its quotes and braces survive the query string; for
        // menuId 1 and qty 2 the cart holds two portions of that dish.
        String order = Jobs.call("proceed_to_checkout" + q + "&address_id=" + address + "&delivery_type=1&items=" + Uri.encode(
                "{\"restaurant_orders\":[{\"res_id\":\"101\",\"km\":\"2\",\"items\":[{\"cart_id\":\"" + menuId + "\",\"cart_quantity\":\""
                        + qty + "\"}]}]}")).getJSONArray("Results").getJSONObject(0).getString("order_id");
        // pay_mode 4 confirms the order as pay later, the same pay_id the pay-later path is
        // checked to store, and wallet_status 0 leaves the wallet unused.
        Jobs.call("order_confirm" + q + "&order_id=" + order + "&pay_mode=4&wallet_status=0");
        return order;
    }

    /** Pays with the first option (Paytm), answered paid, and returns the screen that opens next. */
    static <T extends Activity> T payPaid(Activity from, Class<T> next) {
        PaymentTypes pay = Jobs.follow(from, PaymentTypes.class);
        ListView options = pay.findViewById(R.id.lvDelType);
        // The options list has no adapter until it is loaded, so the tap waits for one.
        Jobs.until(() -> options.getAdapter() != null);
        // Set before the tap, so PaytmPGService answers every order as paid; tearDown clears it.
        PaytmPGService.testAnswer = order -> true;
        // The tap is on position 0 with no view.
        options.performItemClick(null, 0, 0);
        return Jobs.follow(pay, next);
    }

    /**
     * Waits until the list holds the row, then builds it with no recycled view. Each call
     * therefore returns a new view filled from the adapter's current data rather than a child on
     * screen, which is how callers re-read a row to see it change.
     */
    static View row(ListView list, int position) {
        Jobs.until(() -> list.getAdapter() != null && list.getCount() > position);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The view must hold a TextView under this id; anything else fails with a cast or null-pointer
     * error.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Selects the entry as a tap does: the selection and its listener. */
    static void pick(Spinner spinner, String name) {
        // No match leaves the spinner unchanged; a name that appears twice is selected twice, and
        // the last match stays.
        Jobs.until(() -> spinner.getAdapter() != null);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(name)) {
                spinner.setSelection(i);
                // Calling the listener directly runs the screen's reaction to the choice at once,
                // with a null view and the position also used as the id.
                spinner.getOnItemSelectedListener().onItemSelected(spinner, null, i, i);
            }
        }
    }

    /** More from the dashboard's settings item, once the dashboard has loaded. */
    static MoreActivity more() {
        // Each call starts a new splash screen and dashboard, so two calls in one test give two
        // separate More screens, each loading its data anew; tests rely on this to see updated
        // values.
        DashboardNew home = Jobs.follow(Jobs.open(SplashActivity.class), DashboardNew.class);
        AdapterView<?> tiles = home.findViewById(R.id.gridViewMainCat);
        // The settings item is clicked only after the grid of tiles is filled.
        Jobs.until(() -> tiles.getCount() > 0);
        shadowOf(home).clickMenuItem(R.id.setting_menu);
        return Jobs.follow(home, MoreActivity.class);
    }

    /**
     * Opens the order list from More's orders button, for whichever user is signed in.
     */
    static OrderHistory orders() {
        MoreActivity more = more();
        Jobs.click(more, R.id.orders);
        return Jobs.follow(more, OrderHistory.class);
    }

    /**
     * A fresh account first shows the empty view; after one order, that order is the top row. Its
     * reference is the order id after OF, so order 57 would read OF57, and its date is today's,
     * written as day, full month name and year in English.
     */
    @Test
    public void theOrderHistoryListsTheOrdersByDateWithTheirStatus() throws Exception {
        String[] user = fresh();
        OrderHistory none = orders();
        Jobs.until(() -> none.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        String order = order(user, "1", 2);
        // A new history screen is opened so that the order just placed is loaded; the first screen
        // stays on its empty view.
        View row = row((ListView) orders().findViewById(R.id.lvOrderList), 0);
        assertEquals("OF" + order, text(row, R.id.tvRef));
        assertEquals("Placed Successfully", text(row, R.id.tvStatus));
        assertEquals(new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH).format(new Date()), text(row, R.id.tvDate));
    }

    @Test
    public void anOrderShowsItsItemsAndTrackingAndIsPaidLaterOrNow() throws Exception {
        String[] user = fresh();
        String order = order(user, "1", 2);
        OrderHistory history = orders();
        ListView list = history.findViewById(R.id.lvOrderList);
        row(list, 0);
        // Tapping row 0 opens its detail screen.
        list.performItemClick(null, 0, 0);
        MyOrder detail = Jobs.follow(history, MyOrder.class);
        View item = row((ListView) detail.findViewById(R.id.lvOrderItems), 0);
        assertEquals("Paneer Tikka", text(item, R.id.tvMenuName));
        assertEquals("2 Portion", text(item, R.id.tvQty));
        // Pay now shows while the pay-later order is unpaid.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btPayNow).getVisibility());
        Jobs.click(detail, R.id.btTrack);
        TrackOrder track = Jobs.follow(detail, TrackOrder.class);
        assertEquals("Placed Successfully", text(row((ListView) track.findViewById(R.id.lvTrack), 0), R.id.tvOrderStatus));
        Jobs.click(detail, R.id.btPayNow);
        PaymentTypes types = Jobs.follow(detail, PaymentTypes.class);
        ListView options = types.findViewById(R.id.lvDelType);
        // Choosing Pay Later passes through EPayLater to the confirmation and leaves pay_id at 4,
        // so the order is still unpaid and the same button can be pressed again.
        View later = DailyJobsTest.row(options, R.id.tvPayType, "Pay Later");
        options.performItemClick(later, options.getPositionForView(later), 0);
        OrderConfirm unpaid = Jobs.follow(Jobs.follow(types, EPayLater.class), OrderConfirm.class);
        Jobs.until(() -> Jobs.text(unpaid, R.id.tvOrderId).equals("OF" + order));
        assertEquals("4", Jobs.latest("orders", "order_id", order).getString("pay_id"));
        // The second press pays through payPaid, answered as paid.
        Jobs.click(detail, R.id.btPayNow);
        assertEquals("OF" + order, payPaid(detail, OrderConfirm.class).getIntent().getStringExtra("ordRef"));
        // A new detail screen from the same intent reloads the order; waiting for the total shows
        // loading is done before the hidden button is checked.
        MyOrder paid = Jobs.open(MyOrder.class, detail.getIntent());
        Jobs.until(() -> !Jobs.text(paid, R.id.tvTotal).isEmpty());
        assertEquals(View.GONE, paid.findViewById(R.id.btPayNow).getVisibility());
    }

    @Test
    public void aPaidRechargeCreditsTheWallet() throws Exception {
        String[] user = fresh();
        Activity home = Jobs.tile("Wallet");
        // The Wallet tile shows an amount dialog rather than a new screen.
        Dialog amount = ShadowDialog.getLatestDialog();
        EditText input = amount.findViewById(R.id.input_amount);
        // With the field empty, the dialog stays open and the error is set on the input.
        ok();
        assertEquals("Please Enter Amount", input.getError().toString());
        input.setText("200");
        ok();
        // After payment the app returns to the dashboard, which shows a dialog naming the credited
        // amount.
        payPaid(home, DashboardNew.class);
        assertEquals("INR 200 is credited in your Oye Food wallet.", dialogText());
        // The backend's users row holds the new balance as the string 200.
        assertEquals("200", Jobs.latest("users", "id", user[0]).getString("wallet"));
        MoreActivity more = more();
        // A new More screen shows the balance after the rupee sign and a space.
        Jobs.until(() -> Jobs.text(more, R.id.tvWalletAmount).equals("₹ 200"));
    }

    @Test
    public void aPaidMembershipMakesAPrivilegedMember() throws Exception {
        String[] user = fresh();
        Activity home = Jobs.tile("Membership");
        MembershipActivity form = Jobs.follow(home, MembershipActivity.class);
        Jobs.type(form, R.id.input_memberNm, "Meera Rao");
        Jobs.type(form, R.id.input_memberMobNo, user[1]);
        Jobs.type(form, R.id.input_email, "meera@mail.example");
        // cb1 is the declaration the form needs before it asks for payment.
        Jobs.click(form, R.id.cb1);
        Jobs.click(form, R.id.btPayNow);
        // After payment the membership screen opens again to report the result.
        MembershipActivity paid = payPaid(form, MembershipActivity.class);
        assertTrue(dialogText().startsWith("Congratulations!!! You are now a privilege member."));
        ok();
        Jobs.follow(paid, DashboardNew.class);
        // The member status is read from what the app saved and can change after the dashboard
        // opens, so the test waits for 1.
        Jobs.until(() -> GlobalClass.getMemberStatus(paid).equals("1"));
        // The code the backend assigned is shown after the label and two spaces.
        String code = Jobs.latest("users", "id", user[0]).getString("membership_code");
        MoreActivity more = more();
        Jobs.until(() -> Jobs.text(more, R.id.tvPrimeMember).equals("Privileged Member  " + code));
    }

    @Test
    public void moreShowsTheProfileWalletPointsReferralAndClub() throws Exception {
        // Uses the seeded account with id 1, which already has a privileged membership and a club
        // membership. The club family section therefore shows, and the add-club section is hidden.
        Jobs.signIn();
        MoreActivity more = more();
        Jobs.until(() -> Jobs.text(more, R.id.tvUserName).equals("Ravi Kumar"));
        JSONObject user = Jobs.latest("users", "id", "1");
        assertEquals(Jobs.MOBILE, Jobs.text(more, R.id.tvPhone));
        assertEquals("₹ " + user.getString("wallet"), Jobs.text(more, R.id.tvWalletAmount));
        assertEquals(user.getString("points"), Jobs.text(more, R.id.tvPoints));
        assertEquals("RAVI1", Jobs.text(more, R.id.tvReferralCode));
        assertEquals("Privileged Member  OYE1001", Jobs.text(more, R.id.tvPrimeMember));
        assertEquals("BC1001", Jobs.text(more, R.id.tvClubMemberCode));
        assertEquals(View.VISIBLE, more.findViewById(R.id.layoutAddClubFamilyMember).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.layoutAddClubMembership).getVisibility());
    }

    @Test
    public void pointsAreRedeemedIntoTheWalletAfterTheQuestion() throws Exception {
        String[] user = fresh();
        // Four of dish 4 earn 107 points. Redeeming pays a tenth of a rupee per point, so 107
        // points become Rs 10.70, and the points drop to 0.
        order(user, "4", 4);
        MoreActivity more = more();
        Jobs.until(() -> Jobs.text(more, R.id.tvPoints).equals("107"));
        Jobs.click(more, R.id.btPointsRedeem);
        // The question names both the points and the rupee sum; nothing changes until ok() is
        // pressed.
        Jobs.until(() -> dialogText().equals("Redeem 107 points for Rs 10.70 in your wallet?"));
        ok();
        Jobs.until(() -> Jobs.text(more, R.id.tvPoints).equals("0"));
        assertEquals("₹ 10.70", Jobs.text(more, R.id.tvWalletAmount));
    }

    @Test
    public void aProfileEditIsStoredAndANewAlternateNumberVerifiedByOtp() throws Exception {
        String[] user = fresh();
        MoreActivity more = more();
        Jobs.until(() -> Jobs.text(more, R.id.tvUserName).equals("Tester"));
        Jobs.click(more, R.id.vwUpdate);
        UpdateProfile edit = Jobs.follow(more, UpdateProfile.class);
        String other = AccountJobsTest.freshMobile();
        Jobs.type(edit, R.id.input_name, "Meera Rao");
        Jobs.type(edit, R.id.input_alt_mob1, other);
        Jobs.click(edit, R.id.btUpdate);
        CheckOutOtp otp = Jobs.follow(edit, CheckOutOtp.class);
        // The alternate number is not stored until its OTP is verified.
        assertEquals("", Jobs.latest("users", "id", user[0]).optString("contact_no1"));
        // This code surely differs from the real one: 111111 if the code sent is 000000, otherwise
        // 000000.
        AccountJobsTest.otp(otp, "000000".equals(Backend.lastOtp(other)) ? "111111" : "000000");
        Jobs.toast("Invalid OTP");
        AccountJobsTest.otp(otp, Backend.lastOtp(other));
        // The right code closes the OTP screen, after which the number is stored.
        Jobs.until(otp::isFinishing);
        assertEquals(other, Jobs.latest("users", "id", user[0]).getString("contact_no1"));
        // A new More screen shows the saved name.
        MoreActivity again = more();
        Jobs.until(() -> Jobs.text(again, R.id.tvUserName).equals("Meera Rao"));
    }

    @Test
    public void aSuggestedProductIsStored() throws Exception {
        String[] user = fresh();
        MoreActivity more = more();
        Jobs.click(more, R.id.btSuggestProduct);
        SuggestProduct suggest = Jobs.follow(more, SuggestProduct.class);
        Jobs.click(suggest, R.id.btProductSub);
        // Submitting with no name sets the error on the name's layout.
        assertEquals("Enter Product Name", String.valueOf(((TextInputLayout) suggest.findViewById(R.id.input_layout_productNm)).getError()));
        Jobs.type(suggest, R.id.input_productNm, "Organic Honey");
        Jobs.type(suggest, R.id.input_productWeight, "500 g");
        Jobs.click(suggest, R.id.btProductSub);
        Jobs.until(() -> dialogText().equals("Thank you! We will try to add Organic Honey soon."));
        ok();
        // Pressing ok() on the thank-you dialog finishes the screen.
        assertTrue(suggest.isFinishing());
        // The contains check depends on the stored field order user_id, name, category, weight,
        // with the category left empty.
        assertTrue(Backend.table("suggestions").contains("\"user_id\":\"" + user[0] + "\",\"name\":\"Organic Honey\",\"category\":\"\",\"weight\":\"500 g\""));
    }

    @Test
    public void aClubMembershipIsAddedAfterTheClubsOtp() throws Exception {
        fresh();
        MoreActivity more = more();
        // A fresh account has no club, so the add-club section is visible; the club form is the
        // same SuggestProduct screen used for suggestions.
        Jobs.until(() -> more.findViewById(R.id.layoutAddClubMembership).getVisibility() == View.VISIBLE);
        Jobs.click(more, R.id.btAddClubMembership);
        SuggestProduct club = Jobs.follow(more, SuggestProduct.class);
        // The club is chosen through pick so that the spinner's listener runs.
        pick(club.findViewById(R.id.spSelectClub), "United Club");
        Jobs.type(club, R.id.input_club_memno, "UC3003");
        Jobs.click(club, R.id.btProductSub);
        Jobs.until(() -> dialogText().startsWith("An OTP has been sent"));
        ok();
        CheckOutOtpForClub otp = Jobs.follow(club, CheckOutOtpForClub.class);
        // The code is read for this fixed number, not for the user's own mobile.
        Jobs.type(otp, R.id.pinView, Backend.lastOtp("9000011111"));
        Jobs.click(otp, R.id.btNext);
        MoreActivity after = Jobs.follow(otp, MoreActivity.class);
        // Back on More, the club member code shows the number that was entered.
        Jobs.until(() -> Jobs.text(after, R.id.tvClubMemberCode).equals("UC3003"));
        assertEquals(View.VISIBLE, after.findViewById(R.id.layoutClubMemberCode).getVisibility());
    }

    @Test
    public void aClubFamilyMemberIsAddedAfterTheirOtpAndListed() throws Exception {
        Jobs.signIn();
        MoreActivity more = more();
        Jobs.until(() -> more.findViewById(R.id.layoutAddClubFamilyMember).getVisibility() == View.VISIBLE);
        Jobs.click(more, R.id.btAddClubFamilyMember);
        AddClubFamilyMemList list = Jobs.follow(more, AddClubFamilyMemList.class);
        Jobs.click(list, R.id.btAdd);
        AddClubFamilyMem add = Jobs.follow(list, AddClubFamilyMem.class);
        String relative = AccountJobsTest.freshMobile();
        pick(add.findViewById(R.id.spClubFamilyRelation), "Daughter");
        Jobs.type(add, R.id.input_club_FamilyNm, "Ann Lee");
        Jobs.type(add, R.id.input_club_FamilyMobNo, relative);
        Jobs.type(add, R.id.input_club_FamilyEmail, "ann@mail.example");
        Jobs.click(add, R.id.btProductSub);
        // The OTP goes to the relative's number.
        Jobs.until(() -> dialogText().equals("An OTP has been sent to " + relative));
        ok();
        CheckOutOtpForClub otp = Jobs.follow(add, CheckOutOtpForClub.class);
        Jobs.type(otp, R.id.pinView, Backend.lastOtp(relative));
        Jobs.click(otp, R.id.btNext);
        ListView family = Jobs.follow(otp, AddClubFamilyMemList.class).findViewById(R.id.lvClubFamily);
        Jobs.until(() -> family.getAdapter() != null);
        // The new member is expected as the last row of the reloaded list.
        View last = row(family, family.getCount() - 1);
        assertEquals("Ann Lee", text(last, R.id.tvName));
        assertEquals(relative, text(last, R.id.tvMobile));
        assertEquals("Daughter", text(last, R.id.tvRelation));
    }

    @Test
    public void theTermsPrivacyAndCancellationPagesOpen() throws Exception {
        Jobs.signIn();
        MoreActivity more = more();
        // Buttons and titles pair by index. Each tap opens PrivacyPolicy, whose bar title and page
        // heading must both match the title.
        int[] buttons = {R.id.tmc, R.id.btCreditCard, R.id.btCancel};
        String[] titles = {"Terms and Conditions", "Privacy Policy", "Cancellations and Refunds"};
        for (int i = 0; i < buttons.length; i++) {
            Jobs.click(more, buttons[i]);
            PrivacyPolicy page = Jobs.follow(more, PrivacyPolicy.class);
            assertEquals(titles[i], page.getSupportActionBar().getTitle().toString());
            String url = shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl();
            // The page must come from the local host, and it is then fetched over a real
            // connection.
            assertTrue(url.startsWith("http://127.0.0.1:8095/"));
            try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
                // The \A delimiter makes next() return the whole stream at once, so the check sees
                // the full page.
                assertTrue(in.useDelimiter("\\A").next().contains("<h1>" + titles[i] + "</h1>"));
            }
        }
    }

    @Test
    public void supportMailAndMoreAppsOpenTheirIntents() {
        Jobs.signIn();
        MoreActivity more = more();
        Jobs.click(more, R.id.btNetBanking);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        Intent chooser = Jobs.next(more);
        // The intent started next is a chooser that wraps the mail intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Bug Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail body carries the app's version line.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Version : 3.0.6"));
        Jobs.click(more, R.id.btCOD);
        // btCOD opens a market search for the publisher's apps.
        assertEquals("market://search?q=pub:Sample Publisher Ltd", Jobs.next(more).getData().toString());
    }

    /** Adds a contact with a number to the device's address book. */
    static void contact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(Contacts.DISPLAY_NAME, name);
        values.put(Contacts.HAS_PHONE_NUMBER, 1);
        // The contacts row goes to the Device provider's contacts table, and parseId reads the new
        // row id from the returned URI.
        long contact = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(Contacts.CONTENT_URI, values));
        values = new ContentValues();
        values.put(Phone.CONTACT_ID, contact);
        values.put(Phone.NUMBER, number);
        // Phone.CONTENT_URI ends in phones, so this row lands in the phones table, linked to the
        // contact by contact_id.
        RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
    }

    /** The invitation screen as the dashboard's tile opens it, with the device's contacts allowed. */
    static ListView invitations() {
        // Granting the permission first lets the screen read contacts without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        GetContactList screen = Jobs.follow(Jobs.tile("Invite Friends"), GetContactList.class);
        ListView list = screen.findViewById(R.id.contactList);
        // Returns only after the first contact row exists.
        row(list, 0);
        return list;
    }

    @Test
    public void checkedContactsAreInvitedAndThenMarked() throws Exception {
        String[] user = fresh();
        contact("Asha", "+91 98000 11111");
        contact("Bina", "98000 22222");
        // Bina's number is registered at the backend beforehand, so her row shows as already
        // invited.
        Jobs.call("add_contacts&user_id=" + user[0] + "&contacts=" + Uri.encode("{\"contacts\":[{\"name\":\"Bina\",\"contact\":\"9800022222\"}]}"));
        ListView list = invitations();
        GetContactList screen = (GetContactList) list.getContext();
        // The number entered with +91 and spaces is shown as digits only.
        assertEquals("919800011111", text(row(list, 0), R.id.tvContactNo));
        assertEquals("Invited", text(row(list, 1), R.id.tvContactStatus));
        // An invited row has no checkbox.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.cb).getVisibility());
        // The side index has two children for these two contacts.
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.side_index)).getChildCount());
        // Checking row 0 and sending through the menu invites Asha alone.
        row(list, 0).findViewById(R.id.cb).performClick();
        shadowOf(screen).clickMenuItem(R.id.action_call);
        assertEquals("1 invitation(s) sent", Jobs.toast());
        assertTrue(Backend.table("invitations").contains("\"user_id\":\"" + user[0] + "\",\"name\":\"Asha\",\"email\":\"\",\"contact\":\"919800011111\""));
        // Re-reading row 0 builds a new view, which shows Invited once the list has been updated.
        Jobs.until(() -> text(row(list, 0), R.id.tvContactStatus).equals("Invited"));
    }

    /** The device's contacts: the columns GetContactList reads, in tables named by the last segment of the query's URI. */
    public static class Device extends ContentProvider {
        /**
         * One in-memory database per provider instance, created in onCreate.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) makes an in-memory database. The tables use the column names that
            // Contacts, Phone and Email map to, such as display_name and data1.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table contacts (_id integer primary key, display_name text, photo_uri text, has_phone_number integer)");
            db.execSQL("create table phones (contact_id integer, data1 text)");
            db.execSQL("create table emails (contact_id integer, data1 text)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The table is the URI's last segment, so Contacts.CONTENT_URI reads contacts and
            // Phone.CONTENT_URI reads phones. Selection and order pass through unchanged, with no
            // group-by or having clause, and an unknown segment fails as a missing table.
            return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the request URI so that parseId can recover it; a
            // failed insert gives -1, and so a URI ending in -1.
            return ContentUris.withAppendedId(uri, db.insert(uri.getLastPathSegment(), null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
