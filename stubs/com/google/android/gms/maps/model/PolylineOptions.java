// Stand-in for Google Play services' maps (a renderer that needs the Play services APK, not rebuilt here):
// what a polyline is made from; the stand-in does not draw it.
package com.google.android.gms.maps.model;

public final class PolylineOptions {
    public float width;
    public int color;

    /**
     * This stub discards the points; Play services keeps them.
     */
    public PolylineOptions addAll(Iterable<LatLng> points) {
        return this;
    }
}
