package com.selnemex.oyefood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CalendarView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnemex.oyefood.activity.AddProductDN;
import com.selnemex.oyefood.activity.DailyNeedCartReview;
import com.selnemex.oyefood.activity.OrderConfirm;
import com.selnemex.oyefood.activity.DailyNeedsActivity;
import com.selnemex.oyefood.activity.DashboardNew;
import com.selnemex.oyefood.activity.FarmToHome;
import com.selnemex.oyefood.activity.GrocerySearchedList;
import com.selnemex.oyefood.activity.MonthViewOrderReview;
import com.selnemex.oyefood.activity.MonthViewThaliNext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

/** The rules the daily-needs, farm-to-home, monthly thali and grocery search jobs rest on. */
@Config(qualifiers = "w360dp-h800dp")
public class DailyRulesTest extends Jobs {

    /**
     * The application context that the Intents are built on and the saved cart lists are read
     * from.
     */
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * Taken once per test instance, which JUnit creates anew for each test, so every date in a
     * test is relative to the same day.
     */
    final LocalDate today = LocalDate.now();

    @Before
    public void setUp() {
        Jobs.signIn();
    }

    @Test
    public void theCalendarSpansSixMonthsEitherSideAndTakesOrdersFromTheDayAfterTomorrow() {
        DailyNeedsActivity daily = Jobs.open(DailyNeedsActivity.class);
        ViewPager pager = daily.findViewById(R.id.pager);
        LocalDate first = today.minusMonths(6);
        // One page per day, both ends included: for today 2026-01-01 the range 2025-07-01 to
        // 2026-07-01 is 365 days apart, so 366 pages.
        assertEquals(ChronoUnit.DAYS.between(first, today.plusMonths(6)) + 1, pager.getAdapter().getCount());
        // The page index is the day offset from the first date, so the screen opens on the day
        // after tomorrow; with today 2026-01-01 that is index 186.
        assertEquals(ChronoUnit.DAYS.between(first, today.plusDays(2)), pager.getCurrentItem());
        // The title is the full weekday, a newline and the two-digit day, e.g. "Saturday\n03" for
        // 2026-01-03.
        assertEquals(today.plusDays(2).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.getDefault()) + "\n"
                + today.plusDays(2).format(DateTimeFormatter.ofPattern("dd")), pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        CalendarView calendar = daily.findViewById(R.id.calendarView1);
        assertEquals(first, DailyJobsTest.local(calendar.getMinDate()));
        assertEquals(today.plusMonths(6), DailyJobsTest.local(calendar.getMaxDate()));
        // The pause button shows on the day after tomorrow but is gone once tomorrow is picked.
        assertEquals(View.VISIBLE, DailyJobsTest.day(daily).findViewById(R.id.btPause).getVisibility());
        DailyJobsTest.pick(daily, today.plusDays(1));
        assertEquals(View.GONE, DailyJobsTest.day(daily).findViewById(R.id.btPause).getVisibility());
        // The month number is zero-based while getMonthName takes a one-based number, so the pair
        // does not round-trip.
        assertEquals(2, GlobalClass.getMonthNumber("March"));
        assertEquals("March", GlobalClass.getMonthName(3));
    }

    @Test
    public void everyShownDayLoadsWhenTheSessionIsRenewed() {
        DailyNeedsActivity daily = Jobs.open(DailyNeedsActivity.class);
        ViewPager pager = daily.findViewById(R.id.pager);
        // Checks the current page and one page on either side of it.
        for (int i = -1; i <= 1; i++) {
            View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem() + i).getView();
            // until fails the test if a progress overlay is still showing after about ten seconds.
            Jobs.until(() -> page.findViewById(R.id.rlProgress).getVisibility() == View.GONE);
        }
    }

    @Test
    public void aSingleDeliveryIsCollectedOnItsDayAndItsDraftSurvivesEditing() throws Exception {
        // Robolectric reports permissions as denied unless they are granted, so this one is
        // granted before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Set before the screen opens, in the same day-month-year-weekday shape that getDates
        // produces, e.g. "04-January-2026-Sunday".
        DailyNeedsActivity.startDate = today.plusDays(3).format(DateTimeFormatter.ofPattern("dd-MMMM-yyyy-EEEE"));
        AddProductDN add = Jobs.open(AddProductDN.class, new Intent(app, AddProductDN.class).putExtra("ProductId", "14")
                .putExtra("ProductNm", "Toned Milk").putExtra("ProductPrice", "25").putExtra("ProductSpc", "500 ml")
                .putExtra("ProductImg", "").putExtra("intentFrom", "CatList"));
        // The quantity starts at 1, and minus neither lowers it nor stays enabled.
        Jobs.click(add, R.id.ibMinus);
        assertEquals("1", Jobs.text(add, R.id.tvQuantity));
        assertFalse(add.findViewById(R.id.ibMinus).isEnabled());
        Jobs.click(add, R.id.btDeliverOnce);
        assertEquals(View.GONE, add.findViewById(R.id.hideDelOnceLayout).getVisibility());
        Jobs.click(add, R.id.rlStartDate);
        CalendarView calendar = add.findViewById(R.id.calendarView1);
        // Unlike the daily-needs calendar, this one starts at the day after tomorrow and reaches
        // only six months ahead.
        assertEquals(today.plusDays(2), DailyJobsTest.local(calendar.getMinDate()));
        assertEquals(today.plusMonths(6), DailyJobsTest.local(calendar.getMaxDate()));
        DailyJobsTest.pick(add, today.plusDays(4));
        Jobs.click(add, R.id.tvSelectAddress);
        DailyJobsTest.address(add);
        Jobs.click(add, R.id.cartLayout);
        DailyNeedCartReview review = Jobs.follow(add, DailyNeedCartReview.class);
        assertEquals("1", Jobs.text(review, R.id.tvNoOfDel));
        Jobs.click(review, R.id.cbCasePickup);
        // The pickup date is the day picked, four days ahead, and not the day set in startDate.
        assertEquals(today.plusDays(4).format(DailyJobsTest.DMY), Jobs.text(review, R.id.tvCollectDt));
        Jobs.click(review, R.id.tvEditCart);
        AddProductDN edit = Jobs.follow(review, AddProductDN.class);
        // Reopened from the cart, the page still labels the single delivery date, which shows the
        // deliver-once choice was kept.
        assertEquals("DELIVERY DATE", Jobs.text(edit, R.id.tvStartDate1));
        Jobs.click(edit, R.id.ibPlus);
        // Plus raises the kept quantity from 1 to 2.
        assertEquals("2* 500 ml ->", Jobs.text(edit, R.id.tvCartQty));
    }

    @Test
    public void theWalletHidesThePaymentModesOnlyWhenItCoversTheTotalAndLeavesCashPickup() throws Exception {
        // The wallet covers this one-unit order, so the payment modes start hidden.
        DailyNeedCartReview once = Jobs.open(DailyNeedCartReview.class, DailyJobsTest.review("14", "1"));
        assertEquals(View.VISIBLE, once.findViewById(R.id.walletLayout).getVisibility());
        assertEquals(View.GONE, once.findViewById(R.id.paymentModeLayout).getVisibility());
        Jobs.click(once, R.id.btWalletNo);
        assertEquals(View.VISIBLE, once.findViewById(R.id.paymentModeLayout).getVisibility());
        Jobs.click(once, R.id.btWalletYes);
        assertEquals(View.GONE, once.findViewById(R.id.paymentModeLayout).getVisibility());
        assertTrue(once.findViewById(R.id.cbCasePickup).isShown());
        Jobs.click(once, R.id.cbCasePickup);
        Jobs.click(once, R.id.btPlaceOrder);
        Jobs.follow(once, OrderConfirm.class);
        // The placed order took the whole 25 from the wallet, matching the unit price.
        assertEquals("25", latest("orders", "kind", "dn").optString("wallet_used"));
        DailyNeedCartReview month = Jobs.open(DailyNeedCartReview.class, DailyJobsTest.review("14", "2"));
        Jobs.click(month, R.id.btWalletYes);
        // Here the payment modes stay visible with the wallet chosen, since the wallet does not
        // cover this total.
        assertEquals(View.VISIBLE, month.findViewById(R.id.paymentModeLayout).getVisibility());
    }

    @Test
    public void farmToHomeReplacesAnotherShopsCartAndKeepsTheNewDateGroup() {
        // Seeds a cart from another shop so that the first tap meets the replace question.
        DailyJobsTest.cart("201", "Fresh Mart", "7");
        FarmToHome farm = Jobs.follow(Jobs.tile("Farm to Home"), FarmToHome.class);
        ExpandableListView groups = farm.findViewById(R.id.expandableListView);
        DailyJobsTest.row(groups, R.id.tvMenuName, "Tomato").findViewById(R.id.ibPlus).performClick();
        answer(R.id.textChange, "Your cart contains items from Fresh Mart. Do you want to discard the selection and add items from Farm Fresh?", R.id.btnYes);
        // The cart now holds only this shop's items, so the second tap adds without asking.
        DailyJobsTest.row(groups, R.id.tvMenuName, "Tomato").findViewById(R.id.ibPlus).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The old shop's item is gone, and only the new entry remains.
        assertEquals("[Vegetables,12]", GlobalClass.loadSharedPreferencesCartIdList(app).toString());
        assertEquals("2", GlobalClass.loadSharedPreferencesCartList(app).get(0).getCartQuantity());
        // Two minus taps take the quantity from 2 to 0, which empties the saved list and hides the
        // cart bar.
        for (int i = 0; i < 2; i++) {
            DailyJobsTest.row(groups, R.id.tvMenuName, "Tomato").findViewById(R.id.ibMinus).performClick();
        }
        assertTrue(GlobalClass.loadSharedPreferencesCartIdList(app).isEmpty());
        assertEquals(View.GONE, farm.findViewById(R.id.cartLayout).getVisibility());
    }

    @Test
    public void grocerySearchMixesShopsFrom200OnButAsksBeforeMixingOtherGroups() {
        // the dashboard keeps the list of every shop, where the + buttons look up the product's shop
        DashboardNew home = Jobs.open(DashboardNew.class);
        AdapterView<?> grid = home.findViewById(R.id.gridViewMainCat);
        Jobs.until(() -> grid.getCount() > 0);
        // Seeds the cart from a shop numbered below 200.
        DailyJobsTest.cart("101", "Spice Garden", "1");
        GrocerySearchedList search = Jobs.open(GrocerySearchedList.class);
        add(search, "rice", "Basmati Rice");
        answer(R.id.tvStatement, "Your cart contains items from Spice Garden. Do you want to discard the selection and add items from Fresh Mart?", R.id.btnYes);
        // Added with no question, even though it sits next to the rice from the replace step.
        add(search, "soap", "Dish Soap");
        add(search, "rasgulla", "Rasgulla");
        // No keeps the cart and drops the new item.
        answer(R.id.tvStatement, "Your cart contains items from Fresh Mart. Do you want to discard the selection and add items from Sweet Home?", R.id.btnNo);
        // Only the rice and the soap ids remain, and the badge counts those two items.
        assertEquals("[7, 9]", GlobalClass.loadSharedPreferencesCartIdList(app).toString());
        assertEquals("2", Jobs.text(search, R.id.badge_notification2));
    }

    @Test
    public void theThaliPackageSendsEachChosenDayOnceWithItsAddOns() throws Exception {
        DailyJobsTest.cart("207", "Monthly Thali", "10");
        // The same year-month-day shape that getDates takes, e.g. "2026-January-02".
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MMMM-dd");
        // A start of tomorrow and an end seven days from today give seven days, both ends
        // included.
        MonthViewThaliNext next = Jobs.open(MonthViewThaliNext.class, new Intent(app, MonthViewThaliNext.class)
                .putExtra("startDate", today.plusDays(1).format(f)).putExtra("endDate", today.plusDays(7).format(f))
                .putExtra("timeValue", "12:00 PM - 01:00 PM"));
        Jobs.until(() -> next.findViewById(R.id.rlProgress).getVisibility() == View.GONE);
        addOn(next, R.id.monLayout, "Paneer Curry");
        addOn(next, R.id.tueLayout, "Raita");
        // A second add-on on the same day is appended to that day's list rather than making
        // another entry.
        addOn(next, R.id.monLayout, "Chicken Curry");
        addOn(next, R.id.wedLayout, "Raita");
        Jobs.click(next, R.id.wedLayout);
        // Ticking disable and applying clears the day's add-ons, so Wednesday's Raita is dropped.
        ShadowDialog.getLatestDialog().findViewById(R.id.cbDisable).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btApply).performClick();
        // The names are joined with ", " and the list keeps a trailing comma.
        assertEquals("Paneer Curry, Chicken Curry,", Jobs.text(next, R.id.monList));
        assertEquals("", Jobs.text(next, R.id.wedList));
        Jobs.click(next, R.id.tvSelectAdd);
        DailyJobsTest.address(next);
        Jobs.click(next, R.id.btCheckOut);
        Jobs.follow(next, MonthViewOrderReview.class);
        // The request body is kept in a private field, which is read by reflection after checkout.
        JSONArray days = new JSONObject((String) ReflectionHelpers.getField(next, "itemArray")).getJSONArray("items");
        // One entry per day, numbered 1 to 7. Entry 1 carries Monday's two add-ons as "1,2", entry
        // 2 carries Tuesday's, and entry 3 is empty after the disable.
        assertEquals("[{\"day\":\"1\",\"addon_ids\":\"1,2\"},{\"day\":\"2\",\"addon_ids\":\"3\"},{\"day\":\"3\",\"addon_ids\":\"\"},"
                + "{\"day\":\"4\",\"addon_ids\":\"\"},{\"day\":\"5\",\"addon_ids\":\"\"},{\"day\":\"6\",\"addon_ids\":\"\"},"
                + "{\"day\":\"7\",\"addon_ids\":\"\"}]", days.toString());
    }

    /** Checks the question of the dialog shown and answers it. */
    static void answer(int statement, String question, int button) {
        // Only the most recent dialog is inspected, so the question must come from the tap just
        // made.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(statement)).getText().toString());
        dialog.findViewById(button).performClick();
    }

    /** Searches and taps + on a found product. */
    static void add(GrocerySearchedList search, String text, String product) {
        ((TextView) search.findViewById(android.support.v7.appcompat.R.id.search_src_text)).setText(text);
        // The query is typed into the search view's own text field, then + is tapped on the
        // matching row of the result list.
        DailyJobsTest.row(search.findViewById(R.id.listView), R.id.tvMenuName, product).findViewById(R.id.ibPlus).performClick();
    }

    /** Taps a weekday of the thali, ticks an add-on in its dialog and applies. */
    static void addOn(Activity next, int weekday, String addOn) {
        Jobs.click(next, weekday);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Ticks the add-on's checkbox in that day's dialog, found by its name.
        DailyJobsTest.row((ListView) dialog.findViewById(R.id.addOnList), R.id.tvMenuName, addOn).findViewById(R.id.cbApply).performClick();
        dialog.findViewById(R.id.btApply).performClick();
    }
}
