package app.measure;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * One measurement row. points stays null when no point rows exist.
 */
public final class Measure {

    public int measureId;
    public String measureName;
    public ArrayList<LatLng> points;

    public String perimeter;

    public int mapType;

    // 1 area, 2 distance
    public int measureType;

    public String zoomLevel;
    public String units;
    public String unitType;
}
