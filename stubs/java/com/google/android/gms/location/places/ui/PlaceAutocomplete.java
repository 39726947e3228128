// Stand-in for Google Places PlaceAutocomplete: opens PlacePickerActivity if Play services are available; reads its result.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class PlaceAutocomplete {

    public static final int MODE_OVERLAY = 2;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

    /**
     * A missing latitude or longitude extra reads as 0 here, so a result without coordinates gives
     * a place at 0,0.
     */
    public static Place getPlace(Context context, Intent data) {
        return new Place(data.getStringExtra(PlacePickerActivity.EXTRA_NAME),
                data.getStringExtra(PlacePickerActivity.EXTRA_ADDRESS),
                new LatLng(data.getDoubleExtra(PlacePickerActivity.EXTRA_LATITUDE, 0),
                        data.getDoubleExtra(PlacePickerActivity.EXTRA_LONGITUDE, 0)));
    }

    public static Status getStatus(Context context, Intent data) {
        return new Status(data.getStringExtra(PlacePickerActivity.EXTRA_STATUS));
    }

    // The picker takes a typed place, so mode, filter and bounds don't change it.
    public static class IntentBuilder {

        public IntentBuilder(int mode) {
        }

        public IntentBuilder setFilter(AutocompleteFilter filter) {
            return this;
        }

        public IntentBuilder setBoundsBias(LatLngBounds bounds) {
            return this;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
            // Only an update-required answer counts as repairable here, unlike the library, which
            // also treats missing or disabled Play services as repairable; this stub reports those
            // as not available.
            if (result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                throw new GooglePlayServicesRepairableException();
            } else if (result != ConnectionResult.SUCCESS) {
                throw new GooglePlayServicesNotAvailableException();
            }
            return new Intent(activity, PlacePickerActivity.class);
        }
    }
}
