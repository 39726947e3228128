// Stand-in for Google Play services GoogleApiAvailability: Play services count as available; only tests set testAnswer.
// A missing, outdated or disabled Play services can be resolved by the user: its dialog leads to the store page.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
    public static int testAnswer = ConnectionResult.SUCCESS;

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * Returns testAnswer whatever the device has installed, unlike the library, which checks the
     * Play services package on the device.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return testAnswer;
    }

    public boolean isUserResolvableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED;
    }

    /**
     * This stub builds a dialog for any code, unlike the library, which gives null when the error
     * is not user-resolvable.
     */
    public Dialog getErrorDialog(final Activity activity, int errorCode, final int requestCode) {
        String state = errorCode == ConnectionResult.SERVICE_MISSING ? "is not installed"
                : errorCode == ConnectionResult.SERVICE_DISABLED ? "is disabled" : "needs an update";
        return new AlertDialog.Builder(activity).setMessage("This app needs Google Play services, which " + state + ".")
                .setPositiveButton("Open store", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.google.android.gms")), requestCode);
                    }
                }).create();
    }
}
