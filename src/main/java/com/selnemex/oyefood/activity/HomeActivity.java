/*
 * Shows a grid of restaurants for one category (coreId), fetched from the server, with a banner
 * pager, a cart summary bar, bottom tab buttons, a search box, a filter menu and a draggable chat
 * button. onCreate sets up the views and listeners and calls getRestData, and onResume calls it
 * again on every return. The Volley response goes to showRestList, which parses it into alRest and
 * alBanner, saves both through GlobalClass, and then calls setBanner and setGridView. A "501" code
 * runs getLogin, which stores a new token and calls getRestData again; a network failure falls
 * back to the list saved under "CoreRestList". ids and names mirror alRest through getIdName and
 * are passed to the detail screens opened from grid and banner taps.
 */
package com.selnemex.oyefood.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.firebase.client.Firebase;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.selnemex.oyefood.CustomTypefaceSpan;
import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.MyApplication;
import com.selnemex.oyefood.NetworkError;
import com.selnemex.oyefood.NonScrollGridView;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.VolleySingleton;
import com.selnemex.oyefood.adapter.GridViewRestAdapter;
import com.selnemex.oyefood.model.HomeMenuBanner;
import com.selnemex.oyefood.model.Restaurent;
import com.selnemex.oyefood.model.UserDetails;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {
    /**
     * Static, so other classes can reach the current grid and adapter; onDestroy clears both only
     * when the grid still belongs to the instance being destroyed.
     */
    public static NonScrollGridView gridView;
    static String id;
    String code = "", message = "", code1 = "", message1;
    /**
     * coreId defaults to "1" when the launching intent has no extras. It is sent as the type
     * parameter of the list request, chooses the search hint, and when "1" makes the filter menu
     * item visible.
     */
    String coreId = "1", coreNm;
    String REST_DATA_URL, rId, rName, rLogo, rLat, rLng, rAdd, rAvgRating, rStatus, rCustome, rType, userDiscount, partyHome, preparation_time;
    String restArray, workHours, day, opentime, closetime, hdRestId, delay_msg;
    String cuis, cuisines;
    /**
     * Set in setGridView and read by the search listener, which skips filtering while this is
     * still null.
     */
    public static GridViewRestAdapter restAdapter;
    /**
     * Replaced by a new list at the start of every showRestList and filtered in place by
     * setGridView, so after display it holds only the restaurants shown in the grid.
     */
    ArrayList<Restaurent> alRest;
    ArrayList<HomeMenuBanner> alBanner;
    RollPagerView rollPagerView;
    RequestQueue requestQueue;

    Button btCart, btOrder, btMore, btHome;
    LinearLayout cartBar, catLayout;
    TextView badge, itemTotalPrice, tvNotExist;
    String title;
    FloatingActionButton fab;
    String name_activity = "Home";
    String TAG = "Home";

    MenuItem actionMenu;
    RelativeLayout rlProgress;
    ScrollView scrollView;
    ImageLoader imageLoader;
    SharedPreferences detailPrefs;
    String mobile, password, regId, token;

    /**
     * names and ids are parallel lists rebuilt by getIdName in alRest order. Index i of each
     * describes the restaurant at grid position i, and both are passed to HomeDetail as extras.
     */
    private ArrayList<String> names;
    private ArrayList<String> ids;
    SearchView searchView;
    /**
     * Set to 1 once a search query has filtered the adapter; onPause uses it to collapse the
     * search view and then resets it to 0.
     */
    int s = 0;
    private Tracker mTracker;
    /**
     * Request code for the CALL_PHONE permission request, checked again in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
    /**
     * Read once in onCreate from MyApplication. radioOpenVal selects the status filter and
     * radioAllVal the type filter in setGridView; any value other than 1 or 2 keeps every
     * restaurant.
     */
    int radioOpenVal, radioAllVal;
    /**
     * hd comes from the "homeDetail" extra. When it is 1, the next successful list load opens
     * HomeDetail for hdRestId once and sets hd back to 0.
     */
    int pos, hd = 0;
    String userNm, userPass;
    String strUser, strPass, status;
    SharedPreferences spUser;
    SharedPreferences.Editor editor;
    int userId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The portrait lock is applied only below API 26. Any RuntimeException from it is
            // printed and startup continues with the default orientation.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (RuntimeException runtimeException) {
            runtimeException.printStackTrace();
        }
        setContentView(R.layout.home);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        // If the font asset or the span fails, the exception is printed and the action bar keeps
        // the unstyled default title.
        try {
            Typeface font = Typeface.createFromAsset(getAssets(), "calibri.ttf");
            SpannableStringBuilder SS = new SpannableStringBuilder(getString(R.string.app_name));
            SS.setSpan(new CustomTypefaceSpan("", font), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ab.setTitle(SS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        rollPagerView = (RollPagerView) findViewById(R.id.rPager);
        scrollView = (ScrollView) findViewById(R.id.scroll1);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        catLayout = (LinearLayout) findViewById(R.id.catLayout);
        cartBar = (LinearLayout) findViewById(R.id.cartLayout);

        badge = (TextView) findViewById(R.id.badge_notification2);
        itemTotalPrice = (TextView) findViewById(R.id.itemTotalPrice);
        btOrder = (Button) findViewById(R.id.orders);
        btCart = (Button) findViewById(R.id.cart);
        btMore = (Button) findViewById(R.id.more);
        btHome = (Button) findViewById(R.id.restaurents);

        tvNotExist = (TextView) findViewById(R.id.tvNotExist);
        gridView = (NonScrollGridView) findViewById(R.id.gridView);

        fab = (FloatingActionButton) findViewById(R.id.fab);

        Typeface font = Typeface.createFromAsset(getAssets(), "calibri.ttf");
        badge.setTypeface(font);
        itemTotalPrice.setTypeface(font);
        btOrder.setTypeface(font);
        btCart.setTypeface(font);
        btMore.setTypeface(font);
        btHome.setTypeface(font);
        tvNotExist.setTypeface(font);

        // gestureDetector is declared further down. It must be created here, before the fab touch
        // listener below can receive events.
        gestureDetector = new GestureDetector(this, new SingleTapConfirm());
        btHome.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_ico, 0, 0);
        // User id defaults to 0 when none is saved, and the analytics tracker is tagged with that
        // value.
        detailPrefs = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        userId = detailPrefs.getInt("userId", 0);
        mTracker = ((MyApplication) getApplication()).getDefaultTracker();
        mTracker.set("&uid", String.valueOf(userId));
        // getLong throws ClassCastException when "mobile" was saved as another type. The user is
        // then sent to CheckOutMobile with CLEAR_TOP. finish() does not return, so the rest of
        // onCreate still runs.
        try {
            mobile = String.valueOf(detailPrefs.getLong("mobile", 0));
        } catch (ClassCastException cce) {
            Intent intent = new Intent(HomeActivity.this, CheckOutMobile.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        }

        password = detailPrefs.getString("password", "");

        ids = new ArrayList<>();
        names = new ArrayList<>();

        radioOpenVal = ((MyApplication) this.getApplication()).getRadio2Value();
        radioAllVal = ((MyApplication) this.getApplication()).getRadio3Value();

        token = GlobalClass.getToken(this);

        // Two launch shapes are supported. With "restId", the category comes from "CoreId"
        // (capital C) and hd from "homeDetail", which is 0 when absent. Otherwise "coreId" and
        // "coreNm" are read; coreNm is dereferenced directly, so it must be present, and an empty
        // name gives the title "Restaurant".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("restId")) {
                hdRestId = extras.getString("restId");
                hd = extras.getInt("homeDetail");

                coreId = extras.getString("CoreId");
                GlobalClass.putCoreId(coreId, getApplicationContext());
            } else {
                coreId = extras.getString("coreId");
                coreNm = extras.getString("coreNm");
                if (coreNm.equalsIgnoreCase(""))
                    ab.setTitle("Restaurant");
                else
                    ab.setTitle("" + coreNm);
            }
        }

        // total price and no. of item added in cart
        float badgeVlue = GlobalClass.loadSharedPreferencesBadgeVal(getApplicationContext());
        // The counts are truncated by the int casts. For example, a badge of 3.0 and a total of
        // 249.75 display as "3" and the Rs string followed by " 249".
        float totalPrice;
        if (badgeVlue > 0) {
            totalPrice = GlobalClass.loadSharedPreferencesTotalPrice(getApplicationContext());
            cartBar.setVisibility(View.VISIBLE);
            badge.setText("" + (int) badgeVlue);
            itemTotalPrice.setText(getApplicationContext().getString(R.string.Rs) + " " + (int) totalPrice);
        } else
            cartBar.setVisibility(View.GONE);

        requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        // Cached responses are cleared so the list requests below always reach the server.
        requestQueue.getCache().clear();

        // Forces onPrepareOptionsMenu to run again, so the filter item's visibility reflects the
        // coreId taken from the extras.
        invalidateOptionsMenu();

        // Single tap opens the chat, dragging moves the button
        fab.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap (see SingleTapConfirm) opens chat through checkAuthentication. Otherwise
                // ACTION_DOWN records the offset between the button and the finger, and
                // ACTION_MOVE places the button at the finger position plus that offset. Example:
                // the button x is 500 and the finger raw x is 520, so dX = -20; moving the finger
                // to 300 puts the button at 280, keeping the same grab point.
                if (gestureDetector.onTouchEvent(event)) {
                    Toast.makeText(getApplicationContext(), "Item Clicked by single tab", Toast.LENGTH_LONG).show();
                    checkAuthentication();
                    return true;
                } else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            dX = v.getX() - event.getRawX();
                            dY = v.getY() - event.getRawY();
                            break;

                        case MotionEvent.ACTION_MOVE:
                            v.animate()
                                    .x(event.getRawX() + dX)
                                    .y(event.getRawY() + dY)
                                    .setDuration(0)
                                    .start();
                            break;

                        default:
                            return false;
                    }
                    return false;
                }
            }
        });


        cartBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The destination depends on the restaurant id GlobalClass.getRestId returns:
                // "207" opens MonthViewThali, and every other id opens CartDetail.
                if (GlobalClass.getRestId(HomeActivity.this).equals("207")) {
                    Intent i = new Intent(HomeActivity.this, MonthViewThali.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);
                    overridePendingTransition(0, 0);
                } else {
                    Intent i = new Intent(HomeActivity.this, CartDetail.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);
                    overridePendingTransition(0, 0);
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // Runs on a new thread. It first saves the tapped restaurant's core id, then
                // chooses a screen. The four listed restaurant ids open HomeDetailListItem with
                // one-element title and id lists plus the position; all others open HomeDetail
                // with the full names and ids lists. Any exception is printed and the user stays
                // on this screen.
                Thread t = new Thread() {
                    public void run() {
                        try {
                            // position indexes alRest, which setGridView has already reduced to
                            // the filtered list given to the adapter, so grid positions match list
                            // entries.
                            GlobalClass.putCoreId(alRest.get(position).getCoreId(), getApplicationContext());
                            if (alRest.get(position).getRestId().equals("202") || alRest.get(position).getRestId().equals("207") ||
                                    alRest.get(position).getRestId().equals("213") || alRest.get(position).getRestId().equals("214")) {
                                ArrayList<String> t1 = new ArrayList<>();
                                ArrayList<String> i1 = new ArrayList<>();
                                t1.add(alRest.get(position).getRestName());
                                i1.add(alRest.get(position).getRestId());
                                Intent intent = new Intent(HomeActivity.this, HomeDetailListItem.class);
                                intent.putExtra("titles", t1);
                                intent.putExtra("ids", i1);
                                intent.putExtra("restId", alRest.get(position).getRestId());
                                intent.putExtra("pos", position);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent);
                                overridePendingTransition(0, R.anim.stay);
                            } else {

                                Intent intent = new Intent(HomeActivity.this, HomeDetail.class);
                                intent.putExtra("titles", names);
                                intent.putExtra("catId", ids);
                                intent.putExtra("restId", alRest.get(position).getRestId());
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent);
                                overridePendingTransition(0, R.anim.stay);

                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                t.start();

            }
        });

        // Each tab button opens its screen without animation and then sends a click event tagged
        // with the user id to analytics.
        btCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HomeActivity.this, CartDetail.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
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
                Intent i = new Intent(HomeActivity.this, OrderHistory.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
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
                Intent i = new Intent(HomeActivity.this, MoreActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                startActivity(i);
                overridePendingTransition(0, 0);
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Click Events")
                        .setAction("Pressed button")
                        .setLabel("Tab More")
                        .set("&uid", String.valueOf(userId))
                        .build());
            }
        });

        // The home tab finishes this activity after starting DashboardNew, so going back from the
        // dashboard does not return here.
        btHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HomeActivity.this, DashboardNew.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                startActivity(i);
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

        // onResume runs right after onCreate, so a fresh launch sends two list requests. Both
        // carry the tag "tag1", and whichever response arrives first cancels the other.
        getRestData();
    }

    /**
     * dX and dY hold the offset captured on ACTION_DOWN and are used by every later ACTION_MOVE of
     * the fab.
     */
    private GestureDetector gestureDetector;
    float dX;
    float dY;

    /**
     * Must run after every change to alRest, so that ids and names line up with grid positions and
     * with the lists sent to detail screens. An empty alRest leaves both lists empty.
     */
    public void getIdName() {
        ids.clear();
        names.clear();
        for (int i = 0; i < alRest.size(); i++) {
            ids.add(alRest.get(i).getRestId());
            names.add(alRest.get(i).getRestName());
        }
    }

    void getLogin() {

        // The saved mobile and password go in the query string. On code "200" the new token is
        // saved and getRestData retries the list with it. Any other code sends the user to
        // CheckOutMobile with CLEAR_TOP and finishes this screen.
        String url = getApplicationContext().getString(R.string.baseUrl) + "login_new&" + "mobile=" + mobile + "&password=" + password;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String code = response.getString("code");
                    String message = response.getString("message");
                    if (code.equals("200")) {
                        token = response.getString("token");
                        GlobalClass.putToken(token, getApplicationContext());
                        // Cancels any other queued request tagged "getLogin", so only one token
                        // refresh leads to a reload.
                        requestQueue.cancelAll("getLogin");
                        getRestData();
                    } else {
                        Intent i = new Intent(HomeActivity.this, CheckOutMobile.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                rlProgress.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
            }
        }
        );
        // Caching is turned off for this request, and the cache is emptied so no earlier login
        // response can be reused.
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setTag("getLogin");
        requestQueue.add(jsonObjectRequest);
        requestQueue.getCache().remove(url);
        requestQueue.getCache().clear();


    }

    //-----Fetching Restaurants data from server-------//
    public void getRestData() {
        // The query carries the token, user id and coreId. Only spaces are encoded afterwards; for
        // example, a coreId of "a b" would become "a%20b", and other characters are sent
        // unchanged.
        REST_DATA_URL = getApplicationContext().getString(R.string.baseUrl) + "list_restaurants_new_thali&" + "token=" + token + "&user_id=" + userId + "&type=" + coreId;
        rlProgress.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
        REST_DATA_URL = REST_DATA_URL.replaceAll(" ", "%20");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(REST_DATA_URL, null
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Drops any other pending "tag1" list request, for example the duplicate from
                // onCreate and onResume, before this response is shown.
                requestQueue.cancelAll("tag1");
                showRestList(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.cancelAll("tag1");
                rlProgress.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);

                // Fall back to the cached list when there is one
                if (GlobalClass.loadSharedPreferencesRestList(getApplicationContext(), "CoreRestList").isEmpty()) {
                    Intent intent = new Intent(HomeActivity.this, NetworkError.class);
                    intent.putExtra("serviceValue", 1);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    finish();
                    overridePendingTransition(0, 0);
                } else {
                    alRest = GlobalClass.loadSharedPreferencesRestList(getApplicationContext(), "CoreRestList");
                    alBanner = GlobalClass.loadSharedPreferencesHomeBanner(getApplicationContext());
                    setBanner();
                    setGridView();
                }
            }
        }
        );
        // Zero retries: the first failure goes straight to the error listener and its cache
        // fallback.
        int socketTimeout = 0;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setTag("tag1");
        requestQueue.add(jsonObjectRequest);
        requestQueue.getCache().remove(REST_DATA_URL);
        requestQueue.getCache().clear();
    }

    //-----Showing Restaurants data-------//
    public void showRestList(JSONObject jsonObject) {
        // A new list is created before the code is checked. Every non-200 response therefore
        // leaves alRest empty, and a JSON error leaves only the entries parsed before it.
        alRest = new ArrayList<>();
        try {
            code1 = jsonObject.getString("code");

            message1 = jsonObject.getString("message");
            // On "200" the ad message is saved and each restaurant is parsed. Every key read with
            // getString or getJSONArray is required: a missing one throws JSONException, which
            // hides the progress view and stops parsing, so nothing is saved or displayed for that
            // response.
            if (code1.equals("200")) {
                rlProgress.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                catLayout.setVisibility(View.VISIBLE);
                GlobalClass.putAdMessage(jsonObject.getString("ad_message"), getApplicationContext());
                delay_msg = jsonObject.getString("dialog_msg");
                restArray = jsonObject.getString("restaurants");
                JSONArray jsonArrayRest = jsonObject.getJSONArray("restaurants");
                for (int i = 0; i < jsonArrayRest.length(); i++) {
                    JSONObject json = jsonArrayRest.getJSONObject(i);

                    rId = json.getString("id");

                    rName = json.getString("name");
                    rLogo = json.getString("logo");
                    rLat = json.getString("lat");
                    rLng = json.getString("long");
                    rAdd = json.getString("address");
                    userDiscount = json.getString("user_discount");

                    rType = json.getString("restaurant_type");
                    rCustome = json.getString("custom_category");

                    partyHome = json.getString("party_at_home");
                    preparation_time = json.getString("preparation_time");
                    JSONArray jArray = json.getJSONArray("cuisines");
                    // Each cuisine is prefixed with ", ", and then the leading comma is removed
                    // and the result trimmed. Example: ["Thai","Pizza"] gives ", Thai, Pizza",
                    // then " Thai, Pizza", then "Thai, Pizza". An empty array gives "".
                    cuis = "";
                    for (int j = 0; j < jArray.length(); j++) {
                        cuis = cuis + ", " + jArray.getString(j);
                    }
                    cuisines = cuis.replaceFirst("^,", "").trim();
                    rAvgRating = json.getString("avg_rating");
                    rStatus = json.getString("restaurant_status");

                    JSONArray jWorkHr = json.getJSONArray("workhours");
                    workHours = "";
                    // Each work-hours entry becomes "day open, close", and entries are joined with
                    // newlines. Example: two entries give "Mon 10:00, 22:00\nTue 10:00, 22:00". An
                    // empty array leaves "".
                    for (int k = 0; k < jWorkHr.length(); k++) {
                        JSONObject jsonObject1 = jWorkHr.getJSONObject(k);
                        day = jsonObject1.getString("day");
                        opentime = jsonObject1.getString("opentime");
                        closetime = jsonObject1.getString("closetime");
                        if (k == 0) {
                            workHours = day + " " + opentime + ", " + closetime;
                        } else
                            workHours = workHours + "\n" + day + " " + opentime + ", " + closetime;
                    }

                    // Each restaurant keeps the coreId in effect when it was parsed; the grid
                    // click later saves it through GlobalClass.putCoreId.
                    Restaurent re = new Restaurent(rId, rName, rLogo, rLat, rLng, rAdd, cuisines, rAvgRating, rStatus, workHours, rCustome, rType, userDiscount, partyHome, preparation_time, coreId);
                    alRest.add(re);


                }
                // The full, unfiltered list is saved before filtering, so the network-error
                // fallback always starts from every restaurant.
                GlobalClass.saveSharedPreferencesRestList(this, alRest, "CoreRestList");

                // The direct HomeDetail jump returns before banner_array is read. On that pass no
                // banners are built or saved, no dialog appears and the grid adapter is not
                // replaced. Because hd is reset first, the reload from onResume shows the normal
                // screen.
                if (hd == 1) {
                    hd = 0;
                    getIdName();
                    rlProgress.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(this, HomeDetail.class);
                    intent.putExtra("titles", names);
                    intent.putExtra("catId", ids);
                    intent.putExtra("restId", hdRestId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    overridePendingTransition(0, R.anim.stay);
                    return;
                }


                JSONArray jsonArrayBanner;
                // banner_array is required. If it is missing, the JSONException comes after the
                // restaurant list has already been saved.
                jsonArrayBanner = jsonObject.getJSONArray("banner_array");

                alBanner = new ArrayList<>();

                for (int i = 0; i < jsonArrayBanner.length(); i++) {
                    JSONObject json = jsonArrayBanner.getJSONObject(i);
                    String bannerId = json.getString("id");
                    String bannerName = json.getString("name");
                    String bannerImage = json.getString("image");
                    String bannerProceedStatus = json.getString("proceed_status");
                    String bannerRestaurantId = json.getString("restaurant_id");
                    HomeMenuBanner amb = new HomeMenuBanner(bannerId, bannerName, bannerImage, bannerProceedStatus, bannerRestaurantId);
                    alBanner.add(amb);
                }
                GlobalClass.saveSharedPreferencesHomeBanner(this, alBanner);

                // A non-empty dialog_msg is shown in a modal dialog before the banner and grid are
                // drawn.
                if (!delay_msg.equals("")) {
                    delayMsgDialog(delay_msg);

                }
                setBanner();
                setGridView();

            } else if (code1.equals("201")) {
                rlProgress.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            } else if (code1.equals("501")) {
                getLogin();
            } else {
                rlProgress.setVisibility(View.GONE);
                tvNotExist.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            rlProgress.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }

    }

    public void setBanner() {
        // A new adapter is created on each call, so the pager always reflects the current
        // alBanner.
        rollPagerView.setAdapter(new HomeActivity.TestLoopAdapter(this, alBanner));
        rollPagerView.setHintView(new ColorPointHintView(this, Color.parseColor("#ff750c"), Color.parseColor("#99000000")));
    }

    /**
     * Applies two filters one after the other, changing alRest itself. radioOpenVal 1 keeps status
     * "1", and 2 keeps status "0". radioAllVal 1 keeps types "0" and "2", and 2 keeps types "1"
     * and "2". Example: statuses 1,1,0,1,0 with types 0,1,2,1,0 and both values set to 1 keep the
     * first, second and fourth entries, and then only the first.
     */
    public void setGridView() {
        // The size check comes before filtering. If the filters remove everything, an empty
        // adapter is set and the not-exist text stays hidden.
        if (alRest.size() > 0) {
            if (radioOpenVal == 1) {
                ArrayList<Restaurent> filtered_open = new ArrayList<>();
                for (int k = 0; k < alRest.size(); k++) {
                    if (alRest.get(k).getRestStatus().equals("1")) {
                        filtered_open.add(alRest.get(k));
                    }
                }
                alRest.clear();
                alRest.addAll(filtered_open);
                getIdName();
            } else if (radioOpenVal == 2) {
                ArrayList<Restaurent> filtered_open = new ArrayList<>();
                for (int k = 0; k < alRest.size(); k++) {
                    if (alRest.get(k).getRestStatus().equals("0")) {
                        filtered_open.add(alRest.get(k));
                    }
                }
                alRest.clear();
                alRest.addAll(filtered_open);
                getIdName();
            } else {
                getIdName();
            }
            //---Get filtered list.(ALL NonVeg Both)---//
            if (radioAllVal == 1) {
                ArrayList<Restaurent> filtered_open = new ArrayList<>();
                for (int k = 0; k < alRest.size(); k++) {
                    if (alRest.get(k).getRestType().equals("0") || alRest.get(k).getRestType().equals("2")) {
                        filtered_open.add(alRest.get(k));
                    }
                }
                alRest.clear();
                alRest.addAll(filtered_open);
                getIdName();
            } else if (radioAllVal == 2) {
                ArrayList<Restaurent> filtered_open = new ArrayList<>();
                for (int k = 0; k < alRest.size(); k++) {
                    if (alRest.get(k).getRestType().equals("1") || alRest.get(k).getRestType().equals("2")) {
                        filtered_open.add(alRest.get(k));
                    }
                }
                alRest.clear();
                alRest.addAll(filtered_open);
                getIdName();
            } else {
                getIdName();
            }

            // The static restAdapter field is what the search listener filters, so it must be
            // replaced along with the grid's adapter.
            restAdapter = new GridViewRestAdapter(HomeActivity.this, alRest);
            restAdapter.notifyDataSetChanged();
            gridView.setAdapter(restAdapter);
            scrollView.smoothScrollTo(0, 0);
        } else if (coreId.equals("8")) {
            tvNotExist.setVisibility(View.VISIBLE);
            tvNotExist.setText("Coming Soon ...");
        } else {
            tvNotExist.setVisibility(View.VISIBLE);
        }
    }

    //-----Adapter for Banners on Home Screen-------//
    private class TestLoopAdapter extends StaticPagerAdapter {
        ArrayList<HomeMenuBanner> alMenus = new ArrayList<>();
        Context context;

        public TestLoopAdapter(Context context, ArrayList<HomeMenuBanner> alMenus) {
            this.context = context;
            this.alMenus = alMenus;
            imageLoader = ImageLoader.getInstance();
        }

        @Override
        public View getView(final ViewGroup container, final int position) {
            // Every page is inflated fresh. The same placeholder image covers loading, empty URI
            // and failure, and loaded images are cached in memory and on disk.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.main_pager_item, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.ivCategory);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.longimg)
                    .showImageForEmptyUri(R.drawable.longimg)
                    .showImageOnFail(R.drawable.longimg)
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(false)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new SimpleBitmapDisplayer())
                    .handler(new Handler())
                    .build();
            imageLoader.displayImage(alMenus.get(position).getBannerImage(), imageView, options);
            // Acts only when the banner's proceed status is "1". It searches ids for the banner's
            // restaurant id and opens HomeDetail at the first match. ids holds only the filtered
            // grid, so a banner for a restaurant that is filtered out, or not listed at all, does
            // nothing when tapped.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alMenus.get(position).getBannerProceedStatus().equals("1")) {
                        pos = 0;
                        for (int i = 0; i < ids.size(); i++) {
                            if (ids.get(i).equals(alMenus.get(position).getBannerRestaurantId())) {
                                pos = i;
                                Intent intent = new Intent(HomeActivity.this, HomeDetail.class);
                                intent.putExtra("titles", names);
                                intent.putExtra("catId", ids);
                                intent.putExtra("restId", alMenus.get(position).getBannerRestaurantId());
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent);
                                overridePendingTransition(0, R.anim.stay);
                                return;
                            }
                        }

                    }
                }
            });
            return view;
        }

        @Override
        public int getCount() {
            // The page count follows the banner list size, so an empty banner_array gives a pager
            // with no pages.
            return alMenus.size();
        }
    }


    /**
     * Reuses a two-button layout: No is hidden, Yes is relabelled "OK" and given weight 1 so it
     * fills the row. The dialog cannot be cancelled, so OK is the only way to close it. Any
     * failure while building it is printed and no dialog appears.
     */
    public void delayMsgDialog(String delay_msg) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custome_change_cart);
            dialog.setCancelable(false);
            TextView tvMsg = (TextView) dialog.findViewById(R.id.textChange);
            Button btnYES = (Button) dialog.findViewById(R.id.btnYes);
            Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
            tvMsg.setText("" + delay_msg);
            btnYES.setText("OK");
            btnYES.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            btnNo.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            btnYES.setLayoutParams(params);

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkAuthentication() {
        // The Firebase context must be set before registerToFirebase creates a Firebase reference.
        Firebase.setAndroidContext(this);

        // Chat credentials live in the "UserDetail" preferences, a different file from the
        // "UserDetails" one read in onCreate. An empty saved name starts registration; otherwise
        // the saved pair goes into UserDetails and chat opens.
        spUser = getApplicationContext().getSharedPreferences("UserDetail", Context.MODE_PRIVATE);
        userNm = spUser.getString("UserName", "");
        userPass = spUser.getString("Pass", "");


        if (userNm.equals("")) {
            registerToFirebase();
        } else {
            UserDetails.username = userNm;
            UserDetails.password = userPass;
            startActivity(new Intent(HomeActivity.this, AdminChatActivity.class));
        }
    }

    public void registerToFirebase() {
        // build string request
        strUser = mobile + 465;
        strPass = "CHAT_PASSWORD_PLACEHOLDER";

        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Loading...");
        pd.show();


        // Fetches the whole users node as JSON. A body of "null" means the node is empty, so the
        // user is created right away. Otherwise the user is created only when the username is not
        // already a key; an existing key just shows a toast, and chat is not opened.
        StringRequest request = new StringRequest(Request.Method.GET, getString(R.string.chatUrl) + "/users.json",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Firebase reference = new Firebase(getString(R.string.chatUrl) + "/users");

                        if (s.equals("null")) {
                            // The password is written under users/<username>/password, and the
                            // same pair is saved locally, so later taps skip registration. Chat
                            // opens without waiting for the write to finish.
                            reference.child(strUser).child("password").setValue(strPass);
                            UserDetails.username = strUser;
                            UserDetails.password = strPass;
                            spUser = getApplicationContext().getSharedPreferences("UserDetail", Context.MODE_PRIVATE);
                            editor = spUser.edit();
                            editor.putString("UserName", UserDetails.username);
                            editor.putString("Pass", UserDetails.password);
                            editor.commit();
                            startActivity(new Intent(HomeActivity.this, AdminChatActivity.class));
                            Toast.makeText(HomeActivity.this, "registration successful in if", Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                JSONObject obj = new JSONObject(s);

                                if (!obj.has(strUser)) {
                                    reference.child(strUser).child("password").setValue(strPass);
                                    UserDetails.username = strUser;
                                    UserDetails.password = strPass;
                                    spUser = getApplicationContext().getSharedPreferences("UserDetail", Context.MODE_PRIVATE);
                                    editor = spUser.edit();
                                    editor.putString("UserName", UserDetails.username);
                                    editor.putString("Pass", UserDetails.password);
                                    editor.commit();
                                    startActivity(new Intent(HomeActivity.this, AdminChatActivity.class));
                                    Toast.makeText(HomeActivity.this, "registration successful in else", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(HomeActivity.this, "username already exists", Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        pd.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        System.out.println("" + volleyError);
                        pd.dismiss();
                    }
                });


        requestQueue.add(request);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menuSearch = menu.findItem(R.id.search);
        // coreId is replaced here with the value GlobalClass returns. From this point that value,
        // not the one from the intent extras, decides the search hint and the filter item's
        // visibility.
        coreId = GlobalClass.getCoreId(this);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        if (coreId.equals("2")) {
            searchView.setQueryHint(Html.fromHtml("<font color = #ffffff>Search Grocery</font>"));
        } else if (coreId.equals("3")) {
            searchView.setQueryHint(Html.fromHtml("<font color = #ffffff>Search Vegetables & Fruits</font>"));
        } else {
            searchView.setQueryHint(Html.fromHtml("<font color = #ffffff>Search Restaurant</font>"));
        }
        searchView.setIconified(true);
        // The parameter s hides the int field s, so the field is written through
        // HomeActivity.this.
        searchView. setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submission to SearchView's default handling; only typing
                // filters the grid.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each change is lowercased with the default locale and passed to the adapter's
                // filter, so the grid narrows while the user types.
                String text = s.toLowerCase(Locale.getDefault());
                if (restAdapter != null) {
                    restAdapter.filter(text);
                    HomeActivity.this.s = 1;
                }
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The filter item is shown only for coreId "1" and hidden for every other category.
        if (coreId.equals("1")) {
            MenuItem item = menu.findItem(R.id.action_filter);
            item.setVisible(true);
        } else {
            MenuItem item = menu.findItem(R.id.action_filter);
            item.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.search:
                // Only coreId "2" opens the grocery search screen. The case then breaks to the
                // super call, so other categories keep the inline search.
                if (coreId.equals("2")) {
                    startActivity(new Intent(HomeActivity.this, GrocerySearchedList.class));
                }
                break;
            case R.id.action_filter:
                Intent intent1 = new Intent(HomeActivity.this, FilterMenu.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // setFlags replaces the two flag sets added just before it. The intent is finally
                // started with NO_HISTORY, NEW_TASK and CLEAR_TASK only.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
                overridePendingTransition(0, 0);
                finish();
                return true;
            case R.id.action_call:
                // Below API 23 the call starts directly; from API 23 on, the runtime CALL_PHONE
                // permission is checked first.
                if (Build.VERSION.SDK_INT < 23) {
                    GlobalClass.helpCall(this);
                } else {
                    CallUser();
                }
                overridePendingTransition(0, 0);
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The call runs directly when CALL_PHONE is already granted. Otherwise the permission is
     * requested and onRequestPermissionsResult continues.
     */
    public void CallUser() {
        int hasReadPermission = ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CALL_PHONE);
        if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
            requestReadPhoneStatePermission();
        } else {
            doPermissionGrantedStuffs();
        }
    }

    //Checking request permission
    private void requestReadPhoneStatePermission() {

        // Both branches request CALL_PHONE with the same request code, so the result always
        // arrives in onRequestPermissionsResult.
        if (ActivityCompat.shouldShowRequestPermissionRationale(HomeActivity.this, Manifest.permission.CALL_PHONE)) {
            ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        } else {
            ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        }
    }

    //After request permission result.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_PHONE_STATE) {
            // The call proceeds only with exactly one granted result. An empty result, for example
            // a cancelled request, or a denial shows the settings dialog instead.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doPermissionGrantedStuffs();
            } else {
                permissionDenyDialog("To Make a Call You Need to Allow This Permission!!");
            }
        }
    }

    @TargetApi(23)
    public void doPermissionGrantedStuffs() {
        // GlobalClass.helpCall runs whatever this check returns.
        if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            GlobalClass.helpCall(HomeActivity.this);
        } else {
            GlobalClass.helpCall(HomeActivity.this);
        }

    }

    /**
     * The dialog cannot be cancelled. OK opens this app's details page in system settings, and
     * Cancel only closes the dialog.
     */
    public void permissionDenyDialog(String message) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(HomeActivity.this);
        builder.setTitle("Meal Hub");
        builder.setMessage("" + message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(settingsIntent);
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

    MenuItem menuSearch;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The context check means that destroying an older HomeActivity does not clear the static
        // grid and adapter of a newer one.
        if (gridView != null && gridView.getContext() == this) {
            gridView = null;
            restAdapter = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // s is 1 only after the search listener ran, which needs the menu, so searchView is set
        // whenever this branch runs.
        if (s == 1) {
            searchView.setIconified(false);
            MenuItemCompat.collapseActionView(menuSearch);
            s = 0;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The cart bar is refreshed here because other screens may have changed the cart since
        // onCreate.
        float badgeVlue = GlobalClass.loadSharedPreferencesBadgeVal(getApplicationContext());
        if (badgeVlue > 0) {
            float totalPrice = GlobalClass.loadSharedPreferencesTotalPrice(getApplicationContext());
            cartBar.setVisibility(View.VISIBLE);
            badge.setText("" + (int) badgeVlue);
            itemTotalPrice.setText(getApplicationContext().getString(R.string.Rs) + " " + (int) totalPrice);

        } else
            cartBar.setVisibility(View.GONE);

        // Reloads the list on every resume, which also re-applies the filters and banners and can
        // repeat the hd jump if hd is still 1.
        getRestData();
        Log.i(TAG, name_activity);

        // Send a screen view when the Activity is displayed to the user.
        mTracker.setScreenName("Image~" + name_activity);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Send an event hit.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed is followed by an explicit finish and a custom exit animation. Any
        // exception thrown during this is printed and the screen stays open.
        try {
            super.onBackPressed();
            finish();
            overridePendingTransition(0, R.anim.stay);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning true from onSingleTapUp makes gestureDetector.onTouchEvent report true when a
     * finger lifts without moving beyond the touch slop. A drag returns false and goes on to the
     * move handling in the fab listener.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }
}
