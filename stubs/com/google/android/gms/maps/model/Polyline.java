// Stand-in for Google Play services' maps (a renderer that needs the Play services APK, not rebuilt here):
// a polygon kept on the map; a() removes it.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final List<Polyline> map;

    public Polyline(List<Polyline> map) {
        this.map = map;
    }

    public void a() {
        map.remove(this);
    }
}
