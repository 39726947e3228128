/*
 * Shows one restaurant's details handed over in the launching intent's extras (cuisines, working
 * hours, rating, logo and map position) and loads its reviews from the server. onCreate reads the
 * extras and the stored user credentials, fills the views, asks for the map asynchronously and
 * starts GetRestDetail. onMapReady later places a marker from the latitude and longitude fields.
 * GetRestDetail fills six parallel review lists and the review count, which the Reviews click
 * handler passes on to ReviewsActivity. When the server answers code 501, getLogin logs in again
 * with the stored mobile and password, saves the new token and repeats GetRestDetail.
 */
package com.selnemex.oyefood.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selnemex.oyefood.CustomTypefaceSpan;
import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.MyApplication;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.VolleySingleton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so that onMapReady receives the map requested by getMapAsync in
 * onCreate.
 */
public class RestaurentDetail extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Toggle state for the working-hours text: 0 makes the next heading click show tvWork, 1 makes
     * it hide it. As an int field it starts at 0, so the first click always shows the hours.
     */
    int w;
    ImageView restImg;
    TextView tvCuisines, tvReviews, workHeading, tvWork;
    SharedPreferences detailPrefs;
    /**
     * Most of these come from intent extras in onCreate. token, mobile and password are what the
     * two requests put into their URLs.
     */
    String restId, restName, restLogo, restAddress, restCuis, token, password, mobile;
    int userId;
    ImageLoader imageLoader;
    /**
     * Kept as the raw extra string and only turned into a float when the rating bar is set.
     */
    String restRating;
    RatingBar rBar;
    private Tracker mTracker;
    String name_activity="RestaurentDetail";
    String TAG ="RestaurentDetail";
    SupportMapFragment mapFragment;
    private com.google.android.gms.maps.GoogleMap mMap;
    RelativeLayout rlProgress;
    /**
     * Review count from the server's no_of_reviews. It stays 0 until a code 200 response arrives,
     * so until then tapping Reviews does nothing.
     */
    int restReviews;
    /**
     * Parallel lists in which index i of every list describes the i-th entry of the server's
     * Results array. They are null until the first review response arrives and are rebuilt on
     * every response.
     */
    ArrayList<String> alTitle, alDesc, alRev, alName, alRate, alImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked only below Android O. Any RuntimeException from the request is
        // printed and ignored, so the activity still builds its layout.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (RuntimeException e){
            e.printStackTrace();
        }
        setContentView(R.layout.restaurant_detail);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        try {
            // This styled title is shown only when no extras arrive, because the extras branch
            // below replaces it with the plain restName.
            Typeface myTypeface = Typeface.createFromAsset(getAssets(), "calibri.ttf");
            SpannableStringBuilder SS = new SpannableStringBuilder("Restaurent Detail");
            SS.setSpan(new CustomTypefaceSpan("", myTypeface), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mActionBar.setTitle(SS);
        }catch(Exception e){
            e.printStackTrace();
        }
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();
        restImg = (ImageView) findViewById(R.id.restImage);
        tvCuisines = (TextView)findViewById(R.id.tvCuisines);
        tvReviews = (TextView)findViewById(R.id.tvReviews);
        tvWork = (TextView)findViewById(R.id.tvWork);
        workHeading = (TextView)findViewById(R.id.workHeading);
        rBar = (RatingBar)findViewById(R.id.rBar);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        rlProgress = (RelativeLayout)findViewById(R.id.rlProgress);
        // Mode 0 is MODE_PRIVATE. A missing mobile reads as 0L and becomes the string "0", and a
        // missing password becomes "".
        detailPrefs = getSharedPreferences("UserDetails", 0);
        userId = detailPrefs.getInt("userId", 0);
        mobile = String.valueOf(detailPrefs.getLong("mobile", 0));
        password = detailPrefs.getString("password", "");
        token = GlobalClass.getToken(RestaurentDetail.this);
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is filled in, no map is requested and no reviews are fetched.
        if(bundle != null){
            restId = bundle.getString("restId");
            restName = bundle.getString("restName");
            restLogo = bundle.getString("restLogo");
            restAddress = bundle.getString("restAdd");
            restCuis = bundle.getString("restCuis");
            // work, latitude and longitude are the fields declared after onCreate, so onMapReady
            // reads these values later.
            work = bundle.getString("restWork");
            latitude = bundle.getString("restLat");
            longitude = bundle.getString("restLng");
            restRating = bundle.getString("restRating");
            mActionBar.setTitle(restName);
            tvCuisines.setText(restCuis);
            tvWork.setText(work);
            // restRating must hold a decimal string; for example "4.5" sets the bar to four and a
            // half stars.
            rBar.setRating(Float.parseFloat(restRating));
            // Requested after latitude and longitude are assigned, so the callback sees the values
            // from the extras.
            mapFragment.getMapAsync(RestaurentDetail.this);
            GetRestDetail();
        }

        // ImageLoader is a shared singleton. The logo drawable fills the view while loading, for
        // an empty URI and on failure, and images are cached in memory and on disk and decoded at
        // a power-of-two downscale.
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logo)
                .showImageForEmptyUri(R.drawable.logo)
                .showImageOnFail(R.drawable.logo)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .handler(new Handler())
                .build();

        // Every listener method is empty, so what the view shows is decided only by the options
        // above.
        imageLoader.displayImage(restLogo, restImg, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current,
                                         int total) {

            }
        });

        // Each click flips tvWork between VISIBLE and GONE using w as the remembered state.
        workHeading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(w == 0){
                    tvWork.setVisibility(View.VISIBLE);
                    w = 1;
                }else{
                    tvWork.setVisibility(View.GONE);
                    w = 0;
                }
            }
        });

        // Opens ReviewsActivity only when the server reported at least one review. The six lists
        // go in under the keys title, desc, rev, name, rate and image, and the new screen slides
        // up while this one stays still.
        tvReviews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(restReviews > 0) {
                    Intent revIntent = new Intent(RestaurentDetail.this, ReviewsActivity.class);
                    revIntent.putExtra("restName", restName);
                    revIntent.putStringArrayListExtra("title", alTitle);
                    revIntent.putStringArrayListExtra("desc", alDesc);
                    revIntent.putStringArrayListExtra("rev", alRev);
                    revIntent.putStringArrayListExtra("name", alName);
                    revIntent.putStringArrayListExtra("rate", alRate);
                    revIntent.putStringArrayListExtra("image", alImage);
                    startActivity(revIntent);
                    overridePendingTransition(R.anim.push_up_in, R.anim.stay);
                }
            }
        });

    }

    /**
     * State shared between onCreate, the network callbacks and onMapReady. code and message hold
     * the last review response. latitude and longitude start empty so that onMapReady can detect
     * that no position was given.
     */
    String code = "", latitude = "", longitude = "", work = "",
            message;

    /**
     * Builds a GET URL from the baseUrl string resource plus list_rating, the token and restId,
     * then shows the progress overlay while the request runs.
     */
    private void GetRestDetail(){
        final RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        String _url = getApplicationContext().getString(R.string.baseUrl) + "list_rating&token="+token+"&restaurant_id="+restId;
        rlProgress.setVisibility(View.VISIBLE);
        // Only spaces are encoded; for example a token "a b" becomes "a%20b". Other special
        // characters pass through unchanged.
        String url_real = _url.replaceAll(" ", "%20");
        // Because the request body is null, Volley sends this JsonObjectRequest as a GET.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(url_real, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // New lists are created on every response, so a repeat after re-login
                        // replaces the earlier reviews instead of appending duplicates.
                        alTitle = new ArrayList<String>();
                        alDesc = new ArrayList<String>();
                        alRev = new ArrayList<String>();
                        alName = new ArrayList<String>();
                        alRate = new ArrayList<String>();
                        alImage = new ArrayList<String>();
                        // Review dates arrive as "yyyy-MM-dd HH:mm:ss" and are shown as day, full
                        // month name and year. The output format uses the device's default locale
                        // for the month name.
                        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        SimpleDateFormat output = new SimpleDateFormat("dd MMMM yyyy");
                        try {
                            // Clears any other request still queued under the same tag, for
                            // example an earlier fetch that is still in flight.
                            requestQueue.cancelAll("REST_URL");
                            code = response.getString("code");
                            Log.d("REST_URL", "code: " + code);
                            message = response.getString("message");
                            Log.d("REST_URL", "message: " + message);
                            // Codes are compared as strings. 200 fills the lists, 400 only hides
                            // the progress overlay, and 501 starts a re-login. With any other code
                            // the overlay stays visible.
                            if (code.equals("200")) {
                                rlProgress.setVisibility(View.GONE);
                                // The count comes from no_of_reviews, not from the length of
                                // Results, and it alone decides whether the Reviews label and
                                // click are active.
                                restReviews = Integer.parseInt(response.getString("no_of_reviews"));
                                JSONArray jsonArray = response.getJSONArray("Results");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    Date date = null;
                                    // A missing key throws JSONException, which the outer catch
                                    // handles by hiding the progress overlay. The lists then keep
                                    // only the entries added before that point.
                                    String revDate = obj.getString("review_date");
                                    try {
                                        date = s.parse(revDate);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    // keep the raw date when it can't be parsed
                                    String reviewDate = date != null ? output.format(date) : revDate;
                                    // Each iteration adds to all six lists, which keeps their
                                    // lengths equal and their indices aligned.
                                    alTitle.add(obj.getString("title"));
                                    alDesc.add(obj.getString("description"));
                                    alRev.add(reviewDate);
                                    alName.add(obj.getString("user_name"));
                                    alImage.add(obj.getString("user_image_link"));
                                    alRate.add(obj.getString("rating"));
                                }
                                // With zero reviews the label keeps its layout text.
                                if(restReviews > 0)
                                    tvReviews.setText("Reviews ["+restReviews+"]");
                            } else if (code.equals("400")) {
                                rlProgress.setVisibility(View.GONE);
                                Log.v("JSON VALUE IS ", "" + response);
                            } else if (code.equals("501")) {
                                Log.v("JSON VALUE IS ", "" + response);
                                // The progress overlay stays visible here. getLogin hides it when
                                // its own response or error arrives and, on success, calls this
                                // method again.
                                getLogin();
                            }
                        } catch (JSONException e) {
                            rlProgress.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached on network failures and server error statuses. Because of the retry
                // policy below, a single failure lands here without a second attempt.
                Log.d("onError", " network error");
                requestQueue.cancelAll("REST_URL");
                rlProgress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), ""
                        + getApplicationContext().getString(
                        R.string.noConnection), Toast.LENGTH_LONG).show();
            }
        });
        // Sets zero retries with the default backoff multiplier.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsObjRequest.setShouldCache(false);
        // The tag lets cancelAll("REST_URL") in either callback drop other pending fetches of this
        // screen.
        jsObjRequest.setTag("REST_URL");
        requestQueue.add(jsObjRequest);
        // Combined with setShouldCache(false), no response is kept. clear() empties the whole
        // cache of the shared singleton queue, not just this URL's entry.
        requestQueue.getCache().remove(url_real);
        requestQueue.getCache().clear();
    }

    /**
     * Logs in again by sending the stored mobile and password as query parameters, with no space
     * encoding and Volley's default retry policy.
     */
    void getLogin() {
        final RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        String _url = getApplicationContext().getString(R.string.baseUrl) + "login_new&mobile=" + mobile + "&password=" + password;
        rlProgress.setVisibility(View.VISIBLE);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(_url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        rlProgress.setVisibility(View.GONE);
                        try {
                            String code = response.getString("code");
                            Log.d("getLogin", "code: " + code);
                            Log.d("getLogin", "message: " + response.getString("message"));
                            if (code.equals("200")) {
                                // The new token replaces the field and is saved through
                                // GlobalClass, so a later getToken call returns it. GetRestDetail
                                // then retries with the new token.
                                token = response.getString("token");
                                GlobalClass.putToken(token, getApplicationContext());
                                requestQueue.cancelAll("getLogin");
                                GetRestDetail();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                rlProgress.setVisibility(View.GONE);
                requestQueue.cancelAll("getLogin");
                Log.d("onError", " network error");
                Toast.makeText(getApplicationContext(), ""
                        + getApplicationContext().getString(
                        R.string.noConnection), Toast.LENGTH_LONG).show();
            }
        });
        jsObjRequest.setShouldCache(false);
        jsObjRequest.setTag("getLogin");
        requestQueue.add(jsObjRequest);
        requestQueue.getCache().remove(_url);
        requestQueue.getCache().clear();
    }

    /**
     * Each resume, including a return from ReviewsActivity, sends a screen view named
     * "Image~RestaurentDetail" and an Action/Share event to the tracker.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, name_activity);
        mTracker.setScreenName("Image~" + name_activity);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so that Google Analytics can track the visible
        // time of this activity.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cat_all, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            // The call item is delegated to GlobalClass.helpCall. Up navigation finishes the
            // activity with no exit animation, the same as Back.
            case R.id.action_call: GlobalClass.helpCall(RestaurentDetail.this); return true;
            case android.R.id.home: finish(); overridePendingTransition(0,0); return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Turns off the exit animation so the previous screen appears immediately.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        // If either coordinate is empty, a fixed fallback point is used so that the parse below
        // has numbers to work with.
        if(latitude.equals("") || longitude.equals("")){
            latitude = "22.79"; longitude = "86.16";
        }
        // The coordinate strings must be decimal numbers; for example "22.5" parses to 22.5
        // degrees.
        LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        // Concatenating with "" turns a null address into the title "null". showInfoWindow opens
        // the title without a tap.
        mMap.addMarker(new MarkerOptions().position(latLng).title(restAddress+"")).showInfoWindow();
        // Jumps without animation to zoom level 18, close in on the marker.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
    }
}
