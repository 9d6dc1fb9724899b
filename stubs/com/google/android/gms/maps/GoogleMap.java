// Stand-in for Google Play services' maps (a renderer that needs the Play services APK, not rebuilt here):
// keeps the camera, the map type and the markers, polygons and polylines added to it, and turns taps
// on its view into marker clicks (near a marker) or map clicks. A camera animation is applied at once.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MIN_ZOOM = 2.0f;
    private static final int MARKER_TAP_RADIUS = 24;

    public final Delegate delegate = new Delegate();

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polygon> polygons = new ArrayList<Polygon>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = MIN_ZOOM;
    private int mapType = MAP_TYPE_NORMAL;
    private int markerCount = 0;
    private OnMarkerClickListener markerClickListener;
    private MapClickListenerWrapper mapClickListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public final class Delegate {
        public void setOnMapClickListener(MapClickListenerWrapper listener) throws RemoteException {
            mapClickListener = listener;
        }

        public void setMyLocationEnabled(boolean enabled) throws RemoteException {
            GoogleMap.this.setMyLocationEnabled(enabled);
        }
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (update.zoom != null) {
            zoom = Math.max(MIN_ZOOM, Math.min(getMaxZoomLevel(), update.zoom));
        }
    }

    public void animateCamera(CameraUpdate update) {
        // The move is applied at once with no animation, unlike Play services, which animates the
        // camera.
        moveCamera(update);
    }

    public float getMaxZoomLevel() {
        // A fixed 21 here, unlike Play services, where the maximum zoom depends on the map type
        // and the camera's location.
        return 21.0f;
    }

    public void clear() {
        markers.clear();
        polygons.clear();
        polylines.clear();
    }

    // The my-location dot is drawn by the renderer, which the stand-in does not have
    public void setMyLocationEnabled(boolean enabled) {
    }

    public CameraPosition getCameraPosition() {
        // Carries only the zoom, unlike Play services, whose camera position also holds the
        // target, tilt and bearing.
        return new CameraPosition(zoom);
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(target, zoom, view.getWidth(), view.getHeight());
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, "m" + markerCount++, options.getPosition());
        markers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        // The options are ignored and nothing is drawn, unlike Play services, which draws the
        // shape from its points, stroke and fill.
        Polygon polygon = new Polygon(polygons);
        polygons.add(polygon);
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines);
        polylines.add(polyline);
        return polyline;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    // A tap on the map's view: the topmost marker near it is clicked, else the map is
    void onTap(int x, int y) {
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Point point = projection.toScreenLocation(marker.getPosition());
            if (Math.abs(point.x - x) <= MARKER_TAP_RADIUS && Math.abs(point.y - y) <= MARKER_TAP_RADIUS) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.listener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }
}
