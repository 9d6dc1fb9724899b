// Stand-in for Google Play services' availability check: the stand-in services are present, so the
// check answers 0 (success); getErrorDialog() says they are missing.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

    /**
     * Always 0, unlike Play services' device check.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are missing or out of date (error " + errorCode + ").")
                .create();
    }
}
