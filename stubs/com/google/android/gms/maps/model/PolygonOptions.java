// Stand-in for Google Play services' maps (a renderer that needs the Play services APK, not rebuilt here):
// what a polygon is made from; the stand-in does not draw it.
package com.google.android.gms.maps.model;

public final class PolygonOptions {
    public float strokeWidth;
    public int strokeColor;
    public int fillColor;

    public PolygonOptions addAll(Iterable<LatLng> points) {
        return this;
    }
}
