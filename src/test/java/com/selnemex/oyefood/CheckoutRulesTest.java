/*
 * Tests the cart and checkout rules by driving the app's own screens under Robolectric, using the
 * steps inherited from CheckoutSteps and Jobs. Each test signs in, or registers a fresh user with
 * its own addresses, then taps menus, dialogs, cart rows and payment pages as a user would. It
 * checks the outcome in the cart id list kept in GlobalClass preferences, in toasts and dialog
 * text, in the order or address row that latest returns, or in the intent a screen starts next.
 */
package com.selnemex.oyefood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.paytm.pgsdk.PaytmPGService;
import com.selnemex.oyefood.activity.CartDetail;
import com.selnemex.oyefood.activity.CcavenueActivity;
import com.selnemex.oyefood.activity.DashboardNew;
import com.selnemex.oyefood.activity.HomeActivity;
import com.selnemex.oyefood.activity.HomeDetail;
import com.selnemex.oyefood.activity.HomeDetailListItem;
import com.selnemex.oyefood.activity.OrderReview;
import com.selnemex.oyefood.activity.PaymentTypes;
import com.selnemex.oyefood.activity.SelectAddress;
import com.selnemex.oyefood.activity.UpdateAddress;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The rules under the checkout jobs: the cart's shop rules and edits, distances, charges, results, addresses. */
public class CheckoutRulesTest extends CheckoutSteps {

    /**
     * The application context, used to read and write the GlobalClass preferences that hold the
     * cart, the restaurant id and the status fields.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void closedShopsRefuseDishes() {
        Jobs.signIn();
        // The stored code and message are set before the tap, so with code 400 the refusal toast
        // is the stored message itself.
        GlobalClass.putStausCode("400", app);
        GlobalClass.putStatusMessage("Closed for Holi", app);
        plus(menu("Spice Garden", "Starters"), "Paneer Tikka");
        assertEquals("Closed for Holi", Jobs.toast());
        // With the code back at 200, Dragon Bowl is still refused, this time with the fixed
        // message rather than the stored one.
        GlobalClass.putStausCode("200", app);
        plus(menu("Dragon Bowl", "Noodles"), "Hakka Noodles");
        assertEquals("Selected restaurant is closed.", Jobs.toast());
        assertTrue(GlobalClass.loadSharedPreferencesCartIdList(app).isEmpty());
    }

    @Test
    public void aCartHoldsOneRestaurantOrOneCoreType() {
        Jobs.signIn();
        HomeDetailListItem starters = menu("Spice Garden", "Starters");
        plus(starters, "Paneer Tikka");
        // The first Paneer Tikka raises the preparation-time question, and answering No leaves
        // nothing in the cart.
        dialog(R.id.btnNo);
        assertTrue(GlobalClass.loadSharedPreferencesCartIdList(app).isEmpty());
        plus(starters, "Paneer Tikka");
        dialog(R.id.btnYes);
        // The question comes only once: the second starter is added straight away, and the ids
        // keep the order they were added in.
        plus(starters, "Chicken Kebab");
        assertEquals("[1, 2]", GlobalClass.loadSharedPreferencesCartIdList(app).toString());
        HomeDetailListItem pizzas = menu("Pizza Point", "Pizzas");
        plus(pizzas, "Margherita");
        // A dish from a second restaurant asks whether to discard the cart; dialog returns that
        // question, and No keeps [1, 2].
        assertEquals("Your cart contains items from Spice Garden. Do you want to discard the selection and add items "
                + "from Pizza Point?", dialog(R.id.btnNo));
        assertEquals("[1, 2]", GlobalClass.loadSharedPreferencesCartIdList(app).toString());
        plus(pizzas, "Margherita");
        dialog(R.id.btnYes);
        // Yes replaces the whole cart with the new dish and moves the stored restaurant id to
        // Pizza Point's 103.
        assertEquals("[6]", GlobalClass.loadSharedPreferencesCartIdList(app).toString());
        assertEquals("103", GlobalClass.getRestId(app));
        plus(menu("Sweet Home", "Bengali Sweets"), "Rasgulla");
        dialog(R.id.btnYes);
        plus(menu("Fresh Mart", "Staples"), "Basmati Rice");
        assertEquals("Your cart contains items from Sweet Home. Do you want to discard the selection and add items "
                + "from Fresh Mart?", dialog(R.id.btnYes));
        DashboardNew home = Jobs.open(DashboardNew.class);
        tap(home, R.id.gridViewMainCat, "Daily Bazaar");
        plus(Jobs.follow(home, HomeDetailListItem.class), "Dish Soap");
        // Fresh Mart's dish (7) stays, and Daily Bazaar's Dish Soap (9) joins it with no question,
        // so these two shops share a cart.
        assertEquals("[7, 9]", GlobalClass.loadSharedPreferencesCartIdList(app).toString());
    }

    @Test
    public void aServiceListLeavesTheRestaurantsThatDishesAreLookedUpIn() {
        Jobs.signIn();
        Activity home = Jobs.tile("Grocery");
        Jobs.follow(home, HomeActivity.class);
        // HomeActivity.gridView is static and fills in the background, so the test polls until the
        // Grocery list has rows.
        Jobs.until(() -> HomeActivity.gridView.getCount() > 0);
        // This tap goes to the dashboard's own restaurant grid after the Grocery list has loaded,
        // so the dish lookup below runs on whatever that load left in place.
        tap(home, R.id.gridViewRestList, "Spice Garden");
        HomeDetail detail = Jobs.follow(home, HomeDetail.class);
        tap(detail, R.id.gridView, "Starters");
        HomeDetailListItem menu = Jobs.follow(detail, HomeDetailListItem.class);
        plus(menu, "Paneer Tikka");
        dialog(R.id.btnYes);
        assertEquals("1", HomeDetailListItem.badge.getText().toString());
    }

    @Test
    public void cartEditsChangeTheRowTheyShow() {
        Jobs.signIn();
        CartDetail cart = cart("Chicken Kebab");
        ListView list = cart.findViewById(R.id.lvCartItems);
        ListAdapter rows = list.getAdapter();
        // Row 1 is built first and then passed as the recycled view for row 0, so the delete must
        // act on the row the view now shows (Paneer Tikka, id 1), which leaves [2].
        View recycled = rows.getView(1, null, list);
        rows.getView(0, recycled, list).findViewById(R.id.delete).performClick();
        assertEquals("[2]", GlobalClass.loadSharedPreferencesCartIdList(app).toString());
        // Minus on the only row, at quantity 1, removes it, so the list empties and the empty view
        // shows.
        rows.getView(0, null, list).findViewById(R.id.ibMinus).performClick();
        assertTrue(GlobalClass.loadSharedPreferencesCartIdList(app).isEmpty());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void theRouteDistanceIsRoundedUpToWholeKilometres() throws Exception {
        // Two addresses: Sakchi, about 500 m from Spice Garden, and Bistupur, farther away.
        String id = user("Sakchi", "22.8010", "86.2000", "Bistupur", "22.7925", "86.1842");
        CartDetail cart = cart();
        // review picks the first row showing Jamshedpur, which is Sakchi's address, so the 500 m
        // route is stored as a whole 1 km.
        review(cart);
        assertEquals("1", latest("orders", "user_id", id).getString("km"));
        // Changing only the address and checking out again stores a new order with Bistupur's
        // distance, 3.
        choose(cart, "Bistupur", null);
        Jobs.click(cart, R.id.btCheckOut);
        Jobs.follow(cart, OrderReview.class);
        assertEquals("3", latest("orders", "user_id", id).getString("km"));
    }

    @Test
    public void gatewayChargesFollowTheOptionsRateTaxAndFee() throws Exception {
        String id = user(SAKCHI);
        // a wallet recharge of Rs 200, as Paytm reports it to the server
        Jobs.call("paytm_result&STATUS=TXN_SUCCESS&ORDERID=00000@0@0@0@200@" + id + "@0@0@0@0@0@0");
        OrderReview review = review(cart());
        // With the Rs 200 wallet applied, Paytm is asked for only the 15 left of the 215 total,
        // and the order id carries both 215 and the 200.
        Jobs.click(review, R.id.btWalletYes);
        Map<String, String> paytm = new HashMap<>();
        // Records the parameters the app hands to the Paytm service so they can be checked below.
        PaytmPGService.testAnswer = order -> {
            paytm.putAll(order);
            return false;
        };
        PaymentTypes pay = place(review, "Paytm", PaymentTypes.class);
        tap(pay, R.id.lvDelType, "Paytm");
        assertEquals("15", paytm.get("TXN_AMOUNT"));
        assertTrue(paytm.get("ORDER_ID").matches("\\d+@0@0@5@215@" + id + "@0@0@\\d+@1@200@\\d+"));
        Jobs.click(review, R.id.btWalletNo);
        pay = place(review, "CCAvenue", PaymentTypes.class);
        tap(pay, R.id.lvDelType, "CCAvenue");
        Intent page = Jobs.next(pay);
        // Without the wallet, CCAvenue's total is 218. This fits a base of 210 plus each option's
        // charge: 5 in Paytm's order id and 8 in merchant_param3.
        assertEquals("218", page.getStringExtra("amount"));
        assertEquals("8", page.getStringExtra("merchant_param3"));
    }

    @Test
    public void ccavenueResultPagesAbortOrFailSafely() throws Exception {
        user(SAKCHI);
        CcavenueActivity page = ccavenue(review(cart()));
        // Button 1 on the posted page cancels, so the result page gives the aborted toast and the
        // activity finishes with result code 123.
        assertEquals("Transaction Aborted!", browse(page, 1));
        assertEquals(123, shadowOf(page).getResultCode());
        String resultPage = app.getString(R.string.cca_r_url);
        // A response posted straight to the configured result URL with encResp=0 yields the
        // security-error toast.
        assertEquals("Security error!! Try Again", answer(page, resultPage, "encResp=0"));
    }

    @Test
    public void anEditedAddressKeepsItsPointAndADeleteKeepsTheCaller() throws Exception {
        String id = user(SAKCHI);
        // fromThali 2 is the extra the daily-needs screens send, and the delete below must hand it
        // on to the next screen.
        Intent asDailyNeedsAsks = new Intent(app, SelectAddress.class).putExtra("fromThali", 2);
        SelectAddress select = Jobs.open(SelectAddress.class, asDailyNeedsAsks);
        find(select, R.id.list, "Sakchi");
        menuButton(select, 2).performClick();
        UpdateAddress edit = Jobs.follow(select, UpdateAddress.class);
        Jobs.type(edit, R.id.input_house, "7");
        Jobs.click(edit, R.id.btUpdate);
        // The update request runs asynchronously, so the test waits for the edit screen to finish
        // before reading the stored row.
        Jobs.until(edit::isFinishing);
        assertEquals("7", latest("addresses", "user_id", id).getString("house_no"));
        // Only the house number was typed, and the stored latitude is still the Sakchi point.
        assertEquals("22.801", latest("addresses", "user_id", id).getString("latitude"));
        menuButton(select, 1).performClick();
        assertEquals(2, Jobs.next(select).getIntExtra("fromThali", 0));
        // After the delete, latest finds no address for the user.
        assertEquals(null, latest("addresses", "user_id", id));
    }

    /** The first row's swipe-menu buttons (1 delete, 2 edit), as a swipe shows them. */
    private static View menuButton(SelectAddress select, int index) {
        SwipeMenuListView list = select.findViewById(R.id.list);
        // Opening row 0's swipe menu comes first, so the row the adapter builds next includes the
        // menu's buttons.
        list.openMenu(0);
        // getView with no recycled view builds a fresh row whose children are the content followed
        // by the menu buttons, so the index selects a button directly.
        return ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(index);
    }
}
