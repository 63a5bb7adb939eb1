package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for the device's Play services availability check. Play services belong to the device,
 * and the served client can only answer SERVICE_INVALID off a real device, so no purchase could
 * ever start. It answers SUCCESS unless a test's own call sets another code with setAvailability.
 */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    private int availability = ConnectionResult.SUCCESS;

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    /** For tests only: the code that isGooglePlayServicesAvailable answers from now on. */
    public void setAvailability(int code) {
        availability = code;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return availability;
    }

    public boolean isUserResolvableError(int code) {
        return code == ConnectionResult.SERVICE_MISSING
                || code == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || code == ConnectionResult.SERVICE_DISABLED
                || code == ConnectionResult.SERVICE_INVALID;
    }

    /** A plain dialog naming the code; the request code is not used here. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage("Google Play services are not available (code " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
