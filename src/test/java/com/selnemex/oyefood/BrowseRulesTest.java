/*
 * Robolectric tests for the rules behind browsing; each test signs in first and then drives the
 * app's activities and reads the grids they load. The filter choices live on the MyApplication
 * object as three radio values, so tests set them there before opening a list, and FilterMenu is
 * checked to leave them alone when it is exited without applying. Helpers from BrowseJobsTest open
 * the dashboard and food list, tap categories and read names out of grids. The offline test stops
 * the Backend and restarts it in a finally block, so later tests still find it running.
 */
package com.selnemex.oyefood;

import static com.selnemex.oyefood.BrowseJobsTest.FOOD;
import static com.selnemex.oyefood.BrowseJobsTest.loaded;
import static com.selnemex.oyefood.BrowseJobsTest.names;
import static com.selnemex.oyefood.BrowseJobsTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selnemex.oyefood.activity.DashboardNew;
import com.selnemex.oyefood.activity.FilterMenu;
import com.selnemex.oyefood.activity.HomeActivity;
import com.selnemex.oyefood.activity.HomeDetail;
import com.selnemex.oyefood.activity.HomeDetailListItem;
import com.selnemex.oyefood.adapter.CustomGridHomeAdapter;
import com.selnemex.oyefood.backend.Backend;
import com.selnemex.oyefood.model.CoreItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules the browsing jobs rest on: the filters, the name search, the offline fallback, the empty answers. */
public class BrowseRulesTest extends Jobs {

    /**
     * The application instance, whose three radio values hold the current filter choices that the
     * list screens read when they load.
     */
    MyApplication app;

    @Before
    public void setUp() {
        Jobs.signIn();
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void theFiltersKeepOpenOrClosedBudgetOrPremiumRestaurantsAndVegOrNonVegDishes() {
        // Each pair is {radio2, radio3}, and shown[i] is the expected name list for choices[i]:
        // for example {2, 0} leaves only Dragon Bowl, while {0, 1} keeps three places.
        int[][] choices = {{2, 0}, {0, 1}, {0, 2}, {1, 2}};
        String[][] shown = {{"Dragon Bowl"}, {"Spice Garden", "Pizza Point", "Monthly Thali"}, {"Dragon Bowl", "Pizza Point"}, {"Pizza Point"}};
        for (int i = 0; i < choices.length; i++) {
            app.setRadio2Value(choices[i][0]);
            app.setRadio3Value(choices[i][1]);
            // The food list is reopened on every pass, so each check covers how the screen applies
            // the filter values it finds at load time.
            assertEquals(Arrays.asList(shown[i]), names(loaded(BrowseJobsTest.foodList())));
        }
        // Radio 1 set to 2 filters dishes: on the Starters page of restaurant 101 only Chicken
        // Kebab is kept.
        app.setRadio1Value(2);
        Intent starters = new Intent(app, HomeDetailListItem.class).putExtra("titles", new ArrayList<>(Arrays.asList("Starters", "Main Course")))
                .putExtra("ids", new ArrayList<>(Arrays.asList("1", "2"))).putExtra("restId", "101").putExtra("pos", 0);
        assertEquals(Arrays.asList("Chicken Kebab"), names(BrowseJobsTest.dishes(Jobs.open(HomeDetailListItem.class, starters), 0)));
        // The filter action is offered on the food list but hidden once the Grocery category is
        // opened.
        assertTrue(BrowseJobsTest.menuItem(BrowseJobsTest.foodList(), R.id.action_filter).isVisible());
        HomeActivity grocery = Jobs.open(HomeActivity.class, BrowseJobsTest.tap(BrowseJobsTest.dashboard(new Intent()), "Grocery"));
        assertFalse(BrowseJobsTest.menuItem(grocery, R.id.action_filter).isVisible());
    }

    @Test
    public void upAndBackLeaveTheFilterWithoutApplyingIt() {
        // A premium choice stored beforehand must appear checked when FilterMenu opens.
        app.setRadio3Value(2);
        FilterMenu filter = Jobs.open(FilterMenu.class);
        assertTrue(((RadioButton) filter.findViewById(R.id.optPremium)).isChecked());
        // Picking Close and leaving by the Up item must return to HomeActivity without storing the
        // choice, and the same must hold for Non-veg followed by Back.
        Jobs.click(filter, R.id.optClose);
        shadowOf(filter).clickMenuItem(android.R.id.home);
        assertEquals(HomeActivity.class.getName(), Jobs.next(filter).getComponent().getClassName());
        filter = Jobs.open(FilterMenu.class);
        Jobs.click(filter, R.id.optNonVeg);
        filter.onBackPressed();
        assertEquals(HomeActivity.class.getName(), Jobs.next(filter).getComponent().getClassName());
        // All three values still match their state before the filter opened: 0, 0 and the 2 set at
        // the start.
        assertEquals(0, app.getRadio1Value());
        assertEquals(0, app.getRadio2Value());
        assertEquals(2, app.getRadio3Value());
    }

    @Test
    public void theNameSearchMatchesTheStartOfTheNameInTheListTheScreenShows() {
        DashboardNew home = BrowseJobsTest.dashboard(new Intent());
        GridView food = home.findViewById(R.id.gridViewRestList);
        // Matching is on the start of the name and ignores case: bowl lies inside Dragon Bowl, so
        // it finds nothing, while DR finds it.
        search(home, "bowl");
        assertEquals(new ArrayList<String>(), names(food));
        search(home, "DR");
        assertEquals(Arrays.asList("Dragon Bowl"), names(food));
        // An empty query brings the full FOOD list back.
        search(home, "");
        assertEquals(FOOD, names(food));
        // With radio 2 at 1 the list is filtered first, and the search runs only over what is
        // shown: d finds nothing there, while p finds Pizza Point.
        app.setRadio2Value(1);
        HomeActivity open = BrowseJobsTest.foodList();
        GridView grid = loaded(open);
        search(open, "d");
        assertEquals(new ArrayList<String>(), names(grid));
        search(open, "p");
        // The grid's children change after the search, so the test waits for a single child
        // instead of reading at once.
        Jobs.until(() -> grid.getChildCount() == 1);
        assertEquals("Pizza Point", ((TextView) grid.getChildAt(0).findViewById(R.id.tvCategory)).getText().toString());
    }

    @Test
    public void offlineTheListFallsBackToTheCachedOneElseToTheNetworkErrorScreen() {
        Intent grocery = BrowseJobsTest.tap(BrowseJobsTest.dashboard(new Intent()), "Grocery");
        // Loading the Grocery list once while online is what fills the cache used below.
        loaded(Jobs.open(HomeActivity.class, grocery));
        Backend.stop();
        try {
            // With the backend stopped, the list must come from the cached copy: the same three
            // stores and one banner.
            HomeActivity cached = Jobs.open(HomeActivity.class, grocery);
            assertEquals(Arrays.asList("Fresh Mart", "Daily Bazaar", "Corner Store"), names(loaded(cached)));
            assertEquals(1, BrowseJobsTest.banners(cached));
            // Clearing the CoreRestList preferences removes that cache, so the next open has
            // nothing to show and must hand over to NetworkError and finish.
            app.getSharedPreferences("CoreRestList", 0).edit().clear().commit();
            HomeActivity none = Jobs.open(HomeActivity.class, grocery);
            assertEquals(NetworkError.class.getName(), Jobs.next(none).getComponent().getClassName());
            assertTrue(none.isFinishing());
        } finally {
            // Restarting the backend here keeps later tests working even when an assertion above
            // fails.
            Jobs.backend();
        }
    }

    @Test
    public void emptyAnswersSaySoOrShowAnEmptyList() {
        HomeActivity grocery = Jobs.open(HomeActivity.class, BrowseJobsTest.tap(BrowseJobsTest.dashboard(new Intent()), "Grocery"));
        GridView grid = loaded(grocery);
        // The third store has no categories, so its HomeDetail says so in a toast.
        BrowseJobsTest.touch(grid, 2);
        Jobs.follow(grocery, HomeDetail.class);
        assertEquals("No category found", Jobs.toast());
        // The toast record is reset so that the next check reads the new toast and not this one.
        ShadowToast.reset();
        Jobs.open(HomeDetailListItem.class, new Intent(app, HomeDetailListItem.class).putExtra("titles", new ArrayList<>(Arrays.asList("Corner Store")))
                .putExtra("ids", new ArrayList<>(Arrays.asList("203"))).putExtra("restId", "203").putExtra("pos", 0));
        assertEquals("Sorry!! Menus not available!", Jobs.toast());
        // An unknown core id with an empty name still shows a grid, falls back to the Restaurant
        // title and keeps the not-exist notice hidden.
        HomeActivity unknown = Jobs.open(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("coreId", "9").putExtra("coreNm", ""));
        Jobs.until(() -> unknown.findViewById(R.id.gridView).getVisibility() == View.VISIBLE);
        assertEquals("Restaurant", unknown.getSupportActionBar().getTitle());
        assertEquals(View.GONE, unknown.findViewById(R.id.tvNotExist).getVisibility());
    }

    @Test
    public void aRecycledDashboardCellShowsItsOwnItem() {
        DashboardNew home = BrowseJobsTest.dashboard(new Intent());
        ArrayList<CoreItem> items = new ArrayList<>(Arrays.asList(new CoreItem("1", "Food", "", "", "", "", ""), new CoreItem("2", "Grocery", "", "", "", "", "")));
        CustomGridHomeAdapter adapter = new CustomGridHomeAdapter(home, items);
        GridView grid = home.findViewById(R.id.gridViewRestList);
        // The view built for position 0 is passed back as convertView for position 1, so the
        // adapter must rebind the reused cell to Grocery instead of keeping Food.
        View recycled = adapter.getView(1, adapter.getView(0, null, grid), grid);
        assertEquals("Grocery", ((TextView) recycled.findViewById(R.id.textViewName)).getText().toString());
    }
}
