// Stand-in for Google Play services' maps (a renderer that needs the Play services APK, not rebuilt here):
// a marker icon, which the stand-in does not draw.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
