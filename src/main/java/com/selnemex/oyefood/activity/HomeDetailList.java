/*
 * Shows one restaurant tab's home page inside a pager: a banner carousel, a grid of food
 * categories and a list of featured menus. On view creation it reads user details from preferences
 * and the tab position from its arguments, then either reuses lists already held in HomeDetail's
 * static per-position lists or fetches them with getCategory. getCategory sends a Volley request
 * whose response reaches showCategory, which parses categories, featured menus and banners, writes
 * them back into HomeDetail at this position and binds the adapters. A response code of "501"
 * calls getLogin, which refreshes the token and, on success, calls getCategory again;
 * fragmentBecameVisible also refetches each time the tab is shown.
 */
package com.selnemex.oyefood.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.MyApplication;
import com.selnemex.oyefood.NonScrollGridView;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.VolleySingleton;
import com.selnemex.oyefood.adapter.GridViewAdapter;
import com.selnemex.oyefood.adapter.HomeDetailFeaturedMenuAdapter;
import com.selnemex.oyefood.model.CartItem;
import com.selnemex.oyefood.model.Category;
import com.selnemex.oyefood.model.HomeMenuBanner;
import com.selnemex.oyefood.model.MenuDetail;
import com.selnemex.oyefood.model.SearchTabName;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDetailList extends Fragment implements FragmentLifecycle {
    /**
     * Code and message of the last category response, set in showCategory.
     */
    String code = "";
    String message = "";
    TextView tvAd;
    ArrayList<HomeMenuBanner> alBanner;
    ArrayList<MenuDetail> alMenu;
    private Tracker tracker;
    ArrayList<Category> alCat;
    /**
     * pos is this tab's index into HomeDetail's per-tab lists, read from the arguments in
     * onCreateView.
     */
    int pos, radioVegVal, k, a;
    ImageLoader imageLoader;
    private NonScrollGridView gridViewCat;
    /**
     * Static, so every instance shares it; onAttach and onCreateView point it at the host
     * activity, and the requests, adapters and dialog all use it.
     */
    public static Context context;
    ListView lvFeaturedMenu;
    /**
     * ids and names are parallel lists: index i of each belongs to the same category. They are
     * passed as a pair to HomeDetailListItem.
     */
    public ArrayList<String> ids;
    public ArrayList<String> names;
    SharedPreferences detailPrefs;
    int userId;
    String restId, tabName, mobile, password, token, delay_msg, statusCode = "", statusMessage = "", adMessage = "", coreId;
    ArrayList<CartItem> alCartItem;
    ArrayList<String> alId;
    ScrollView scrollView;
    TextView tvViewAll, tvViewFeaturedMenu;
    RollPagerView rollPagerView;
    RelativeLayout rlProgress;
    String status;
    /**
     * The SearchTabName this fragment last added to HomeDetail.searchTabNames, kept so it can be
     * removed before a fresh one is added and repeated loads do not stack duplicate entries.
     */
    private SearchTabName tabEntry;
    /**
     * Lets getLogin retry exactly once after a network error; reset after a success or after the
     * second failure.
     */
    private boolean loginRetried;

    /**
     * Gets the analytics tracker from the application; onResume runs later in the lifecycle and
     * relies on this field being set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyApplication application = (MyApplication) getActivity().getApplication();
        tracker = application.getDefaultTracker();
    }

    /**
     * getActivity() is already available once super.onAttach has returned, so the host activity
     * becomes the shared context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        HomeDetailList.context = getActivity();
    }

    /**
     * Each resume reports a screen view named "Image~HomeDetailList" and also sends an
     * "Action"/"Share" event.
     */
    @Override
    public void onResume() {
        super.onResume();
        tracker.setScreenName("Image~" + getClass().getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share").build());
    }

    /**
     * Below Android M this overload also stores the activity as the shared context; the Context
     * overload sets it on every version.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            HomeDetailList.context = activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the tab layout, binds views, loads preferences and shows cached data if this
     * position already has categories, otherwise starts a fetch. Any exception inside is logged
     * and the inflated view is still returned, possibly without data.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.home_detail_list, container, false);
        HomeDetailList.context = getActivity();
        try {
            rollPagerView = (RollPagerView) root.findViewById(R.id.rPager);
            rlProgress = (RelativeLayout) root.findViewById(R.id.rlProgress);
            scrollView = root.findViewById(R.id.scroll2);
            gridViewCat = root.findViewById(R.id.gridView);
            tvAd = root.findViewById(R.id.adMsg);
            lvFeaturedMenu = root.findViewById(R.id.lvFeaturedMenu);
            tvViewAll = root.findViewById(R.id.tvViewAll);
            tvViewFeaturedMenu = root.findViewById(R.id.tvViewFeaturedMenu);
            // The font is loaded from the app's assets and applied to the two toggle labels and
            // the ad text.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "calibri.ttf");
            tvViewAll.setTypeface(tf);
            tvViewFeaturedMenu.setTypeface(tf);
            tvAd.setTypeface(tf);
            // mobile is stored as a long, so a missing entry becomes the string "0"; userId
            // defaults to 0.
            detailPrefs = context.getSharedPreferences("UserDetails", context.MODE_PRIVATE);
            userId = detailPrefs.getInt("userId", 0);
            mobile = String.valueOf(detailPrefs.getLong("mobile", 0));
            password = detailPrefs.getString("password", "");
            radioVegVal = ((MyApplication) getActivity().getApplication()).getRadio1Value();
            imageLoader = ImageLoader.getInstance();
            // The arguments must carry "tabName", "catId" and "pos"; with no bundle, b is null,
            // the next line throws, and the outer catch logs it.
            Bundle b = getArguments();
            tabName = b.getString("tabName");
            // The restaurant id arrives under the key "catId".
            restId = b.getString("catId");
            pos = b.getInt("pos");
            Log.d("Under_HomeFragment", " currentTab " + tabName + " pos " + pos + "restId " + restId);
            alCartItem = GlobalClass.loadSharedPreferencesCartList(context);
            alId = GlobalClass.loadSharedPreferencesCartIdList(context);

            token = GlobalClass.getToken(context);
            statusCode = GlobalClass.getStausCode(context);
            statusMessage = GlobalClass.getStatusMessage(context);
            adMessage = GlobalClass.getAdMessage(context);
            coreId = GlobalClass.getCoreId(context);
            // The ad text comes from GlobalClass and is shown as-is.
            tvAd.setText(adMessage);

            // A TextView with marquee ellipsizing only scrolls while it is selected.
            tvAd.setSelected(true);

            ids = new ArrayList<>();
            names = new ArrayList<>();

            // A null entry means this position was never loaded, so data is fetched; a pos beyond
            // the list's size throws IndexOutOfBoundsException, which the outer catch handles.
            if (HomeDetail.categoryCount.get(pos) == null) {
                Log.d("Under_HomeCategory", " HomeDetailList if ==null");
                getCategory();
            } else {
                try {
                    alBanner = HomeDetail.bannerCount.get(pos);
                    alCat = HomeDetail.categoryCount.get(pos);
                    alMenu = HomeDetail.menuCountWithImg.get(pos);

                    // Rebuilds the parallel id and name lists from the cached categories so the
                    // grid click and the search entry match what is shown.
                    for (int i = 0; i < alCat.size(); i++) {
                        ids.add(alCat.get(i).getCatId());
                        names.add(alCat.get(i).getCatName());
                    }

                    SearchTabName searchTabName = new SearchTabName(restId, names, ids);
                    // Swaps the old search entry for a new one built from the rebuilt lists.
                    HomeDetail.searchTabNames.remove(tabEntry);
                    HomeDetail.searchTabNames.add(searchTabName);
                    tabEntry = searchTabName;

                    // Adapters are set only for non-empty lists; the list height is then fixed
                    // from its children, which is needed inside the outer ScrollView.
                    if (HomeDetail.menuCountWithImg.get(pos).size() > 0) {
                        HomeDetailFeaturedMenuAdapter menuAdapter = new HomeDetailFeaturedMenuAdapter(context, HomeDetail.menuCountWithImg.get(pos));
                        lvFeaturedMenu.setAdapter(menuAdapter);
                        GlobalClass.setListViewHeightBasedOnChildren(lvFeaturedMenu);
                    }

                    if (HomeDetail.categoryCount.get(pos).size() > 0) {
                        GridViewAdapter gridViewAdapter = new GridViewAdapter(context, HomeDetail.categoryCount.get(pos));
                        gridViewCat.setAdapter(gridViewAdapter);
                    }

                    // Banner pager with an orange dot for the current page and translucent dark
                    // dots for the others.
                    rollPagerView.setAdapter(new TestLoopAdapter(context, HomeDetail.bannerCount.get(pos)));
                    rollPagerView.setHintView(new ColorPointHintView(context, Color.parseColor("#ff750c"), Color.parseColor("#99000000")));
                    // Returns the outer scroll to the top after binding.
                    scrollView.smoothScrollTo(0, 0);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Opens the category screen with every category name and id plus the tapped index, so
            // it can start on that category; animations are disabled on both sides.
            gridViewCat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent gif = new Intent(context, HomeDetailListItem.class);
                    gif.putExtra("titles", names);
                    gif.putExtra("ids", ids);
                    gif.putExtra("restId", restId);
                    gif.putExtra("pos", i);
                    gif.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(gif);
                    getActivity().overridePendingTransition(0, 0);
                }
            });

            // "View all" hides the featured list and shows the category grid; the listener below
            // does the reverse.
            tvViewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lvFeaturedMenu.setVisibility(View.GONE);
                    tvViewFeaturedMenu.setVisibility(View.VISIBLE);
                    gridViewCat.setVisibility(View.VISIBLE);
                }
            });

            tvViewFeaturedMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lvFeaturedMenu.setVisibility(View.VISIBLE);
                    tvViewAll.setVisibility(View.VISIBLE);
                    gridViewCat.setVisibility(View.GONE);
                }
            });
        } catch (IndexOutOfBoundsException e) {
            Log.d("Under_HomeCategory", " HomeDetailList IndexOutOfBoundsException : " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Under_HomeCategory", " HomeDetailList Exception : " + e.getMessage());
        }
        return root;
    }

    /**
     * Builds the list_categories URL from restaurant id, token, core id and user id, shows the
     * progress overlay and queues the request. A null body makes JsonObjectRequest a GET; success
     * goes to showCategory and errors only hide the progress overlay.
     */
    public void getCategory() {
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        String url = context.getString(R.string.baseUrl) + "list_categories&restaurant_id=" + restId + "" +
                "&token=" + token + "&core_id=" + coreId + "&user_id=" + userId;
        // the token is left out of the log
        Log.d("Under_HomeCategory", "list_categories&restaurant_id=" + restId + "&core_id=" + coreId + "&user_id=" + userId);
        rlProgress.setVisibility(View.VISIBLE);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        showCategory(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        rlProgress.setVisibility(View.GONE);
                        Log.d("Under_HomeCategory", "HomeDetailList  VolleyError : " + error.getMessage());
                    }
                }
        );
        // Caching is turned off and the whole cache of the shared queue is cleared, not just this
        // request's entry, so each call goes to the network.
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);
        requestQueue.getCache().clear();
    }

    /**
     * Parses a list_categories response. "200" fills and caches the lists and binds views; "501"
     * starts re-login, leaving the progress overlay up until getLogin finishes; any other code
     * hides the toggles and shows the server message. Every field is read with
     * getString/getJSONArray, so one missing key aborts the whole parse through the JSONException
     * catch.
     */
    public void showCategory(JSONObject response) {
        String catJId, catJName, catJImage;
        try {
            code = response.getString("code");
            message = response.getString("message");

            if (code.equals("200")) {
                rlProgress.setVisibility(View.GONE);
                // "dialog_msg" must exist; when it is non-empty a dialog shows it after the lists
                // are stored.
                delay_msg = response.getString("dialog_msg");
                JSONArray jsonArray = response.getJSONArray("Results");

                // ids and names are reused across refetches, so they are cleared before refilling;
                // alCat is replaced outright.
                alCat = new ArrayList<Category>();
                ids.clear();
                names.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    catJId = object.getString("id");
                    catJName = object.getString("name");
                    catJImage = object.getString("image");
                    Category category = new Category(catJId, catJName, catJImage);
                    alCat.add(category);
                    ids.add(catJId);
                    names.add(catJName);
                }

                // Replaces this tab's search entry with the freshly parsed names and ids.
                SearchTabName searchTabName = new SearchTabName(restId, names, ids);
                HomeDetail.searchTabNames.remove(tabEntry);
                HomeDetail.searchTabNames.add(searchTabName);
                tabEntry = searchTabName;

                // Each featured menu needs all ten fields; they feed the featured list adapter.
                JSONArray jsonArrayMenu = response.getJSONArray("featured_menus");
                alMenu = new ArrayList<MenuDetail>();

                for (int i = 0; i < jsonArrayMenu.length(); i++) {
                    JSONObject object1 = jsonArrayMenu.getJSONObject(i);
                    String vegMenuJId, vegMenuJName, vegMenuJRealPrice, vegMenuJDiscountedPrice, vegMenuJImage,
                            vegMenuJOffer, vegMenuJNoneVeg, vegMenuJRestId, coreType,
                            productSpecification;
                    vegMenuJId = object1.getString("menu_id");
                    vegMenuJName = object1.getString("name");
                    vegMenuJRealPrice = object1.getString("real_price");
                    vegMenuJDiscountedPrice = object1.getString("discounted_price");
                    vegMenuJImage = object1.getString("image");
                    vegMenuJOffer = object1.getString("description");
                    vegMenuJNoneVeg = object1.getString("veg_nonveg");
                    vegMenuJRestId = object1.getString("restaurant_id");
                    coreType = object1.getString("core_type");
                    productSpecification = object1.getString("product_specification");

                    // The MenuDetail argument order differs from the parse order above (image
                    // before prices, discounted price last) and has to match MenuDetail's
                    // constructor.
                    MenuDetail addMenu = new MenuDetail(vegMenuJId, vegMenuJName, vegMenuJImage, vegMenuJRealPrice,
                            vegMenuJOffer, vegMenuJNoneVeg, vegMenuJRestId, coreType,
                            productSpecification, vegMenuJDiscountedPrice);
                    alMenu.add(addMenu);
                }

                // Banner proceed_status and restaurant_id drive the tap handling in
                // TestLoopAdapter.
                JSONArray bannerArray = response.getJSONArray("banner_array");
                alBanner = new ArrayList<HomeMenuBanner>();

                for (int j = 0; j < bannerArray.length(); j++) {
                    JSONObject object2 = bannerArray.getJSONObject(j);

                    String bannerJId = object2.getString("id");
                    String bannerJName = object2.getString("name");
                    String bannerJImage = object2.getString("image");
                    String bannerJProceedStatus = object2.getString("proceed_status");
                    String bannerJCatId = object2.getString("restaurant_id");

                    HomeMenuBanner menuBanner = new HomeMenuBanner(bannerJId, bannerJName, bannerJImage, bannerJProceedStatus, bannerJCatId);
                    alBanner.add(menuBanner);
                }

                // set(pos) overwrites the cached lists at this position, so HomeDetail's lists
                // must already have an element at pos; otherwise IndexOutOfBoundsException is
                // caught below and nothing is bound.
                HomeDetail.categoryCount.set(pos, alCat);
                HomeDetail.bannerCount.set(pos, alBanner);
                HomeDetail.menuCountWithImg.set(pos, alMenu);

                if (!delay_msg.equals(""))
                    delayMsgDialog(delay_msg);

                try {
                    // bannerCount at pos was just set to a non-null list, so this branch runs
                    // whenever parsing reached here.
                    if (HomeDetail.bannerCount.get(pos) != null) {
                        Log.d("Under_HomeCategory", " HomeDetailList if  HomeDetail.bannerCount.get(pos) : " + String.valueOf(HomeDetail.bannerCount.get(pos)));
                        GridViewAdapter gridViewAdapter = new GridViewAdapter(context, HomeDetail.categoryCount.get(pos));
                        gridViewCat.setAdapter(gridViewAdapter);
                        gridViewCat.setFocusable(false);
                        rollPagerView.setAdapter(new TestLoopAdapter(context, HomeDetail.bannerCount.get(pos)));
                        rollPagerView.setHintView(new ColorPointHintView(context, Color.parseColor("#ff750c"), Color.parseColor("#99000000")));
                        scrollView.smoothScrollTo(0, 0);

                        Log.d("CatList", "if show adapter " + String.valueOf(HomeDetail.menuCountWithImg.get(pos))
                                + " size : " + HomeDetail.menuCountWithImg.get(pos).size() + " CatSize : " + HomeDetail.categoryCount.get(pos).size());

                        HomeDetailFeaturedMenuAdapter menuAdapter = new HomeDetailFeaturedMenuAdapter(context, HomeDetail.menuCountWithImg.get(pos));
                        lvFeaturedMenu.setAdapter(menuAdapter);
                        GlobalClass.setListViewHeightBasedOnChildren(lvFeaturedMenu);
                    }

                    // Initial view: with at least one featured menu the list is shown and the grid
                    // hidden; with none the grid is shown. "View all" stays visible in both cases.
                    if (HomeDetail.menuCountWithImg.get(pos).size() > 0) {
                        tvViewFeaturedMenu.setVisibility(View.VISIBLE);
                        lvFeaturedMenu.setVisibility(View.VISIBLE);
                        tvViewAll.setVisibility(View.VISIBLE);
                        gridViewCat.setVisibility(View.GONE);
                    } else {
                        tvViewFeaturedMenu.setVisibility(View.GONE);
                        lvFeaturedMenu.setVisibility(View.GONE);
                        tvViewAll.setVisibility(View.VISIBLE);
                        gridViewCat.setVisibility(View.VISIBLE);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();

                }
            } else if (code.equals("501")) {
                getLogin();
            } else {
                Log.d("Under_HomeCategory", " HomeDetailList else  code  : " + code);
                // Error codes hide the progress overlay and both toggles, leaving only the toast
                // with the server's message.
                rlProgress.setVisibility(View.GONE);
                tvViewAll.setVisibility(View.GONE);
                tvViewFeaturedMenu.setVisibility(View.GONE);
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();

            }

        } catch (JSONException e) {
            // A malformed response hides the overlay; the other catches below do not.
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
     * Shows a server message in the cart-change dialog layout with only an OK button. The dialog
     * cannot be cancelled by back or outside taps, so OK is the only way to close it.
     */
    public void delayMsgDialog(String msg) {

        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custome_change_cart);
            dialog.setCancelable(false);
            TextView textView = (TextView) dialog.findViewById(R.id.textChange);
            Button dialogButtonYes = (Button) dialog.findViewById(R.id.btnYes);
            Button dialogButtonNo = (Button) dialog.findViewById(R.id.btnNo);
            textView.setText("" + msg);
            dialogButtonYes.setText("OK");
            dialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // With No hidden, Yes gets weight 1 and full width so it fills the button row.
            dialogButtonNo.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            dialogButtonYes.setLayoutParams(layoutParams);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the pager when this tab is shown; it refetches every time, so data cached in
     * HomeDetail is replaced on each visit.
     */
    @Override
    public void fragmentBecameVisible() {
        try {
            Log.d("Under_HomeCategory", "HomeDetailList fragmentBecameVisible  ");
            getCategory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pager adapter with one page per banner; the constructor also resets the outer imageLoader
     * field.
     */
    private class TestLoopAdapter extends StaticPagerAdapter {
        ArrayList<HomeMenuBanner> alMenus = new ArrayList<>();
        Context c;

        public TestLoopAdapter(Context c, ArrayList<HomeMenuBanner> alMenus) {
            this.c = c;
            this.alMenus = alMenus;
            imageLoader = ImageLoader.getInstance();
        }

        @Override
        public View getView(ViewGroup container, final int position) {
            View view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.main_pager_item, container, false);
            ImageView ivCategory = (ImageView) view.findViewById(R.id.ivCategory);
            // The same placeholder is used while loading, for an empty URI and on failure; images
            // are cached in memory and on disk and downsampled by powers of two to fit the view.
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
            // An OutOfMemoryError while decoding is caught so one banner cannot crash the pager.
            try {
                imageLoader.displayImage(alMenus.get(position).getBannerImage(), ivCategory, options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            // A banner links somewhere only when proceed_status is "1". Its restaurant id is
            // looked up in HomeDetail.ids; e.g. ids ["4","7"] and banner restaurant "7" match at i
            // = 1, so HomeDetail is restarted for restaurant "7" and the current activity
            // finishes. With no match the tap does nothing, and break stops after the first match.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alMenus.get(position).getBannerProceedStatus().equals("1")) {
                        for (int i = 0; i < HomeDetail.ids.size(); i++) {
                            if (HomeDetail.ids.get(i).equals(alMenus.get(position).getBannerRestaurantId())) {
                                Intent gif = new Intent(c, HomeDetail.class);
                                gif.putExtra("titles", HomeDetail.tabs);
                                gif.putExtra("catId", HomeDetail.ids);
                                gif.putExtra("restId", alMenus.get(position).getBannerRestaurantId());
                                gif.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(gif);
                                getActivity().finish();
                                getActivity().overridePendingTransition(0, R.anim.stay);
                                break;
                            }
                        }
                    }
                }
            });
            return view;
        }

        /**
         * One page per banner, so an empty banner list gives an empty pager.
         */
        @Override
        public int getCount() {
            return alMenus.size();
        }
    }

    /*Login Api*/
    void getLogin() {
        // Logs in again with the mobile and password from preferences to get a fresh token after a
        // "501" reply.
        final RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        String url = context.getString(R.string.baseUrl) + "login_new&mobile=" + mobile + "&password=" + password;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cancels any other request still queued under the "getLogin" tag and
                        // clears the retry flag after a reply.
                        requestQueue.cancelAll("getLogin");
                        loginRetried = false;
                        try {
                            String code = response.getString("code");

                            Log.d("getLogin", "code: " + code);
                            Log.d("getLogin", "message: " + response.getString("message"));
                            // On "200" the new token is saved globally and in the field that
                            // getCategory reads, and the category fetch is repeated; any other
                            // code just hides the overlay.
                            if (code.equals("200")) {
                                token = response.getString("token");
                                GlobalClass.putToken(token, context);
                                getCategory();
                            } else {
                                rlProgress.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failure: first time loginRetried is false, so it becomes true
                        // and getLogin runs once more; if that also fails the flag is true, so it
                        // is reset and the overlay hidden. getContext() returns null once
                        // detached, and the resulting NullPointerException is caught.
                        requestQueue.cancelAll("getLogin");
                        try {
                            Log.d("onError", " network error");
                            Toast.makeText(context,
                                    "" + HomeDetailList.this.getContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
                            if (!loginRetried) {
                                loginRetried = true;
                                getLogin();
                            } else {
                                loginRetried = false;
                                rlProgress.setVisibility(View.GONE);
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
        jsonObjectRequest.setShouldCache(false);
        // The tag is what the cancelAll("getLogin") calls above match.
        jsonObjectRequest.setTag("getLogin");
        requestQueue.add(jsonObjectRequest);
        // Removes this URL's cache entry, then clears the shared queue's whole cache.
        requestQueue.getCache().remove(url);
        requestQueue.getCache().clear();
    }
}
