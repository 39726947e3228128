/*
 * Tests the daily-needs calendar, subscription, payment and pause screens, farm-to-home grouping,
 * the monthly thali package and grocery search, all on a phone-sized screen and as the default
 * signed-in user. Orders are seeded by calling the server actions add_daily_needs_order_new and
 * daily_needs_order_confirm with the default user's token, or by writing a cart straight into
 * GlobalClass preferences. Each test then opens screens, taps the views a user would, and checks
 * screen text, toasts, preferences or the latest stored order. The helpers at the end find shown
 * rows by text, pick calendar days through the listener a tap would fire, and convert between
 * LocalDate and the Date or millisecond values the widgets use.
 */
package com.selnemex.oyefood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;
import com.selnemex.oyefood.activity.AddProductDN;
import com.selnemex.oyefood.activity.DailyNeedCartReview;
import com.selnemex.oyefood.activity.DailyNeedCategoryList;
import com.selnemex.oyefood.activity.DailyNeedPauseOrder;
import com.selnemex.oyefood.activity.DailyNeedsActivity;
import com.selnemex.oyefood.activity.DailyNeedsOrderDetail;
import com.selnemex.oyefood.activity.EPayLater;
import com.selnemex.oyefood.activity.FarmToHome;
import com.selnemex.oyefood.activity.GrocerySearchedList;
import com.selnemex.oyefood.activity.HomeActivity;
import com.selnemex.oyefood.activity.MonthViewOrderReview;
import com.selnemex.oyefood.activity.MonthViewThali;
import com.selnemex.oyefood.activity.MonthViewThaliNext;
import com.selnemex.oyefood.activity.OrderConfirm;
import com.selnemex.oyefood.activity.PaymentTypes;
import com.selnemex.oyefood.activity.SelectAddress;
import com.selnemex.oyefood.backend.Backend;
import com.selnemex.oyefood.model.CartItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/** The daily-needs, farm-to-home, monthly thali and grocery search jobs, from the screens the app opens. */
@Config(qualifiers = "w360dp-h800dp") // a phone's screen, where the lists lay out the rows the tests tap
public class DailyJobsTest extends Jobs {

    /**
     * Two-digit day and month, then the year, separated by hyphens: the form in which the screens
     * show start, collection and pause dates.
     */
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    @Before
    public void setUp() {
        // Every test runs as Jobs' default user, whose token and user id 1 the seeding helpers
        // below also use.
        Jobs.signIn();
    }

    @Test
    public void calendarShowsEachDaysDeliveriesAndJumpsToADayOrToday() throws Exception {
        // Subscriptions start two days ahead, as AddProductDN shows below. The free day is 38 days
        // after the start, a day that the assertion below expects to have no delivery.
        LocalDate start = LocalDate.now().plusDays(2), free = start.plusDays(38);
        order("14", "2", start);
        // The Daily Needs tile opens on the month of the first delivery, so the title matches the
        // start day's month.
        DailyNeedsActivity daily = Jobs.follow(Jobs.tile("Daily Needs"), DailyNeedsActivity.class);
        assertEquals(month(start), Jobs.text(daily, R.id.tvMonthTitle));
        assertTrue(items(daily).contains("Toned Milk"));
        Jobs.click(daily, R.id.tvMonthTitle);
        // Tapping the month title reveals the layout that holds the calendar.
        assertEquals(View.VISIBLE, daily.findViewById(R.id.movLayout).getVisibility());
        pick(daily, free);
        assertEquals(month(free), Jobs.text(daily, R.id.tvMonthTitle));
        // Picking a day stores DailyNeedsActivity's static startDate, which begins with that day
        // as day, full month name and year.
        assertTrue(DailyNeedsActivity.startDate.startsWith(free.format(DateTimeFormatter.ofPattern("dd-MMMM-yyyy", Locale.getDefault()))));
        assertEquals("No delivery on this day", items(daily));
        Jobs.click(daily, R.id.tvToday);
        // Once the screen is back on today, the Today button hides itself, and today's page offers
        // no add-product button.
        assertEquals(View.GONE, daily.findViewById(R.id.tvToday).getVisibility());
        assertEquals(View.GONE, day(daily).findViewById(R.id.btAddProduct).getVisibility());
    }

    @Test
    public void subscribingToAProductCreatesTheOrder() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DailyNeedsActivity daily = Jobs.open(DailyNeedsActivity.class);
        day(daily).findViewById(R.id.btAddProduct).performClick();
        DailyNeedCategoryList list = Jobs.follow(daily, DailyNeedCategoryList.class);
        ExpandableListView products = list.findViewById(R.id.expandableListView);
        View milk = row(products, R.id.tvSubItemNm, "Toned Milk");
        // The row must be clicked at its own adapter position, found from the laid-out view, for
        // the category list to open that product.
        products.performItemClick(milk, products.getPositionForView(milk), 0);
        AddProductDN add = Jobs.follow(list, AddProductDN.class);
        // The start date defaults to two days ahead, and the repeat defaults to every day.
        assertEquals(LocalDate.now().plusDays(2).format(DMY), Jobs.text(add, R.id.tvStartDate));
        assertEquals("EVERY DAY", Jobs.text(add, R.id.tvRepeat));
        Jobs.click(add, R.id.rlRepeat);
        Jobs.click(add, R.id.btWeekDays);
        Jobs.click(add, R.id.tvRepeatApply);
        // Choosing door delivery is what makes the stored ring_bell_status 1 below.
        Jobs.click(add, R.id.rlDoorWell);
        Jobs.click(add, R.id.ibPlus);
        // One plus press takes the quantity from 1 to 2.
        assertEquals("2* 500 ml ->", Jobs.text(add, R.id.tvCartQty));
        Jobs.type(add, R.id.etComment, "Only 1.5%fat milk");
        Jobs.click(add, R.id.cartLayout);
        // Without an address the cart button only shows a toast and opens no review.
        assertEquals("Please!!! Select an Address", Jobs.toast());
        Jobs.click(add, R.id.tvSelectAddress);
        address(add);
        Jobs.click(add, R.id.cartLayout);
        DailyNeedCartReview review = Jobs.follow(add, DailyNeedCartReview.class);
        // The week-days choice is shown on the review as alternate days.
        assertEquals("Alternate days", Jobs.text(review, R.id.tvRepeatVal));
        JSONObject stored = latest("orders", "kind", "dn");
        assertEquals("Toned Milk", stored.optString("menu_name"));
        assertEquals("2", stored.optString("qty_required"));
        assertEquals("15", stored.optString("no_of_deliveries_chosen"));
        assertEquals("1", stored.optString("ring_bell_status"));
        assertEquals("127.0.0.1", stored.optString("local_ipaddress"));
        assertEquals("Only 1.5%fat milk", stored.optString("comment"));
    }

    @Test
    public void aDailyNeedsOrderIsPaidByCashPickupOrLaterOnline() throws Exception {
        DailyNeedCartReview review = Jobs.open(DailyNeedCartReview.class, review("16", "2"));
        Jobs.click(review, R.id.btWalletNo);
        // Ticking cash pickup sets the collection date one day after the two-day start, which is
        // three days from today.
        Jobs.click(review, R.id.cbCasePickup);
        assertEquals(LocalDate.now().plusDays(3).format(DMY), Jobs.text(review, R.id.tvCollectDt));
        Jobs.click(review, R.id.btPlaceOrder);
        OrderConfirm confirm = Jobs.follow(review, OrderConfirm.class);
        JSONObject cash = latest("orders", "kind", "dn");
        // The confirm screen fills its order id asynchronously, so the test polls until it equals
        // the stored reference number.
        Jobs.until(() -> Jobs.text(confirm, R.id.tvOrderId).equals(cash.optString("order_ref_no")));
        assertEquals("1", cash.optString("cart_status"));
        assertEquals("1", cash.optString("pay_id"));
        // The stored collection date is in ISO form, while the screen shows it in the DMY form.
        assertEquals(LocalDate.now().plusDays(3).toString(), cash.optString("collection_date"));

        review = Jobs.open(DailyNeedCartReview.class, review("16", "1"));
        Jobs.click(review, R.id.btWalletNo);
        Jobs.click(review, R.id.cbOnline);
        PaymentTypes types = Jobs.follow(review, PaymentTypes.class);
        ListView options = types.findViewById(R.id.lvDelType);
        View later = row(options, R.id.tvPayType, "Pay Later");
        // The click goes through the adapter position of the laid-out Pay Later row, and the flow
        // then passes through EPayLater to the confirmation.
        options.performItemClick(later, options.getPositionForView(later), 0);
        Jobs.follow(Jobs.follow(types, EPayLater.class), OrderConfirm.class);
        // Pay Later is stored as pay_id 4, where the cash pickup above stored 1.
        assertEquals("4", latest("orders", "kind", "dn").optString("pay_id"));
    }

    @Test
    public void pausingDeliveriesStoresTheVacationAndEmptiesThoseDays() throws Exception {
        LocalDate day = LocalDate.now().plusDays(45);
        order("15", "1", day);
        DailyNeedsActivity daily = Jobs.open(DailyNeedsActivity.class);
        // The order starts 45 days ahead, so the calendar has to be moved to that day before its
        // items show.
        pick(daily, day);
        assertTrue(items(daily).contains("Curd"));
        day(daily).findViewById(R.id.btPause).performClick();
        DailyNeedPauseOrder pause = Jobs.follow(daily, DailyNeedPauseOrder.class);
        // The pause starts on the day the calendar was showing.
        assertEquals(day.format(DMY), Jobs.text(pause, R.id.tvStartDate));
        Jobs.click(pause, R.id.rlEndDate);
        // The end-date calendar cannot go earlier than the start. Its minimum, in epoch
        // milliseconds, converts back to the start day.
        assertEquals(day, local(((CalendarView) pause.findViewById(R.id.calendarView1)).getMinDate()));
        pick(pause, day.plusDays(1));
        Jobs.click(pause, R.id.tvCreateVacation);
        assertEquals("Deliveries paused from " + day.format(DMY) + " to " + day.plusDays(1).format(DMY), Jobs.toast());
        daily = Jobs.follow(pause, DailyNeedsActivity.class);
        // The vacation is stored with ISO start and end dates, next to each other in the row's
        // JSON.
        assertTrue(Backend.table("vacations").contains("\"start_date\":\"" + day + "\",\"end_date\":\"" + day.plusDays(1)));
        pick(daily, day);
        // After the pause the paused day lists nothing.
        assertEquals("No delivery on this day", items(daily));
    }

    @Test
    public void aDayListOpensTheOrderDetail() throws Exception {
        order("15", "1", LocalDate.now().plusDays(2));
        DailyNeedsActivity daily = Jobs.open(DailyNeedsActivity.class);
        assertTrue(items(daily).contains("Curd"));
        ListView rows = day(daily).findViewById(R.id.lvOrderList);
        View curd = row(rows, R.id.tvSubItemNm, "Curd");
        rows.performItemClick(curd, rows.getPositionForView(curd), 0);
        DailyNeedsOrderDetail detail = Jobs.follow(daily, DailyNeedsOrderDetail.class);
        // The detail loads asynchronously, so the test waits until the item name shows before
        // checking the other fields.
        Jobs.until(() -> Jobs.text(detail, R.id.tvSubItemNm).equals("Curd"));
        assertEquals("ORDER SUMMARY", Jobs.text(detail, R.id.tvEditCart));
        assertEquals("Cash on Delivery", Jobs.text(detail, R.id.tvPayment));
        assertTrue(Jobs.text(detail, R.id.tvAddress).contains("Bistupur"));
    }

    @Test
    public void farmToHomeAddsByDateGroup() {
        FarmToHome farm = Jobs.follow(Jobs.tile("Farm to Home"), FarmToHome.class);
        ExpandableListView groups = farm.findViewById(R.id.expandableListView);
        row(groups, R.id.tvMenuName, "Tomato").findViewById(R.id.ibPlus).performClick();
        // The running total ends in 35 once one Tomato has been added.
        assertTrue(Jobs.text(farm, R.id.itemTotalPrice).endsWith(" 35"));
        // getF2HDate holds the name of the group the cart was filled from.
        assertEquals("Vegetables", GlobalClass.getF2HDate(farm));
        groups.collapseGroup(0);
        // Only an expanded group lays out its rows, and row searches only the laid-out children,
        // so Fruits must be expanded for Banana to be found.
        groups.expandGroup(1);
        row(groups, R.id.tvMenuName, "Banana").findViewById(R.id.ibPlus).performClick();
        assertTrue(Jobs.dialogText().startsWith("Your cart has already items of Vegetables . You can not add items from Fruits"));
        Jobs.ok();
        assertEquals("Fruits", GlobalClass.getF2HDate(farm));
        // After OK the cart belongs to Fruits, and the id list shows the group name and Banana's
        // id, with no Tomato.
        assertEquals("[Fruits,13]", GlobalClass.loadSharedPreferencesCartIdList(farm).toString());
    }

    @Test
    public void aMonthlyThaliPackageIsCreatedWithTheChosenDaysAndAddOns() throws Exception {
        // MonthViewThali reads the cart from preferences, so a one-item cart of restaurant 207 is
        // written first.
        cart("207", "Monthly Thali", "10");
        MonthViewThali thali = Jobs.open(MonthViewThali.class);
        CaldroidFragment calendar = (CaldroidFragment) thali.getSupportFragmentManager().findFragmentById(R.id.calendar);
        LocalDate from = LocalDate.now().plusDays(1), to = from.plusDays(13);
        // Two selections make a range from tomorrow to 13 days later, which is 14 days counting
        // both ends, and that is the package quantity stored below.
        calendar.getCaldroidListener().onSelectDate(date(from), null);
        calendar.getCaldroidListener().onSelectDate(date(to), null);
        Jobs.click(thali, R.id.rbTime1);
        Jobs.click(thali, R.id.btNext);
        MonthViewThaliNext next = Jobs.follow(thali, MonthViewThaliNext.class);
        // a first answer may be 501: the add-ons come after the login that follows it
        Jobs.until(() -> !GlobalClass.getToken(next).isEmpty() && next.findViewById(R.id.rlProgress).getVisibility() == View.GONE);
        Jobs.click(next, R.id.monLayout);
        Dialog addOns = ShadowDialog.getLatestDialog();
        ListView list = addOns.findViewById(R.id.addOnList);
        row(list, R.id.tvMenuName, "Paneer Curry").findViewById(R.id.cbApply).performClick();
        addOns.findViewById(R.id.btApply).performClick();
        // The chosen add-ons are listed each followed by a comma, including the last.
        assertEquals("Paneer Curry,", Jobs.text(next, R.id.monList));
        Jobs.click(next, R.id.tvSelectAdd);
        address(next);
        Jobs.click(next, R.id.btCheckOut);
        MonthViewOrderReview review = Jobs.follow(next, MonthViewOrderReview.class);
        assertTrue(Jobs.text(review, R.id.tvDetail).startsWith("Monthly thali from " + from.format(DMY) + " to " + to.format(DMY)));
        JSONObject stored = latest("orders", "kind", "thali");
        assertEquals("thali", stored.optString("kind"));
        JSONArray lines = stored.optJSONArray("items");
        // The first line is the thali itself, for the 14 chosen days; the add-on is the second
        // line.
        assertEquals("14", lines.optJSONObject(0).optString("quantity"));
        assertEquals("Paneer Curry", lines.optJSONObject(1).optString("menu_name"));
        assertEquals("2", lines.optJSONObject(1).optString("quantity"));
        Jobs.click(review, R.id.tvPaymentType);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Jobs.click(review, R.id.btPlaceOrder);
        Jobs.follow(review, OrderConfirm.class);
        // Placing the order sets the stored order's cart_status to 1.
        assertEquals("1", latest("orders", "kind", "thali").optString("cart_status"));
    }

    @Test
    public void groceryIsSearchedFromTheGroceryServiceAndAddedToTheCart() {
        HomeActivity grocery = Jobs.follow(Jobs.tile("Grocery"), HomeActivity.class);
        // Search opens from HomeActivity's options menu, so clickMenuItem stands in for the
        // toolbar tap.
        shadowOf(grocery).clickMenuItem(R.id.search);
        GrocerySearchedList search = Jobs.follow(grocery, GrocerySearchedList.class);
        TextView query = search.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        query.setText("xyz");
        // Setting the query text runs the search at once, and a miss shows both a toast and an
        // on-screen message.
        assertEquals("No product found for xyz", Jobs.toast());
        assertEquals("No product found for xyz", Jobs.text(search, R.id.tvNoResult));
        query.setText("rice");
        row(search.findViewById(R.id.listView), R.id.tvMenuName, "Basmati Rice").findViewById(R.id.ibPlus).performClick();
        assertEquals("1", Jobs.text(search, R.id.badge_notification2));
        // Adding from search sets the cart badge to 1 and the stored restaurant id to 201.
        assertEquals("201", GlobalClass.getRestId(search));
    }

    static String month(LocalDate d) {
        // The full month name in the default locale, then two spaces, then the year, exactly as
        // tvMonthTitle shows it.
        return d.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault()) + "  " + d.getYear();
    }

    static Date date(LocalDate d) {
        // Caldroid's listener takes a Date, so the day is given as its midnight in the system
        // zone.
        return Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    static LocalDate local(long millis) {
        // The inverse of date: epoch milliseconds from CalendarView read back as a day in the
        // system zone.
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** The page of the day the calendar shows. */
    static View day(DailyNeedsActivity daily) {
        ViewPager pager = daily.findViewById(R.id.pager);
        // Asks the pager's adapter for the fragment at the current position and returns that
        // fragment's root view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** What the day the calendar shows lists once loaded: its items, or the message that there are none. */
    static String items(DailyNeedsActivity daily) {
        // The result is kept in a one-element array because the polled lambda can only assign to
        // effectively final locals.
        String[] shown = {""};
        Jobs.until(() -> {
            TextView none = day(daily).findViewById(R.id.tvNoDel);
            ListView rows = day(daily).findViewById(R.id.lvOrderList);
            // The page shows either the no-delivery text or the rows; only rows that are laid out
            // as children get counted.
            shown[0] = none.getVisibility() == View.VISIBLE ? none.getText().toString() : "";
            for (int i = 0; i < rows.getChildCount(); i++) {
                shown[0] += ((TextView) rows.getChildAt(i).findViewById(R.id.tvSubItemNm)).getText() + "\n";
            }
            // The day counts as loaded once either the message or at least one row name has
            // appeared.
            return !shown[0].isEmpty();
        });
        return shown[0];
    }

    /** Picks a day on the screen's calendar, as a tap on it does. */
    static void pick(Activity screen, LocalDate d) {
        if (screen instanceof DailyNeedsActivity) {
            // On DailyNeedsActivity the calendar is hidden until the month title is tapped.
            Jobs.click(screen, R.id.tvMonthTitle);
        }
        CalendarView calendar = screen.findViewById(R.id.calendarView1);
        // CalendarView gives no getter for its date listener, so the listener is read from the
        // mDelegate field by reflection.
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        // CalendarView counts months from 0, so LocalDate's month value is lowered by one; March's
        // value 3 is passed as 2.
        listener.onSelectedDayChange(calendar, d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
    }

    /** The shown row of a list whose view with the given id reads the text. */
    static View row(ViewGroup list, int id, String text) {
        View[] found = new View[1];
        Jobs.until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(id);
                if (t != null && t.getText().toString().equals(text)) {
                    // If several shown rows match, the last one wins.
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Picks the user's first address in SelectAddress, which the screen opens next. */
    static void address(Activity from) {
        SelectAddress select = Jobs.follow(from, SelectAddress.class);
        ListView list = select.findViewById(R.id.list);
        // The address list loads asynchronously, so the test waits for rows before clicking
        // position 0.
        Jobs.until(() -> list.getCount() > 0);
        list.performItemClick(null, 0, 0);
    }


    /** A cart of one item of a shop, as the +/- buttons save it. */
    static void cart(String restId, String restName, String menuId) {
        Context app = RuntimeEnvironment.getApplication();
        ArrayList<CartItem> items = new ArrayList<>();
        items.add(new CartItem(restId, menuId, "100", "1", "Item", "", "0", "1"));
        ArrayList<String> ids = new ArrayList<>();
        ids.add(menuId);
        GlobalClass.saveSharedPreferencesCartList(app, items);
        GlobalClass.saveSharedPreferencesCartIdList(app, ids);
        // The badge count, restaurant id and name are written alongside the lists, so screens
        // reading any of them see the same one-item cart.
        GlobalClass.saveSharedPreferencesBadgeVal(app, 1);
        GlobalClass.putRestId(restId, app);
        GlobalClass.putRestName(restName, app);
    }

    /** DailyNeedCartReview as AddProductDN opens it: with the answer to add_daily_needs_order_new for user 1. */
    static Intent review(String menuId, String type) throws Exception {
        return new Intent(RuntimeEnvironment.getApplication(), DailyNeedCartReview.class)
                .putExtra("jsonResp", add(menuId, type, LocalDate.now().plusDays(2)).toString());
    }

    static JSONObject add(String menuId, String type, LocalDate start) throws Exception {
        // The order is for quantity 1 every day to user 1's address 1, with ring_bell_status 0; a
        // token is fetched fresh for each call.
        return Jobs.call("add_daily_needs_order_new&token=" + Jobs.token(Jobs.MOBILE, Jobs.PASSWORD) + "&type=" + type + "&menu_id=" + menuId
                + "&qty=1&user_id=1&start_date=" + start + "&days=Every_days&ring_bell_status=0&address_id=1");
    }

    /** A daily-needs order of user 1 placed with cash pickup, as DailyNeedCartReview places it. */
    static void order(String menuId, String type, LocalDate start) throws Exception {
        // Confirms with pay_mode 1 and no wallet, using the order_id from add's answer, so the
        // order shows on the calendar.
        Jobs.call("daily_needs_order_confirm&pay_mode=1&wallet_status=0&token=" + Jobs.token(Jobs.MOBILE, Jobs.PASSWORD) + "&order_id=" + add(menuId, type, start).getString("order_id"));
    }
}
