// Stand-in for Google Play services' maps (a renderer that needs the Play services APK, not rebuilt here):
// the map-click listener as the map service takes it.
package com.google.android.gms.maps;

public final class m_2 {
    final GoogleMap.a_2 listener;

    public m_2(GoogleMap.a_2 listener) {
        this.listener = listener;
    }
}
