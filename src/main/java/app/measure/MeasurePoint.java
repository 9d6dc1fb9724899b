package app.measure;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Vertex or midpoint. marker holds the last map marker drawn for it.
 */
public final class MeasurePoint {
    public LatLng latLng;
    public boolean isMidpoint = false;

    public Marker marker = null;

}
