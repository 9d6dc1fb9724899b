// Stand-in for Google Play services' maps (a renderer that needs the Play services APK, not rebuilt here):
// a camera move: a new target, a new zoom, or both (null keeps the current one).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
