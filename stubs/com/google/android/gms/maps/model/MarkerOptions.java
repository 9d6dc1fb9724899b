// Stand-in for Google Play services' maps (a renderer that needs the Play services APK, not rebuilt here):
// what a marker is made from; a is its icon, a(float) its anchor (not drawn), b and c its flags.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    public BitmapDescriptor a;
    public boolean b;
    public boolean c;
    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions a(float anchor) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
