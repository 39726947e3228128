/*
 * Lets the user pick, delete or edit one of their saved addresses, fetched from the server, and
 * hands the chosen one back to the screen that opened it. onCreate reads the user id, mobile,
 * password and token, wires the list handlers and calls getAdd; onResume calls getAdd again each
 * time the screen returns. getAdd fills eleven parallel lists indexed by row position, and the
 * swipe menu and item click handlers read them. A server code "501" from getAdd or delThis sends
 * control to getLogin, which stores a fresh token and retries the pending call chosen by
 * nextAction. A picked address is written into static fields of the calling screen, chosen by the
 * "fromThali" extra.
 */
package com.selnemex.oyefood.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selnemex.oyefood.CustomTypefaceSpan;
import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.MyApplication;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.Utils;
import com.selnemex.oyefood.VolleySingleton;
import com.selnemex.oyefood.adapter.CustomeListForSelectAddress;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;

public class SelectAddress extends AppCompatActivity {
    Button addLoc;
    /**
     * from holds the "fromThali" extra. The values 1, 2 and 3 route a picked address to
     * MonthViewThaliNext, AddProductDN and SendRecordingActivity; any other value, including the
     * default 0, routes it to CartDetail.
     */
    int userId, from;
    SharedPreferences detailPrefs;
    String mobile, password, token;
    SwipeMenuListView list;
    RelativeLayout rlProgress;
    String completeAddress = "";
    /**
     * These are parallel lists: the same index in every list describes the same address row.
     * getAdd replaces all of them on each response, and they stay null until the first response
     * arrives.
     */
    ArrayList<String> alAddress, alAddId, alCompany, alHno, alApno, alRoadno, alLoc, alCity, alPost, alLat, alLng;

    private Tracker mTracker;
    CustomeListForSelectAddress clsa;
    RequestQueue requestQueue;
    int version = Build.VERSION.SDK_INT;
    /**
     * This request code is passed to requestPermissions and matched again in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
    /**
     * These are scratch fields reused for each JSON row in getAdd. addressId is the exception: the
     * delete swipe sets it, and delThis reads it when it builds its URL.
     */
    String addressId, houseNo, apartment, roadNo, loc, city, address, addId, lat, lng, company, postcode;
    String id;
    String TAG ="SelectAddress";
    String adMessage = "";
    TextView tvAd;
    String name_activity="SelectAddress";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The screen is locked to portrait only below Android O. Any RuntimeException from the
            // request is caught and only printed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.select_address);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        try {
            // The calibri asset font is applied to the whole action bar title through a span that
            // covers every character of "Select Address".
            Typeface face = Typeface.createFromAsset(getAssets(), "calibri.ttf");
            SpannableStringBuilder SS = new SpannableStringBuilder("Select Address");
            SS.setSpan(new CustomTypefaceSpan("", face), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            actionBar.setTitle(SS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        /*********************default trackers**************************************/
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();
        //for using list view with swipe menu library
        list = (SwipeMenuListView) findViewById(R.id.list);
        addLoc = (Button) findViewById(R.id.btAddLoc);
        tvAd=(TextView)findViewById(R.id.adMsg);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        Bundle b = getIntent().getExtras();
        // With no extras, from stays 0, so a picked address goes to CartDetail.
        if (b != null) {
            from=b.getInt("fromThali");
        }
        Typeface titillium = Typeface.createFromAsset(getAssets(), "calibri.ttf");
        addLoc.setTypeface(titillium);
        tvAd.setTypeface(titillium);
        // All requests share one Volley queue from VolleySingleton, and its cache is emptied
        // before any fetch.
        requestQueue= VolleySingleton.getInstance(this).getRequestQueue();
        requestQueue.getCache().clear();
        // The creator gives every row two swipe items. The order of addMenuItem fixes their
        // indexes, so delete is index 0 and edit is index 1, which the switch in the menu click
        // listener relies on.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(R.color.colorRed);
                // set item width
                openItem.setWidth(GlobalClass.dp2px(90, getApplicationContext()));
                // set a icon
                openItem.setIcon(R.drawable.delete);
                // create "edit" item
                SwipeMenuItem edit = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                edit.setBackground(R.color.colorGreen);
                // set item width
                edit.setWidth(GlobalClass.dp2px(90, getApplicationContext()));
                edit.setIcon(R.drawable.edit);
                menu.addMenuItem(openItem);
                menu.addMenuItem(edit);

            }
        };
        // set creator
        list.setMenuCreator(creator);

        detailPrefs = getSharedPreferences("UserDetails", MODE_PRIVATE);
        // Missing values fall back to userId 0, mobile "0" and an empty password, and these go
        // into the server URLs as they are.
        userId = detailPrefs.getInt("userId", 0);
        mobile = String.valueOf(detailPrefs.getLong("mobile", 0));
        password = detailPrefs.getString("password", "");
        token = GlobalClass.getToken(SelectAddress.this);
        adMessage = GlobalClass.getAdMessage(SelectAddress.this);
        tvAd.setText(adMessage);
        tvAd.setSelected(true);
        // The address list is fetched only when a connection is present; otherwise a toast is
        // shown and the list stays empty.
        if (Utils.isConnected(getApplicationContext())){
            getAdd();
        }else{
            Toast.makeText(getApplicationContext(),""+getApplicationContext().getString(R.string.noConnection),Toast.LENGTH_LONG).show();
        }

        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // index is the swipe item position set by the creator above: 0 deletes the row and
                // 1 edits it.
                switch (index) {
                    case 0:
                        try {
                            if (!Utils.isConnected(getApplicationContext())) {
                                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.networkError), Toast.LENGTH_SHORT).show();
                            } else {
                                // The id and row are stored in fields first, because delThis takes
                                // no arguments and reads addressId directly.
                                addressId = alAddId.get(position);
                                SelectAddress.this.position = position;
                                // showing activity loader indicator

                                if (Utils.isConnected(getApplicationContext())){
                                    delThis();
                                }else{
                                    Toast.makeText(getApplicationContext(),""+getApplicationContext().getString(R.string.noConnection),Toast.LENGTH_LONG).show();
                                }




                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        break;
                    case 1:
                        // Edit passes all eleven fields of the row as string extras to
                        // UpdateAddress. onResume refetches the list when the user comes back from
                        // it.
                        Log.d("OrderAddressPosition", "" + "Position Value" + position + "addId" + alAddId.get(position));
                        Intent menuIntent = new Intent(getApplicationContext(), UpdateAddress.class);
                        menuIntent.putExtra("addId", alAddId.get(position));
                        menuIntent.putExtra("company", alCompany.get(position));
                        menuIntent.putExtra("hno", alHno.get(position));
                        menuIntent.putExtra("apno", alApno.get(position));
                        menuIntent.putExtra("roadno", alRoadno.get(position));
                        menuIntent.putExtra("loc", alLoc.get(position));
                        menuIntent.putExtra("city", alCity.get(position));
                        menuIntent.putExtra("post", alPost.get(position));
                        menuIntent.putExtra("address", alAddress.get(position));
                        menuIntent.putExtra("lat", alLat.get(position));
                        menuIntent.putExtra("lng", alLng.get(position));
                        startActivity(menuIntent);
                        overridePendingTransition( 0, 0);
                        break;
                }
                // Returning false lets the swipe menu close after a click.
                return false;
            }
        });

        list.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("ListView", "OnTouch");

                // Returning false leaves the touch unconsumed, so swiping and clicking still work;
                // the listener only logs.
                return false;
            }
        });

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, final long id) {
                // Returning true consumes the long press, so it triggers nothing else.
                return true;
            }
        });

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.e("ListView", "onScrollStateChanged");
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        list.setScrollContainer(false);
        addLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(SelectAddress.this, AddAddress.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(myIntent);
                overridePendingTransition( 0, 0);
                // The analytics event carries the user id as the "&uid" parameter.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Click Events")
                        .setAction("Pressed button")
                        .setLabel("Add Location")
                        .set("&uid", String.valueOf(userId))
                        .build());

            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                try {
                    // Fields are joined with only two ", " separators. For example, company "A",
                    // hno "12", apno "B", roadno "5", loc "X", city "Y", post "99" and address "Z"
                    // give "A12B, 5X, Y99Z".
                    completeAddress = alCompany.get(position) + alHno.get(position) + alApno.get(position) + ", " + alRoadno.get(position) + alLoc.get(position) + ", " + alCity.get(position) + alPost.get(position) + alAddress.get(position);
                    // The result goes back by writing static fields of the caller and then
                    // finishing, so the caller reads them when it resumes. Only the from 1 branch
                    // skips setting lat and lng and does not disable the exit animation.
                    if (from == 1) {

                        MonthViewThaliNext.tvAddress.setText(completeAddress);
                        MonthViewThaliNext.addressId = alAddId.get(position);
                        finish();
                    } else if(from==2) {

                        AddProductDN.tvAddress.setText(completeAddress);
                        AddProductDN.restLat = alLat.get(position);
                        AddProductDN.restLng = alLng.get(position);
                        AddProductDN.addressId = alAddId.get(position);
                        finish();
                        overridePendingTransition( 0, 0);
                    }else if(from==3){
                        SendRecordingActivity.tvAddress.setText(completeAddress);
                        SendRecordingActivity.restLat = alLat.get(position);
                        SendRecordingActivity.restLng = alLng.get(position);
                        SendRecordingActivity.addressId = alAddId.get(position);
                        finish();
                        overridePendingTransition( 0, 0);
                    }
                    else{

                        CartDetail.tvAddress.setText(completeAddress);
                        CartDetail.restLat = alLat.get(position);
                        CartDetail.restLng = alLng.get(position);
                        CartDetail.addressId = alAddId.get(position);
                        finish();
                        overridePendingTransition( 0, 0);
                    }
                } catch (NullPointerException e) {
                    Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new android.support.v7.app.AlertDialog.Builder(SelectAddress.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:
                // Only a single result that is granted counts as success; any other array,
                // including an empty one, shows the dialog that points to settings.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doPermissionGrantedStuffs();
                } else {
                    permissionDenyDialog("To Make a Call You Need to Allow This Permission!!");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void permissionDenyDialog(String message) {
        AlertDialog.Builder BuilderDialog = new AlertDialog.Builder(SelectAddress.this);
        BuilderDialog.setTitle("Oye Food");
        BuilderDialog.setMessage("" + message);
        BuilderDialog.setCancelable(false);
        BuilderDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // This opens the system details page for this app's own package so the user can
                // grant the permission there. NEW_TASK lets it start as its own task.
                Intent intent = new Intent(ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });
        BuilderDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        BuilderDialog.show();

    }

    private void getAdd() {
        // The URL appends query parameters to the baseUrl string resource. Only spaces are
        // encoded, as %20; no other character is escaped.
        String GET_ADD_URL = getApplicationContext().getString(R.string.baseUrl) + "list_address&user_id=" + String.valueOf(userId)+"&token="+token;
        // showing activity loader indicator
        rlProgress.setVisibility(View.VISIBLE);
        String finalUrl=GET_ADD_URL.replaceAll(" ", "%20");
        JsonObjectRequest add = new JsonObjectRequest(finalUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int i;
                        // Fresh lists are allocated on every response, whatever its code, before
                        // any parsing happens.
                        alAddId = new ArrayList<String>();
                        alCompany = new ArrayList<String>();
                        alHno = new ArrayList<String>();
                        alApno = new ArrayList<String>();
                        alRoadno = new ArrayList<String>();
                        alLoc = new ArrayList<String>();
                        alCity = new ArrayList<String>();
                        alPost = new ArrayList<String>();
                        alAddress = new ArrayList<String>();
                        alLat = new ArrayList<String>();
                        alLng = new ArrayList<String>();

                        try {
                            requestQueue.cancelAll("GET_ADD_URL");
                            code = response.getString("code");
                            Log.d("GET_ADD_URL", "code: " + code);
                            message = response.getString("message");
                            // The code decides the outcome. "200" fills the list; "400" shows the
                            // server message and opens AddAddress; "501" calls getLogin(1) with
                            // the spinner still showing until login ends; any other code hides the
                            // spinner and shows the message.
                            if (code.equals("200")) {
                                rlProgress.setVisibility(View.GONE);
                                JSONArray ja = response.getJSONArray("Results");
                                Log.d("GET_ADD_URL", "address: " + ja.toString());
                                // Every row must carry all eleven keys. getString throws
                                // JSONException on a missing key, which hides the spinner and
                                // leaves the lists partly filled without setting an adapter.
                                for (i = 0; i < ja.length(); i++) {
                                    JSONObject jo = ja.getJSONObject(i);
                                    addId = jo.getString("address_id");
                                    Log.d("GET_ADD_URL", "address: " + addId);
                                    company = jo.getString("company");
                                    Log.d("GET_ADD_URL", "address: " + company);
                                    houseNo = jo.getString("house_no");
                                    apartment = jo.getString("apartment");
                                    roadNo = jo.getString("road_no");
                                    loc = jo.getString("locality");
                                    postcode = jo.getString("postcode");
                                    city = jo.getString("city");
                                    address = jo.getString("address");
                                    lat = jo.getString("latitude");
                                    lng = jo.getString("longitude");

                                    alAddId.add(addId);
                                    alCompany.add(company);
                                    alHno.add(houseNo);
                                    alApno.add(apartment);
                                    alRoadno.add(roadNo);
                                    alLoc.add(loc);
                                    alCity.add(city);
                                    alPost.add(postcode);
                                    alAddress.add(address);
                                    alLat.add(lat);
                                    alLng.add(lng);
                                }


                                // The add button is hidden once rows are shown. The adapter
                                // receives nine lists; latitude and longitude are used only on
                                // selection and edit.
                                addLoc.setVisibility(View.GONE);
                                clsa = new CustomeListForSelectAddress(SelectAddress.this, userId, alAddId, alCompany, alHno, alApno, alRoadno, alLoc, alCity, alPost, alAddress);
                                list.setAdapter(clsa);

                            } else if (code.equals("400")) {
                                rlProgress.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                Intent myIntent = new Intent(SelectAddress.this, AddAddress.class);
                                myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(myIntent);
                                overridePendingTransition( 0, 0);
                            }else if(code.equals("501")){
                                getLogin(1);
                            } else {
                                rlProgress.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            rlProgress.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.cancelAll("GET_ADD_URL");
                rlProgress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),""+getApplicationContext().getString(R.string.noConnection),Toast.LENGTH_LONG).show();

            }
        });
        // The policy sets an initial timeout of 0 ms and a maximum of zero retries, so a failure
        // goes straight to the error listener.
        add.setRetryPolicy(new DefaultRetryPolicy(0,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        add.setShouldCache(false);
        add.setTag("GET_ADD_URL");
        // Any still-pending list request is cancelled before this one is queued. This matters
        // because onCreate and onResume both call getAdd on the first start, and it keeps only the
        // latest request alive.
        requestQueue.cancelAll("GET_ADD_URL");
        requestQueue.add(add);
        // The cached entry for this URL and then the whole cache are cleared right after queuing,
        // together with setShouldCache(false).
        requestQueue.getCache().remove(finalUrl);
        requestQueue.getCache().clear();

    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, name_activity);
        // The list is refetched every time the screen resumes, so addresses added in AddAddress or
        // changed in UpdateAddress show up on return.
        if (Utils.isConnected(getApplicationContext())) {
            getAdd();
        } else{
            Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
        }
        // The screen view is reported under the name "Image~SelectAddress", followed by a separate
        // Action/Share event.
        mTracker.setScreenName("Image~" + name_activity);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // reportActivityStart here is paired with reportActivityStop in onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);

    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, finish and a zero transition make the screen close
        // without animation.
        finish();
        overridePendingTransition( 0, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_address, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.addAddress:
                Intent myIntent = new Intent(SelectAddress.this, AddAddress.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(myIntent);
                overridePendingTransition( 0, 0);
                break;
            case android.R.id.home:
                finish();
                overridePendingTransition( 0, 0);
                break;
            case R.id.call_menu:
                // Below API 23 there are no runtime permissions, so the help call starts directly.
                if (version < 23) {
                    GlobalClass.helpCall(SelectAddress.this);

                } else {
                    CallUser();
                }

                break;
        }

        // Every branch, including unmatched items, falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    public void CallUser() {
        // If CALL_PHONE is not granted, a request is made and its answer arrives in
        // onRequestPermissionsResult; if it is granted, the call starts now.
        if (ActivityCompat.checkSelfPermission(SelectAddress.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestReadPhoneStatePermission();
        } else {
            doPermissionGrantedStuffs();
        }
    }

    private void requestReadPhoneStatePermission() {
        // Both branches make the same request with request code 0, whether or not the system
        // suggests showing a rationale.
        if (ActivityCompat.shouldShowRequestPermissionRationale(SelectAddress.this,
                Manifest.permission.CALL_PHONE)) {

            ActivityCompat.requestPermissions(SelectAddress.this, new String[]{Manifest.permission.CALL_PHONE},
                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        } else {

            ActivityCompat
                    .requestPermissions(
                            SelectAddress.this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        }
    }

    @TargetApi(23)
    public void doPermissionGrantedStuffs() {
        // GlobalClass.helpCall runs in either permission state.
        if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            GlobalClass.helpCall(SelectAddress.this);
        } else {
            GlobalClass.helpCall(SelectAddress.this);
        }
    }
    private void delThis(){
        // addressId is the id stored by the delete swipe, and the token is the current field
        // value, which getLogin may have refreshed.
        String DEL_URL = getApplicationContext().getString(R.string.baseUrl) + "delete_user_address&user_id=" + String.valueOf(userId)+"&address_id="+addressId +"&token="+token;
        rlProgress.setVisibility(View.VISIBLE);
        String finalUrl=DEL_URL.replaceAll(" ", "%20");
        JsonObjectRequest rdel = new JsonObjectRequest(finalUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            requestQueue.cancelAll("DEL_URL");
                            code = response.getString("code");
                            Log.d("DEL_URL", "code: " + code);
                            message = response.getString("message");
                            Log.d("DEL_URL", "message: " + message);
                            // On success the activity starts a new copy of itself and finishes, so
                            // the new instance loads the list from scratch. Passing from along
                            // keeps the picked address going to the same caller.
                            if (code.equals("200")) {
                                rlProgress.setVisibility(View.GONE);
                                Intent myIntent = new Intent(getApplicationContext(), SelectAddress.class);
                                myIntent.putExtra("fromThali", from);
                                startActivity(myIntent);
                                finish();

                            } else if (code.equals("400")) {
                                Log.v("DEL_URL", "" + response);
                                rlProgress.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();

                            } else if(code.equals("501")){
                                Log.v("DEL_URL", "" + response);
                                getLogin(2);
                            }

                        } catch (JSONException e) {
                            rlProgress.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("onError", " network error");
                requestQueue.cancelAll("DEL_URL");
                rlProgress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),""+getApplicationContext().getString(R.string.noConnection),Toast.LENGTH_LONG).show();
            }
        });
        rdel.setRetryPolicy(new DefaultRetryPolicy(0,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This request is not cached, and the cache is cleared after it is queued, the same as for
        // the list fetch.
        rdel.setShouldCache(false);
        // Adding request to request queue
        rdel.setTag("DEL_URL");
        requestQueue.add(rdel);
        requestQueue.getCache().remove(finalUrl);
        requestQueue.getCache().clear();

    }
    /**
     * code and message hold the last server response fields read by getAdd and delThis; getLogin
     * keeps its own local code.
     */
    String code ="";
    String message = "";
    /**
     * position records the row last swiped for deletion.
     */
    int position;
    void getLogin(final int nextAction) {
        // Login sends the stored mobile and password. No retry policy is set here, so Volley's
        // default applies.
        String LOGIN_URL = getApplicationContext().getString(R.string.baseUrl) + "login_new&mobile=" + mobile + "&password=" + password;
        rlProgress.setVisibility(View.VISIBLE);
        JsonObjectRequest loginUrl = new JsonObjectRequest(LOGIN_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // The spinner is hidden at once; getAdd or delThis shows it again if a
                        // retry follows.
                        rlProgress.setVisibility(View.GONE);
                        try {
                            String tempCode = response.getString("code");
                            Log.d("getLogin", "code: " + tempCode);
                            Log.d("getLogin", "message: " + response.getString("message"));
                            if (tempCode.equals("200")) {
                                // The new token updates the field, which the next URL uses, and is
                                // saved through GlobalClass.putToken for other screens.
                                token = response.getString("token");
                                GlobalClass.putToken(token, getApplicationContext());
                                requestQueue.cancelAll("getLogin");
                                // A nextAction of 1 refetches the list; any other value repeats
                                // the pending delete.
                                if (nextAction == 1) {
                                    getAdd();
                                } else {
                                    delThis();
                                }
                            } else {
                                // A non-"200" login shows the server message, and the original
                                // request is not retried.
                                Toast.makeText(getApplicationContext(), "" + response.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.networkError), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                rlProgress.setVisibility(View.GONE);
                Log.d("onError", " network error");
                Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
            }
        });
        loginUrl.setShouldCache(false);
        loginUrl.setTag("getLogin");
        requestQueue.add(loginUrl);
        requestQueue.getCache().remove(LOGIN_URL);
        requestQueue.getCache().clear();
    }
}
