// Stand-in for Google Play services' maps (a renderer that needs the Play services APK, not rebuilt here):
// told when the map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
