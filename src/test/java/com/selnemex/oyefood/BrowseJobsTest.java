/*
 * Drives the dashboard, service lists, filter, restaurant tabs, dish search, restaurant info,
 * reviews and call menu. It checks what each screen shows and which activity it starts. Every test
 * signs in first. The static helpers find views by id, use Jobs.until to wait for asynchronous
 * loads to fill grids and pagers, and read row names back from the adapter items.
 */
package com.selnemex.oyefood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.selnemex.oyefood.activity.DailyNeedsActivity;
import com.selnemex.oyefood.activity.DashboardNew;
import com.selnemex.oyefood.activity.FarmToHome;
import com.selnemex.oyefood.activity.FilterMenu;
import com.selnemex.oyefood.activity.GetContactList;
import com.selnemex.oyefood.activity.HomeActivity;
import com.selnemex.oyefood.activity.HomeDetail;
import com.selnemex.oyefood.activity.HomeDetailListItem;
import com.selnemex.oyefood.activity.MembershipActivity;
import com.selnemex.oyefood.activity.PaymentTypes;
import com.selnemex.oyefood.activity.RestaurentDetail;
import com.selnemex.oyefood.activity.ReviewsActivity;
import com.selnemex.oyefood.activity.VoiceRecordTime;
import com.selnemex.oyefood.adapter.ViewPagerAdapter;
import com.selnemex.oyefood.model.Category;
import com.selnemex.oyefood.model.CoreItem;
import com.selnemex.oyefood.model.MenuDetail;
import com.selnemex.oyefood.model.Restaurent;
import com.selnemex.oyefood.model.SearchTabName;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The dashboard, browsing and search jobs, from the screens the app opens. */
public class BrowseJobsTest extends Jobs {

    /**
     * The dashboard food grid in adapter order; the filter test expects the same list without the
     * second entry.
     */
    static final List<String> FOOD = Arrays.asList("Spice Garden", "Dragon Bowl", "Pizza Point", "Monthly Thali");

    @Before
    public void setUp() {
        // Screens that fetch user data need a signed-in user before they open.
        Jobs.signIn();
    }

    @Test
    public void theDashboardShowsServicesFoodRestaurantsBannersAndItsDialogs() {
        DashboardNew home = dashboard(new Intent());
        // Tile names in grid order, read from the CoreItem behind each tile.
        assertEquals(Arrays.asList("Food", "Grocery", "Sweets", "Daily Bazaar", "Medicines", "Membership", "Wallet",
                "Invite Friends", "Daily Needs", "Farm to Home", "Voice Order"), names(home.findViewById(R.id.gridViewMainCat)));
        GridView food = home.findViewById(R.id.gridViewRestList);
        assertEquals(FOOD, names(food));
        // The first restaurant is open and shows its cashback label; the second shows the closed
        // overlay and hides the cashback label.
        assertEquals("10% Cashback", ((TextView) food.getChildAt(0).findViewById(R.id.tvCashback)).getText().toString());
        assertEquals(View.GONE, food.getChildAt(0).findViewById(R.id.layoutRestClose).getVisibility());
        assertEquals(View.VISIBLE, food.getChildAt(1).findViewById(R.id.layoutRestClose).getVisibility());
        assertEquals(View.GONE, food.getChildAt(1).findViewById(R.id.tvCashback).getVisibility());
        assertEquals(2, banners(home));
        assertEquals("Order daily needs before 10 PM for delivery the next morning", GlobalClass.getAdMessage(home));
        // The PaymentSuccess "From" extra with walletAmt shows a wallet credit dialog, and a
        // "title" extra is shown as dialog text.
        dashboard(new Intent().putExtra("From", "PaymentSuccess").putExtra("walletAmt", "250"));
        assertEquals("INR 250 is credited in your Oye Food wallet.", dialogText());
        dashboard(new Intent().putExtra("title", "Your order is on its way"));
        assertEquals("Your order is on its way", dialogText());
    }

    @Test
    public void eachServiceTileOpensItsScreen() {
        DashboardNew home = dashboard(new Intent());
        // Pairs a tile name with the activity it should start; Food is covered by foodList, and
        // Wallet is checked separately because it opens a dialog.
        Object[][] routes = {{"Grocery", HomeActivity.class}, {"Sweets", HomeDetail.class}, {"Daily Bazaar", HomeDetailListItem.class},
                {"Medicines", HomeActivity.class}, {"Membership", MembershipActivity.class}, {"Invite Friends", GetContactList.class},
                {"Daily Needs", DailyNeedsActivity.class}, {"Farm to Home", FarmToHome.class}, {"Voice Order", VoiceRecordTime.class}};
        for (Object[] route : routes) {
            Intent next = tap(home, (String) route[0]);
            assertEquals(((Class<?>) route[1]).getName(), next.getComponent().getClassName());
            // Grocery passes its core id and name, Sweets passes a restId and stores core id "3"
            // in GlobalClass, and Daily Bazaar passes one-entry title and id lists.
            if (route[0].equals("Grocery")) {
                assertEquals("2", next.getStringExtra("coreId"));
                assertEquals("Grocery", next.getStringExtra("coreNm"));
            } else if (route[0].equals("Sweets")) {
                assertEquals("213", next.getStringExtra("restId"));
                assertEquals("3", GlobalClass.getCoreId(home));
            } else if (route[0].equals("Daily Bazaar")) {
                assertEquals(Arrays.asList("Daily Bazaar"), next.getStringArrayListExtra("titles"));
                assertEquals(Arrays.asList("5"), next.getStringArrayListExtra("ids"));
                assertEquals("202", next.getStringExtra("restId"));
            }
        }
        // Wallet starts nothing; the amount typed in its dialog becomes the finalTotal extra of
        // the PaymentTypes screen.
        assertNull(tap(home, "Wallet"));
        Dialog wallet = ShadowDialog.getLatestDialog();
        ((TextView) wallet.findViewById(R.id.input_amount)).setText("300");
        wallet.findViewById(R.id.btnYes).performClick();
        Intent pay = Jobs.next(home);
        assertEquals(PaymentTypes.class.getName(), pay.getComponent().getClassName());
        assertEquals("300", pay.getStringExtra("finalTotal"));
    }

    @Test
    public void aServiceListsItsRestaurantsOrComingSoon() {
        DashboardNew home = dashboard(new Intent());
        HomeActivity grocery = Jobs.open(HomeActivity.class, tap(home, "Grocery"));
        GridView grid = loaded(grocery);
        assertEquals("Grocery", grocery.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Fresh Mart", "Daily Bazaar", "Corner Store"), names(grid));
        // The third store's status button uses the close drawable, and the first cell hides its
        // detail button.
        assertEquals(R.drawable.close, shadowOf(((ImageButton) grid.getChildAt(2).findViewById(R.id.ibReststatus))
                .getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.ibRestDetail).getVisibility());
        assertEquals(1, banners(grocery));
        // A tap on the second store opens a screen with a one-entry titles list, and a tap on the
        // first store opens HomeDetail with its restId.
        touch(grid, 1);
        assertEquals(Arrays.asList("Daily Bazaar"), Jobs.next(grocery).getStringArrayListExtra("titles"));
        touch(grid, 0);
        Intent detail = Jobs.next(grocery);
        assertEquals(HomeDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("201", detail.getStringExtra("restId"));
        HomeActivity medicines = Jobs.open(HomeActivity.class, tap(home, "Medicines"));
        // A service with nothing to list shows the placeholder text once its load finishes, so the
        // test waits for it to become visible.
        Jobs.until(() -> medicines.findViewById(R.id.tvNotExist).getVisibility() == View.VISIBLE);
        assertEquals("Coming Soon ...", Jobs.text(medicines, R.id.tvNotExist));
    }

    @Test
    public void theFilterChangesTheRestaurantsAndTheDishes() {
        HomeActivity food = foodList();
        shadowOf(food).clickMenuItem(R.id.action_filter);
        FilterMenu filter = Jobs.follow(food, FilterMenu.class);
        // Choosing open-only and veg and applying reopens HomeActivity with the second restaurant
        // gone, and the first category's dishes narrowed to one.
        Jobs.click(filter, R.id.optOpen);
        Jobs.click(filter, R.id.optVeg);
        Jobs.click(filter, R.id.btApply);
        HomeActivity filtered = Jobs.follow(filter, HomeActivity.class);
        GridView grid = loaded(filtered);
        assertEquals(Arrays.asList("Spice Garden", "Pizza Point", "Monthly Thali"), names(grid));
        touch(grid, 0);
        HomeDetail detail = Jobs.follow(filtered, HomeDetail.class);
        categories(detail, 0).performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("Paneer Tikka"), names(dishes(Jobs.follow(detail, HomeDetailListItem.class), 0)));
    }

    @Test
    public void aRestaurantShowsItsCategoriesAndFeaturedDishesPerTab() {
        HomeDetail detail = spiceGarden();
        assertEquals("Spice Garden", detail.getSupportActionBar().getTitle());
        TabLayout tabs = detail.findViewById(R.id.tabLayout1);
        // The detail screen has seven tabs; the first tab lists two categories and two featured
        // dishes.
        assertEquals(7, tabs.getTabCount());
        assertEquals(Arrays.asList("Starters", "Main Course"), names(categories(detail, 0)));
        View page = page(detail, 0);
        assertEquals(Arrays.asList("Paneer Tikka", "Dal Makhani"), names(page.findViewById(R.id.lvFeaturedMenu)));
        assertEquals(GlobalClass.getAdMessage(detail), Jobs.text(detail, R.id.adMsg));
        // View-all hides the featured list, shows the full grid and shows the link back to the
        // featured list.
        page.findViewById(R.id.tvViewAll).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.lvFeaturedMenu).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.gridView).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvViewFeaturedMenu).getVisibility());
        // Waits for the second tab's page to load before taking a snapshot of the entry filed for
        // restaurant 102.
        categories(detail, 1);
        SearchTabName filed = filed("102");
        tabs.getTabAt(1).select();
        // Selecting the tab makes a fresh category load file a new SearchTabName object, so the
        // check compares by identity to see that the load ran.
        Jobs.until(() -> filed("102") != filed);
        assertEquals("Dragon Bowl", detail.getSupportActionBar().getTitle());
        categories(detail, 1).performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("Noodles"), Jobs.next(detail).getStringArrayListExtra("titles"));
        ((ViewGroup) ((ViewGroup) page(detail, 1).findViewById(R.id.rPager)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals("103", Jobs.next(detail).getStringExtra("restId"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aDishSuggestionOpensItsCategory() {
        HomeDetail detail = spiceGarden();
        categories(detail, 0);
        SearchView box = search(detail, "");
        // With an empty query, four dish suggestions appear once loaded; "KEBAB" narrows them to
        // one, so matching ignores case.
        Jobs.until(() -> box.getSuggestionsAdapter() != null && box.getSuggestionsAdapter().getCount() == 4);
        box.setQuery("KEBAB", false);
        assertEquals(1, box.getSuggestionsAdapter().getCount());
        ((AutoCompleteTextView) box.findViewById(R.id.search_src_text)).getOnItemClickListener().onItemClick(null, null, 0, 0);
        Intent next = Jobs.next(detail);
        // The chosen suggestion opens its category with catId 1, all category titles and the
        // restaurant id.
        assertEquals(1, next.getIntExtra("catId", 0));
        assertEquals(Arrays.asList("Starters", "Main Course"), next.getStringArrayListExtra("titles"));
        assertEquals("101", next.getStringExtra("restId"));
    }

    @Test
    public void aCategoryShowsItsDishesAndTheCategoriesDialogSwitchesTabs() {
        HomeDetail detail = spiceGarden();
        // Tapping the second category opens the menu pager already on page 1.
        categories(detail, 0).performItemClick(null, 1, 1);
        HomeDetailListItem menu = Jobs.follow(detail, HomeDetailListItem.class);
        assertEquals("Spice Garden", menu.getSupportActionBar().getTitle());
        ViewPager pager = menu.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        GridView grid = dishes(menu, 1);
        assertEquals(Arrays.asList("Dal Makhani", "Butter Chicken"), names(grid));
        TextView price = grid.getChildAt(1).findViewById(R.id.tvCatItemPrice);
        // A discounted dish shows its real price struck through and the discounted price beside
        // it.
        assertEquals("₹ 260", price.getText().toString());
        assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("₹ 240", ((TextView) grid.getChildAt(1).findViewById(R.id.tvDiscountedItemPrice)).getText().toString());
        // The menus button opens a dialog listing both categories; tapping the first moves the
        // pager to page 0.
        Jobs.click(menu, R.id.btMenus);
        Jobs.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lvMenuCat) != null);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lvMenuCat);
        assertEquals(2, list.getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void restaurantInfoShowsTheMapAndTheReviews() {
        HomeActivity food = foodList();
        GridView grid = loaded(food);
        grid.getChildAt(0).findViewById(R.id.ibRestDetail).performClick();
        RestaurentDetail info = Jobs.follow(food, RestaurentDetail.class);
        assertEquals("Spice Garden", info.getSupportActionBar().getTitle());
        assertEquals("North Indian, Mughlai", Jobs.text(info, R.id.tvCuisines));
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) info.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        Marker marker = map[0].getMarkers().get(0);
        assertEquals("Main Road, Sakchi", marker.getTitle());
        assertEquals(22.8046, marker.getPosition().latitude, 1e-6);
        assertEquals(86.2029, marker.getPosition().longitude, 1e-6);
        assertTrue(marker.isInfoWindowShown());
        // The first camera move zooms to 18 on the marker, whose info window is already open.
        assertEquals(18f, map[0].getCameraMoves().get(0).zoom, 0);
        // The review count label fills in asynchronously, so the test waits for it before opening
        // the list.
        Jobs.until(() -> Jobs.text(info, R.id.tvReviews).equals("Reviews [2]"));
        Jobs.click(info, R.id.tvReviews);
        ReviewsActivity reviews = Jobs.follow(info, ReviewsActivity.class);
        ListView list = reviews.findViewById(R.id.lvReviews);
        assertEquals(2, list.getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Great food", ((TextView) first.findViewById(R.id.textView2)).getText().toString());
        assertEquals("02 March 2024", ((TextView) first.findViewById(R.id.textView4)).getText().toString());
    }

    @Test
    public void theCallMenuAsksForThePermissionThenDialsTheHelpLine() {
        DashboardNew home = dashboard(new Intent());
        shadowOf(home).clickMenuItem(R.id.call_menu);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Simulates a denied permission result, which must show the explanation dialog.
        home.onRequestPermissionsResult(0, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("To Make a Call You Need to Allow This Permission!!", dialogText(android.R.id.message));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once the permission is granted, the menu shows the help-line dialog, and OK starts an
        // ACTION_DIAL intent with a tel: URI.
        shadowOf(home).clickMenuItem(R.id.call_menu);
        assertEquals("For immediate assistance call 5550100123", dialogText());
        Jobs.ok();
        Intent dial = Jobs.next(home);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:05550100123", dial.getDataString());
    }

    static DashboardNew dashboard(Intent extras) {
        // Builds an explicit DashboardNew intent and copies the given extras onto it, so dialogs
        // triggered by extras show up on open.
        DashboardNew home = Jobs.open(DashboardNew.class, new Intent(RuntimeEnvironment.getApplication(), DashboardNew.class).putExtras(extras));
        GridView food = home.findViewById(R.id.gridViewRestList);
        // Waits until the food grid has laid out children, so callers can use getChildAt right
        // away.
        Jobs.until(() -> food.getChildCount() > 0);
        return home;
    }

    /** Taps the dashboard tile of a service and returns the screen it opens (null for a dialog). */
    static Intent tap(DashboardNew home, String service) {
        GridView tiles = home.findViewById(R.id.gridViewMainCat);
        for (int i = 0; i < tiles.getCount(); i++) {
            // The loop does not stop at the first match; getChildAt(i) assumes every tile has been
            // laid out from position 0.
            if (((CoreItem) tiles.getItemAtPosition(i)).getCoreNm().equals(service)) {
                tiles.performItemClick(tiles.getChildAt(i), i, i);
            }
        }
        // Null when the tile only opened a dialog or when no tile matched.
        return shadowOf(home).getNextStartedActivity();
    }

    /** The food service's restaurant list, opened by the dashboard's Food tile. */
    static HomeActivity foodList() {
        return Jobs.open(HomeActivity.class, tap(dashboard(new Intent()), "Food"));
    }

    static GridView loaded(HomeActivity list) {
        GridView grid = list.findViewById(R.id.gridView);
        // Waits until every item has a child view, so getChildAt(i) is valid for every position.
        Jobs.until(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getCount());
        return grid;
    }

    /** A finger's tap on a cell of a grid, off its buttons. */
    static void touch(GridView grid, int cell) {
        View c = grid.getChildAt(cell);
        long t = SystemClock.uptimeMillis();
        // Presses at the horizontal centre, 2 px above the bottom edge, to stay clear of the
        // buttons in the cell; a cell at left 0, width 300, bottom 400 is pressed at (150, 398).
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c.getLeft() + c.getWidth() / 2f, c.getBottom() - 2, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, c.getLeft() + c.getWidth() / 2f, c.getBottom() - 2, 0));
        // Idles the main looper 200 ms so the item click that the grid posts after the up event
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    static HomeDetail spiceGarden() {
        DashboardNew home = dashboard(new Intent());
        GridView food = home.findViewById(R.id.gridViewRestList);
        // Opens the first food restaurant from the dashboard grid.
        food.performItemClick(food.getChildAt(0), 0, 0);
        return Jobs.follow(home, HomeDetail.class);
    }

    static View page(AppCompatActivity screen, int tab) {
        // getView stays null until the tab's fragment has been created, which is why callers wait
        // on it.
        return ((ViewPagerAdapter) ((ViewPager) screen.findViewById(R.id.pager)).getAdapter()).getItem(tab).getView();
    }

    /** The category grid of a restaurant's tab, once loaded. */
    static GridView categories(AppCompatActivity detail, int tab) {
        // Waits for both the page and its grid adapter, since the categories arrive
        // asynchronously.
        Jobs.until(() -> page(detail, tab) != null && ((GridView) page(detail, tab).findViewById(R.id.gridView)).getAdapter() != null);
        return page(detail, tab).findViewById(R.id.gridView);
    }

    /** The dish grid of a category's tab, once loaded. */
    static GridView dishes(AppCompatActivity menu, int tab) {
        Jobs.until(() -> page(menu, tab) != null && ((GridView) page(menu, tab).findViewById(R.id.gridViewWithImg)).getChildCount() > 0);
        return page(menu, tab).findViewById(R.id.gridViewWithImg);
    }

    /** The names a restaurant's last category load filed for the dish search. */
    static SearchTabName filed(String restId) {
        // Scans the whole static list and keeps the last match, so the most recent filing wins;
        // returns null when none exists.
        SearchTabName filed = null;
        for (SearchTabName s : HomeDetail.searchTabNames) {
            filed = s.getResId().equals(restId) ? s : filed;
        }
        return filed;
    }

    /** Types into the screen's search box. */
    static SearchView search(Activity screen, String text) {
        // Opens the search action only if no SearchView is in the window yet; setQuery with false
        // filters without submitting.
        if (box(screen.getWindow().getDecorView()) == null) {
            screen.findViewById(R.id.search).performClick();
        }
        SearchView box = box(screen.getWindow().getDecorView());
        box.setQuery(text, false);
        return box;
    }

    static SearchView box(View view) {
        // Depth-first search that checks children before the view itself and returns the first
        // SearchView found, or null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView box = box(((ViewGroup) view).getChildAt(i));
            if (box != null) {
                return box;
            }
        }
        return view instanceof SearchView ? (SearchView) view : null;
    }

    static MenuItem menuItem(Activity screen, int id) {
        // Looks the item up in the menu of the Toolbar with id action_bar.
        return ((Toolbar) screen.findViewById(R.id.action_bar)).getMenu().findItem(id);
    }

    static int banners(Activity screen) {
        // Counts the pages of the banner ViewPager, which must be the first child of rPager.
        return ((ViewPager) ((ViewGroup) screen.findViewById(R.id.rPager)).getChildAt(0)).getAdapter().getCount();
    }

    /** What a grid or list shows, by name. */
    static List<String> names(AdapterView<?> view) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getCount(); i++) {
            Object item = view.getItemAtPosition(i);
            // Maps each known item type to its name; any other type is cast to MenuDetail, so an
            // unexpected type fails with ClassCastException.
            names.add(item instanceof Restaurent ? ((Restaurent) item).getRestName() : item instanceof CoreItem ? ((CoreItem) item).getCoreNm()
                    : item instanceof Category ? ((Category) item).getCatName() : ((MenuDetail) item).getMenuName());
        }
        return names;
    }
}
