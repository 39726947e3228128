/*
 * Lets a user edit one saved delivery address and send it to the server. The fields are prefilled
 * from the launching intent's extras. Tapping the locality field opens a place-picker overlay
 * whose result overwrites the locality text and the lat/lng fields. Tapping the update button
 * copies the form into the string fields, validates the apartment and locality, and then calls
 * updateThis, which sends everything as query parameters with Volley. When the server answers with
 * code 501, getLogin fetches a new token with the saved mobile and password and then repeats
 * updateThis. A successful update closes the activity.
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
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.selnemex.oyefood.CustomTypefaceSpan;
import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.MyApplication;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.Utils;
import com.selnemex.oyefood.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAddress extends AppCompatActivity implements PlaceSelectionListener {
    /**
     * Request code that onActivityResult matches to recognise the place-picker result.
     */
    private static final int REQUEST_SELECT_PLACE = 1000;
    /**
     * Fixed rectangle passed as a bias to the place picker; it steers the suggestions toward this
     * area but does not restrict them to it.
     */
    private static final LatLngBounds BOUNDS_MOUNTAIN_VIEW = new LatLngBounds(new LatLng(37.398160, -122.180831), new LatLng(37.430610, -121.972090));

    TextInputLayout tilCompany, tilApartment, tilHouse, tilRoad, tilLoc, tilCity, tilPin;
    EditText etCompany, etApartment, etHouse, etRoad, etLoc, etCity, etPin, etAdd;
    TextView tvAd;
    Button btAdd;
    /**
     * Shared form state: the button handler and the validators fill these fields, updateThis reads
     * them to build the URL, and the response handler writes code and message.
     */
    String code = "", message = "", comp = "", cws, apartment, house, road, locality, city, pin, add = "";
    RequestQueue requestQueue;
    /**
     * token is replaced in place by getLogin, so a retried updateThis sends the new value; mobile
     * and password are used only for that re-login.
     */
    String adMessage = "", token, mobile, password;
    SharedPreferences detailPrefs;
    int userId;
    RelativeLayout rlProgress;
    private Tracker mTracker;
    /**
     * Start as the coordinates passed in the extras and are overwritten whenever a place is
     * picked, so the last source to write them wins.
     */
    double lat, lng;
    int version = Build.VERSION.SDK_INT;
    /**
     * Server-side id of the address being edited, taken from the extras and sent as address_id so
     * the server updates that address instead of creating one.
     */
    String addId;

    /**
     * Track the name of current activity
     */
    String name_activity = "UpdateAddress";
    String TAG = "UpdateAddress";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The portrait lock is applied only below Android O, and any RuntimeException it
            // throws is only logged, so the screen still opens.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (RuntimeException npe) {
            npe.printStackTrace();
        }
        setContentView(R.layout.update_address);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        try {
            Typeface myTypeface = Typeface.createFromAsset(getAssets(), "calibri.ttf");
            SpannableStringBuilder ssb = new SpannableStringBuilder("Update Address");
            // Spans the whole title, from 0 to its length, with the asset font; if the font fails
            // to load, the title keeps the default look because the exception is only logged.
            ssb.setSpan(new CustomTypefaceSpan("", myTypeface), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ab.setTitle(ssb);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        mTracker = ((MyApplication) getApplication()).getDefaultTracker();

        tilCompany = (TextInputLayout) findViewById(R.id.input_layout_company);
        etCompany = (EditText) findViewById(R.id.input_company);

        tilApartment = (TextInputLayout) findViewById(R.id.input_layout_apartment);
        etApartment = (EditText) findViewById(R.id.input_apartment);

        tilHouse = (TextInputLayout) findViewById(R.id.input_layout_house);
        etHouse = (EditText) findViewById(R.id.input_house);

        tilRoad = (TextInputLayout) findViewById(R.id.input_layout_road);
        etRoad = (EditText) findViewById(R.id.input_road);

        tilLoc = (TextInputLayout) findViewById(R.id.input_layout_locality);
        etLoc = (EditText) findViewById(R.id.input_locality);

        tilCity = (TextInputLayout) findViewById(R.id.input_layout_city);
        etCity = (EditText) findViewById(R.id.input_city);

        tilPin = (TextInputLayout) findViewById(R.id.input_layout_pin);
        etPin = (EditText) findViewById(R.id.input_pin);

        btAdd = (Button) findViewById(R.id.btUpdate);

        etAdd = (EditText) findViewById(R.id.etAdd);
        tvAd = (TextView) findViewById(R.id.adMsg);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);

        requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        // Clears Volley's shared response cache so no earlier cached reply can be served on this
        // screen.
        requestQueue.getCache().clear();
        // Mode 0 is Context.MODE_PRIVATE. Missing keys fall back to userId 0, mobile "0" (the long
        // 0 turned into a string) and an empty password.
        detailPrefs = getSharedPreferences("UserDetails", 0);
        userId = detailPrefs.getInt("userId", 0);
        token = GlobalClass.getToken(this);
        mobile = String.valueOf(detailPrefs.getLong("mobile", 0));
        password = detailPrefs.getString("password", "");

        adMessage = GlobalClass.getAdMessage(this);
        tvAd.setText(adMessage);
        // Selecting the TextView is needed for a marquee-style ad message to scroll.
        tvAd.setSelected(true);

        // Every field is prefilled only when extras exist. When they do, "lat" and "lng" must be
        // numeric strings, because Double.parseDouble throws on null or on malformed text and
        // onCreate would fail.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            addId = extras.getString("addId");
            comp = extras.getString("company");
            etCompany.setText(comp);
            house = extras.getString("hno");
            etHouse.setText(house);
            apartment = extras.getString("apno");
            etApartment.setText(apartment);
            road = extras.getString("roadno");
            etRoad.setText(road);
            locality = extras.getString("loc");
            etLoc.setText(locality);
            city = extras.getString("city");
            etCity.setText(city);
            pin = extras.getString("post");
            etPin.setText(pin);
            add = extras.getString("address");
            etAdd.setText(add);
            lat = Double.parseDouble(extras.getString("lat"));
            lng = Double.parseDouble(extras.getString("lng"));
        }

        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "calibri.ttf");
        btAdd.setTypeface(myTypeface);
        tvAd.setTypeface(myTypeface);

        // Lets a long place name plus address wrap over several lines; validateLoc later turns the
        // line breaks into spaces.
        etLoc.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        // Opens the place-picker overlay. The chosen place returns through onActivityResult, not
        // through a direct listener call. When Play Services is missing or needs repair, the
        // exception is only logged and nothing opens.
        etLoc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                            .setBoundsBias(BOUNDS_MOUNTAIN_VIEW)
                            .build(UpdateAddress.this);
                    startActivityForResult(intent, REQUEST_SELECT_PLACE);
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    // Indicates that Google Play Services is not available and the problem is not easily resolvable.
                    e.printStackTrace();
                }
            }
        });

        btAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only company, house, road, city, pin and the free-text address are read here;
                // apartment and locality are read inside their validators, so submitForm must run
                // after this block.
                comp = etCompany.getText().toString().trim();
                house = etHouse.getText().toString().trim();
                road = etRoad.getText().toString().trim();
                city = etCity.getText().toString().trim();
                pin = etPin.getText().toString().trim();
                add = etAdd.getText().toString().trim();

                submitForm();

                //Track the button click here
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Click Events")
                        .setAction("Pressed button")
                        .setLabel("Update Address")
                        .set("&uid", String.valueOf(userId))
                        .build());
            }
        });
    }

    @Override
    public void onPlaceSelected(Place place) {
        Log.i("Place Selected: ", place.getName().toString());
        etLoc.setText(getString(R.string.formatted_place_data, place.getName(), place.getAddress()));

        LatLng centr = place.getLatLng();
        lat = centr.latitude;
        lng = centr.longitude;

        CharSequence attributions = place.getAttributions();
        if (!TextUtils.isEmpty(attributions)) {
        }
    }

    @Override
    public void onError(Status status) {
        Log.e("onError: Status = ", status.toString());
        Toast.makeText(this, "Place selection failed: " + status.getStatusMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == REQUEST_SELECT_PLACE) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                onPlaceSelected(place);
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(this, data);
                onError(status);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs the two validators in order and stops at the first failure; the network request itself
     * is started from inside validateLoc once both checks pass.
     */
    private void submitForm() {
        if (!validateApartment()) {
            return;
        }
        if (!validateLoc()) {
            return;
        }
    }

    /**
     * Fails on blank or whitespace-only input, showing the layout's error and focusing the field;
     * on success it clears the error and stores the trimmed text in apartment.
     */
    private boolean validateApartment() {
        if (etApartment.getText().toString().trim().isEmpty()) {
            tilApartment.setError("Enter Apartment name or Landmark");
            requestFocus(etApartment);
            return false;
        } else {
            tilApartment.setErrorEnabled(false);
        }
        apartment = etApartment.getText().toString().trim();

        return true;
    }

    /**
     * Same blank check as validateApartment, but on success it also sends the update: it stores
     * the locality with each CR or LF replaced by a space, so "Park St\nCity" becomes "Park St
     * City", then calls updateThis only when Utils reports a connection, and otherwise shows the
     * no-connection toast. It still returns true when offline.
     */
    private boolean validateLoc() {
        if (etLoc.getText().toString().trim().isEmpty()) {
            tilLoc.setError("Enter Locality");
            requestFocus(etLoc);
            return false;
        } else {
            tilLoc.setErrorEnabled(false);
        }

        locality = etLoc.getText().toString().trim();
        locality = locality.replaceAll("\\r|\\n", " ");

        if (Utils.isConnected(getApplicationContext())) {
            updateThis();
        } else {
            Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
        }

        return true;
    }

    /**
     * Forces the soft keyboard to show only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * for update address
     */
    private void updateThis() {
        StringBuilder myurlbuilder = new StringBuilder();
        myurlbuilder.append(getApplicationContext().getString(R.string.baseUrl));
        myurlbuilder.append("update_user_address");
        myurlbuilder.append("&user_id=" + String.valueOf(userId));
        myurlbuilder.append("&company=" + Uri.encode(comp));
        myurlbuilder.append("&house_no=" + Uri.encode(house));
        myurlbuilder.append("&apt_name=" + Uri.encode(apartment));
        myurlbuilder.append("&road_no=" + Uri.encode(road));
        myurlbuilder.append("&locality=" + Uri.encode(locality));
        myurlbuilder.append("&postcode=" + Uri.encode(pin));
        myurlbuilder.append("&city=" + Uri.encode(city));
        myurlbuilder.append("&address=" + Uri.encode(add));
        myurlbuilder.append("&latitude=" + String.valueOf(lat));
        myurlbuilder.append("&longitude=" + String.valueOf(lng));
        myurlbuilder.append("&address_id=" + Uri.encode(addId));
        myurlbuilder.append("&token=" + Uri.encode(token));

        rlProgress.setVisibility(View.VISIBLE);

        String UPDATE_URL = myurlbuilder.toString();
        // Uri.encode already escapes spaces in the encoded values, so this only changes spaces in
        // the parts appended raw, such as the base URL resource.
        UPDATE_URL = UPDATE_URL.replaceAll(" ", "%20");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UPDATE_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Cancels any other request that still carries this tag, so a
                            // duplicate update cannot deliver a second response after this one.
                            requestQueue.cancelAll("UPDATE_URL");
                            code = response.getString("code");
                            Log.d("UPDATE_URL", "code: " + code);
                            message = response.getString("message");
                            Log.d("UPDATE_URL", "message: " + message);

                            // The server's "code" field is compared as a string: "200" closes the
                            // screen with no transition, "400" and any other code show the server
                            // message, and "501" starts getLogin with the progress overlay still
                            // shown. A reply missing "code" or "message" hides the progress and
                            // shows nothing.
                            if (code.equals("200")) {
                                rlProgress.setVisibility(View.GONE);
                                overridePendingTransition(0, 0);
                                finish();
                            } else if (code.equals("400")) {
                                Log.v("UPDATE_URL", "" + response);
                                rlProgress.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                            } else if (code.equals("501")) {
                                Log.v("UPDATE_URL", "" + response);
                                // The 501 branch shows no toast; the retried updateThis, run after
                                // a successful login, produces the visible outcome.
                                getLogin();
                            } else {
                                rlProgress.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            rlProgress.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley failure (timeout, HTTP error status or unparsable body)
                        // ends here and is shown to the user as the same no-connection message.
                        Log.d("onError", " network error");

                        requestQueue.cancelAll("UPDATE_URL");
                        rlProgress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
                    }
                });
        // Passes 0 as the initial timeout and 0 as the maximum retry count, so Volley makes a
        // single attempt with no automatic resend.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setTag("UPDATE_URL");
        requestQueue.add(jsonObjectRequest);
        // Caching is already off for this request; clearing the shared cache as well keeps no
        // stored reply for this URL.
        requestQueue.getCache().remove(UPDATE_URL);
        requestQueue.getCache().clear();
    }

    /**
     * For login
     */
    void getLogin() {
        StringBuilder myurlbuilder = new StringBuilder();
        myurlbuilder.append(getApplicationContext().getString(R.string.baseUrl));
        myurlbuilder.append("login_new");
        myurlbuilder.append("&mobile=" + Uri.encode(mobile));
        myurlbuilder.append("&password=" + Uri.encode(password));

        String LOGIN_URL = myurlbuilder.toString();
        rlProgress.setVisibility(View.VISIBLE);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(LOGIN_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The progress overlay is hidden before parsing, and the retried
                        // updateThis shows it again while its own request runs.
                        rlProgress.setVisibility(View.GONE);
                        try {
                            String loginCode = response.getString("code");
                            Log.d("getLogin", "code: " + loginCode);
                            Log.d("getLogin", "message: " + response.getString("message"));

                            if (loginCode.equals("200")) {
                                token = response.getString("token");
                                GlobalClass.putToken(token, getApplicationContext());
                                requestQueue.cancelAll("getLogin");
                                updateThis();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        rlProgress.setVisibility(View.GONE);
                        Log.d("onError", " network error");
                        Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
                    }
                });
        // Unlike updateThis, no retry policy is set here, so Volley's default timeout and retry
        // behaviour applies to the login request.
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setTag("getLogin");
        requestQueue.add(jsonObjectRequest);
        requestQueue.getCache().remove(LOGIN_URL);
        requestQueue.getCache().clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, name_activity);
        // Sends the screen name with an "Image~" prefix followed by a screen view and a fixed
        // Action/Share event each time the activity resumes, including when it comes back from the
        // place picker.
        mTracker.setScreenName("Image~" + name_activity);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
    }

    //Start Activity
    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so Google Analytics can track this activity's
        // visible period automatically.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    //stop Activity
    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.call_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Below API 23 the CALL_PHONE permission is granted at install time, so the call
            // helper runs directly; from API 23 on, CallUser checks and requests the runtime
            // permission first. Both cases then fall through to the superclass handler.
            case R.id.call_menu:
                if (Build.VERSION.SDK_INT < 23) {
                    GlobalClass.helpCall(this);
                } else {
                    CallUser();
                }
                overridePendingTransition(0, 0);
                break;
            // The up arrow closes the screen with no transition animation, the same as the back
            // button.
            case android.R.id.home:
                finish();
                overridePendingTransition(0, 0);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes the activity; overridePendingTransition(0, 0) then turns
        // off the closing animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Request code that onRequestPermissionsResult matches; despite its name it is used for the
     * CALL_PHONE request.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;

    /**
     * Calls the help line at once if CALL_PHONE is already granted; otherwise it requests the
     * permission, and the call is made later from onRequestPermissionsResult.
     */
    public void CallUser() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            requestReadPhoneStatePermission();
            return;
        } else
            doPermissionGrantedStuffs();
    }

    /**
     * Requests CALL_PHONE with the same request code whether or not the platform suggests showing
     * a rationale first, so no rationale is displayed.
     */
    private void requestReadPhoneStatePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(UpdateAddress.this,
                Manifest.permission.CALL_PHONE)) {
            ActivityCompat.requestPermissions(UpdateAddress.this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        } else {
            ActivityCompat.requestPermissions(UpdateAddress.this,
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
                // Requires exactly one result and that it is a grant. An empty array, which the
                // platform returns when the request is interrupted, also counts as a denial and
                // opens the settings dialog.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doPermissionGrantedStuffs();
                } else {
                    permissionDenyDialog("To Make a Call You Need to Allow This Permission!!");
                }
        }
    }

    /**
     * checkSelfPermission exists only from API 23 on, and this method is reached only from the API
     * 23+ branch of the menu handler or from a permission result, which meets that requirement.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void doPermissionGrantedStuffs() {
        // Both branches call GlobalClass.helpCall, so the outcome here does not depend on the
        // permission check.
        if (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            GlobalClass.helpCall(this);
        } else {
            // Permission Denied
            GlobalClass.helpCall(this);
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it, so the user must choose. OK opens this
     * app's system settings page, where the permission can be granted by hand; Cancel only closes
     * the dialog.
     */
    public void permissionDenyDialog(String m) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Oye Food");
        alertDialogBuilder.setMessage("" + m);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                Intent in = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                // Starts the settings screen as a new task so it opens on its own, separate from
                // this activity's back stack.
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        alertDialogBuilder.show();
    }

}
