// Stand-in for Google Play services' maps (a renderer that needs the Play services APK, not rebuilt here):
// what a polyline is made from; a(points) takes its points, which the stand-in does not draw, a is its width and b its colour.
package com.google.android.gms.maps.model;

public final class PolylineOptions {
    public float a;
    public int b;

    public PolylineOptions a(Iterable<LatLng> points) {
        return this;
    }
}
