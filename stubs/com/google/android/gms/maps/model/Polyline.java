// Stand-in for Google Play services' maps (a renderer that needs the Play services APK, not rebuilt here):
// a polyline kept on the map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final List<Polyline> map;

    public Polyline(List<Polyline> map) {
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }
}
