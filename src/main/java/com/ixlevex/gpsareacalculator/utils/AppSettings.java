/*
 * Reads and writes string preferences in a SharedPreferences file named after the app_name
 * resource. getInstance has to run before the static accessors, because it stores the context and
 * file name they use. Every call to getInstance overwrites both with the latest context.
 */
package com.ixlevex.gpsareacalculator.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlevex.gpsareacalculator.R;

public final class AppSettings {
    private static Context context;
    public static String prefsName;


    private static AppSettings instance = null;

    public AppSettings() {
    }

    public static AppSettings getInstance(Context localContext) {
        context = localContext;
        prefsName = localContext.getString(R.string.app_name);
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    /**
     * Returns an empty string when no context has been set yet or when the key is absent.
     */
    public static String getPreference(String prefKey) {
        String prefValue = "";

        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    prefsName, Context.MODE_PRIVATE);
            prefValue = sharedPreferences.getString(prefKey, "");
        }
        return prefValue;
    }

    /**
     * Needs a context set by getInstance. commit writes synchronously before returning.
     */
    public static void putPreference(String prefKey, String prefValue) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(prefKey, prefValue);
        editor.commit();
    }
}
