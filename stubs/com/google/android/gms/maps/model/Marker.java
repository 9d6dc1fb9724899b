// Stand-in for Google Play services' maps (a renderer that needs the Play services APK, not rebuilt here):
// a marker kept on the map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> map;
    private final String id;
    private LatLng position;

    public Marker(List<Marker> map, String id, LatLng position) {
        this.map = map;
        this.id = id;
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void remove() {
        map.remove(this);
    }

    public String getId() {
        return id;
    }
}
