/*
 * Draws and edits one measurement shape on a GoogleMap from pointList, which holds vertices and
 * midpoint handles. Callers fill pointList and then call drawMeasure or redrawMeasure. Both
 * rebuild every marker, replace the single Polygon and notify the PolygonChangeListener.
 * handleTouch hit-tests taps in screen pixels against the markers and, while dragging, against a
 * button area. It updates the public selection and mode flags that callers read. getArea works
 * from polylinePoints, so it reflects the last draw.
 */
package app.measure;

import android.graphics.Color;
import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.SphericalUtil;
import com.ixlevex.gpsareacalculator.R;

import app.callback.PolygonChangeListener;

import java.util.ArrayList;

public final class PolygonDrawer {
    public GoogleMap map;
    /**
     * In handleTouch this is the half-width of the button hit box and a quarter of its height.
     */
    int handleSize = 42;
    public ArrayList<MeasurePoint> pointList = new ArrayList<MeasurePoint>();
    public boolean isMeasuring = false;
    public boolean isDragging = false;
    public boolean isEnabled = true;

    /**
     * Button origin used by handleTouch: buttonX is the horizontal centre of the hit box and
     * buttonY its top edge.
     */
    public int buttonX = 0;
    public int buttonY = 0;
    PolygonChangeListener listener;
    public int dragOffsetX = 0;
    public int dragOffsetY = 0;
    public boolean isButtonPressed = false;

    /**
     * Index into pointList of the point being edited, or -1 when nothing is selected.
     */
    public int selectedIndex = -1;
    Polygon polygon;
    /**
     * Positions copied from pointList in list order on every draw; they become the polygon's
     * vertices and the input to getArea.
     */
    public ArrayList<LatLng> polylinePoints = new ArrayList<LatLng>();

    public PolygonDrawer(GoogleMap map, PolygonChangeListener listener) {
        this.map = map;
        pointList.clear();
        selectedIndex = -1;
        isMeasuring = false;
        this.listener = listener;
    }

    /**
     * Averages the two points as unit vectors on the sphere and converts the average back to
     * latitude and longitude. Example: (0, 0) and (0, 90) give the vectors (1, 0, 0) and (0, 1,
     * 0), whose average maps to latitude 0, longitude 45.
     */
    public static LatLng midpoint(LatLng point1, LatLng point2) {
        // Convert to cartesian coordinates
        final double Bx = Math.cos(Math.toRadians(point1.latitude))
                * Math.cos(Math.toRadians(point1.longitude));
        final double By = Math.cos(Math.toRadians(point1.latitude))
                * Math.sin(Math.toRadians(point1.longitude));

        final double Cx = Math.cos(Math.toRadians(point2.latitude))
                * Math.cos(Math.toRadians(point2.longitude));
        final double Cy = Math.cos(Math.toRadians(point2.latitude))
                * Math.sin(Math.toRadians(point2.longitude));

        double Mx = (Bx + Cx) / 2;
        double My = (By + Cy) / 2;

        double Mz = (Math.sin(Math.toRadians(point1.latitude)) + Math
                .sin(Math.toRadians(point2.latitude))) / 2;

        // convert from cartesian to lat-long
        double lng = Math.atan2(My, Mx);
        double hyp = Math.sqrt(Mx * Mx + My * My);
        double lat = Math.atan2(Mz, hyp);

        LatLng newpoint = new LatLng(Math.toDegrees(lat),
                Math.toDegrees(lng));

        return newpoint;
    }

    /**
     * Uses a box with strict bounds, not a circle. With size 50, an offset of 49 px on both axes
     * counts as near, but 50 px on either axis does not.
     */
    public static boolean isNear(Point point, Point point2, int size) {


        if (point.x < point2.x + size && point.x > point2.x - size
                && point.y < point2.y + size && point.y > point2.y - size) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes the drawn markers from the map, but each point's marker field keeps the removed
     * marker until a draw assigns a new one.
     */
    private void clearMarkerHandles() {
        for (int i = 0; i < pointList.size(); i++) {
            if (pointList.get(i).marker != null) {
                pointList.get(i).marker.remove();
            }
        }
    }

    /**
     * Rebuilds the outline from pointList. When the list is empty, the old markers are removed but
     * the previous polygon stays on the map and the listener is not called.
     */
    public final void drawMeasure() {
        polylinePoints.clear();
        clearMarkerHandles();
        int size = pointList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                polylinePoints.add(pointList.get(i).latLng);
                // Midpoints always become polygon vertices, but they get a handle only when the
                // list has more than 3 entries. Example: two vertices and one midpoint, size 3,
                // draw only two markers.
                if (size > 3 || !pointList.get(i).isMidpoint) {
                    if (pointList.get(i).isMidpoint) {
                        MarkerOptions options = new MarkerOptions()
                                .position(pointList.get(i).latLng);
                        options.c = true;
                        options.b = false;
                        options = options.anchor(0.5f);
                        options.icon = BitmapDescriptorFactory.fromResource(R.drawable.marker_midpoint);
                        pointList.get(i).marker = map.addMarker(options);
                    } else {
                        MarkerOptions options = new MarkerOptions()
                                .position(pointList.get(i).latLng);
                        options.c = true;
                        options.b = false;
                        options = options.anchor(0.5f);
                        options.icon = BitmapDescriptorFactory.fromResource(R.drawable.marker_point);
                        pointList.get(i).marker = map.addMarker(options);
                    }
                }
            }

            PolygonOptions rectOptions = new PolygonOptions();
            rectOptions.addAll(polylinePoints);
            rectOptions.fillColor = Color.parseColor("#AA2bb4e6");
            rectOptions.strokeColor = Color.parseColor("#BB2bb4e6");
            rectOptions.strokeWidth = 4.0f;

            // Removes the previous polygon so only one shape is on the map at a time.
            if (this.polygon != null) {
                this.polygon.remove();
            }

            this.polygon = map.addPolygon(rectOptions);

            listener.onPolygonChanged();
        }
    }

    /**
     * Sets isMeasuring in every case. selectedIndex changes only when a point's marker id matches
     * the given marker's id, compared ignoring case.
     */
    public final void selectMarker(Marker marker, boolean flag) {
        isMeasuring = flag;
        if (marker != null) {
            for (int i = 0; i < pointList.size(); i++) {
                if (pointList.get(i).marker != null
                        && pointList.get(i).marker.getId().equalsIgnoreCase(
                        marker.getId())) {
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

    /**
     * Checks are made in this order. First, a tap within 50 px of any marker's projected screen
     * position selects that point and returns true. If not dragging, the state is cleared, the
     * shape redrawn and false returned. If dragging, a tap inside the button box records the drag
     * offset and returns true without a redraw. Example: buttonX 500, buttonY 300 and handleSize
     * 42 give the box x in (458, 542) and y in (300, 468). Any other tap clears the state, redraws
     * and returns true.
     */
    public final boolean handleTouch(Point point) {
        for (int i = 0; i < pointList.size(); i++) {
            if (pointList.get(i).marker != null) {
                if (isNear(point, map.getProjection().toScreenLocation(pointList.get(i).marker.getPosition()),
                        50)) {
                    selectedIndex = i;
                    isMeasuring = true;
                    return true;
                }
            }
        }

        if (!isDragging) {
            selectedIndex = -1;
            isDragging = false;
            isButtonPressed = false;
            isMeasuring = false;
            redrawMeasure();

            return false;
        }

        if ((buttonX - handleSize < point.x)
                && (buttonX + handleSize > point.x)
                && (buttonY < point.y)
                && (buttonY + handleSize * 4 > point.y)) {
            // Offset of the tap from the button origin, kept so callers can move the button with
            // the finger.
            dragOffsetX = point.x - buttonX;
            dragOffsetY = point.y - buttonY;

            return true;
        } else {
            // Reset selected index
            selectedIndex = -1;
            isDragging = false;
            isButtonPressed = false;
            isMeasuring = false;
        }
        redrawMeasure();

        return true;
    }

    /**
     * Works like drawMeasure, except that the selected vertex gets the map_marker icon and anchor
     * value 0 while isDragging is set.
     */
    public final void redrawMeasure() {
        polylinePoints.clear();
        clearMarkerHandles();
        int size = pointList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                polylinePoints.add(pointList.get(i).latLng);

                if (size > 3
                        || !pointList.get(i).isMidpoint) {
                    if (pointList.get(i).isMidpoint) {
                        MarkerOptions options = new MarkerOptions()
                                .position(pointList.get(i).latLng);
                        options.c = true;
                        options.b = false;
                        options = options.anchor(0.5f);
                        options.icon = BitmapDescriptorFactory.fromResource(R.drawable.marker_midpoint);
                        pointList.get(i).marker = map.addMarker(options);
                    } else {
                        if (selectedIndex == i && isDragging) {
                            MarkerOptions options = new MarkerOptions()
                                    .position(pointList.get(i).latLng);
                            options.c = true;
                            options.b = false;
                            options = options.anchor(0f);
                            options.icon = BitmapDescriptorFactory.fromResource(R.drawable.map_marker);
                            pointList.get(selectedIndex).marker = map.addMarker(options);
                        } else {
                            MarkerOptions options = new MarkerOptions()
                                    .position(pointList.get(i).latLng);
                            options.c = true;
                            options.b = false;
                            options = options.anchor(0.5f);
                            options.icon = BitmapDescriptorFactory.fromResource(R.drawable.marker_point);
                            pointList.get(i).marker = map.addMarker(options);
                        }
                    }
                }
            }

            PolygonOptions rectOptions = new PolygonOptions();
            rectOptions.addAll(polylinePoints);
            rectOptions.fillColor = Color.parseColor("#AA2bb4e6");
            rectOptions.strokeColor = Color.parseColor("#BB2bb4e6");
            rectOptions.strokeWidth = 4.0f;

            if (this.polygon != null) {
                this.polygon.remove();
            }
            this.polygon = map.addPolygon(rectOptions);

            listener.onPolygonChanged();
        }
    }

    /**
     * SphericalUtil.computeArea returns square metres on the spherical Earth model. The result is
     * 0 until a draw has filled polylinePoints.
     */
    public final double getArea() {
        if (polylinePoints.size() > 0) {
            return SphericalUtil.computeArea(polylinePoints);

        }
        return 0;
    }

    /**
     * True once pointList holds six or more entries, counting vertices and midpoints alike.
     */
    public final boolean isAreaReady() {


        if (pointList.size() >= 6) {
            return true;
        }

        return false;

    }
}
