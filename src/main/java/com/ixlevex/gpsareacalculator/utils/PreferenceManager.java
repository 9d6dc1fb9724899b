/*
 * Application subclass whose onCreate sets up the static preferences and editor behind the unit
 * getters and setters, so those statics work only after the application has been created. The area
 * and distance units are stored as strings under the keys unitarea and unitdistance. Their
 * defaults are square meter and meter.
 */
package com.ixlevex.gpsareacalculator.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;

public class PreferenceManager extends Application {
    public static SharedPreferences preferences;
    static SharedPreferences.Editor editor;


    public static String getAreaUnit() {
        return preferences.getString("unitarea", "square meter");
    }

    public static void setAreaUnit(String unitarea) {
        editor.putString("unitarea", unitarea);
        // commit writes synchronously, and its success flag is ignored.
        editor.commit();
    }

    public static String getDistanceUnit() {
        return preferences.getString("unitdistance", "meter");
    }

    public static void setDistanceUnit(String unitdistance) {
        editor.putString("unitdistance", unitdistance);
        editor.commit();
    }


    @Override
    public void onCreate() {
        super.onCreate();

        preferences = getSharedPreferences("mapmeasure", Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.commit();

        // Replaces the VM policy with an empty one, so no VM violations are detected
        StrictMode.VmPolicy.Builder bui = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(bui.build());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


}
