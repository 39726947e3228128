/*
 * Collects a delivery address through a form, sends it to the server as query parameters on a GET
 * request, and closes once the server answers with code 200. Tapping the locality field opens a
 * place-autocomplete overlay limited to India; the picked place fills that field and sets the
 * latitude and longitude sent with the address. The button click encodes the optional fields, then
 * validates apartment, locality and address in that order, and only the last check starts the
 * request, so the encoded fields must be set before the URL is built. A 501 reply triggers a login
 * with the stored mobile and password, saves the new token and resends the address. The activity
 * also places a help call behind a runtime CALL_PHONE permission check and reports screens and
 * clicks to an analytics tracker.
 */
package com.selnemex.oyefood.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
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
import android.view.Window;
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
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.gms.maps.model.LatLng;
import com.selnemex.oyefood.CustomTypefaceSpan;
import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.MyApplication;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.Utils;
import com.selnemex.oyefood.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PlaceSelectionListener so that onActivityResult can hand the overlay's result to
 * onPlaceSelected or onError.
 */
public class AddAddress extends AppCompatActivity implements PlaceSelectionListener {

    /**
     * Each EditText below is paired with the TextInputLayout of the same suffix, which shows that
     * field's validation error.
     */
    EditText etAdd,etCompany, etHouse, etRoad, etLoc, etApartment,etCity,etPin;
    TextInputLayout tilAdd,tilCompany, tilHouse, tilRoad, tilLoc,tilApartment,tilCity,tilPin;
    Button btAdd;
    /**
     * Shared by requestPermissions and onRequestPermissionsResult to match the CALL_PHONE request
     * with its answer.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
    /**
     * Hold Uri-encoded field values, set during the button click and validation and read by
     * addThis when it builds the URL.
     */
    String house, apartment, road, locality, add = "",city,pin;
    /**
     * code and message keep the last address response; token is replaced after a successful
     * re-login.
     */
    String code = "", message = "", comp = "",
            name_activity = "AddAddress", TAG = name_activity,token,mobile,password;
    SharedPreferences detailPrefs;
    RequestQueue requestQueue;
    /**
     * Stay 0.0 until a place is picked, and are then sent as "0.0" in the request.
     */
    double lat = 0.0, lng = 0.0;
    RelativeLayout rlProgress;
    /**
     * Request code for the autocomplete overlay, checked in onActivityResult.
     */
    private static final int REQUEST_SELECT_PLACE = 1000;
    TextView tvAd;
    /**
     * version is fixed when the activity is constructed and compared with 23 to choose the call
     * path.
     */
    int userId,version = android.os.Build.VERSION.SDK_INT;
    private Tracker mTracker;
    String adMessage="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Portrait is forced only below API 26; the try lets a failure here be printed instead
            // of ending onCreate.
            if(Build.VERSION.SDK_INT<26){
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//Force Portrait
            }
            setContentView(R.layout.add_address);
        }catch(RuntimeException e){
            e.printStackTrace();
        }
        // All remaining setup shares one try, so an exception at any step stops setup at that step
        // and is only printed.
        try {
            ActionBar ab = getSupportActionBar();
            ab.setDisplayHomeAsUpEnabled(true);

            // Nested try so a missing font asset only loses the styled title, not the rest of the
            // setup.
            try {
                Typeface font = Typeface.createFromAsset(getAssets(), "calibri.ttf");
                SpannableStringBuilder sb = new SpannableStringBuilder("Add Address");
                // The span covers the whole title, from 0 to its length.
                sb.setSpan(new CustomTypefaceSpan("", font), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ab.setTitle(sb);
            }catch (Exception e){
                e.printStackTrace();
            }

            MyApplication application = (MyApplication) getApplication();
            mTracker = application.getDefaultTracker();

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
            btAdd = (Button) findViewById(R.id.btAdd);
            tilAdd = (TextInputLayout) findViewById(R.id.input_layout_address);
            etAdd = (EditText) findViewById(R.id.etAdd);
            tvAd = (TextView) findViewById(R.id.adMsg);
            rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);

            // Absent preferences give userId 0, mobile "0" (String.valueOf of the long default)
            // and an empty password.
            detailPrefs = getSharedPreferences("UserDetails", MODE_PRIVATE);
            userId = detailPrefs.getInt("userId", 0);
            mobile = String.valueOf(detailPrefs.getLong("mobile", 0));
            password = detailPrefs.getString("password","");
            token = GlobalClass.getToken(AddAddress.this);

            adMessage = GlobalClass.getAdMessage(AddAddress.this);
            tvAd.setText(adMessage);
            // Selecting the TextView lets it scroll its text if the layout gives it marquee
            // ellipsizing.
            tvAd.setSelected(true);

            Typeface custom_font = Typeface.createFromAsset(getAssets(), "calibri.ttf");
            tvAd.setTypeface(custom_font);
            btAdd.setTypeface(custom_font);

            // Uses the app-wide Volley queue and clears its cache so no stored response is reused.
            requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
            requestQueue.getCache().clear();
            etLoc.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

            // Restricts autocomplete suggestions to the country code "IN".
            AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                    .setCountry("IN")
                    .build();

            // The picked place comes back through onActivityResult under REQUEST_SELECT_PLACE
            // rather than through a listener.
            etLoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new PlaceAutocomplete
                                .IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                                .setFilter(typeFilter)
                                .build(AddAddress.this);
                        startActivityForResult(intent, REQUEST_SELECT_PLACE);
                    } catch (GooglePlayServicesRepairableException e) {
                        // Both Play services failures lead to the same dialog, whose No button
                        // closes this screen.
                        otherRestDialog("Please update your google play service app to continue.\nDo you want to Update?");
                    } catch (GooglePlayServicesNotAvailableException e) {
                        otherRestDialog("Google Play service not available download it to continue.\nDo you want to Install?");
                    }
                }
            });
            btAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The optional fields are encoded here, before validation; for example "12 B"
                    // becomes "12%20B" through Uri.encode.
                    comp = Uri.encode(etCompany.getText().toString().trim());
                    house = Uri.encode(etHouse.getText().toString().trim());
                    road = Uri.encode(etRoad.getText().toString().trim());
                    city = Uri.encode(etCity.getText().toString().trim());
                    pin = Uri.encode(etPin.getText().toString().trim());
                    submitForm();
                    // The click event is sent whether or not validation passes, with the user id
                    // set as the "&uid" field.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Click Events")
                            .setAction("Pressed button")
                            .setLabel("Add Address")
                            .set("&uid",String.valueOf(userId))
                            .build());
                }
            });
        } catch (NullPointerException n) {
            n.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows a non-cancelable prompt: Yes opens the Play services store listing, No dismisses and
     * finishes this activity.
     */
    public void otherRestDialog(String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custome_change_cart);
        dialog.setCancelable(false);
        TextView tvOtherRest = (TextView) dialog.findViewById(R.id.textChange);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
        tvOtherRest.setText("" + message);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    // Tries the market: scheme first and falls back to the web listing when no app
                    // handles it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms&hl=en")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms&hl=en")));
                }
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AddAddress.this.finish();
                // Exits with the "stay" animation and no enter animation.
                overridePendingTransition(0, R.anim.stay);
            }
        });
        dialog.show();
    }

    @Override
    public void onPlaceSelected(Place place) {
        // Called from onActivityResult; fills the locality field with the formatted name and
        // address and records the coordinates used by addThis.
        Log.i("Place Selected: ", place.getName().toString());

        // Format the returned place's details and display them in the locality field.

        etLoc.setText(getString(R.string.formatted_place_data, place.getName(), place.getAddress()));

        // The user can still edit the locality text later; lat and lng keep the values from the
        // last pick.
        LatLng latLng = place.getLatLng();
        lat = latLng.latitude;
        lng = latLng.longitude;
        TextUtils.isEmpty(place.getAttributions());
    }

    @Override
    public void onError(Status status) {
        // Logs the failed status and shows its message in a short toast.
        Log.e("onError: Status = ", status.toString());

        Toast.makeText(this, "Place selection failed: " + status.getStatusMessage(),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Retrieve the place selected from the PlaceAutocomplete UI component.
        if (requestCode == REQUEST_SELECT_PLACE) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                onPlaceSelected(place);
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(this, data);
                onError(status);
            }
        }

        // Passed on to the superclass for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks stop at the first empty field, so only that field gets an error and focus; the
     * request is sent only when all three pass, from inside validateAdd.
     */
    private void submitForm() {
        if (!validateApartment()) {
            return;
        }
        if (!validateLoc()) {
            return;
        }
        if (!validateAdd()) {
            return;
        }
    }

    private boolean validateApartment() {
        // An empty trimmed value shows an error and moves focus; otherwise the error is cleared
        // and the encoded value is stored.
        if (etApartment.getText().toString().trim().isEmpty()) {
            tilApartment.setError("Enter Apartment name or Landmark");
            requestFocus(etApartment);
            return false;
        } else {
            tilApartment.setErrorEnabled(false);
            apartment = Uri.encode(etApartment.getText().toString().trim());
        }
        return true;
    }
    private boolean validateLoc() {
        if (etLoc.getText().toString().trim().isEmpty()) {
            tilLoc.setError("Enter Locality");
            requestFocus(etLoc);
            return false;
        } else {
            tilLoc.setErrorEnabled(false);
            // Line breaks become spaces before encoding, so "MG Road\nPune" becomes "MG Road Pune"
            // and then "MG%20Road%20Pune".
            locality = Uri.encode(etLoc.getText().toString().trim().replaceAll("\\r|\\n", " "));
            locality = locality.replaceAll("\\r|\\n","%20");
        }
        return true;
    }

    /**
     * Besides validating, this starts the request when a connection is available, or shows the
     * no-connection toast; it returns true in both cases once the field is non-empty.
     */
    private boolean validateAdd() {
        if (etAdd.getText().toString().trim().isEmpty()) {
            tilAdd.setError("Enter your address for smooth delivery");
            requestFocus(etAdd);
            return false;
        } else {
            tilAdd.setErrorEnabled(false);
            // Same newline-to-space handling as the locality value before encoding.
            add = Uri.encode(etAdd.getText().toString().trim().replaceAll("\\r|\\n", " "));
            add = add.replaceAll("\\r|\\n","%20");
        }
        if (Utils.isConnected(getApplicationContext())) {
            addThis();
        } else {
            Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
        }
        return true;
    }
    private void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void addThis() {
        // userId, lat, lng and token are added unencoded; every other value was encoded by the
        // click handler or the validators, and current_location is always 0.
        String ADD_URL = getApplicationContext().getString(R.string.baseUrl) + "add_user_address&user_id="+String.valueOf(userId)+"&company="+comp+"&house_no="+house+"&apt_name="+apartment+
                "&road_no="+road+"&locality="+locality+"&postcode="+pin+"&city="+city+"&address="+add+"&latitude="+String.valueOf(lat)+"&longitude="+String.valueOf(lng)+"&token="+token+"&current_location=0";
        // The progress overlay is hidden in every outcome below except 501, where getLogin hides
        // it on failure or addThis shows it again on success.
        rlProgress.setVisibility(View.VISIBLE);
        // Replaces any spaces still left in the URL, which can only come from parts that were not
        // encoded.
        ADD_URL = ADD_URL.replaceAll(" ", "%20");
        JsonObjectRequest addRequest = new JsonObjectRequest(ADD_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Drops any other queued request tagged "ADD_URL" now that a reply has
                    // arrived.
                    requestQueue.cancelAll("ADD_URL");
                    code = response.getString("code");
                    message = response.getString("message");

                    // 200 closes the screen; 400 and unknown codes show the server message and
                    // keep the form open for another try.
                    if (code.equals("200")) {
                        rlProgress.setVisibility(View.GONE);
                        AddAddress.this.overridePendingTransition(0, 0);
                        AddAddress.this.finish();
                    } else if (code.equals("400")) {
                        Log.v("ADD_URL", "" + response);
                        rlProgress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                    }else if(code.equals("501")){
                        Log.v("ADD_URL", "" + response);
                        // 501 runs a fresh login, which resends this request with the new token.
                        getLogin();
                    } else {
                        rlProgress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A reply missing "code" or "message" only hides the progress overlay, with no
                    // message shown.
                    rlProgress.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                requestQueue.cancelAll("ADD_URL");
                rlProgress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
            }
        });
        // Zero initial timeout, no retries and backoff multiplier 1, so a failed request is not
        // resent and goes straight to onErrorResponse.
        addRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1));
        addRequest.setShouldCache(false);
        // The tag matches the cancelAll calls in both listeners.
        addRequest.setTag("ADD_URL");
        requestQueue.add(addRequest);
        // Clears any cached entry for this URL along with the rest of the cache.
        requestQueue.getCache().remove(ADD_URL);
        requestQueue.getCache().clear();
    }

    void getLogin() {
        // Logs in again with the mobile and password read in onCreate, sent as query parameters.
        String loginURL = getApplicationContext().getString(R.string.baseUrl) + "login_new&mobile=" + mobile + "&password=" + password;
        JsonObjectRequest loginRequest = new JsonObjectRequest(loginURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String code = response.getString("code");
                    String message = response.getString("message");
                    if (code.equals("200")) {
                        // The field is set before addThis because the rebuilt URL reads the token
                        // from it.
                        token = response.getString("token");
                        // Stores the new token so other screens read it through GlobalClass.
                        GlobalClass.putToken(token, getApplicationContext());
                        requestQueue.cancelAll("getLogin");
                        addThis();
                    } else {
                        // A refused login ends the flow with the server's message and hides the
                        // progress overlay.
                        rlProgress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                rlProgress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
            }
        });
        // Not cached and tagged "getLogin" to match the cancelAll on success.
        loginRequest.setShouldCache(false);
        loginRequest.setTag("getLogin");
        requestQueue.add(loginRequest);
        requestQueue.getCache().remove(loginURL);
        requestQueue.getCache().clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume logs the screen, sets the tracker screen name to "Image~AddAddress", and
        // sends a screen view plus a fixed Action/Share event.
        Log.i(TAG, name_activity);
        mTracker.setScreenName("Image~" + name_activity);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so analytics sees the activity's visible
        // period.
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
        getMenuInflater().inflate(R.menu.call_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.call_menu:
                // Below API 23 permissions are granted at install, so the call is placed directly;
                // from 23 on CallUser checks CALL_PHONE first.
                if (version < 23) {
                    GlobalClass.helpCall(AddAddress.this);
                } else {
                    CallUser();
                }
                overridePendingTransition(0, 0);
                break;
            // The Up arrow closes the screen with no transition animation.
            case android.R.id.home: {
                finish();
                overridePendingTransition(0, 0);
                break;
            }
        }

        // Both handled items still fall through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);

    }
    @Override
    public void onBackPressed() {

        // The superclass already finishes the activity; the extra finish and zero transition
        // remove the exit animation.
        super.onBackPressed();
        AddAddress.this.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Calls straight away when CALL_PHONE is granted, otherwise asks for it and waits for
     * onRequestPermissionsResult.
     */
    public void CallUser() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestReadPhoneStatePermission();
        } else {
            doPermissionGrantedStuffs();
        }
    }

    private void requestReadPhoneStatePermission() {
        // The same CALL_PHONE request is made whether or not a rationale should be shown; the
        // answer arrives in onRequestPermissionsResult.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CALL_PHONE)) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);

            //callback onRequestPermissionsResult
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE: {
                // Calls only when exactly one result is present and it is a grant; a denial or an
                // empty array from an interrupted request opens the settings prompt instead.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doPermissionGrantedStuffs();
                } else {
                    permissionDenyDialog("To Make a Call You Need to Allow This Permission!!");
                }
                break;
            }
        }
    }
    /**
     * Marked for API 23 because the activity's checkSelfPermission exists from that level;
     * helpCall runs whether or not the check passes at this point.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void doPermissionGrantedStuffs() {
        if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            GlobalClass.helpCall(AddAddress.this);
            return;
        } else {
            GlobalClass.helpCall(AddAddress.this);
        }
    }

    public void permissionDenyDialog(String meg) {
        // A non-cancelable prompt, so the user must choose OK or Cancel.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AddAddress.this);
        alertDialogBuilder.setTitle("Oye Food");
        alertDialogBuilder.setMessage("" + meg);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // close the dialog and open this app's settings page
                                dialog.dismiss();
                                // Opens this app's system details page, where the denied
                                // permission can be granted by hand.
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", AddAddress.this.getPackageName(), null));
                                // The settings screen is started in a new task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                AddAddress.this.startActivity(intent);
                            }
                        });

        alertDialogBuilder
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // if this button is clicked, just close
                                // the dialog box and do nothing
                                dialog.dismiss();
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
