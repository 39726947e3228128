/*
 * Shows a restaurant's menu as one swipeable page per category, with a tab strip, a cart summary
 * bar and bottom navigation buttons. onCreate reads category titles, ids, the restaurant id and
 * either a category id or a start position from the launching intent, then builds one fragment per
 * title in setupViewPager and opens the pager on the matching page. The menu button runs
 * getCategory, then showCategory, then showCatDialog; a "501" reply sends control through
 * getLogin, which stores a fresh token and calls getCategory again. The call action passes a
 * runtime CALL_PHONE check before dialing through GlobalClass.helpCall. Several fields are static,
 * so their values are shared by every instance of this activity.
 */
package com.selnemex.oyefood.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.selnemex.oyefood.VolleySingleton;
import com.selnemex.oyefood.adapter.CustomRestCatList;
import com.selnemex.oyefood.adapter.ViewPagerAdapter;
import com.selnemex.oyefood.model.Category;
import com.selnemex.oyefood.model.MenuDetail;
import com.selnemex.oyefood.model.Restaurent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDetailListItem extends AppCompatActivity {
    /**
     * Holds one entry per tab, filled with null placeholders in onCreate so that index i lines up
     * with tab i. Because it is static, each onCreate replaces the list for all instances.
     */
    static ArrayList<ArrayList<MenuDetail>> menuCountWithImg;
    /**
     * Built the same way as menuCountWithImg: one null slot per tab, created again by each
     * onCreate.
     */
    static ArrayList<ArrayList<MenuDetail>> menuCountDefImg;
    Button btHome, btCart, btMenus, btOrder,btMore;
    /**
     * These cart views are static and shared by all instances. onDestroy nulls them only while
     * they still point at the destroying activity's own layout, so views set by a newer instance
     * are left alone.
     */
    public static LinearLayout cartBar;
    public static TextView badge, itemTotalPrice;
    private TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Kept in fields so that onPause can remove exactly the listener pair that onResume added.
     */
    private TabLayout.TabLayoutOnPageChangeListener resumePageListener;
    private TabLayout.ViewPagerOnTabSelectedListener resumeTabListener;
    /**
     * Comes from the intent extras. It is used to find the restaurant name, is passed to every
     * page fragment and is sent in the list_categories request.
     */
    static String restId;
    /**
     * tabs and ids are parallel lists: tabs.get(i) is the page title and ids.get(i) is that page's
     * category id as a string. setupViewPager reads both at the same index, so ids must be at
     * least as long as tabs.
     */
    public static ArrayList<String> tabs;
    public static ArrayList<String> ids;
    public static ArrayList<Restaurent> alRest;
    /**
     * catId 0 means the caller gave no category. pos is the index of the page to show and is
     * updated on each tab selection.
     */
    int catId, userId, pos;
    ArrayList<Category> alRestCat;
    String restStatus, restName,coreId,token;
    private Tracker mTracker;
    String name_activity = "HomeDetailListItem";
    String TAG = "HomeDetailListItem";
    RelativeLayout rlProgress;
    String mobile,password;
    SharedPreferences detailPrefs;
    ViewPagerAdapter pagerAdapter;

    /**
     * Hold the code and message of the last list_categories reply, as parsed in showCategory.
     */
    String code = "", message = "";
    int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Portrait is locked only below Android O. Any RuntimeException from the request is
            // logged and the orientation is left as it was.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.home_detail);

        ActionBar supportActionBar = getSupportActionBar();
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home, which finishes the
        // screen.
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        try {
            // The temporary "Menu List" title is drawn in the bundled calibri.ttf through a span
            // over the whole string. A missing asset only logs here. The title is replaced below
            // by the restaurant name or the first tab title.
            Typeface font = Typeface.createFromAsset(getAssets(), "calibri.ttf");
            SpannableStringBuilder actionBarTitle = new SpannableStringBuilder("Menu List");
            actionBarTitle.setSpan(new CustomTypefaceSpan("", font), 0, actionBarTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            supportActionBar.setTitle(actionBarTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();

        tabLayout = findViewById(R.id.tabLayout1);
        cartBar = findViewById(R.id.cartLayout);
        badge = findViewById(R.id.badge_notification2);
        itemTotalPrice = findViewById(R.id.itemTotalPrice);
        btOrder = findViewById(R.id.orders);
        btCart = findViewById(R.id.cart);
        btMore = findViewById(R.id.more);
        btHome = findViewById(R.id.restaurents);
        btMenus = findViewById(R.id.btMenus);
        rlProgress = findViewById(R.id.rlProgress);
        // The same font is applied to the bottom buttons and the cart bar texts.
        Typeface font = Typeface.createFromAsset(getAssets(), "calibri.ttf");
        btHome.setTypeface(font);
        btCart.setTypeface(font);
        btMore.setTypeface(font);
        btOrder.setTypeface(font);
        badge.setTypeface(font);
        itemTotalPrice.setTypeface(font);
        btMenus.setTypeface(font);
        btMenus.setVisibility(View.VISIBLE);
        token = GlobalClass.getToken(getApplicationContext());
        detailPrefs = getSharedPreferences("UserDetails", 0);
        // These values feed getLogin. A missing mobile is stored as long 0, so it becomes the
        // string "0", and a missing password becomes "".
        userId = detailPrefs.getInt("userId", 0);
        mobile = String.valueOf(detailPrefs.getLong("mobile", 0));
        password = detailPrefs.getString("password", "");

        // Start as empty lists, so when the intent has no extras the loops below run zero times.
        tabs = new ArrayList<>();
        ids = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tabs = bundle.getStringArrayList("titles");
            ids = bundle.getStringArrayList("ids");
            restId = bundle.getString("restId");
            // With catId present, the start page is found later by matching it in ids. Otherwise
            // the caller's pos is used directly.
            if (bundle.containsKey("catId")) {
                catId = bundle.getInt("catId");
            } else {
                catId = 0;
                pos = bundle.getInt("pos");
            }
        }

        // Fresh lists with one null slot per tab, so they stay index-aligned with tabs.
        menuCountWithImg = new ArrayList<>();
        menuCountDefImg = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            menuCountWithImg.add(null);
            menuCountDefImg.add(null);
            Log.d("Under_CategoryMenu", " rst Id : " + restId + "  cat tabs : " + tabs.get(i));
        }
        // The ids are compared as strings. For example, ids ["4","7","9"] with catId 7 gives pos
        // 1. If nothing matches, pos keeps its current value, which is 0 for a new instance.
        if (catId != 0) {
            for (int i = 0; i < ids.size(); i++) {
                if (ids.get(i).equals(String.valueOf(catId))) {
                    pos = i;
                    break;
                }
            }
        }

        coreId = GlobalClass.getCoreId(getApplicationContext());
        alRest = GlobalClass.loadSharedPreferencesRestList(getApplicationContext());
        // For any core id other than "9", the title becomes the name of the saved restaurant whose
        // id equals restId, and restStatus is recorded. With "9" the first tab title is used,
        // which needs at least one tab.
        if (!coreId.equals("9")) {
            for (int i = 0; i < alRest.size(); i++) {
                if (alRest.get(i).getRestId().equals(restId)) {
                    restStatus = alRest.get(i).getRestStatus();
                    restName = alRest.get(i).getRestName();
                    // If no saved restaurant matches, the styled "Menu List" title stays.
                    supportActionBar.setTitle("" + restName);
                    break;
                }
            }
        } else {
            supportActionBar.setTitle(tabs.get(0));
        }

        viewPager = findViewById(R.id.pager);
        // The adapter must be set before setCurrentItem and setupWithViewPager, which read its
        // pages and titles.
        setupViewPager(viewPager);
        viewPager.setCurrentItem(pos);

        // Creates one tab per adapter page, using the titles given in setupViewPager.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // When a tab is selected, instantiateItem returns the fragment the adapter already holds
        // for that position, or creates one. It is cast to FragmentLifecycle so the page can be
        // told it became visible. The cast expects every page fragment to implement that
        // interface.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                CharSequence tabName = tab.getText();
                String tabName1 = tabName.toString().trim();
                pos = tab.getPosition();

                FragmentLifecycle fragmentToShow = (FragmentLifecycle) pagerAdapter.instantiateItem(viewPager, pos);
                if (fragmentToShow != null) {
                    fragmentToShow.fragmentBecameVisible();
                }

                viewPager.setCurrentItem(pos);
                // The parent listener also moves the pager to the selected tab.
                super.onTabSelected(tab);
            }
        });

        GlobalClass.changeTabsFont(getApplicationContext(), tabLayout, getResources().getColor(R.color.white));
        // The badge count and the total are stored as floats and shown truncated by the (int)
        // cast. A count of 3.0 shows "3", and a total of 249.75 shows 249 after the currency
        // string. With no items the bar is hidden.
        float nCount = GlobalClass.loadSharedPreferencesBadgeVal(getApplicationContext());
        if (nCount > 0) {
            float menuTotal = GlobalClass.loadSharedPreferencesTotalPrice(getApplicationContext());
            cartBar.setVisibility(View.VISIBLE);
            badge.setText("" + (int) nCount);
            itemTotalPrice.setText(getApplicationContext().getString(R.string.Rs) + " " + (int) menuTotal);
        } else
            cartBar.setVisibility(View.GONE);

        cartBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart bar opens MonthViewThali when the saved restaurant id is "207" and
                // CartDetail otherwise. The bottom cart button always opens CartDetail.
                if (GlobalClass.getRestId(HomeDetailListItem.this).equals("207")) {
                    Intent intent = new Intent(HomeDetailListItem.this, MonthViewThali.class);
                    // The NO_ANIMATION flag together with overridePendingTransition(0, 0)
                    // suppresses both the opening and the closing transition.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                } else {
                    Intent intent = new Intent(HomeDetailListItem.this, CartDetail.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            }
        });
        btCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeDetailListItem.this, CartDetail.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });
        btOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeDetailListItem.this, OrderHistory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });
        btMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeDetailListItem.this, MoreActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });
        btHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeDetailListItem.this, DashboardNew.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // Only the home button finishes this screen, so going back from the dashboard does
                // not return here.
                finish();
            }
        });
        btMenus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                        // Any exception while starting the request is only logged.
                        getCategory();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds one HomeDetailListItemFragment per tab. Its arguments are the title, the category id,
     * its index and the restaurant id, and it is registered with its title. Page i therefore shows
     * category ids.get(i).
     */
    private void setupViewPager(ViewPager viewPager) {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < tabs.size(); i++) {
            Bundle bundle = new Bundle();

            bundle.putString("tabName", tabs.get(i));
            bundle.putString("catId", ids.get(i));
            bundle.putInt("pos", i);
            bundle.putString("restId", restId);
            fragmentList.add(new HomeDetailListItemFragment());
            fragmentList.get(i).setArguments(bundle);

            pagerAdapter.addFragment(fragmentList.get(i), "" + tabs.get(i));
        }
        // The adapter is attached only after every fragment has been added, so the pager sees the
        // full page count at once.
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Suppresses the pending activity transition. Any exception is only logged.
     */
    public void notAnimation() {
        try {
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a GET for the restaurant's categories and shows the progress overlay while it runs. A
     * reply goes to showCategory, which hides the overlay on each of its paths except the "501"
     * re-login. A network error hides the overlay and logs the message.
     */
    public void getCategory() {
        RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
        // The parameters are appended without encoding. With restId 12 and userId 5, the URL ends
        // in list_categories&restaurant_id=12&token=<token>&core_id=<coreId>&user_id=5.
        String url = getString(R.string.baseUrl) + "list_categories" + "&restaurant_id=" + restId + "&token=" + token + "&core_id=" + coreId + "&user_id=" + userId;

        // The token is left out of the log
        Log.d("Under_HomeCategory", "list_categories&restaurant_id=" + restId + "&core_id=" + coreId + "&user_id=" + userId);
        rlProgress.setVisibility(View.VISIBLE);
        // A null request body makes Volley's JsonObjectRequest use GET.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        showCategory(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                rlProgress.setVisibility(View.GONE);
                Log.d("Under_HomeCategory", "HomeDetailList  VolleyError : " + error.getMessage());
            }
        });

        // Caching is turned off for this request, and after queueing the whole cache of the shared
        // queue is cleared, not only this entry.
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);
        requestQueue.getCache().clear();
    }

    /**
     * For code "200" this parses Results into alRestCat and opens the picker dialog when the list
     * is not empty. An empty list just hides the overlay. Code "501" starts getLogin, which keeps
     * the overlay visible and retries. Any other code hides the overlay and toasts the server
     * message.
     */
    public void showCategory(JSONObject response) {
        try {
            code = response.getString("code");
            message = response.getString("message");

            if (code.equals("200")) {
                Log.d("Under_HomeCategory", " HomeDetailList code : " + code);

                // Each result must have id, name and image keys. A missing key throws
                // JSONException, which is caught below and hides the overlay.
                JSONArray jsonArray = response.getJSONArray("Results");
                alRestCat = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String id = object.getString("id");
                    String catName = object.getString("name");
                    String image = object.getString("image");

                    Category category = new Category(id, catName, image);

                    alRestCat.add(category);
                }
                if (alRestCat.size() > 0) {
                    showCatDialog();
                } else {
                    rlProgress.setVisibility(View.GONE);
                }
            } else if (code.equals("501")) {
                getLogin();
            } else {
                Log.d("Under_HomeCategory", " HomeDetailList else  code  : " + code);

                rlProgress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            rlProgress.setVisibility(View.GONE);
            e.printStackTrace();
            Log.d("Under_HomeCategory", "HomeDetailList JSONException  : " + e.getMessage());
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.d("Under_HomeCategory", "HomeDetailList IndexOutOfBoundsException  : " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Under_HomeCategory", "HomeDetailList Exception  : " + e.getMessage());
        }
    }

    /**
     * Opens a cancellable, untitled dialog at the bottom of the screen that lists alRestCat.
     * Tapping row n jumps the pager to page n, so the server's category order has to match the tab
     * order built from the intent. The position is not looked up through ids.
     */
    public void showCatDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_cat_list);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ListView listView = dialog.findViewById(R.id.lvMenuCat);

            // The overlay shown by getCategory is hidden only once the dialog is being built.
            rlProgress.setVisibility(View.GONE);
            listView.setAdapter(new CustomRestCatList(getApplicationContext(), alRestCat));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    try {
                        // Scrolls with animation. ViewPager clamps a position past the last page
                        // to the last page.
                        viewPager.setCurrentItem(position, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Logs in again with the stored mobile and password when the server answers "501". On code
     * "200" it saves the returned token in the field and through GlobalClass.putToken, then
     * repeats getCategory. Other codes and network errors hide the overlay and show a toast.
     */
    void getLogin() {
        final RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
        // Mobile and password are appended as plain query parameters, without encoding.
        String url = getString(R.string.baseUrl) + "login_new" + "&mobile=" + mobile + "&password=" + password;

        rlProgress.setVisibility(View.VISIBLE);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The request is tagged "getLogin", so this drops any other queued login
                        // request once one has answered.
                        requestQueue.cancelAll("getLogin");
                        try {
                            String code = response.getString("code");
                            String message = response.getString("message");
                            Log.d("getLogin", "code: " + code);
                            Log.d("getLogin", "message: " + message);

                            if (code.equals("200")) {
                                String token = response.getString("token");
                                // The field must be updated before getCategory runs, because
                                // getCategory builds its URL from this.token.
                                HomeDetailListItem.this.token = token;

                                GlobalClass.putToken(HomeDetailListItem.this.token, getApplicationContext());

                                getCategory();
                            } else {
                                rlProgress.setVisibility(View.GONE);
                                Toast.makeText(HomeDetailListItem.this.getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            rlProgress.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.cancelAll("getLogin");

                rlProgress.setVisibility(View.GONE);
                Toast.makeText(HomeDetailListItem.this.getApplicationContext(), "" + getString(R.string.noConnection), Toast.LENGTH_LONG).show();
            }
        });

        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setTag("getLogin");
        requestQueue.add(jsonObjectRequest);
        // Removes this URL's entry and then clears the whole cache of the shared queue.
        requestQueue.getCache().remove(url);
        requestQueue.getCache().clear();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cat_all, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // Closes with R.anim.stay as the exit animation, the same as onBackPressed.
                overridePendingTransition(0, R.anim.stay);
                return true;
            case R.id.action_call:
                // Below Android M, permissions are granted at install time, so the call goes
                // straight to helpCall. From M onward, CallUser checks the permission at run time
                // first.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    GlobalClass.helpCall(HomeDetailListItem.this);
                } else {
                    CallUser();
                }
                overridePendingTransition(0, 0);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Calls at once if CALL_PHONE is already granted. Otherwise it requests the permission, and
     * the answer arrives in onRequestPermissionsResult.
     */
    public void CallUser() {
        // Check if the CALL_PHONE permission is already available.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // The app does not have CALL_PHONE permission.

            requestReadPhoneStatePermission();

        } else {
            // CALL permission has been granted, we can perform our
            // action.
            doPermissionGrantedStuffs();
        }
    }

    /**
     * Sent with the CALL_PHONE request and matched in onRequestPermissionsResult. Any other
     * request code is ignored there.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;

    /**
     * Both branches issue the same request, so the answer always comes back through
     * onRequestPermissionsResult with code 0.
     */
    private void requestReadPhoneStatePermission() {
        // CALL permission has not been granted yet. Request it directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);

        } else {
            // CALL permission is not available. Request it.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        }

    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only exactly one result equal to PERMISSION_GRANTED counts as granted. An empty result
        // array, as from a cancelled request, falls to the deny dialog.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_PHONE_STATE) {
            // Request for CALL permission.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // CALL permission has been granted.

                doPermissionGrantedStuffs();

            } else {
                // CALL permission request was denied.

                permissionDenyDialog("To Make a Call You Need to Allow This Permission!!");
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void doPermissionGrantedStuffs() {
        // Both outcomes of the check call GlobalClass.helpCall.
        if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
            GlobalClass.helpCall(HomeDetailListItem.this);
        else
            GlobalClass.helpCall(HomeDetailListItem.this);
    }

    /**
     * Shows a non-cancellable alert with msg. OK opens this app's system settings page, where the
     * permission can be granted, and Cancel only closes the alert.
     */
    public void permissionDenyDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Oye Food");
        builder.setMessage("" + msg);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // The "package" URI built from this app's package name tells
                // ACTION_APPLICATION_DETAILS_SETTINGS which app's page to open.
                Intent appSettingIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                // NEW_TASK starts the settings screen in its own task.
                appSettingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(appSettingIntent);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Reloads the core id and the restaurant list and redraws the cart bar from the saved badge
     * and total, so changes made on other screens show up on return. It then adds a listener pair
     * saved for onPause and sends an analytics screen view and event.
     */
    @Override
    protected void onResume() {
        super.onResume();
        coreId = GlobalClass.getCoreId(getApplicationContext());
        alRest = GlobalClass.loadSharedPreferencesRestList(getApplicationContext());

        // The same count-and-total display as in onCreate: the bar is hidden when the count is 0.
        float nCount = GlobalClass.loadSharedPreferencesBadgeVal(getApplicationContext());
        if (nCount > 0) {
            float menuTotal = GlobalClass.loadSharedPreferencesTotalPrice(getApplicationContext());
            cartBar.setVisibility(View.VISIBLE);
            badge.setText("" + (int) nCount);
            itemTotalPrice.setText(getApplicationContext().getString(R.string.Rs) + " " + (int) menuTotal);
        } else
            cartBar.setVisibility(View.GONE);

        // This pair is removed in onPause. The pair added in onCreate is never removed and stays
        // attached for the activity's lifetime.
        viewPager.addOnPageChangeListener(resumePageListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(resumeTabListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                CharSequence tabName = tab.getText();
                String tabName1 = tabName.toString().trim();
                pos = tab.getPosition();
                viewPager.setCurrentItem(pos);
                super.onTabSelected(tab);
            }
        });

        Log.i(TAG, name_activity);
        // The screen is reported as "Image~HomeDetailListItem".
        mTracker.setScreenName("Image~" + name_activity);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // An event with category "Action" and action "Share" is sent on every resume.
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes only the listeners saved by onResume, so each resume and pause cycle adds and
        // removes one pair.
        viewPager.removeOnPageChangeListener(resumePageListener);
        tabLayout.removeOnTabSelectedListener(resumeTabListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics tracks when the activity starts
        // and stops.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Compares identity with this activity's own cart layout, so the shared statics are
        // cleared only if no newer instance has replaced them.
        if (cartBar == findViewById(R.id.cartLayout)) {
            cartBar = null;
            badge = null;
            itemTotalPrice = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Closes with R.anim.stay as the exit animation, the same as the up button.
        overridePendingTransition(0, R.anim.stay);
    }

}
