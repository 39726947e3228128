/*
 * Asks the user for an address through the Places autocomplete overlay, limited to India, and
 * routes on the chosen address. A tap on the address field checks connectivity and then starts the
 * overlay for a result. onActivityResult hands a picked Place to onPlaceSelected, or an error
 * status to onError. If the address contains either of two city keywords, a "first" flag is saved
 * in the UserDetails preferences and the flow goes to CheckOutMobile; otherwise SecondPage opens
 * with the formatted text. When Google Play services is missing or outdated, a dialog offers the
 * store page or closes the screen.
 */
package com.selnemex.oyefood.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.selnemex.oyefood.MyApplication;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.Utils;

import java.util.Locale;

public class FirstPage extends AppCompatActivity implements PlaceSelectionListener {
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to pick out
     * the overlay's reply.
     */
    private static final int REQUEST_SELECT_PLACE = 1;

    TextInputLayout tilAdd;
    EditText etAdd;
    SharedPreferences detailPrefs;
    SharedPreferences.Editor editor;

    private Tracker mTracker;
    String name_activity = "FirstPage";
    String TAG = "FirstPage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.first_page);

        mTracker = ((MyApplication) this.getApplication()).getDefaultTracker();

        tilAdd = (TextInputLayout) findViewById(R.id.inputLayoutAdd);
        etAdd = (EditText) findViewById(R.id.inputAdd);

        detailPrefs = getSharedPreferences("UserDetails", MODE_PRIVATE);

        // Restricts suggestions to the ISO country code IN. The filter is built once and reused on
        // every tap.
        final AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                .setCountry("IN").build();

        etAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection only a toast is shown, and the overlay is not started.
                if (Utils.isConnected(getApplicationContext())) {
                    try {
                        Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                                .setFilter(typeFilter)
                                .build(FirstPage.this);

                        startActivityForResult(intent, REQUEST_SELECT_PLACE);

                    } catch (GooglePlayServicesRepairableException e) {

                        otherRestDialog("Please update your google play service app to continue.\nDo you want to Update?");

                    } catch (GooglePlayServicesNotAvailableException e) {

                        otherRestDialog("Google Play service not available download it to continue.\nDo you want to Install?");

                    }
                } else {
                    Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Shows a non-cancelable yes/no dialog with the given message, so the user must pick one of
     * the two buttons. Yes opens the Google Play services store listing through the market:
     * scheme, falling back to the web store URL when no app handles that scheme. No closes this
     * activity with the stay exit animation.
     */
    public void otherRestDialog(String str) {
        final Dialog dialog = new Dialog(FirstPage.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custome_change_cart);
        dialog.setCancelable(false);

        TextView text = (TextView) dialog.findViewById(R.id.textChange);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);

        text.setText("" + str);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=com.google.android.gms&hl=en")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms&hl=en")));
                }
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
                overridePendingTransition(0, R.anim.stay);
            }
        });
        dialog.show();
    }

    @Override
    public void onPlaceSelected(Place place) {
        Log.i("Place Selected: ", place.getName().toString());

        // The shown text combines the place name and address, and the routing below is decided on
        // the address alone.
        String attributions = getString(R.string.formatted_place_data, place.getName(), place.getAddress());

        etAdd.setText(attributions);

        // Lowercasing with Locale.ROOT makes the keyword test case-insensitive on any device
        // locale. String.valueOf turns a null address into the text "null", which matches neither
        // keyword.
        String city = String.valueOf(place.getAddress()).toLowerCase(Locale.ROOT);
        if (city.contains("jamshedpur") || city.contains("tata")) {
            editor = detailPrefs.edit();
            // commit() writes the flag synchronously before the next activity starts.
            editor.putInt("first", 1);
            editor.commit();
            Intent checkout = new Intent(FirstPage.this, CheckOutMobile.class);
            checkout.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(checkout);
            overridePendingTransition(0, 0);
            finish();
        } else {
            Intent in = new Intent(FirstPage.this, SecondPage.class);
            in.putExtra("address", attributions);
            in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(in);
            overridePendingTransition(0, 0);
        }
        TextUtils.isEmpty(place.getAttributions());
    }

    @Override
    public void onError(Status status) {
        // Logs the status and shows its message in a short toast; the address field keeps its
        // previous text.
        Log.e("onError: Status = ", status.toString());

        Toast.makeText(this, "Place selection failed: " + status.getStatusMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled overlay matches neither branch and leaves the field unchanged. super is
        // called in every case.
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

    @Override
    protected void onResume() {
        super.onResume();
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

        // Analytics start here and stop in onStop, so the activity is tracked only between those
        // two callbacks.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {

        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity with no exit animation and goes to neither CheckOutMobile nor
        // SecondPage.
        super.onBackPressed();
        finish();
        overridePendingTransition(0, 0);
    }
}
