// Stand-in for Google Play services' maps (a renderer that needs the Play services APK, not rebuilt here):
// a point in degrees; latitude is clamped to [-90, 90] and longitude wrapped to [-180, 180).
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
        this.longitude = longitude - 360.0 * Math.floor((longitude + 180.0) / 360.0);
    }
}
