// Stand-in for Google Play services' maps (a renderer that needs the Play services APK, not rebuilt here):
// what a polygon is made from; a(points) takes its corners, which the stand-in does not draw, a is its stroke width, b its stroke and c its fill colour.
package com.google.android.gms.maps.model;

public final class PolygonOptions {
    public float a;
    public int b;
    public int c;

    public PolygonOptions a(Iterable<LatLng> points) {
        return this;
    }
}
