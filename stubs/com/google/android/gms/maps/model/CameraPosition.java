// Stand-in for Google Play services' maps (a renderer that needs the Play services APK, not rebuilt here):
// the camera; b is its zoom.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final float b;

    public CameraPosition(float zoom) {
        b = zoom;
    }
}
