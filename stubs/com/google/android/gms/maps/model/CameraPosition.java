// Stand-in for Google Play services' maps (a renderer that needs the Play services APK, not rebuilt here):
// the camera.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final float zoom;

    public CameraPosition(float zoom) {
        this.zoom = zoom;
    }
}
