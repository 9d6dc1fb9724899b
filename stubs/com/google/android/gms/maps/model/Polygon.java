// Stand-in for Google Play services' maps (a renderer that needs the Play services APK, not rebuilt here):
// a polygon kept on the map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polygon {
    private final List<Polygon> map;

    public Polygon(List<Polygon> map) {
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }
}
