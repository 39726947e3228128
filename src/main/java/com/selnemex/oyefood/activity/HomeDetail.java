/*
 * Shows one category's tabs as pages of HomeDetailList fragments, with a cart bar, bottom
 * navigation buttons and a menu search. The tab titles and ids come from the launching intent and
 * are filtered into the parallel lists tabs and ids before the pager is built. Selecting a tab
 * updates pos and restaurantId. getSearch sends restaurantId to the server, and showSearch stores
 * the returned menu names in alSearchMenu. searchMenu filters those names into alSearchMenuName
 * and hands them to the SearchView as suggestions. Clicking a suggestion opens HomeDetailListItem,
 * using the searchTabNames entry whose id matches restaurantId.
 */
package com.selnemex.oyefood.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selnemex.oyefood.CustomTypefaceSpan;
import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.MyApplication;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.Utils;
import com.selnemex.oyefood.VolleySingleton;
import com.selnemex.oyefood.adapter.ViewPagerAdapter;
import com.selnemex.oyefood.model.Category;
import com.selnemex.oyefood.model.HomeMenuBanner;
import com.selnemex.oyefood.model.MenuDetail;
import com.selnemex.oyefood.model.Restaurent;
import com.selnemex.oyefood.model.SearchItem;
import com.selnemex.oyefood.model.SearchTabName;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDetail extends AppCompatActivity {
    SharedPreferences detailPrefs;
    /**
     * restaurantId starts as the "restId" extra and is replaced with ids.get(pos) whenever a tab
     * is selected. Both the search request and the suggestion lookup read it.
     */
    String mobile, restaurantId, walletAmt,
            password, token, TAG = HomeDetail.class.getSimpleName();
    int userId;
    ViewPagerAdapter pagerAdapter;
    ActionBar ab;
    /**
     * Parallel lists: tabs.get(i) is the title of the tab whose id is ids.get(i), so every removal
     * must happen at the same index in both. They are static, so other classes read the values
     * from the latest onCreate.
     */
    public static ArrayList<String> tabs, ids;
    String tabName;
    /**
     * Index of the selected tab. onCreate sets it from the tab matching restId, and tab listeners
     * update it. It stays 0 when no id matches on first creation.
     */
    int pos;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    public static ArrayList<Restaurent> alRest;
    /**
     * Static, so code outside this activity can reach the cart bar views. The bar is shown only
     * while the stored badge value is above zero.
     */
    public static LinearLayout cartBar;
    public static TextView badge, itemTotalPrice;
    Button btHome, btOrder, btCart, btMore;
    private Tracker mTracker;
    String regId;
    /**
     * Each list gets one null slot per tab in onCreate, so slot i lines up with tab i. All of them
     * are recreated on every onCreate.
     */
    static ArrayList<ArrayList<Category>> categoryCount;
    static ArrayList<ArrayList<HomeMenuBanner>> bannerCount;
    static ArrayList<ArrayList<MenuDetail>> menuCountWithImg, menuCountDefImg;
    /**
     * Created once when the class loads and only read here, in onSuggestionClick. If it holds no
     * entry for restaurantId, clicking a suggestion opens nothing.
     */
    public static ArrayList<SearchTabName> searchTabNames = new ArrayList<SearchTabName>();
    /**
     * One request code is passed to requestPermissions and matched again in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
    SearchView searchView;
    MenuItem menuSearch;
    /**
     * menuName and menuCatId are overwritten for each item parsed in showSearch. code and message
     * keep the values from the last response.
     */
    String menuName = "", menuCatId = "", code = "", message = "";
    /**
     * alSearchMenu holds every item from the last search response. alSearchMenuName holds the
     * filtered subset, in the same order as the suggestion cursor rows, so a suggestion position
     * indexes it directly.
     */
    ArrayList<SearchItem> alSearchMenu;
    ArrayList<SearchItem> alSearchMenuName;
    String gcmTitle, intentFrom, restId;

    /**
     * The order of steps matters here. Tabs are filtered before setupViewPager so the fragment
     * count matches tabs and ids, and the pager gets its adapter and current item before
     * setupWithViewPager creates the tabs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Portrait is locked only below API 26. Any RuntimeException from the call is printed
            // and the activity carries on in its default orientation.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.home_detail);
        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        try {
            // If the font asset fails to load, the title keeps its default text. Either way, it is
            // replaced later when a tab id matches restId.
            Typeface myTypeface = Typeface.createFromAsset(getAssets(), "calibri.ttf");
            SpannableStringBuilder SS = new SpannableStringBuilder("Category");
            SS.setSpan(new CustomTypefaceSpan("", myTypeface), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ab.setTitle(SS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();
        tabLayout = (TabLayout) findViewById(R.id.tabLayout1);
        viewPager = (ViewPager) findViewById(R.id.pager);
        cartBar = (LinearLayout) findViewById(R.id.cartLayout);
        badge = (TextView) findViewById(R.id.badge_notification2);
        itemTotalPrice = (TextView) findViewById(R.id.itemTotalPrice);
        btOrder = (Button) findViewById(R.id.orders);
        btCart = (Button) findViewById(R.id.cart);
        btMore = (Button) findViewById(R.id.more);
        btHome = (Button) findViewById(R.id.restaurents);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "calibri.ttf");
        badge.setTypeface(custom_font);
        itemTotalPrice.setTypeface(custom_font);
        btOrder.setTypeface(custom_font);
        btCart.setTypeface(custom_font);
        btMore.setTypeface(custom_font);
        btHome.setTypeface(custom_font);
        // Mode 0 is private mode. mobile is stored as a long, so a missing value becomes the
        // string "0".
        detailPrefs = getSharedPreferences("UserDetails", 0);
        userId = detailPrefs.getInt("userId", 0);
        mobile = String.valueOf(detailPrefs.getLong("mobile", 0));
        password = detailPrefs.getString("password", "");
        token = GlobalClass.getToken(getApplicationContext());
        alRest = GlobalClass.loadSharedPreferencesRestList(getApplicationContext());
        Bundle b = getIntent().getExtras();
        if (b != null) {
            try {
                tabs = b.getStringArrayList("titles");
                ids = b.getStringArrayList("catId");
                restId = b.getString("restId");
                restaurantId = restId;
                int index;
                // Only the first "202" and the first "207" are dropped, each together with its
                // title. Example: ids [202, 5, 207] and tabs [A, B, C] become ids [5, 207] and
                // tabs [B, C], then ids [5] and tabs [B].
                if (ids.contains("202")) {
                    index = ids.indexOf("202");
                    ids.remove(index);
                    tabs.remove(index);
                }
                if (ids.contains("207")) {
                    index = ids.indexOf("207");
                    ids.remove(index);
                    tabs.remove(index);
                }
                // Removes every "0" id. Example: for ids ["0", "0", "3"], index 0 is removed and
                // the index steps back to -1. The loop increment brings it back to 0, where the
                // second "0" is removed, and "3" is kept.
                for (int index1 = 0; index1 < ids.size(); index1++) {
                    Log.d("Under_HomeDetail", "tab id " + ids.get(index1));
                    if (ids.get(index1).equals("0")) {
                        ids.remove(index1);
                        tabs.remove(index1);
                        // stay on this index, the next entry has moved into it
                        index1--;
                    }
                }
            } catch (NullPointerException e) {
                // Missing "titles" or "catId" extras leave the lists null, and ids.contains throws
                // here. The exception is only printed, and the null tabs list fails again in the
                // next block.
                e.printStackTrace();
            }
        }
        bannerCount = new ArrayList<>();
        categoryCount = new ArrayList<>();
        menuCountWithImg = new ArrayList<ArrayList<MenuDetail>>();
        menuCountDefImg = new ArrayList<ArrayList<MenuDetail>>();
        try {
            // If tabs is null, the loop throws; the user sees a toast and finish() is called.
            // finish() only schedules closing, so the rest of onCreate still runs, and its later
            // try blocks catch the failures caused by the null lists.
            for (int i = 0; i < tabs.size(); i++) {
                bannerCount.add(null);
                categoryCount.add(null);
                menuCountWithImg.add(null);
                menuCountDefImg.add(null);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.d("Under_HomeCategory", "HomeDetail NullPointerException : " + e.getMessage());
            Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
            finish();
        }
        // The stored count and price are floats cut down by int casts. Example: 3.0 and 249.75
        // display as "3" and the currency string followed by " 249".
        float badgeVal = GlobalClass.loadSharedPreferencesBadgeVal(getApplicationContext());
        if (badgeVal > 0.0) {
            float priceVal = GlobalClass.loadSharedPreferencesTotalPrice(getApplicationContext());
            cartBar.setVisibility(View.VISIBLE);
            badge.setText("" + (int) badgeVal);
            itemTotalPrice.setText(getApplicationContext().getString(R.string.Rs) + " " + (int) priceVal);
        } else {
            cartBar.setVisibility(View.GONE);
        }
        // The stored restaurant id picks the screen: "207" opens MonthViewThali and anything else
        // opens CartDetail. Any exception is printed and the click does nothing.
        cartBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (GlobalClass.getRestId(HomeDetail.this).equals("207")) {
                        Intent cartInt = new Intent(HomeDetail.this, MonthViewThali.class);
                        // The no-animation flag plus overridePendingTransition(0, 0) suppress the
                        // transition animation on both sides. The same pattern is used for every
                        // navigation in this class.
                        cartInt.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(cartInt);
                        overridePendingTransition(0, 0);
                    } else {
                        Intent cartInt = new Intent(HomeDetail.this, CartDetail.class);
                        cartInt.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(cartInt);
                        overridePendingTransition(0, 0);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            setupViewPager(viewPager);
        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.d("Under_HomeCategory", "HomeDetail NullPointerException *** : " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Under_HomeCategory", "HomeDetail Exception *** : " + e.getMessage());
        }
        try {
            // Preselects the tab whose id equals restId and shows its title. Example: with ids [5,
            // 9, 12] and restId "9", pos becomes 1. A null ids list throws here and the exception
            // is only logged.
            for (int index = 0; index < ids.size(); index++) {
                Log.d("Under_HomeDetail", "bgvhn tab id " + ids.get(index));
                if (ids.get(index).equals(restId)) {
                    pos = index;
                    ab.setTitle("" + tabs.get(index));
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Under_HomeCategory", "HomeDetail Exception ***5555 : " + e.getMessage());
        }
        // The current item is set before setupWithViewPager, so the tab layout starts on the same
        // page.
        viewPager.setCurrentItem(pos);
        Log.i("pos_value_is1", pos + "");
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // On selection, pos and restaurantId follow the tab. The page's fragment is fetched
        // through instantiateItem, which returns the existing instance once it has been added, and
        // is told it became visible. The cast requires that fragment to implement
        // FragmentLifecycle; any exception is logged.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    tabName = tab.getText().toString().trim();
                    pos = tab.getPosition();
                    restaurantId = ids.get(pos);
                    Log.d("Under_DNFragment", " onTabSelected pos " + pos + " tabName " + tabName);
                    Log.d("Under_HomeCategory", "onTabSelected pos : " + pos + " tabname : " + tabName);
                    FragmentLifecycle fragmentToShow = (FragmentLifecycle) pagerAdapter.instantiateItem(viewPager, pos);
                    if (fragmentToShow != null)
                        fragmentToShow.fragmentBecameVisible();
                    viewPager.setCurrentItem(pos);
                    super.onTabSelected(tab);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Under_HomeCategory", "HomeDetail Exception *** onTabChange : " + e.getMessage());
                }
            }
        });
        // Runs after setupWithViewPager has created the tabs, so the font and colour reach every
        // tab.
        GlobalClass.changeTabsFont(getApplicationContext(), tabLayout, getResources().getColor(R.color.white));
        btCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the cart bar, this button always opens CartDetail, whatever the stored
                // restaurant id.
                Intent cartInt = new Intent(HomeDetail.this, CartDetail.class);
                cartInt.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(cartInt);
                overridePendingTransition(0, 0);
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Click Events")
                        .setAction("Pressed button")
                        .setLabel("Tab Cart")
                        .set("&uid", String.valueOf(userId))
                        .build());
            }
        });
        btOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent orderInt = new Intent(HomeDetail.this, OrderHistory.class);
                orderInt.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(orderInt);
                overridePendingTransition(0, 0);
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Click Events")
                        .setAction("Pressed button")
                        .setLabel("Tab Order")
                        .set("&uid", String.valueOf(userId))
                        .build());
            }
        });
        btMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent moreInt = new Intent(HomeDetail.this, MoreActivity.class);
                moreInt.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(moreInt);
                overridePendingTransition(0, 0);
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Click Events")
                        .setAction("Pressed button")
                        .setLabel("Tab More")
                        .set("&uid", String.valueOf(userId))
                        .build());
            }
        });
        btHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() returns normally, so the analytics event below is still sent after the
                // activity is closed.
                Intent homeInt = new Intent(HomeDetail.this, DashboardNew.class);
                homeInt.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(homeInt);
                overridePendingTransition(0, 0);
                finish();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Click Events")
                        .setAction("Pressed button")
                        .setLabel("Tab Home")
                        .set("&uid", String.valueOf(userId))
                        .build());
            }
        });
        // Loads search items for the id from the intent. Later tab changes reload them through the
        // listener added in onResume.
        if (Utils.isConnected(getApplicationContext()))
            getSearch();
        else Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
    }

    /**
     * Builds one HomeDetailList per tab, with arguments tabName, catId and the tab index as pos.
     * tabs and ids must have the same length; a shorter ids throws IndexOutOfBoundsException,
     * which is logged, and no adapter is set.
     */
    private void setupViewPager(ViewPager viewPager) {
        try {
            ArrayList<Fragment> fragments = new ArrayList<>();
            Log.d("Under_HomeCategory", "HomeDetail setupViewPager  ");
            pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
            for (int i = 0; i < tabs.size(); i++) {
                Bundle bundle = new Bundle();
                bundle.putString("tabName", tabs.get(i));
                bundle.putString("catId", ids.get(i));
                bundle.putInt("pos", i);
                fragments.add(i, new HomeDetailList());
                fragments.get(i).setArguments(bundle);
                pagerAdapter.addFragment(fragments.get(i), "" + tabs.get(i));
            }
            viewPager.setAdapter(pagerAdapter);
        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.d("Under_HomeCategory", "HomeDetail setupViewPager NullPointerException : " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Under_HomeCategory", "HomeDetail setupViewPager Exception : " + e.getMessage());
        }
    }

    /**
     * Refreshes the cart bar from stored values, so changes made on other screens show on return.
     * Each call adds a further page listener and tab listener on top of those from onCreate and
     * earlier resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Under_HomeCategory", "HomeDetail onResume  ");
        float badgeVal = GlobalClass.loadSharedPreferencesBadgeVal(getApplicationContext());
        if (badgeVal > 0.0) {
            float priceVal = GlobalClass.loadSharedPreferencesTotalPrice(getApplicationContext());
            cartBar.setVisibility(View.VISIBLE);
            badge.setText("" + (int) badgeVal);
            itemTotalPrice.setText(getApplicationContext().getString(R.string.Rs) + " " + (int) priceVal);
        } else {
            cartBar.setVisibility(View.GONE);
        }
        Log.i("pos_value_is1", pos + "");
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // This listener also refetches search items for the newly selected tab's id and sets the
        // action bar title to the tab name.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    tabName = tab.getText().toString().trim();
                    pos = tab.getPosition();
                    restaurantId = ids.get(pos);
                    Log.d("Under_HomeCategory", "HomeDetail onResume onTabSelected ");
                    if (Utils.isConnected(getApplicationContext()))
                        getSearch();
                    else Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
                    ab.setTitle("" + tabName);
                    Log.d("here_check_tab", "check1_tab " + tabName + "  pos = " + pos + "    restId = " + restaurantId);
                    viewPager.setCurrentItem(pos);
                    super.onTabSelected(tab);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // name_activity is a field initializer, so it is already set at construction, before any
        // lifecycle call. The screen name becomes "Image~" plus the simple class name.
        mTracker.setScreenName("Image~" + name_activity);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
    }

    String name_activity = this.getClass().getSimpleName();

    @Override
    protected void onPause() {
        super.onPause();
        // searchActive becomes 1 on any change to the query text. Here the open search action view
        // is collapsed before the activity leaves the foreground, and the flag is reset.
        if (searchActive == 1) {
            searchView.setIconified(false);
            MenuItemCompat.collapseActionView(menuSearch);
            searchActive = 0;
        }
    }

    int searchActive = 0;

    /**
     * Inflates the search menu and binds the SearchView to this activity's searchable
     * configuration. menuSearch and searchView must be set here before searchMenu or onPause can
     * use them.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // Associate searchable configuration with the SearchView
        menuSearch = menu.findItem(R.id.search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // If the identifier lookup or the reflective write fails, including a missing field on the
        // running platform, the exception is swallowed and the field keeps its default.
        int id = searchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        AutoCompleteTextView autoComplete = (AutoCompleteTextView) searchView.findViewById(id);
        // Reset the text cursor drawable of the search field
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(autoComplete, 0);
        } catch (Exception e) {
        }
        // Setting the hint text color
        searchView.setQueryHint(Html.fromHtml("<font color = #CCCCCC>" + "Search Menu" + "</font>"));
        searchView.setIconified(true);
        // Each text change filters suggestions with the lowercased query. Returning false from
        // submit leaves the submit to SearchView's default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                String text = newText;
                searchMenu(text.toLowerCase(Locale.getDefault()));
                searchActive = 1;
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
        return true;
    }

    /**
     * Rebuilds alSearchMenuName from alSearchMenu. An empty query copies everything; otherwise it
     * keeps names containing the query, with both sides lowercased. Example: "pan" keeps "Paneer
     * Tikka" and drops "Dal Fry". Before any response arrives, alSearchMenu is null and the
     * exception is caught, leaving no suggestions.
     */
    void searchMenu(String newText) {
        String query = newText;
        try {
            alSearchMenuName.clear();
        } catch (NullPointerException e) {
            e.printStackTrace();
            alSearchMenuName = new ArrayList<>();
        }
        try {
            if (query.length() == 0) {
                try {
                    alSearchMenuName.addAll(alSearchMenu);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else {
                for (SearchItem sp : alSearchMenu) {
                    if (sp.getMenuName().toLowerCase(Locale.getDefault()).contains(query)) {
                        alSearchMenuName.add(sp);
                    }
                }
            }
        } catch (StackOverflowError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // New cursor with result
        String[] cols = new String[]{"_id", "text"};
        MatrixCursor cursor = new MatrixCursor(cols);
        int c = 0;
        for (SearchItem cd : alSearchMenuName) {
            String[] temp = new String[2];
            // _id is just the row position, 0 to n-1. This gives CursorAdapter its required id
            // column and makes a row position equal to the alSearchMenuName index.
            temp[0] = Integer.toString(c);
            // Names may carry HTML, so markup and entities are resolved before display, e.g.
            // "&amp;" becomes "&".
            temp[1] = Html.fromHtml(cd.getMenuName()).toString();
            cursor.addRow(temp);
            c++;
        }
        String[] from = new String[]{"text"};
        int[] to = new int[]{R.id.item};
        // A new adapter is built on every call. If the options menu has not been created yet,
        // searchView is null; the NullPointerException below is caught and the no-connection toast
        // is shown.
        menuSuggestionAdapter = new SimpleCursorAdapter(getApplicationContext(),
                R.layout.search_view, cursor, from, to, 0);
        try {
            searchView.setSuggestionsAdapter(menuSuggestionAdapter);
            searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
                @Override
                public boolean onSuggestionSelect(int position) {
                    return false;
                }

                @Override
                public boolean onSuggestionClick(int position) {
                    // The suggestion position indexes alSearchMenuName, whose order matches the
                    // cursor. The category id must be a decimal integer string for parseInt. Only
                    // the first searchTabNames entry matching restaurantId is used.
                    Cursor cursor = (Cursor) menuSuggestionAdapter.getItem(position);
                    String name = cursor.getString(cursor.getColumnIndex("text"));
                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    for (int index = 0; index < searchTabNames.size(); index++) {
                        if (searchTabNames.get(index).getResId().equals(restaurantId)) {
                            Intent cartInt = new Intent(HomeDetail.this, HomeDetailListItem.class);
                            cartInt.putExtra("titles", searchTabNames.get(index).getNames());
                            cartInt.putExtra("ids", searchTabNames.get(index).getIds());
                            cartInt.putExtra("restId", restaurantId);
                            cartInt.putExtra("catId", Integer.parseInt(alSearchMenuName.get(position).getMenuCatId()));
                            cartInt.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(cartInt);
                            overridePendingTransition(0, 0);
                            break;
                        }
                    }
                    // Closes the search view whether or not a matching entry was found.
                    searchView.setIconified(false);
                    MenuItemCompat.collapseActionView(menuSearch);
                    return true;
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
        }
    }

    SimpleCursorAdapter menuSuggestionAdapter;

    /**
     * The request URL ends with the current restaurantId. Volley calls onResponse or
     * onErrorResponse, and the error path only shows the no-connection toast. The retry policy
     * allows no retries.
     */
    private void getSearch() {
        final RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        final String SEARCH_URL = getApplicationContext().getString(R.string.baseUrl) + "list_menus_neww_for_search&restaurant_id=" + restaurantId;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(SEARCH_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                requestQueue.cancelAll("SEARCH_URL");
                showSearch(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.cancelAll("SEARCH_URL");
                Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setTag("SEARCH_URL");
        // An earlier search for another tab must not deliver its items after this one is sent.
        requestQueue.cancelAll("SEARCH_URL");
        requestQueue.add(jsonObjectRequest);
        // Clears the whole cache of this request queue, not only the entry for this URL.
        requestQueue.getCache().remove(SEARCH_URL);
        requestQueue.getCache().clear();
    }

    /**
     * alSearchMenu is replaced even when the code is not "200", so earlier results are dropped and
     * later filtering finds nothing. A missing key throws JSONException, which is printed. If that
     * happens mid-loop, alSearchMenu keeps the items parsed so far, while the suggestions still
     * show the previous results.
     */
    private void showSearch(JSONObject object) {
        try {
            code = object.getString("code");
            Log.d("SEARCH_URL", "code: " + code);
            message = object.getString("message");
            Log.d("SEARCH_URL", "message: " + message);
            alSearchMenu = new ArrayList<>();
            if (code.equals("200")) {
                JSONArray itemArray = object.getJSONArray("menus");
                for (int index = 0; index < itemArray.length(); index++) {
                    JSONObject jsonObject = itemArray.getJSONObject(index);
                    menuName = jsonObject.getString("name");
                    menuCatId = jsonObject.getString("res_category_id");
                    SearchItem searchItem = new SearchItem(menuName, menuCatId);
                    alSearchMenu.add(searchItem);
                }
                alSearchMenuName = new ArrayList<>();
                alSearchMenuName.addAll(alSearchMenu);
                // searchMenu clears and refills alSearchMenuName anyway, and it also pushes the
                // full list to the SearchView as suggestions.
                searchMenu("");
            } else if (code.equals("400")) {
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up closes the activity with R.anim.stay as the exit animation, the same as the back
            // button.
            case android.R.id.home:
                finish();
                overridePendingTransition(0, R.anim.stay);
                break;
            case R.id.action_call:
                // Runtime permissions exist only from API 23, so older versions call straight
                // away.
                if (Build.VERSION.SDK_INT < 23) {
                    GlobalClass.helpCall(HomeDetail.this);
                } else CallUser();
                overridePendingTransition(0, 0);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Calls only when CALL_PHONE is already granted. Otherwise it asks, and the result arrives in
     * onRequestPermissionsResult.
     */
    public void CallUser() {
        int permissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            requestReadPhoneStatePermission();
        } else {
            doPermissionGrantedStuffs();
        }
    }

    private void requestReadPhoneStatePermission() {
        // Both branches send the same request, so the rationale state does not change what
        // happens.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:
                // An interrupted request gives empty results, which, like a denial, leads to the
                // dialog.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doPermissionGrantedStuffs();
                } else {
                    permissionDenyDialog("To Make a Call You Need to Allow This Permission!!");
                }
                break;
        }
    }

    /**
     * TargetApi covers the API 23 checkSelfPermission call. In this class the method is reached
     * only after the API 23 check in onOptionsItemSelected. Both branches make the same call.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void doPermissionGrantedStuffs() {
        if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            GlobalClass.helpCall(HomeDetail.this);
        } else {
            GlobalClass.helpCall(HomeDetail.this);
        }
    }

    /**
     * The dialog cannot be cancelled outside its buttons. OK opens this app's system settings page
     * as a new task; Cancel just closes the dialog.
     */
    public void permissionDenyDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeDetail.this);
        builder.setTitle("Oye Food");
        builder.setMessage(message + "");
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts analytics activity tracking; onStop reports the matching stop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    /**
     * Uses R.anim.stay as the exit animation with no enter animation, matching the up button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(0, R.anim.stay);
    }
}
