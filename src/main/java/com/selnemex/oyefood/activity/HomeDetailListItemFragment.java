/*
 * Shows one category tab of a restaurant menu as a grid, either reusing the item list cached for
 * this tab in HomeDetailListItem.menuCountWithImg or fetching it from the server. onCreateView
 * reads the tab arguments, the session token and the stored login details, then either rebuilds
 * the grid adapter from the cached list or calls getMenu, whose reply goes to showMenu. showMenu
 * parses the items, writes them back into the shared cache at this tab's position, binds the grid,
 * applies the veg filter and may show a server notice. When the server answers code 501, getLogin
 * signs in again with the stored mobile and password, saves the new token and repeats getMenu.
 */
package com.selnemex.oyefood.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.MyApplication;
import com.selnemex.oyefood.NonScrollGridView;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.VolleySingleton;
import com.selnemex.oyefood.adapter.HomeDetailWithImgAdapter;
import com.selnemex.oyefood.model.MenuDetail;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDetailListItemFragment extends Fragment implements FragmentLifecycle {

    /**
     * Static, so every instance shares it; it is overwritten in onAttach and onCreateView, and
     * requests, preferences and dialogs all use whichever activity was stored last.
     */
    public static Context context;
    ImageLoader imageLoader;
    ScrollView scrollView;
    NonScrollGridView gridWithImg;
    /**
     * Index of this tab in HomeDetailListItem.menuCountWithImg and menuCountDefImg, taken from the
     * "pos" argument.
     */
    int pos;
    HomeDetailWithImgAdapter withImgAdapter;
    ArrayList<MenuDetail> alWithImgMenu;
    ArrayList<MenuDetail> alMenu;
    TextView tvNoResult;
    /**
     * Status fields of the last menu reply; code picks the branch in showMenu.
     */
    String code = "", message = "";
    String delay_msg;
    String catId;
    String tabName;
    SharedPreferences detailPrefs;
    String mobile, password;
    String coreId;
    String token;
    RelativeLayout rlProgress;
    TextView tvAd;
    /**
     * Static, written only by showBanner, so it holds the image of the last entry in the most
     * recent ad reply.
     */
    public static String adImage;
    String adMMsg = "";
    int flag = 0;
    int userId;
    int radioVegVal;//0 All , 1 Veg , 2 Non veg
    private Tracker tracker;
    String restId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyApplication application = (MyApplication) getActivity().getApplication();
        tracker = application.getDefaultTracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume sends one screen view named "Image~HomeDetailListItemFragment" plus one
        // event with category Action and action Share.
        tracker.setScreenName("Image~" + getClass().getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        tracker.send(new HitBuilders.EventBuilder().setCategory("Action")
                .setAction("Share")
                .build());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the host activity rather than the passed Context in the shared static field.
        HomeDetailListItemFragment.context = getActivity();


    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Below API 23 this overload also stores the attaching activity; on newer levels only the
        // Context overload and onCreateView set it.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            HomeDetailListItemFragment.context = context;
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.homedetail_listitem, container, false);
        context = getActivity();
        rlProgress = (RelativeLayout) rootView.findViewById(R.id.rlProgress);
        // The arguments must carry tabName, catId, pos and restId; without an arguments bundle the
        // next line fails.
        Bundle bundle = getArguments();
        tabName = bundle.getString("tabName");
        catId = bundle.getString("catId");
        pos = bundle.getInt("pos");
        restId = bundle.getString("restId");
        Log.d("Under_MenuList", "  onCreateView catId : " + catId);
        // Token and core id are reread from GlobalClass each time the view is built; the token is
        // appended to every menu request and replaced after a re-login.
        token = GlobalClass.getToken(context);
        coreId = GlobalClass.getCoreId(context);

        tvAd = (TextView) rootView.findViewById(R.id.adMsg);


        gridWithImg = (NonScrollGridView) rootView.findViewById(R.id.gridViewWithImg);
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll1);
        tvNoResult = (TextView) rootView.findViewById(R.id.tvNoResult);
        // Mode 0 is private mode; a missing mobile number becomes the string "0" and a missing
        // password an empty string.
        detailPrefs = context.getSharedPreferences("UserDetails", 0);
        userId = detailPrefs.getInt("userId", 0);
        mobile = String.valueOf(detailPrefs.getLong("mobile", 0));
        password = detailPrefs.getString("password", "");

        imageLoader = ImageLoader.getInstance();
        radioVegVal = ((MyApplication) getActivity().getApplication()).getRadio1Value();//0 All , 1 Veg , 2 Non veg
        adMMsg = GlobalClass.getAdMessage(context);
        tvAd.setText(adMMsg);
        // Selecting the view is what lets a marquee-ellipsized TextView scroll its text.
        tvAd.setSelected(true);

        Typeface font1 = Typeface.createFromAsset(context.getAssets(), "calibri.ttf");
        tvAd.setTypeface(font1);
        tvNoResult.setTypeface(font1);
        try {
            // A null slot means this tab has not been loaded yet, and a pos beyond the cache size
            // throws IndexOutOfBoundsException, which the outer catch also turns into a fetch.
            if (HomeDetailListItem.menuCountWithImg.get(pos) == null) {
                getMenu();

            } else {
                try {
                    alWithImgMenu = HomeDetailListItem.menuCountWithImg.get(pos);
                    Log.d("under_menulist ", " onCreateView with img  " + HomeDetailListItem.menuCountWithImg.get(pos).size() + " def img " + HomeDetailListItem.menuCountDefImg.get(pos).size());
                    if (alWithImgMenu.size() > 0) {
                        withImgAdapter = new HomeDetailWithImgAdapter(getActivity(), HomeDetailListItem.menuCountWithImg.get(pos));
                        gridWithImg.setAdapter(withImgAdapter);
                    }
                    // Returns the scroll view to the top so a reopened tab starts at its first
                    // item.
                    scrollView.smoothScrollTo(0, 0);
                    // Veg selection 1 filters with "0", non-veg selection 2 with "1", and any
                    // other value passes an empty string for All.
                    if (radioVegVal == 1) {//Veg
                        withImgAdapter.filter("0");
                    } else if (radioVegVal == 2) {//Non Veg
                        withImgAdapter.filter("1");
                    } else {//0 All
                        withImgAdapter.filter("");
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            getMenu();
        }


        return rootView;
    }


    /**
     * Builds a GET request from the static HomeDetailListItem.restId, the current token, this
     * tab's catId and coreId, and shows the progress overlay until a reply arrives.
     */
    public void getMenu() {
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        String url = context.getString(R.string.baseUrl) + "list_menus_neww&restaurant_id=" + HomeDetailListItem.restId + "&token=" + token + "&category_id=" + catId + "&core_id=" + coreId;
        // the request url carries the session token, so it is not logged as a whole
        Log.d("Under_MenuList", "list_menus_neww restaurant_id=" + HomeDetailListItem.restId + " category_id=" + catId + " core_id=" + coreId);
        rlProgress.setVisibility(View.VISIBLE);
        // Volley delivers both callbacks on the main thread, so they may touch the views directly.
        JsonObjectRequest menuRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                showMenu(jsonObject);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure only hides the overlay; the grid keeps whatever it showed
                // before.
                rlProgress.setVisibility(View.GONE);
                Log.d("onError", " network error");

            }
        });
        // Keeping the response out of Volley's cache and then clearing the shared queue's cache
        // means the next call goes to the server again, for this and every other request on that
        // queue.
        menuRequest.setShouldCache(false);

        requestQueue.add(menuRequest);
        requestQueue.getCache().clear();

    }

    /**
     * Code "200" loads the menu, "501" triggers a re-login, and any other code shows the no-result
     * text; a reply without "code" or "message" throws JSONException, caught below, which hides
     * the overlay.
     */
    public void showMenu(JSONObject jsonObject) {
        try {
            code = jsonObject.getString("code");
            message = jsonObject.getString("message");
            if (code.equals("200")) {
                rlProgress.setVisibility(View.GONE);
                tvNoResult.setVisibility(View.GONE);
                JSONObject jobj = jsonObject;
                // dialog_msg is read before the menus, so a reply lacking it skips the whole list.
                delay_msg = jobj.getString("dialog_msg");
                Log.d("MenuList", "delay_msg : " + delay_msg);
                // "menus" is first read as a string so an empty value can be told apart from an
                // array; an empty value ends in the toast below.
                String resultData = jobj.getString("menus");
                if (!resultData.equals("") && !resultData.isEmpty()) {
                    JSONArray menuArray = jobj.getJSONArray("menus");
                    alMenu = new ArrayList<>();
                    alWithImgMenu = new ArrayList<>();
                    // Every item must carry all ten keys read here; one missing key throws
                    // JSONException and abandons the whole list, so three items with one broken
                    // entry show nothing new.
                    for (int i = 0; i < menuArray.length(); i++) {
                        if (i == 1) {
                            alMenu.add(null);
                        }
                        JSONObject menuObj = menuArray.getJSONObject(i);
                        String menu_id = menuObj.getString("menu_id");
                        String name = menuObj.getString("name");
                        String price = menuObj.getString("real_price");
                        String offerPrice = menuObj.getString("discounted_price");
                        String image = menuObj.getString("image");
                        String description = menuObj.getString("description");
                        String veg_nonveg = menuObj.getString("veg_nonveg");
                        String restaurantId = menuObj.getString("restaurant_id");
                        String coreType = menuObj.getString("core_type");
                        String prodcSpe = menuObj.getString("product_specification");
                        MenuDetail menuDetail = new MenuDetail(menu_id, name, image, price, description, veg_nonveg, restaurantId, coreType, prodcSpe, offerPrice);
                        alMenu.add(menuDetail);
                        alWithImgMenu.add(new MenuDetail(menu_id, name, image, price, description, veg_nonveg, restaurantId, coreType, prodcSpe, offerPrice));

                    }
                    try {
                        // Saving the list into the shared cache lets onCreateView rebuild this tab
                        // later without a request; set only replaces an existing slot, so a pos
                        // beyond the cache size is logged and the cache stays unchanged.
                        HomeDetailListItem.menuCountWithImg.set(pos, alWithImgMenu);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (alWithImgMenu != null) {
                            if (alWithImgMenu.size() > 0) {
                                withImgAdapter = new HomeDetailWithImgAdapter(getActivity(), alWithImgMenu);
                                gridWithImg.setAdapter(withImgAdapter);
                            }
                            scrollView.smoothScrollTo(0, 0);

                            // Same filter mapping as in onCreateView, so fresh and cached loads
                            // show the same items.
                            if (radioVegVal == 1) {//Veg
                                withImgAdapter.filter("0");
                            } else if (radioVegVal == 2) {//Non Veg
                                withImgAdapter.filter("1");
                            } else {//0 All
                                withImgAdapter.filter("");
                            }

                        } else {
                            rlProgress.setVisibility(View.GONE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        Log.d("under_menulist ", " NullPointerException " + e.getMessage());
                    }


                } else {

                    Toast.makeText(getActivity(), "Sorry!! Menus not available!", Toast.LENGTH_LONG).show();
                }
                // The server notice is shown after the grid is bound, and also when the menu list
                // was empty.
                if (!delay_msg.equals("")) {
                    delayMsgDialog(delay_msg);
                }

            } else if (code.equals("501")) {
                // 501 starts a re-login; getLogin saves the new token and calls getMenu again, so
                // the next reply comes back through this method with the overlay still visible.
                getLogin();

            } else {
                tvNoResult.setVisibility(View.VISIBLE);
                rlProgress.setVisibility(View.GONE);

            }
        } catch (JSONException e) {
            rlProgress.setVisibility(View.GONE);
            e.printStackTrace();
        } catch (Exception e) {
            // Other exceptions are only logged and leave the overlay as it was.
            e.printStackTrace();
        }

    }

    /**
     * Reuses the cart-change dialog layout as a single-button notice: No is hidden, Yes is
     * relabelled OK and stretched across the row with weight 1.
     */
    public void delayMsgDialog(String message) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custome_change_cart);
            // Not cancelable, so only the OK button closes it.
            dialog.setCancelable(false);
            // set the custom dialog components - text and buttons
            TextView textView = (TextView) dialog.findViewById(R.id.textChange);
            final Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
            Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
            textView.setText("" + message);
            btnYes.setText("OK");
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            btnNo.setVisibility(View.GONE);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            btnYes.setLayoutParams(param);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Sends the stored mobile number and password as query parameters; on code "200" the new token
     * is saved through GlobalClass.putToken and getMenu is retried with it, otherwise the overlay
     * is hidden.
     */
    void getLogin() {
        final RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        String url = context.getString(R.string.baseUrl) + "login_new&mobile=" + mobile + "&password=" + password;

        rlProgress.setVisibility(View.VISIBLE);
        JsonObjectRequest loginRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Cancelling by the "getLogin" tag drops any other login requests still queued
                // once one reply arrives.
                requestQueue.cancelAll("getLogin");
                JSONObject jobj = jsonObject;
                try {
                    String loginCode = jobj.getString("code");
                    Log.d("getLogin", "code: " + loginCode);
                    Log.d("getLogin", "message: " + jobj.getString("message"));

                    if (loginCode.equals("200")) {
                        token = jobj.getString("token");
                        GlobalClass.putToken(token, context);
                        getMenu();
                    } else {
                        rlProgress.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    rlProgress.setVisibility(View.GONE);
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                requestQueue.cancelAll("getLogin");
                rlProgress.setVisibility(View.GONE);
                Toast.makeText(context, "" + context.getString(R.string.noConnection), Toast.LENGTH_LONG).show();

            }
        });
        loginRequest.setShouldCache(false);
        loginRequest.setTag("getLogin");
        requestQueue.add(loginRequest);
        // Together these calls leave the shared cache empty, so nothing is stored for this URL or
        // any other.
        requestQueue.getCache().remove(url);
        requestQueue.getCache().clear();
    }

    /**
     * Fetches the ad list and passes it to showBanner; network errors are ignored.
     */
    private void getAd() {
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        String url = context.getString(R.string.baseUrl) + "list_menu_ad";
        Log.d("BANNER_DATA_URL", "" + url);

        JsonObjectRequest showRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                showBanner(jsonObject);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        showRequest.setShouldCache(false);
        requestQueue.add(showRequest);
        requestQueue.getCache().clear();
    }

    /**
     * Only code "200" is processed; the id of each entry is read and discarded while adImage is
     * overwritten on every pass, so with three entries it ends as the third one's image and an
     * empty array leaves it unchanged.
     */
    private void showBanner(JSONObject jobj) {
        try {
            String code = jobj.getString("code");
            jobj.getString("message");
            if (code.equals("200")) {
                JSONArray jArray = jobj.getJSONArray("Result");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jsonObject = jArray.getJSONObject(i);
                    jsonObject.getString("id");
                    adImage = jsonObject.getString("image");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fragmentBecameVisible() {
        try {
            Log.d("Under_HomeCategory", "HomeDetailList fragmentBecameVisible  ");
            getMenu();
        } catch (Exception e) {
            // Any exception raised while starting the request is only logged.
            e.printStackTrace();
        }
    }
}
