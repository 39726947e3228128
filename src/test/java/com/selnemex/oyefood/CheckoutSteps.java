package com.selnemex.oyefood;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.paytm.pgsdk.PaytmPGService;
import com.selnemex.oyefood.activity.CartDetail;
import com.selnemex.oyefood.activity.CcavenueActivity;
import com.selnemex.oyefood.activity.DashboardNew;
import com.selnemex.oyefood.activity.DeliveryTypes;
import com.selnemex.oyefood.activity.HomeDetail;
import com.selnemex.oyefood.activity.HomeDetailListItem;
import com.selnemex.oyefood.activity.OrderReview;
import com.selnemex.oyefood.activity.PaymentTypes;
import com.selnemex.oyefood.activity.SelectAddress;
import com.selnemex.oyefood.backend.Backend;
import com.selnemex.oyefood.model.Restaurent;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the checkout tests share: the stand-ins reset, and the steps a user takes from the dashboard to payment. */
@Config(shadows = CheckoutSteps.PostingWebView.class)
public abstract class CheckoutSteps extends Jobs {

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        PaytmPGService.testAnswer = null;
        Backend.ccavenuePays(false);
    }

    /** An address about 500 m from Spice Garden. */
    static final String[] SAKCHI = {"Sakchi", "22.8010", "86.2000"};

    /** Registers and signs in a verified user with an address per (locality, latitude, longitude); returns its id. */
    static String user(String... at) throws Exception {
        String mobile = AccountJobsTest.freshMobile(), id = AccountJobsTest.account(mobile, "pass1", true);
        address(id, mobile, "pass1", at);
        Jobs.signIn(Integer.parseInt(id), mobile, "pass1");
        return id;
    }

    static void address(String id, String mobile, String password, String... at) throws Exception {
        String token = Jobs.token(mobile, password);
        for (int i = 0; i < at.length; i += 3) {
            Jobs.call("add_user_address&user_id=" + id + "&token=" + token + "&company=&house_no=5&apt_name=Lake%20View"
                    + "&road_no=&locality=" + at[i] + "&postcode=831001&city=Jamshedpur&address=Gate"
                    + "&latitude=" + at[i + 1] + "&longitude=" + at[i + 2]);
        }
    }

    /** From the dashboard's food list through a restaurant's tab to one of its categories. */
    static HomeDetailListItem menu(String restaurant, String category) {
        DashboardNew home = Jobs.open(DashboardNew.class);
        tap(home, R.id.gridViewRestList, "Spice Garden");
        HomeDetail detail = Jobs.follow(home, HomeDetail.class);
        TabLayout tabs = detail.findViewById(R.id.tabLayout1);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getText().toString().equals(restaurant)) {
                tabs.getTabAt(i).select();
            }
        }
        tap(detail, R.id.gridView, category);
        return Jobs.follow(detail, HomeDetailListItem.class);
    }

    static void plus(HomeDetailListItem menu, String dish) {
        row(menu, R.id.gridViewWithImg, dish).findViewById(R.id.ibPlus).performClick();
    }

    /** A Paneer Tikka (past the preparation-time question) and the other starters named, then the cart bar. */
    static CartDetail cart(String... more) {
        HomeDetailListItem menu = menu("Spice Garden", "Starters");
        plus(menu, "Paneer Tikka");
        dialog(R.id.btnYes);
        for (String dish : more) {
            plus(menu, dish);
        }
        HomeDetailListItem.cartBar.performClick();
        return Jobs.follow(menu, CartDetail.class);
    }

    /** Picks an address and a delivery type in their lists (null leaves one as it is). */
    static void choose(CartDetail cart, String address, String delivery) {
        if (address != null) {
            Jobs.click(cart, R.id.tvSelectAdd);
            tap(Jobs.follow(cart, SelectAddress.class), R.id.list, address);
        }
        if (delivery != null) {
            Jobs.click(cart, R.id.tvSelDel);
            tap(Jobs.follow(cart, DeliveryTypes.class), R.id.lvDelType, delivery);
        }
    }

    static OrderReview review(CartDetail cart) {
        choose(cart, "Jamshedpur", "Standard");
        Jobs.click(cart, R.id.btCheckOut);
        return Jobs.follow(cart, OrderReview.class);
    }

    /** Chooses the payment type through PaymentTypes' list. */
    static void choose(OrderReview review, String type) {
        Jobs.click(review, R.id.tvPaymentType);
        PaymentTypes types = Jobs.follow(review, PaymentTypes.class);
        tap(types, R.id.lvDelType, type);
        result(review, types);
    }

    static <T extends Activity> T place(OrderReview review, String type, Class<T> next) {
        choose(review, type);
        Jobs.click(review, R.id.btPlaceOrder);
        return Jobs.follow(review, next);
    }

    /** Places the order online and picks CCAvenue, whose page opens. */
    static CcavenueActivity ccavenue(OrderReview review) {
        PaymentTypes pay = place(review, "CCAvenue", PaymentTypes.class);
        tap(pay, R.id.lvDelType, "CCAvenue");
        return Jobs.follow(pay, CcavenueActivity.class);
    }

    /**
     * Does what the WebView and its user do: loads the posted page (it shows the amount it decrypted), presses its n-th
     * button (0 pays, 1 cancels), and when the result page has loaded runs the app's script, whose bridge calls in on a
     * thread of its own.
     */
    static String browse(CcavenueActivity page, int button) throws Exception {
        WebView web = page.findViewById(R.id.web);
        PostingWebView shadow = Shadow.extract(web);
        Jobs.until(() -> shadow.postData != null);
        String html = fetch(shadow.url, new String(shadow.postData, "UTF-8"));
        assertTrue(html.contains("INR " + page.getIntent().getStringExtra("amount")));
        String form = html.split("<form")[button + 1];
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(form);
        action.find();
        StringBuilder fields = new StringBuilder();
        for (Matcher m = Pattern.compile("name=\"(\\w+)\" value=\"(\\w+)\"").matcher(form); m.find(); ) {
            fields.append(m.group(1)).append('=').append(m.group(2)).append('&');
        }
        return answer(page, action.group(1), fields.toString());
    }

    /** Posts to the result page and hands it to the app's script as the WebView would; returns the toast. */
    static String answer(CcavenueActivity page, String url, String fields) throws Exception {
        String html = fetch(url, fields);
        WebView web = page.findViewById(R.id.web);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.processHTML("));
        Object bridge = shadowOf(web).getJavascriptInterface("HTMLOUT");
        Method process = bridge.getClass().getMethod("processHTML", String.class);
        process.setAccessible(true);
        Thread thread = new Thread(() -> {
            try {
                process.invoke(bridge, "<head>" + html + "</head>");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        thread.start();
        thread.join();
        ShadowToast.reset();
        return Jobs.toast();
    }

    static String fetch(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** Presses a button of the dialog on screen and returns its question. */
    static String dialog(int button) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.textChange)).getText().toString();
        dialog.findViewById(button).performClick();
        return text;
    }

    /** The list or grid with this id (any on screen) and the position of the row showing the text (or restaurant). */
    static Object[] find(Activity screen, int id, String text) {
        Object[] found = new Object[2];
        Jobs.until(() -> {
            for (View list : views(screen.getWindow().getDecorView(), id, new ArrayList<>())) {
                AdapterView<?> rows = (AdapterView<?>) list;
                for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
                    Object item = rows.getAdapter().getItem(i);
                    if (item instanceof Restaurent && ((Restaurent) item).getRestName().equals(text)
                            || shows(rows.getAdapter().getView(i, null, rows), text)) {
                        found[0] = rows;
                        found[1] = i;
                        return true;
                    }
                }
            }
            return false;
        });
        return found;
    }

    /** The row that shows the text, as its adapter makes it. */
    static View item(Activity screen, int id, String text) {
        Object[] at = find(screen, id, text);
        AdapterView<?> rows = (AdapterView<?>) at[0];
        return rows.getAdapter().getView((Integer) at[1], null, rows);
    }

    /** The row on screen that shows the text. */
    static View row(Activity screen, int id, String text) {
        Object[] at = find(screen, id, text);
        AdapterView<?> rows = (AdapterView<?>) at[0];
        int position = (Integer) at[1];
        Jobs.until(() -> rows.getChildAt(position - rows.getFirstVisiblePosition()) != null);
        return rows.getChildAt(position - rows.getFirstVisiblePosition());
    }

    static void tap(Activity screen, int id, String text) {
        Object[] at = find(screen, id, text);
        ((AdapterView<?>) at[0]).performItemClick(null, (Integer) at[1], 0);
    }

    static boolean shows(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return view.getVisibility() == View.VISIBLE && !found.isEmpty();
    }

    static List<View> views(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), id, found);
        }
        return found;
    }

    /** Keeps what CcavenueActivity posts to the payment page, which Robolectric's WebView does not load. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        String url;
        byte[] postData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.url = url;
            this.postData = postData;
        }
    }
}
