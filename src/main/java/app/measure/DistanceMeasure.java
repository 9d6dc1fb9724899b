/*
 * Keeps an ordered list of measure points for a GoogleMap, draws each as a marker, joins them with
 * one polyline and notifies the PolygonChangeListener after each redraw. The touch handlers turn a
 * screen point into a point index through the map projection and set selectedIndex and
 * isMeasuring, which the caller reads to drag or delete. redrawMeasure has to run after pointList
 * changes, since markers are rebuilt from each point's latLng. getDistance and getPerimeter sum
 * great-circle leg lengths in metres.
 */
package app.measure;

import android.graphics.Color;
import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;
import com.ixlevex.gpsareacalculator.R;

import app.callback.PolygonChangeListener;

import java.util.ArrayList;

// PolygonDrawer's counterpart for a path: points joined by a polyline, with no midpoints
public final class DistanceMeasure {
    public GoogleMap map;
    public ArrayList<MeasurePoint> pointList = new ArrayList<MeasurePoint>();
    public boolean isMeasuring = false;
    public boolean isEnabled = true;
    /**
     * -1 means no point is selected.
     */
    public int selectedIndex = -1;

    PolygonChangeListener listener;
    Polyline polyline;

    public DistanceMeasure(GoogleMap map, PolygonChangeListener listener) {
        this.map = map;
        this.listener = listener;
    }

    /**
     * A tolerance of 50 is passed to PolygonDrawer.isNear.
     */
    public static boolean isNear(Point point, Point point2) {
        return PolygonDrawer.isNear(point, point2, 50);
    }

    /**
     * Returns the first index whose marker lies within tolerance on screen, so the earlier point
     * wins where markers overlap. Points whose marker is still null are skipped, and -1 means none
     * was hit.
     */
    private int findPointAt(Point point) {
        for (int i = 0; i < pointList.size(); i++) {
            if (pointList.get(i).marker != null
                    && isNear(point, map.getProjection().toScreenLocation(pointList.get(i).marker.getPosition()))) {
                return i;
            }
        }
        return -1;
    }

    // A tap on a point selects it; a tap elsewhere clears the selection, and the caller adds a point
    public final boolean handleTouch(Point point) {
        // A miss clears the selection here.
        selectedIndex = findPointAt(point);
        isMeasuring = selectedIndex != -1;
        return isMeasuring;
    }

    // A touch-down on a point selects it, so that the next moves drag it
    public final void handleTouchDown(Point point) {
        // Unlike handleTouch, a miss leaves the earlier selection and isMeasuring as they were.
        int index = findPointAt(point);
        if (index != -1) {
            selectedIndex = index;
            isMeasuring = true;
        }
    }

    public final void drawMeasure() {
        redrawMeasure();
    }

    /**
     * Every old marker and the polyline are removed first so that none stays on the map twice. An
     * empty list returns after clearing, without notifying the listener.
     */
    public final void redrawMeasure() {
        for (int i = 0; i < pointList.size(); i++) {
            if (pointList.get(i).marker != null) {
                pointList.get(i).marker.remove();
            }
        }
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
        if (pointList.isEmpty()) {
            return;
        }

        ArrayList<LatLng> points = new ArrayList<LatLng>();
        for (int i = 0; i < pointList.size(); i++) {
            points.add(pointList.get(i).latLng);
            MarkerOptions options = new MarkerOptions().position(pointList.get(i).latLng);
            options.c = true;
            options.b = false;
            options = options.anchor(0.5f);
            options.icon = BitmapDescriptorFactory.fromResource(R.drawable.marker_point);
            pointList.get(i).marker = map.addMarker(options);
        }

        PolylineOptions lineOptions = new PolylineOptions();
        lineOptions.addAll(points);
        lineOptions.color = Color.parseColor("#BB2bb4e6");
        lineOptions.width = 4.0f;
        polyline = map.addPolyline(lineOptions);

        // The listener runs only after the markers and the line exist for the new list.
        listener.onPolygonChanged();
    }

    /**
     * isMeasuring takes the flag whether or not a point matches. Markers are matched by id,
     * ignoring case, and a null or unmatched marker keeps the old selectedIndex.
     */
    public final void selectMarker(Marker marker, boolean flag) {
        isMeasuring = flag;
        if (marker != null) {
            for (int i = 0; i < pointList.size(); i++) {
                if (pointList.get(i).marker != null
                        && pointList.get(i).marker.getId().equalsIgnoreCase(marker.getId())) {
                    selectedIndex = i;
                    break;
                }
            }
        }
    }

    public final void setMapScrollEnabled(boolean value) {
        map.getUiSettings().a(value);
        map.getUiSettings().b(value);
    }

    public final boolean isDistanceReady() {
        // A distance needs at least one leg, so it needs two points.
        return pointList.size() >= 2;
    }

    // Length of the path in metres
    public final double getDistance() {
        double distance = 0;
        // Points A, B and C give d(A,B) + d(B,C), while zero or one point gives 0.
        for (int i = 1; i < pointList.size(); i++) {
            distance += SphericalUtil.computeDistanceBetween(pointList.get(i - 1).latLng, pointList.get(i).latLng);
        }
        return distance;
    }

    // Length of the path closed back to its first point
    public final double getPerimeter() {
        // With exactly two points the closing leg equals the only leg, so the perimeter is twice
        // the distance.
        if (pointList.size() < 2) {
            return 0;
        }
        return getDistance() + SphericalUtil.computeDistanceBetween(pointList.get(pointList.size() - 1).latLng, pointList.get(0).latLng);
    }
}
