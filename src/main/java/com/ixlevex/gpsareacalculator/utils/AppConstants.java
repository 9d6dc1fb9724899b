/*
 * App-wide static strings: a version label, store, developer and privacy links, and the display
 * name.
 */
package com.ixlevex.gpsareacalculator.utils;

public final class AppConstants {
    public static String appVersion = "67";
    public static String playStoreUrl = "https://store.example/details/area-calculator";
    public static String developerUrl = "https://store.example/developer/sample-studio";
    public static String privacyUrl = "https://privacy.example/";
    public static String appName = "GPS Area Calculator";
}
