/*
 * Robolectric tests that run the checkout path end to end: a dish goes from a restaurant menu into
 * the cart, an address and delivery type are chosen, the OTP is entered, the order is reviewed,
 * and it is paid by Paytm, CCAvenue, Pay Later or cash. Inherited helpers set up the signed-in
 * user and cart and step through the screens, while Jobs opens and follows activities and reads
 * toasts and text. Results are checked both on screen and in the backend's stored rows, read back
 * with latest on the orders and addresses tables.
 */
package com.selnemex.oyefood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.android.gms.location.places.ui.PlacePickerActivity;
import com.paytm.pgsdk.PaytmPGService;
import com.selnemex.oyefood.activity.AddAddress;
import com.selnemex.oyefood.activity.CartDetail;
import com.selnemex.oyefood.activity.CcavenueActivity;
import com.selnemex.oyefood.activity.CheckOutOtp;
import com.selnemex.oyefood.activity.DashboardNew;
import com.selnemex.oyefood.activity.DeliveryTypes;
import com.selnemex.oyefood.activity.EPayLater;
import com.selnemex.oyefood.activity.HomeDetailListItem;
import com.selnemex.oyefood.activity.OrderConfirm;
import com.selnemex.oyefood.activity.OrderReview;
import com.selnemex.oyefood.activity.PaymentTypes;
import com.selnemex.oyefood.activity.SelectAddress;
import com.selnemex.oyefood.backend.Backend;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The cart, address, checkout and payment jobs, as a user runs them from the dashboard. */
public class CheckoutJobsTest extends CheckoutSteps {

    @Test
    public void addADishToTheCart() {
        Jobs.signIn();
        HomeDetailListItem menu = menu("Spice Garden", "Starters");
        // The first add asks, in a dialog, whether to keep ordering given the restaurant's
        // preparation time; the message is checked and Yes is pressed.
        plus(menu, "Paneer Tikka");
        assertEquals("Preparation time for Spice Garden is 25 minutes today. This time does not include delivery time. "
                + "Would you like to continue ordering from this restaurant?", dialog(R.id.btnYes));
        // A second add of the same dish brings the badge to 2 and the total to ₹ 320, so one
        // Paneer Tikka costs ₹ 160.
        plus(menu, "Paneer Tikka");
        assertEquals("2", HomeDetailListItem.badge.getText().toString());
        assertEquals("₹ 320", HomeDetailListItem.itemTotalPrice.getText().toString());
        // badge, itemTotalPrice and cartBar are static on HomeDetailListItem, so they are read
        // from the class and not from the menu instance.
        HomeDetailListItem.cartBar.performClick();
        assertEquals("Subtotal : ₹ 320", Jobs.text(Jobs.follow(menu, CartDetail.class), R.id.tvTotalPrice));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reviewAndEditTheCart() {
        Jobs.signIn();
        // The cart holds two rows totalling ₹ 380; with Paneer Tikka at ₹ 160 this puts Chicken
        // Kebab at ₹ 220.
        CartDetail cart = cart("Chicken Kebab");
        assertEquals("Subtotal : ₹ 380", Jobs.text(cart, R.id.tvTotalPrice));
        ListView items = cart.findViewById(R.id.lvCartItems);
        assertEquals(2, items.getChildCount());
        // The second row must end inside the list, so both rows fit on screen without scrolling.
        assertTrue(items.getChildAt(1).getBottom() <= items.getHeight());
        row(cart, R.id.lvCartItems, "Chicken Kebab").findViewById(R.id.ibPlus).performClick();
        // One more Chicken Kebab: 380 + 220 = 600.
        assertEquals("Subtotal : ₹ 600", Jobs.text(cart, R.id.tvTotalPrice));
        tap(cart, R.id.lvCartItems, "Paneer Tikka");
        // Deleting Paneer Tikka leaves 600 - 160 = 440, and the stored cart id list keeps only
        // item 2.
        row(cart, R.id.lvCartItems, "Paneer Tikka").findViewById(R.id.delete).performClick();
        assertEquals("Subtotal : ₹ 440", Jobs.text(cart, R.id.tvTotalPrice));
        assertEquals("[2]", GlobalClass.loadSharedPreferencesCartIdList(cart).toString());
        // Adding more items opens the dashboard for the same restaurant, passing restId 101.
        shadowOf(cart).clickMenuItem(R.id.add_menu);
        Intent more = shadowOf(cart).getNextStartedActivity();
        assertEquals(DashboardNew.class.getName(), more.getComponent().getClassName());
        assertEquals("101", more.getStringExtra("restId"));
        // Emptying asks for confirmation, then shows the empty view and sets the stored badge to
        // zero.
        shadowOf(cart).clickMenuItem(R.id.emptyCart);
        assertEquals("Do you really want to empty the cart?", dialog(R.id.btnYes));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.empty_view).getVisibility());
        assertEquals(0f, GlobalClass.loadSharedPreferencesBadgeVal(cart), 0f);
    }

    @Test
    public void addAndChooseAnAddress() throws Exception {
        // The returned user id keys the lookup of the stored address row below.
        String id = user();
        CartDetail cart = cart();
        Jobs.click(cart, R.id.tvSelectAdd);
        SelectAddress select = Jobs.follow(cart, SelectAddress.class);
        AddAddress add = Jobs.follow(select, AddAddress.class);
        // With no address saved, SelectAddress moves straight on to AddAddress with this toast.
        assertEquals("No address found, please add one", Jobs.toast());
        Jobs.type(add, R.id.input_apartment, "Lake View");
        Jobs.click(add, R.id.input_locality);
        // The place picker is answered with a locality, an address line and coordinates, and the
        // locality field joins the first two with a comma.
        Jobs.place(add, Jobs.follow(add, PlacePickerActivity.class), "Sakchi", "Near the temple", "22.8010", "86.2000");
        assertEquals("Sakchi, Near the temple", Jobs.text(add, R.id.input_locality));
        Jobs.type(add, R.id.etAdd, "Gate 2");
        Jobs.click(add, R.id.btAdd);
        // Saving runs in the background, so the test waits for AddAddress to finish before reading
        // the backend.
        Jobs.until(add::isFinishing);
        // The trailing zero of 22.8010 is gone in the stored latitude.
        assertEquals("22.801", latest("addresses", "user_id", id).getString("latitude"));
        choose(cart, "Lake View", "Standard");
        // The chosen address shows the entered parts joined by commas.
        assertTrue(Jobs.text(cart, R.id.tvAddress).contains("Lake View, Sakchi, Near the temple, Gate 2"));
    }

    @Test
    public void chooseTheDeliveryType() throws Exception {
        user(SAKCHI);
        CartDetail cart = cart();
        Jobs.click(cart, R.id.tvSelDel);
        DeliveryTypes types = Jobs.follow(cart, DeliveryTypes.class);
        // The Express row carries its starting price of ₹ 40.
        assertTrue(shows(item(types, R.id.lvDelType, "Express"), "Starts From ₹ 40"));
        tap(types, R.id.lvDelType, "Express");
        // Picking a type closes DeliveryTypes and writes its name back on the cart.
        assertTrue(types.isFinishing());
        assertEquals("Express", Jobs.text(cart, R.id.tvDel));
        choose(cart, "Sakchi", null);
        Jobs.click(cart, R.id.btCheckOut);
        // After checkout the same ₹ 40 appears on the review as the Delivery line.
        assertTrue(shows(item(Jobs.follow(cart, OrderReview.class), R.id.lvOrderReview, "₹ 40"), "Delivery"));
    }

    @Test
    public void proceedToCheckoutThroughTheOtp() throws Exception {
        // A second user signs in and is given the Sakchi address, so the OTP goes to that user's
        // phone.
        Jobs.signIn(2, "9123456780", "secret2");
        address("2", "9123456780", "secret2", SAKCHI);
        CartDetail cart = cart();
        // Checkout is refused one step at a time, first for a missing address and then for a
        // missing delivery type, each with its own toast.
        Jobs.click(cart, R.id.btCheckOut);
        assertEquals("Please!!! Select an Address", Jobs.toast());
        choose(cart, "Sakchi", null);
        Jobs.click(cart, R.id.btCheckOut);
        assertEquals("Please!!! Select Delivery Type", Jobs.toast());
        choose(cart, null, "Standard");
        Jobs.click(cart, R.id.btCheckOut);
        CheckOutOtp otp = Jobs.follow(cart, CheckOutOtp.class);
        // The OTP screen names the number that the code was sent to.
        assertEquals("9123456780", Jobs.text(otp, R.id.tvOtpNote));
        // Backend.lastOtp reads the code issued for that phone, so the test can type it in.
        Jobs.type(otp, R.id.pinView, Backend.lastOtp("9123456780"));
        Jobs.click(otp, R.id.btNext);
        OrderReview review = Jobs.follow(otp, OrderReview.class);
        assertTrue(shows(item(review, R.id.lvOrderReview, "Paneer Tikka"), "1 Portion"));
    }

    @Test
    public void reviewTheOrderAndChooseAPaymentMethod() throws Exception {
        user(SAKCHI);
        CartDetail cart = cart();
        Jobs.type(cart, R.id.tvComment, "Less spicy & no onion");
        OrderReview review = review(cart);
        assertTrue(Jobs.text(review, R.id.tvOrderRef).startsWith("Order No. OF"));
        // The comment typed on the cart must appear on the review as a line of its own.
        assertTrue(Jobs.text(review, R.id.tvDetail).contains("\nLess spicy & no onion\n"));
        assertEquals("Total ₹ 210", Jobs.text(review, R.id.tvTotal));
        assertTrue(shows(item(review, R.id.lvOrderReview, "Paneer Tikka"), "₹ 180"));
        assertTrue(shows(item(review, R.id.lvOrderReview, "Spice Garden"), "Spice Garden"));
        assertTrue(shows(item(review, R.id.lvOrderReview, "₹ 10"), "₹ 20"));
        // Placing the order is refused until a payment type is chosen.
        Jobs.click(review, R.id.btPlaceOrder);
        assertEquals("Please!!! Select Payment Type", Jobs.toast());
        choose(review, "Cash on Delivery");
        assertEquals("Cash on Delivery", Jobs.text(review, R.id.tvPaymentType));
    }

    @Test
    public void payWithPaytm() throws Exception {
        String id = user(SAKCHI);
        OrderReview review = review(cart());
        PaymentTypes pay = place(review, "Paytm", PaymentTypes.class);
        // On this first try testAnswer is not yet set, and the payment is reported as failed and
        // the screen finishes.
        tap(pay, R.id.lvDelType, "Paytm");
        assertEquals("Payment Transaction Failed ", Jobs.toast());
        assertTrue(pay.isFinishing());
        final List<String> amounts = new ArrayList<>();
        // The next try records each order's TXN_AMOUNT, and exactly one request is sent, for 215.
        PaytmPGService.testAnswer = order -> amounts.add(order.get("TXN_AMOUNT"));
        pay = place(review, "Paytm", PaymentTypes.class);
        tap(pay, R.id.lvDelType, "Paytm");
        assertEquals("[215]", amounts.toString());
        OrderConfirm confirm = Jobs.follow(pay, OrderConfirm.class);
        assertEquals("Payment Transaction is successful ", ShadowToast.getTextOfLatestToast());
        Jobs.until(() -> Jobs.text(confirm, R.id.tvorderConfirmTxt2).equals("Payment: Paytm"));
        // The stored order carries pay_id 2 for Paytm, while Pay Later below stores 4.
        assertEquals("2", latest("orders", "user_id", id).getString("pay_id"));
    }

    @Test
    public void payThroughCcavenue() throws Exception {
        String id = user(SAKCHI);
        OrderReview review = review(cart());
        CcavenueActivity page = ccavenue(review);
        // With the backend not yet paying, the page reports failure, closes and leaves cart_status
        // at 0.
        assertEquals("Transaction Failure!", browse(page, 0));
        assertTrue(page.isFinishing());
        assertEquals("0", latest("orders", "user_id", id).getString("cart_status"));
        // Backend.ccavenuePays(true) makes the next attempt succeed, which leads to OrderConfirm
        // and payment_status 1.
        Backend.ccavenuePays(true);
        page = ccavenue(review);
        assertEquals("Transaction Successful!", browse(page, 0));
        OrderConfirm confirm = Jobs.follow(page, OrderConfirm.class);
        Jobs.until(() -> Jobs.text(confirm, R.id.tvorderConfirmTxt2).equals("Payment: CCAvenue"));
        assertEquals("1", latest("orders", "user_id", id).getString("payment_status"));
    }

    @Test
    public void payCashOrLater() throws Exception {
        String id = user(SAKCHI);
        CartDetail cart = cart();
        PaymentTypes pay = place(review(cart), "Pay Later", PaymentTypes.class);
        tap(pay, R.id.lvDelType, "Pay Later");
        // Pay Later leads to EPayLater, which hands back status 1 and records pay_id 4.
        EPayLater later = Jobs.follow(pay, EPayLater.class);
        assertEquals("1", Jobs.next(later).getStringExtra("status"));
        assertEquals("4", latest("orders", "user_id", id).getString("pay_id"));
        // The same cart is checked out again and paid in cash, which sets cart_status to 1 on the
        // latest order.
        Jobs.click(cart, R.id.btCheckOut);
        OrderConfirm confirm = place(Jobs.follow(cart, OrderReview.class), "Cash on Delivery", OrderConfirm.class);
        Jobs.until(() -> Jobs.text(confirm, R.id.tvorderConfirmTxt2).equals("Payment: Cash on Delivery"));
        assertEquals("1", latest("orders", "user_id", id).getString("cart_status"));
    }

    @Test
    public void seeTheConfirmationAndRateTheOrder() throws Exception {
        String id = user(SAKCHI);
        OrderConfirm confirm = place(review(cart()), "Cash on Delivery", OrderConfirm.class);
        // The confirmation fields fill in after loading, so the test waits for the order id before
        // comparing it with the stored order_ref_no.
        Jobs.until(() -> !Jobs.text(confirm, R.id.tvOrderId).isEmpty());
        assertEquals(latest("orders", "user_id", id).getString("order_ref_no"), Jobs.text(confirm, R.id.tvOrderId));
        assertEquals("₹210", Jobs.text(confirm, R.id.tvOrderTotal));
        // The restaurant name and the address locality are joined by a dash.
        assertEquals("Spice Garden - Sakchi", Jobs.text(confirm, R.id.tvRestNm));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.movLayout).getVisibility());
        // Placing the order clears the stored cart ids.
        assertTrue(GlobalClass.loadSharedPreferencesCartIdList(confirm).isEmpty());
        ((RatingBar) confirm.findViewById(R.id.rBar)).setRating(4);
        // Submitting a rating of 4 stores 4.0 on the order and opens the app's store page.
        Jobs.click(confirm, R.id.btSubmit);
        assertEquals("market://details?id=com.selnemex.oyefood", Jobs.next(confirm).getDataString());
        assertEquals("4.0", latest("orders", "user_id", id).getString("rating"));
    }
}
