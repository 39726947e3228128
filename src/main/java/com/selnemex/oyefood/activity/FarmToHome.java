/*
 * Shows a category list of menu items with a banner carousel and a cart summary bar, and lets the
 * user go to the cart, orders, more and home screens. onCreate binds the views, reads the stored
 * user, token and cart values, and requests the menu, and onResume repeats the cart-bar refresh
 * and the request. The request's reply is parsed by fetchResponse into category groups for the
 * expandable list, banners for the pager, and an optional message dialog. A reply code of 501
 * triggers getLogin, which stores a fresh token and then asks for the menu again. The call item in
 * the action bar goes through a runtime CALL_PHONE permission check on Android M and above before
 * GlobalClass.helpCall is used.
 */
package com.selnemex.oyefood.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.MyApplication;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.VolleySingleton;
import com.selnemex.oyefood.adapter.F2HCustomExpandableAdapter;
import com.selnemex.oyefood.model.F2HParentList;
import com.selnemex.oyefood.model.HomeBanner;
import com.selnemex.oyefood.model.MenuDetail;
import com.selnemex.oyefood.model.Restaurent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FarmToHome extends AppCompatActivity {

    /**
     * Restaurant list reloaded from shared preferences in onCreate and onResume; it is static, so
     * it is shared across every instance of this activity.
     */
    public static ArrayList<Restaurent> alRest;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; both
     * sides must use the same value.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
    String name_activity = "FarmToHome"; //variable to set screen name for google analytics tracker
    private Tracker mTracker; //Google Analytic Tracker object defined
    ExpandableListView expandableListView;
    F2HCustomExpandableAdapter f2hAdapter;
    /**
     * Groups built by the last fetchResponse call; it is replaced with a new list on each call.
     */
    ArrayList<F2HParentList> listParent;
    ArrayList<MenuDetail> childList;
    /**
     * Scratch holders reused while parsing; each pass of the loops in fetchResponse overwrites
     * them, so they only keep the last group and item built.
     */
    F2HParentList parent = null;
    MenuDetail child = null;
    Button btHome, btCart, btOrder, btMore;
    String coreId, coreNm, token, restName, restStatus;
    int userId;
    String TAG = "FarmToHome";
    SharedPreferences detailPrefs;
    /**
     * mobile and password come from the "UserDetails" preferences and are only used to build the
     * getLogin request; delay_msg keeps the last "dialog_msg" value from a successful reply.
     */
    String code = "", message = "", mobile, password, adMessage = "", delay_msg;
    RelativeLayout rlProgress;
    TextView tvAd;
    ImageLoader imageLoader;
    ArrayList<HomeBanner> alBanner;
    RollPagerView rollPagerView;
    /**
     * Static so they can be reached without an instance of this activity; onDestroy clears them
     * only while they still belong to that instance's layout.
     */
    public static TextView badge, itemTotalPrice;
    public static LinearLayout cartBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait only below Android O; on O and above the orientation is
        // left alone. Any RuntimeException from this step is printed, and setup goes on.
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //To keep the app in portrait mode
            }
        } catch (RuntimeException r) {
            r.printStackTrace();
        }

        setContentView(R.layout.dailyneed_category); //sets the layout to be used by the activity screen


        ActionBar actionBar = getSupportActionBar(); //sets Up the tool bar at the top of the screen
        // getSupportActionBar is assumed to be non-null here, so the theme must provide an action
        // bar, or this line throws.
        actionBar.setDisplayHomeAsUpEnabled(true); //To display Home As Up option in action bar

        mTracker = ((MyApplication) getApplication()).getDefaultTracker(); //To track the screen click to analyse flow of app

        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        btOrder = (Button) findViewById(R.id.orders);
        btCart = (Button) findViewById(R.id.cart);
        btMore = (Button) findViewById(R.id.more);
        btHome = (Button) findViewById(R.id.restaurents);
        tvAd = (TextView) findViewById(R.id.adMsg);
        rollPagerView = (RollPagerView) findViewById(R.id.rPager);
        cartBar = (LinearLayout) findViewById(R.id.cartLayout);
        badge = (TextView) findViewById(R.id.badge_notification2);
        itemTotalPrice = (TextView) findViewById(R.id.itemTotalPrice);


        detailPrefs = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        userId = detailPrefs.getInt("userId", 0);
        // The mobile number is stored as a long, so a missing entry turns into the string "0", not
        // an empty value.
        mobile = String.valueOf(detailPrefs.getLong("mobile", 0));
        password = detailPrefs.getString("password", "");
        token = GlobalClass.getToken(getApplicationContext());
        coreId = GlobalClass.getCoreId(getApplicationContext());
        alRest = GlobalClass.loadSharedPreferencesRestList(getApplicationContext());
        adMessage = GlobalClass.getAdMessage(FarmToHome.this);
        tvAd.setText(adMessage);
        tvAd.setSelected(true);


        // Extras from the launching intent replace the stored coreId. If the extras exist but lack
        // "coreId", coreId becomes null and is sent that way in the menu URL.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            coreId = b.getString("coreId");
            coreNm = b.getString("coreNm");
            actionBar.setTitle("" + coreNm);
        }

        getDailyNeedCategory();

        // The badge count and total price are floats cast to int for display; for example a count
        // of 3.0 shows "3" and a price of 249.9 shows "249", because the cast drops the fraction.
        float t1 = GlobalClass.loadSharedPreferencesBadgeVal(getApplicationContext());
        if (t1 > 0) {
            float price = GlobalClass.loadSharedPreferencesTotalPrice(getApplicationContext());
            cartBar.setVisibility(View.VISIBLE);
            badge.setText("" + (int) t1);
            itemTotalPrice.setText(getApplicationContext().getString(R.string.Rs) + " " + (int) price);

        } else {
            cartBar.setVisibility(View.GONE);
        }

        cartBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart bar opens MonthViewThali when the stored restaurant id is exactly
                // "207", and CartDetail for any other id.
                if (GlobalClass.getRestId(FarmToHome.this).equals("207")) {
                    Intent i = new Intent(FarmToHome.this, MonthViewThali.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);
                    overridePendingTransition(0, 0);
                } else {
                    Intent i = new Intent(FarmToHome.this, CartDetail.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);
                    overridePendingTransition(0, 0);
                }
            }
        });

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            public void onGroupExpand(int groupPosition) {
            }
        });

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            public void onGroupCollapse(int groupPosition) {
            }
        });

        // Returning false leaves group clicks to the list's default expand and collapse handling.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                return false;
            }
        });

        // Child clicks are only logged; returning false reports them as not handled.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {


                Log.d("Under_ChildView", "groupPosition " + groupPosition + " childPosition " + childPosition);

                return false;
            }
        });


        btCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FarmToHome.this, CartDetail.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
                overridePendingTransition(0, 0);
            }
        });
        btOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FarmToHome.this, OrderHistory.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
                overridePendingTransition(0, 0);
            }
        });
        btMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FarmToHome.this, MoreActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
                overridePendingTransition(0, 0);
            }
        });
        // The home button also finishes this screen, so Back from the dashboard does not return
        // here, while the other three buttons keep this screen on the stack.
        btHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FarmToHome.this, DashboardNew.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
                overridePendingTransition(0, 0);
                finish();
            }
        });

    }

    /**
     * Requests the menu for coreId with the current token and fills the expandable list from the
     * reply. Both onCreate and onResume call it, so the list is fetched again each time the screen
     * comes back to the front. The progress overlay is shown here and hidden by fetchResponse or
     * by the error listener.
     */
    public void getDailyNeedCategory() {

        RequestQueue queue = VolleySingleton.getInstance(this).getRequestQueue(); //initialize Volley request queue object

        // Token and coreId are added to the query string as they are, without URI encoding;
        // category_id is always 0.
        String url = getString(R.string.baseUrl) + "list_menus_neww" + "&token=" + token + "&category_id=0" + "&core_id=" + coreId;
        rlProgress.setVisibility(View.VISIBLE);
        JsonObjectRequest stringRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject response) {
                        try {

                            ArrayList<F2HParentList> categoryList = fetchResponse(response);
                            // The adapter is set before group 0 is expanded, so if expanding
                            // throws (for example when no categories came back) the list still
                            // keeps the new adapter and the exception is only printed.
                            f2hAdapter = new F2HCustomExpandableAdapter(FarmToHome.this, categoryList);
                            expandableListView.setAdapter(f2hAdapter);
                            expandableListView.expandGroup(0);
                        } catch (IndexOutOfBoundsException ie) {
                            ie.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError e) {
                        // On a network error the overlay is hidden and the old list, if any, stays
                        // in place.
                        rlProgress.setVisibility(View.GONE);
                        Log.d("onError", " network error");
                    }
                });

        // Caching is turned off and the queue's whole cache is cleared after adding the request.
        // Because the queue comes from VolleySingleton, this clear affects cached entries of every
        // request sharing that queue, not only this one.
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);
        queue.getCache().clear();

    }

    /**
     * Turns a menu reply into one group per entry of "categories", each holding a MenuDetail for
     * every item in that category's "Results". With code "200" it also builds the banner list,
     * shows the dialog message when it is non-empty, and shows or hides the pager. Code "501"
     * starts a re-login; any other code shows the server message as a toast. A missing key throws
     * JSONException, which is caught, so the groups parsed before that point are still returned
     * and the banner and dialog steps are skipped.
     */
    private ArrayList<F2HParentList> fetchResponse(JSONObject response) {
        listParent = new ArrayList<>();
        try {
            if (!response.equals("")) {

                String code = response.getString("code");
                String message = response.getString("message");
                // The local code and message hide the fields of the same names, so those fields
                // are not changed here.
                childList = new ArrayList<>();
                if (code.equals("200")) {
                    rlProgress.setVisibility(View.GONE);

                    // getString throws if "dialog_msg" is absent, which means the whole 200 branch
                    // also depends on that key being present.
                    delay_msg = response.getString("dialog_msg");

                    JSONArray jsonArray = response.getJSONArray("categories");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject results = jsonArray.getJSONObject(i);
                        String category_name = results.getString("category_name");

                        JSONArray arrayData = results.getJSONArray("Results");

                        // Each category gets its own new item list; reusing one list would put
                        // every item into every group.
                        childList = new ArrayList<>();
                        if (arrayData.length() > 0) {
                            for (int j = 0; j < arrayData.length(); j++) {
                                JSONObject data = arrayData.getJSONObject(j);

                                String id = data.getString("menu_id");
                                String menuName = data.getString("name");
                                String price = data.getString("real_price");
                                String discount_price = data.getString("discounted_price");
                                String image = data.getString("image");
                                String info = data.getString("description");
                                String vegNonveg = data.getString("veg_nonveg");
                                String restaurant_id = data.getString("restaurant_id");
                                String core_type = data.getString("core_type");
                                String product_specification = data.getString("product_specification");

                                // The item id is prefixed with its category name, for example
                                // category "Fruits" with menu_id "12" gives "Fruits,12", so the
                                // same menu_id can be told apart across categories.
                                String strMenuId = category_name + "," + id;

                                Log.d("DailyNeedCatList", "strMenuId " + strMenuId);

                                child = new MenuDetail(strMenuId, menuName, image, price, info, vegNonveg, restaurant_id, core_type, product_specification, discount_price);
                                childList.add(child);
                            }
                        }
                        // A category whose "Results" array is empty still becomes a group, just
                        // one with no children.
                        parent = new F2HParentList(category_name, childList);
                        listParent.add(parent);
                    }

                    JSONArray jsonArrayBanner = response.getJSONArray("banner_array");
                    alBanner = new ArrayList<>();

                    for (int i = 0; i < jsonArrayBanner.length(); i++) {
                        JSONObject data = jsonArrayBanner.getJSONObject(i);

                        String id = data.getString("id");
                        String name = data.getString("name");
                        String image = data.getString("image");
                        String proceed_status = data.getString("proceed_status");
                        String restaurant_id = data.getString("restaurant_id");
                        String ispop = data.getString("ad_provider");

                        HomeBanner banner = new HomeBanner(id, name, image, proceed_status, restaurant_id, ispop);
                        alBanner.add(banner);
                    }


                    // The dialog is raised before the pager is set up and only for a non-empty
                    // message; it is not shown again until a later reply brings a message.
                    if (!delay_msg.equals("")) {
                        delayMsgDialog(delay_msg);
                    }

                    // With no banners the pager is hidden and setBanner is not called, so no
                    // adapter is set on it.
                    if (alBanner.size() > 0) {
                        rollPagerView.setVisibility(View.VISIBLE);
                        setBanner();
                    } else {
                        rollPagerView.setVisibility(View.GONE);
                    }


                } else if (code.equals("501")) {
                    // A 501 reply leaves the overlay visible; getLogin hides it when its own
                    // request finishes.
                    getLogin();
                } else {
                    rlProgress.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Never null: an empty list is returned when the reply is not 200 or parsing fails before
        // the first group.
        return listParent;
    }

    /**
     * Builds a new adapter from the current alBanner on each call, so the carousel always matches
     * the last parsed reply; the two colors are passed to the point indicator.
     */
    public void setBanner() {
        rollPagerView.setAdapter(new FarmToHome.TestLoopAdapter(FarmToHome.this, alBanner));
        //set indicator
        rollPagerView.setHintView(new ColorPointHintView(FarmToHome.this, Color.parseColor("#ff750c"), Color.parseColor("#99000000")));
    }

    /**
     * Pager adapter for the banner list; it holds the same list object it is given, so later
     * changes to that list affect the count and views it shows.
     */
    private class TestLoopAdapter extends StaticPagerAdapter {

        ArrayList<HomeBanner> alMenus = new ArrayList<HomeBanner>();
        Context context;


        public TestLoopAdapter(Context context, ArrayList<HomeBanner> alMenus) {
            this.context = context;
            this.alMenus = alMenus;
            // The outer imageLoader field is set here, so it is only non-null once a banner
            // adapter has been built; getView depends on this.
            FarmToHome.this.imageLoader = ImageLoader.getInstance();
        }

        @Override
        public View getView(ViewGroup container, int position) {

            View viewItem = LayoutInflater.from(container.getContext()).inflate(R.layout.main_pager_item, container, false);
            try {
                ImageView imageView = (ImageView) viewItem.findViewById(R.id.ivCategory);

                // Uses the same placeholder drawable while loading, for an empty URI and on
                // failure, and caches decoded banners both in memory and on disk so paging back
                // does not download them again.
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

            } catch (OutOfMemoryError oe) {
                oe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return viewItem;
        }

        @Override
        public int getCount() {
            return alMenus.size();
        }
    }

    /**
     * Logs in again with the stored mobile and password to get a new token, then repeats the menu
     * request with it. Any non-200 code only hides the overlay, and a network failure shows the
     * no-connection toast; the menu is not requested again in either case.
     */
    void getLogin() {

        RequestQueue queue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();

        // Only the password is URI-encoded; the mobile is a string of digits taken from a long.
        String url = getString(R.string.baseUrl) + "login_new" + "&mobile=" + mobile + "&password=" + Uri.encode(password);

        rlProgress.setVisibility(View.VISIBLE);

        JsonObjectRequest stringRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject response) {
                        // Cancels any other pending request tagged "getLogin" once one has
                        // answered, so later duplicates do not also trigger a reload.
                        queue.cancelAll("getLogin");
                        rlProgress.setVisibility(View.GONE);
                        try {

                            String code = response.getString("code");
                            response.getString("message");

                            if (code.equals("200")) {
                                token = response.getString("token");
                                // The new token is saved through GlobalClass before
                                // getDailyNeedCategory runs, because that method reads the token
                                // field, which was assigned just above.
                                GlobalClass.putToken(token, getApplicationContext());
                                getDailyNeedCategory();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError e) {
                        queue.cancelAll("getLogin");
                        rlProgress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "" + getString(R.string.noConnection), Toast.LENGTH_LONG).show();
                    }
                });

        stringRequest.setShouldCache(false);
        // The tag must match the one used in cancelAll above for the cancel to reach these
        // requests.
        stringRequest.setTag("getLogin");
        queue.add(stringRequest);
        queue.getCache().remove(url);
        queue.getCache().clear();
    }


    /**
     * Shows a message in the two-button cart dialog layout, reduced to a single full-width OK
     * button. It cannot be closed by Back or by touching outside, so OK is the only way to dismiss
     * it; any exception while building it is printed and no dialog is shown.
     */
    public void delayMsgDialog(String strMsg) {
        try {

            final Dialog dialog = new Dialog(FarmToHome.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custome_change_cart);
            dialog.setCancelable(false);

            TextView textChange = (TextView) dialog.findViewById(R.id.textChange);
            Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
            final Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
            textChange.setText("" + strMsg);

            btnYes.setText("OK");

            btnYes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
            btnNo.setVisibility(View.GONE);
            // The weighted MATCH_PARENT width lets the single remaining button fill the row once
            // the second one is gone.
            btnYes.setLayoutParams
                    (new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.cat_all, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// Returning true marks the item as handled; other ids fall through to the superclass.
		switch (id) {

			case android.R.id.home:
				finish();
                overridePendingTransition(0, R.anim.stay);
				return true;
			case R.id.action_call:

				// Runtime permissions exist only from Android M, so older versions call helpCall
				// directly and newer ones check CALL_PHONE first through CallUser.
				if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					GlobalClass.helpCall(FarmToHome.this);
				} else {
					CallUser();
				}
                overridePendingTransition(0, 0);
				return true;


		}

		return super.onOptionsItemSelected(item);
	}


    /**
     * Calls helpCall right away if CALL_PHONE is already granted; otherwise it asks for it, and
     * the call happens later from onRequestPermissionsResult.
     */
    public void CallUser() {
        int permissionCheck = ContextCompat.checkSelfPermission(
                this, Manifest.permission.CALL_PHONE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            requestReadPhoneStatePermission();
        } else {
            doPermissionGrantedStuffs();
        }
    }

    /**
     * Both branches send the same request, so the rationale check does not change what the user
     * sees.
     */
    private void requestReadPhoneStatePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CALL_PHONE)) {


            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);

        } else {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull java.lang.String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE: {
                // Counts as granted only when exactly one result came back and it is granted. An
                // empty result array, which Android returns when the request is interrupted, goes
                // to the deny dialog.
                if (grantResults.length == 1 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    doPermissionGrantedStuffs();
                } else {

                    permissionDenyDialog("To Make a Call You Need to Allow This Permission!!");

                }
                break;
            }
        }
    }

    /**
     * Calls helpCall in both branches, so the permission state found here does not change the
     * outcome.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void doPermissionGrantedStuffs() {

        if ((checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)) {
            GlobalClass.helpCall(FarmToHome.this);

        } else {
            GlobalClass.helpCall(FarmToHome.this);
        }
    }


    /**
     * Explains why the permission is needed. OK opens this app's system settings page, where the
     * user can grant it by hand, and Cancel only closes the dialog.
     */
    public void permissionDenyDialog(String strMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FarmToHome.this);
        builder.setTitle("Oye Food");
        builder.setMessage("" + strMsg);
        builder.setCancelable(false);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent a = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        a.setData(Uri.fromParts("package", getPackageName(), null));
                        // NEW_TASK opens the settings screen in a separate task.
                        a.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(a);
                    }
                });
        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // coreId is worked out again on each resume by the same rule as in onCreate: the intent
        // extra when extras exist, else the stored value.
        coreId = getIntent().getExtras() != null ? getIntent().getExtras().getString("coreId") : GlobalClass.getCoreId(getApplicationContext());
        alRest = GlobalClass.loadSharedPreferencesRestList(getApplicationContext());
        // Repeats the cart-bar refresh from onCreate so that items added on other screens show up
        // when the user comes back.
        float t1 = GlobalClass.loadSharedPreferencesBadgeVal(getApplicationContext());
        if (t1 > 0) {
            float price = GlobalClass.loadSharedPreferencesTotalPrice(getApplicationContext());
            cartBar.setVisibility(View.VISIBLE);
            badge.setText("" + (int) t1);
            itemTotalPrice.setText(getApplicationContext().getString(R.string.Rs) + " " + (int) price);
        } else {
            cartBar.setVisibility(View.GONE);
        }
        getDailyNeedCategory();

        Log.i(TAG, name_activity); //Adding code to track screen hit in google analytics

        // Sends a screen view named "Image~FarmToHome" and then a fixed "Action"/"Share" event on
        // every resume, whatever the user has done.
        mTracker.setScreenName("Image~" + name_activity); //identify the screen for google analytics tracking to track screen flow
        mTracker.send(new HitBuilders.ScreenViewBuilder().build()); //send the screen hit

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start and stop reports are paired across onStart and onStop, so the analytics library
        // can see when this activity becomes visible and when it stops being visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clears the static views only if they still point to this instance's layout. If a newer
        // instance has already set them to its own views, they are left alone.
        if (cartBar == findViewById(R.id.cartLayout)) {
            cartBar = null;
            badge = null;
            itemTotalPrice = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the following finish changes nothing
        // more. The override replaces the closing transition with R.anim.stay as the exit
        // animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(0, R.anim.stay);
    }
}
