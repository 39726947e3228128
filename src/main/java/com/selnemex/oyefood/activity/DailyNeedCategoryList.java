/*
 * Shows a catalogue fetched from the server as an expandable list, with one group per category and
 * one child row per product, and opens a product screen when a child is tapped. onCreate reads the
 * saved user details and token, then calls getDailyNeedCategory, whose response fetchResponse
 * parses into the listParent field that both the adapter and the child-click listener read. When
 * the server answers 501, getLogin signs in again with the stored mobile and password, saves the
 * new token and calls getDailyNeedCategory again. The rlProgress overlay stays visible from each
 * request's start until a result, an error message or a network error ends that chain.
 */
package com.selnemex.oyefood.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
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
import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.MyApplication;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.VolleySingleton;
import com.selnemex.oyefood.adapter.CustomDailyNeedExpandableListAdapter;
import com.selnemex.oyefood.model.CategoryChildListItem;
import com.selnemex.oyefood.model.CategoryParentItemList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the loaded category tree in listParent between the network callback and later child
 * clicks, so a tap only works once a 200 response has been parsed.
 */
public class DailyNeedCategoryList extends AppCompatActivity {
    ExpandableListView expandableListView;
    RelativeLayout rlProgress;
    CustomDailyNeedExpandableListAdapter dailyneedAdapter;
    SharedPreferences detailPrefs;
    /**
     * Read from preferences with a default of 0 when no user has been stored.
     */
    int userId;
    /**
     * Credentials that getLogin replays after a 501; mobile becomes "0" and password "" when
     * nothing is saved.
     */
    String mobile,password;
    String name_activity="DailyNeedCategoryList";
    String TAG="DailyNeedCategoryList";
    Button btOrder,btCart, btMore,btHome;
    private Tracker mTracker;
    String code = "";
    String message = "";
    ArrayList<CategoryParentItemList> listParent;
    ArrayList<CategoryChildListItem> childList;
    /**
     * Scratch references that fetchResponse reassigns for each category and product while building
     * listParent.
     */
    CategoryParentItemList parent = null;
    CategoryChildListItem child = null;
    String token;
    TextView tvAd;
    String adMessage = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            // The portrait lock is applied only below API level 26, and any RuntimeException it
            // throws is printed so layout setup still runs.
            if (Build.VERSION.SDK_INT < 26)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
        setContentView(R.layout.dailyneed_category);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTracker = ((MyApplication) getApplication()).getDefaultTracker();
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        rlProgress=(RelativeLayout)findViewById(R.id.rlProgress);
        btOrder = (Button) findViewById(R.id.orders);
        btCart = (Button) findViewById(R.id.cart);
        btMore = (Button) findViewById(R.id.more);
        btHome = (Button) findViewById(R.id.restaurents);
        tvAd = (TextView)findViewById(R.id.adMsg);
        detailPrefs = getSharedPreferences("UserDetails", MODE_PRIVATE);
        userId = detailPrefs.getInt("userId", 0);
        mobile= String.valueOf(detailPrefs.getLong("mobile",0));
        password=detailPrefs.getString("password","");
        // Token that getDailyNeedCategory puts in the query string; getLogin replaces it after a
        // 501.
        token = GlobalClass.getToken(getApplicationContext());
        adMessage = GlobalClass.getAdMessage(DailyNeedCategoryList.this);
        tvAd.setText(adMessage);
        tvAd.setSelected(true);
        // Starts the network load before the listeners below are attached; the list stays empty
        // until the response arrives.
        getDailyNeedCategory();


        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // Passes the tapped product's image, name, real price, specification and menu id,
                // read by group and child position from listParent, plus "CatList" as the source
                // screen.
                Intent intentProduct = new Intent(getApplicationContext(), AddProductDN.class);
                intentProduct.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intentProduct.putExtra("ProductImg", listParent.get(groupPosition).childList.get(childPosition).getImage());
                intentProduct.putExtra("ProductNm", listParent.get(groupPosition).childList.get(childPosition).getName());
                intentProduct.putExtra("ProductPrice", listParent.get(groupPosition).childList.get(childPosition).getReal_price());
                intentProduct.putExtra("ProductSpc", listParent.get(groupPosition).childList.get(childPosition).getProduct_specification());
                intentProduct.putExtra("ProductId", listParent.get(groupPosition).childList.get(childPosition).getMenu_id());
                intentProduct.putExtra("intentFrom","CatList");
                startActivity(intentProduct);
                overridePendingTransition(0, 0);

                // Returning false leaves the click unconsumed, so the list's default child
                // handling still runs after the product screen is started.
                return false;

            }
        });

        btCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentCartSumm = new Intent(DailyNeedCategoryList.this, CartDetail.class);
                intentCartSumm.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intentCartSumm);
                overridePendingTransition(0, 0);
            }
        });


        btOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentOrderHistory = new Intent(DailyNeedCategoryList.this, OrderHistory.class);
                intentOrderHistory.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intentOrderHistory);
                overridePendingTransition(0,0);
            }
        });
        btMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentMore = new Intent(DailyNeedCategoryList.this, MoreActivity.class);
                intentMore.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intentMore);
                overridePendingTransition(0,0);
            }
        });
        btHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentHome = new Intent(DailyNeedCategoryList.this, DashboardNew.class);
                intentHome.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intentHome);
                overridePendingTransition(0, 0);
                // Only the home button finishes this screen; the cart, orders and more buttons
                // leave it on the back stack.
                finish();
            }
        });
    }

    // Response codes: 200 = success, 501 = invalid token (log in again and retry)
    public void getDailyNeedCategory() {

        // Uses the shared queue from VolleySingleton, so clearing its cache below affects every
        // cached entry in that queue, not only this request's.
        RequestQueue requestQueue = VolleySingleton.getInstance(DailyNeedCategoryList.this).getRequestQueue();
        // Requests category_id=0 and core_id=10 with the current token; the token is placed in the
        // URL as-is, without encoding.
        String url = getString(R.string.baseUrl)+"list_menus_neww_test&token="+token+"&category_id=0&core_id=10";

        // Logs the request URL without its token parameter.
        Log.d("DailyNeedCatList", "" + getString(R.string.baseUrl) + "list_menus_neww_test&category_id=0&core_id=10");

        rlProgress.setVisibility(View.VISIBLE);

        JsonObjectRequest req = new JsonObjectRequest(url,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // fetchResponse also stores this list in the listParent field, so the
                            // local name and the field refer to the same list the click listener
                            // reads.
                            final ArrayList<CategoryParentItemList> listParent =fetchResponse(response);

                            dailyneedAdapter = new CustomDailyNeedExpandableListAdapter(DailyNeedCategoryList.this.getApplicationContext(), listParent);
                            expandableListView.setAdapter(dailyneedAdapter);
                            // Opens the first category by default; any exception here or in
                            // parsing is only printed, and no message is shown to the user.
                            expandableListView.expandGroup(0);

                        }catch (IndexOutOfBoundsException e){
                            e.printStackTrace();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hides the overlay on network failure but shows no toast, so the list simply
                // stays empty.
                rlProgress.setVisibility(View.GONE);
                Log.d("onError", " network error");
            }
        });
        // Turns off response caching and then clears the cache so the next call goes to the server
        // again instead of returning a stored copy.
        req.setShouldCache(false);
        requestQueue.add(req);
        requestQueue.getCache().clear();
    }

    private ArrayList<CategoryParentItemList> fetchResponse(JSONObject jsonObject)  {
        // A new list is created on every call, so a 501 or error response returns, and exposes
        // through the field, an empty list.
        listParent = new ArrayList<>();
        if (!jsonObject.equals("")) {

            try {

                String code = jsonObject.getString("code");
                String message = jsonObject.getString("message");
                childList = new ArrayList<CategoryChildListItem>();

                // Only code 200 fills the list; 501 hands over to getLogin with the overlay still
                // visible, and any other code shows the server's message.
                if (code.equals("200")) {

                    rlProgress.setVisibility(View.GONE);

                    JSONArray jsonArray = jsonObject.getJSONArray("categories");


                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject objCategories = jsonArray.getJSONObject(i);

                        // The group label is taken from the "category_name" key.
                        String category_id = objCategories.getString("category_name");
                        JSONArray arResult = objCategories.getJSONArray("Results");

                        // A fresh child list per category keeps each group's products separate; a
                        // category with an empty "Results" array still becomes a group with no
                        // children.
                        childList = new ArrayList<CategoryChildListItem>();
                        if(arResult.length()>0) {
                            for (int j = 0; j < arResult.length(); j++) {

                                JSONObject jsonObj = arResult.getJSONObject(j);
                                String menu_id = jsonObj.getString("menu_id");
                                String name = jsonObj.getString("name");
                                String real_price = jsonObj.getString("real_price");
                                String discounted_price = jsonObj.getString("discounted_price");
                                String image = jsonObj.getString("image");
                                String description = jsonObj.getString("description");
                                String core_type = jsonObj.getString("core_type");
                                String product_specification = jsonObj.getString("product_specification");

                                // Every product field is read with getString, so a product missing
                                // any of these eight keys raises JSONException, which abandons the
                                // whole parse and shows the no-connection message.
                                child = new CategoryChildListItem(menu_id, name, real_price, discounted_price, image, description, core_type, product_specification);
                                childList.add(child);

                            }
                        }

                        parent = new CategoryParentItemList(category_id,childList);
                        listParent.add(parent);

                    }
                } else if (code.equals("501")) {
                    // Re-login runs asynchronously; this call returns at once and the categories
                    // are requested again only after a successful login.
                    getLogin();

                } else {

                    rlProgress.setVisibility(View.GONE);
                    Toast.makeText(DailyNeedCategoryList.this.getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                rlProgress.setVisibility(View.GONE);
                // Any malformed or incomplete JSON is reported to the user with the same message
                // used for a lost connection.
                Toast.makeText(DailyNeedCategoryList.this.getApplicationContext(), ""+getString(R.string.noConnection), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return listParent;
    }


    void getLogin(){
        String tag_json_obj="getLogin";
        final RequestQueue requestQueue= VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
        // The password is URI-encoded so characters such as & or spaces cannot break the query
        // string; the mobile number is sent as the decimal string built in onCreate.
        String url=getString(R.string.baseUrl)+"login_new&mobile="+mobile+"&password="+Uri.encode(password);

        rlProgress.setVisibility(View.VISIBLE);
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cancels any other pending requests in the shared queue that carry the same
                // "getLogin" tag, whichever way this request ends.
                requestQueue.cancelAll(tag_json_obj);
                try {
                    String code=response.getString("code");
                    String message=response.getString("message");
                    if(code.equals("200")){
                        // The new token is stored through GlobalClass before the retry, so later
                        // screens and the repeated category request use it.
                        token = response.getString("token");
                        GlobalClass.putToken(token,getApplicationContext());
                        // Each 501 answer to this retry starts another login and another category
                        // request.
                        getDailyNeedCategory();


                    } else {
                        rlProgress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), ""+message,Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    rlProgress.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), ""+getString(R.string.noConnection),Toast.LENGTH_LONG).show();
                }
            }}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                requestQueue.cancelAll(tag_json_obj);
                rlProgress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), ""+getString(R.string.noConnection),Toast.LENGTH_LONG).show();

            }
        });

        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setTag(tag_json_obj);
        requestQueue.add(jsonObjectRequest);
        // Removes this URL's entry and then clears the whole shared cache, so the credentials
        // response is not replayed from cache.
        requestQueue.getCache().remove(url);
        requestQueue.getCache().clear();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home)
        {
            this.finish();
            // Leaves with no enter animation for the screen below and R.anim.stay as this screen's
            // exit animation.
            overridePendingTransition(0,R.anim.stay);
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {

        // super.onBackPressed already finishes the activity; the explicit finish and transition
        // override give back the same exit animation as the up button.
        super.onBackPressed();
        this.finish();
        overridePendingTransition(0,R.anim.stay);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }



    @Override
    protected void onStart(){
        super.onStart();
        // Starts analytics tracking for this screen; the matching stop call in onStop runs before
        // super.onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);

    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);

        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, name_activity);
        // Each resume sends a screen view named "Image~DailyNeedCategoryList" and then an event
        // with category "Action" and action "Share", so both counts grow on every return to this
        // screen.
        mTracker.setScreenName("Image~" + name_activity);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
    }

}
