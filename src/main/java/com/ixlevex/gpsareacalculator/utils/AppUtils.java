/*
 * Shared static state plus small helpers for screen sizing, toasts and connectivity. measurements
 * is the process-wide list that MeasureUtils.loadMeasures fills and findMeasureAt searches, and
 * selectedMeasurement holds its last hit.
 */
package com.ixlevex.gpsareacalculator.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.measure.Measure;

import java.util.ArrayList;

public final class AppUtils {
    public static Measure selectedMeasurement = null;

    public static ArrayList<Measure> measurements = new ArrayList<Measure>();

    /**
     * Makes a square a tenth of the screen width, scaled from a 1080-pixel-wide design; for
     * example, a 720 px screen gives 72 by 72. Multiplying before the integer division keeps
     * precision.
     */
    public static ViewGroup.LayoutParams getIconLayoutParams(Context ctx) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ctx.getResources()
                .getDisplayMetrics().widthPixels * 108 / 1080, ctx.getResources()
                .getDisplayMetrics().widthPixels * 108 / 1080);

        return params;
    }

    /**
     * Scales width against a 1080 design width and height against a 1920 design height. Example:
     * on a 1440 by 2560 screen, 540 by 960 becomes 720 by 1280.
     */
    public static ViewGroup.LayoutParams getLayoutParams(Context ctx, int width,
                                                         int height) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ctx.getResources()
                .getDisplayMetrics().widthPixels * width / 1080, ctx.getResources()
                .getDisplayMetrics().heightPixels * height / 1920);

        return params;
    }

    /**
     * Reads the system resources, so the value does not depend on any particular activity's
     * context.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // The cast truncates, so 10 dp at density 2.625 gives 26 px, not 26.25.
        int px = (int) (dp * (displayMetrics.density));
        return px;
    }


    public static void showToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * True when the mobile or Wi-Fi network reports connected or connecting. Any exception is
     * logged and reported as false.
     */
    public static boolean isNetworkAvailable(Context mContext) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                return (netInfo != null && netInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }
}
