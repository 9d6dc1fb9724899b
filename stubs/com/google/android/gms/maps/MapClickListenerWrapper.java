// Stand-in for Google Play services' maps (a renderer that needs the Play services APK, not rebuilt here):
// the map-click listener as the map service takes it.
package com.google.android.gms.maps;

public final class MapClickListenerWrapper {
    final GoogleMap.OnMapClickListener listener;

    public MapClickListenerWrapper(GoogleMap.OnMapClickListener listener) {
        this.listener = listener;
    }
}
