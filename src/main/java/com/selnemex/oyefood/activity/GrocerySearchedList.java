/*
 * Lets the user search grocery products by text and shows the server's matches in a list. onCreate
 * builds the screen, restores the saved cart summary and reads the stored login details and token.
 * onCreateOptionsMenu then opens the search field at once and sends each submitted query, and each
 * typed change longer than two characters, to getSearchedMenu. That request's reply goes to
 * showSearchedMenu, which fills the list, shows the server message for most other codes, and on
 * code 501 calls getLogin to get a new token and repeat the same search. Collapsing the search
 * field or pressing up ends the screen.
 */
package com.selnemex.oyefood.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.MyApplication;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.VolleySingleton;
import com.selnemex.oyefood.adapter.CustomSearchedAdapter;
import com.selnemex.oyefood.model.MenuDetail;
import com.selnemex.oyefood.model.Restaurent;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrocerySearchedList extends AppCompatActivity {

    /**
     * Restaurant list restored from shared preferences at the end of onCreate; being static, it
     * outlives this instance and is shared with any other code that reads it.
     */
    public static ArrayList<Restaurent> alRest;
    SharedPreferences detailPrefs;
    String adMMsg = "";
    RelativeLayout rlProgress;

    RecyclerView rv;
    CustomSearchedAdapter csAdapter;
    /**
     * Code and message of the latest search reply; each call to showSearchedMenu overwrites both.
     */
    String code = "";
    String message = "";
    /**
     * Rebuilt from scratch on every reply with code 200 and null until the first one arrives; the
     * suggestion click handler reads it by position.
     */
    ArrayList<MenuDetail> alMenu;
    /**
     * Current query text; the search listeners set it before each call to getSearchedMenu, and a
     * retry after getLogin reuses it unchanged.
     */
    String strText;
    String coreId;
    SearchView searchView;
    MenuItem menuSearch, actionMenu;
    EditText etSearch;
    /**
     * These three views are static, so they hold the views of whichever instance ran onCreate most
     * recently.
     */
    public static LinearLayout cartBar;
    public static TextView itemTotalPrice;
    public static TextView badge;

    /**
     * Read from the "UserDetails" preferences in onCreate; getLogin sends mobile and password to
     * get a new token.
     */
    int userId; String mobile, password;
    ImageButton ibCall;

    private ActionBar mActionBar;
    private float mActionBarHeight;
    String name_activity = "GrocerySearchedList";


    // Strings
    String TAG = "GrocerySearchedList";

    //Analytics//
    private Tracker mTracker;

    private static final String ACTION_VOICE_SEARCH = "com.google.android.gms.actions.SEARCH_ACTION";
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE =0;
    TextView tvAd;
    TextView tvNoResult;
    /**
     * Appended to every search URL and replaced when getLogin succeeds.
     */
    String token;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            // Portrait is locked only below API 26; any RuntimeException from the call is printed
            // and ignored so that creation still continues.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (RuntimeException r) {
            r.printStackTrace();
        }
        setContentView(R.layout.homedetail_listitem);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Lifts all thread-policy checks for the main thread, so disk or network work done on it
        // is not flagged.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        /***********Send screen name to google Analytics******************/
        mTracker = ((MyApplication) getApplication()).getDefaultTracker();


        tvAd = (TextView) findViewById(R.id.adMsg);
        tvNoResult = (TextView) findViewById(R.id.tvNoResult);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        rv = (RecyclerView) findViewById(R.id.listView);
        rv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rv.setHasFixedSize(true);
        cartBar = (LinearLayout) findViewById(R.id.cartLayout);
        badge = (TextView) findViewById(R.id.badge_notification2);
        itemTotalPrice = (TextView) findViewById(R.id.itemTotalPrice);

        detailPrefs = getSharedPreferences("UserDetails", MODE_PRIVATE);
        // Missing keys fall back to defaults: userId 0, mobile "0" because the long 0 is turned
        // into text, and an empty password.
        userId = (int) detailPrefs.getInt("userId", 0);
        mobile = String.valueOf(detailPrefs.getLong("mobile", 0));
        password = detailPrefs.getString("password", "");
        token = GlobalClass.getToken(this);

        adMMsg = GlobalClass.getAdMessage(getApplicationContext());
        tvAd.setText(adMMsg);
        tvAd.setSelected(true);
        float badgeVal = GlobalClass.loadSharedPreferencesBadgeVal(getApplicationContext());
        // The cart bar shows only when the stored item count is positive. For example, a count of
        // 3.0 and a total of 249.9 show the badge "3" and the price as the Rs string plus " 249",
        // because the int casts drop the fractions.
        if (badgeVal > 0) {
            float totPrice = GlobalClass.loadSharedPreferencesTotalPrice(getApplicationContext());
            cartBar.setVisibility(View.VISIBLE);
            badge.setText("" + (int) (badgeVal));
            itemTotalPrice.setText(getApplicationContext().getString(R.string.Rs) + " " + (int) totPrice);
        } else {
            cartBar.setVisibility(View.GONE);
        }
        cartBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored restaurant id of "207" opens MonthViewThali; any other id opens
                // CartDetail.
                if(GlobalClass.getRestId(GrocerySearchedList.this).equals("207")) {
                    Intent ii = new Intent(GrocerySearchedList.this, MonthViewThali.class);
                    // The no-animation flag together with overridePendingTransition(0, 0) removes
                    // the transition for the new screen.
                    ii.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(ii);
                    overridePendingTransition(0, 0);
                } else {
                    Intent ii = new Intent(GrocerySearchedList.this, CartDetail.class);
                    ii.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(ii);
                    overridePendingTransition(0, 0);
                }
            }
        });
        alRest = GlobalClass.loadSharedPreferencesRestList(getApplicationContext());
    }

    /**
     * Queries the menus endpoint with the token and the URL-encoded query, so "brown rice" is sent
     * as "brown%20rice". The reply is handled by showSearchedMenu, and network failures only hide
     * the spinner.
     */
    public void getSearchedMenu() {
        RequestQueue queue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
        String url = getString(R.string.baseUrl) + "list_menus_all_grocerytypes&token=" + token + "&text=" + Uri.encode(strText);
        Log.d("SearchMenuList", "text=" + strText);
        rlProgress.setVisibility(View.VISIBLE);
        // Cancels any earlier search still pending under the same tag, so that while the user
        // types quickly only the newest query's reply is delivered.
        queue.cancelAll("getSearchedMenu");
        // With a null body, this Volley request is sent as a GET.
        JsonObjectRequest stringRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        showSearchedMenu(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure, only the spinner is hidden; the list and the no-result text
                        // keep whatever they showed before.
                        rlProgress.setVisibility(View.GONE);
                        Log.d("onError", " network error " + error.getMessage());
                    }
                }
        );
        // Caching is turned off and the shared cache is cleared, so a repeated query always
        // reaches the server.
        stringRequest.setShouldCache(false);
        stringRequest.setTag("getSearchedMenu");
        queue.add(stringRequest);
        queue.getCache().clear();
    }

    /**
     * "code" and "message" must both be present; if either is missing, a JSONException is thrown
     * and caught below, which hides the spinner and leaves the screen as it was.
     */
    public void showSearchedMenu(JSONObject respon) {
        try {
            code = respon.getString("code");
            message = respon.getString("message");
            if (code.equals("200")) {
                rlProgress.setVisibility(View.GONE);
                respon.getString("menus");
                JSONArray jsonArray = respon.getJSONArray("menus");

                alMenu = new ArrayList<MenuDetail>();
                // Every item must have all ten keys read below. One missing key throws, which
                // abandons the whole batch, so no adapter is set and the previous results stay on
                // screen.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);

                    String mId = obj.getString("menu_id");
                    String mName = obj.getString("name");
                    String mPrice = obj.getString("real_price");
                    String mDisPrice = obj.getString("discounted_price");
                    String mImage = obj.getString("image");
                    String mDesc = obj.getString("description");
                    String vegNonveg = obj.getString("veg_nonveg");
                    String res_Id = obj.getString("restaurant_id");
                    String core_type = obj.getString("core_type");
                    String product_specification = obj.getString("product_specification");

                    // The constructor takes its arguments in a different order than they are read:
                    // image comes before real price, and the discounted price comes last.
                    MenuDetail menu = new MenuDetail(mId, mName, mImage, mPrice, mDesc, vegNonveg, res_Id, core_type, product_specification, mDisPrice);
                    alMenu.add(menu);
                }
                Log.d("Under_CustomSearch", " menu size " + alMenu.size());
                csAdapter = new CustomSearchedAdapter(GrocerySearchedList.this, alMenu);
                rv.setAdapter(csAdapter);
                rv.setVisibility(View.VISIBLE);
                tvNoResult.setVisibility(View.GONE);
                // Clears focus from the search field once the results are shown.
                searchView.clearFocus();

            } else if (code.equals("501")) {
                // Code 501 leads to getLogin, which shows the spinner again and, if it succeeds,
                // stores a new token and reruns this search with the same strText.
                getLogin();
            } else {
                // Any other code hides the list, shows the server message both in place and as a
                // toast, and hides the spinner.
                tvNoResult.setVisibility(View.VISIBLE);
                tvNoResult.setText(message);
                rv.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                rlProgress.setVisibility(View.GONE);
                searchView.clearFocus();

            }
        } catch (JSONException je) {
            rlProgress.setVisibility(View.GONE);
            je.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Logs in again with the stored mobile number and URL-encoded password. On code 200 it saves
     * the returned token through GlobalClass so later requests use it, then repeats the search.
     * Other codes show the server message, and network errors show the no-connection text.
     */
    void getLogin(){
        final RequestQueue queue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
        String url = getString(R.string.baseUrl) + "login_new&mobile=" + mobile + "&password=" + Uri.encode(password);
        rlProgress.setVisibility(View.VISIBLE);
        JsonObjectRequest stringRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cancels any other request still queued under the login tag once this
                        // reply arrives.
                        queue.cancelAll("getLogin");
                        try {
                            String code = response.getString("code");
                            Log.d("getLogin", "code: " + code);
                            Log.d("getLogin", "message: " + response.getString("message"));
                            if (code.equals("200")) {
                                token = response.getString("token");
                                GlobalClass.putToken(token, getApplicationContext());
                                getSearchedMenu();
                            } else {
                                rlProgress.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "" + response.optString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException je) {
                            rlProgress.setVisibility(View.GONE);
                            je.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.cancelAll("getLogin");
                        rlProgress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "" + getString(R.string.noConnection), Toast.LENGTH_LONG).show();
                    }
                }
        );

        stringRequest.setShouldCache(false);
        stringRequest.setTag("getLogin");
        queue.add(stringRequest);
        // Removes this URL's cache entry and then clears the whole cache, so the next login is not
        // answered from a stored reply.
        queue.getCache().remove(url);
        queue.getCache().clear();
    }

    /**
     * Inflates the menu and opens the search field at once with white text and a light-gray hint.
     * It also wires query changes to getSearchedMenu and makes collapsing the field finish the
     * screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_main, menu);

            menuSearch = menu.findItem(R.id.search);
            coreId = GlobalClass.getCoreId(this);
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchView = (SearchView) menu.findItem(R.id.search).getActionView();
            // Connects the search field to this activity's searchable configuration from
            // SearchManager.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setQueryHint(Html.fromHtml("<font color = #ffffff>Search Products..</font>"));
            // The field's inner text view is found by its appcompat id so that its text and hint
            // colours can be set.
            AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
            searchTextView.setTextColor(ContextCompat.getColor(this, R.color.white));
            searchTextView.setHintTextColor(ContextCompat.getColor(this, R.color.lightGray));

            //This code open the searchView when open the activity
            searchView.onActionViewExpanded();
            searchView.setIconifiedByDefault(true);
            searchView.setFocusable(true);
            searchView.setIconified(false);
            searchView.requestFocusFromTouch();
            menuSearch.expandActionView();
            searchView.setSubmitButtonEnabled(true);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String newText) {
                    // A submitted query is lowercased with the default locale before searching,
                    // while typed changes below are sent as they are; for example, submitting
                    // "Rice" searches "rice", but typing "Rice" searches "Rice".
                    strText = newText.toLowerCase(Locale.getDefault());
                    getSearchedMenu();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {

                    strText = newText;
                    // A search runs only from the third character onward: "ri" sends nothing, and
                    // "ric" sends a request. Each further keystroke sends a new request that
                    // cancels the one still pending.
                    if (strText.length() > 2) {
                        getSearchedMenu();
                    }
                    return true;
                }
            });
            searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {

                @Override
                public boolean onSuggestionSelect(int position) {
                    return false;
                }

                @Override
                public boolean onSuggestionClick(int position) {
                    // Reads alMenu at the suggestion's position and shows that item's name in a
                    // toast.
                    Toast.makeText(GrocerySearchedList.this, "suggestion: " + alMenu.get(position).getMenuName(), Toast.LENGTH_SHORT).show();
                    return true;
                }

            });
            //Collapsing the search view leaves the screen
            MenuItemCompat.setOnActionExpandListener(menuSearch,
                    new MenuItemCompat.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            onBackPressed();
                            return true; // Return true to collapse action view
                        }

                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            return false;
                        }
                    });

        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Both the filter and the call items are hidden every time the menu is prepared.
        menu.findItem(R.id.action_filter).setVisible(false);
        menu.findItem(R.id.action_call).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed, so it closes the screen without an
            // animation in the same way back does.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Zero animations make the screen close without a transition.
        overridePendingTransition(0,0);
    }

    @Override
    public void onResume() {
        // On every resume, this sends a screen view named "Image~" plus the class name and an
        // event with category "Action" and action "Share".
        super.onResume();
/***********Send screen name to google Analytics******************/
        mTracker.setScreenName("Image~" + getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
/***********Send event name to google Analytics******************/
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

    }


}
