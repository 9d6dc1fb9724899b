// Stand-in for Google Play services' maps (a renderer that needs the Play services APK, not rebuilt here):
// what a marker is made from; the icon and anchor are not drawn, b and c are its flags.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    public BitmapDescriptor icon;
    public boolean b;
    public boolean c;
    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions anchor(float anchor) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
