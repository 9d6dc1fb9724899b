/*
 * Checks MeasureUtils.findMeasureAt against one saved two-point measure placed in
 * AppUtils.measurements. A hit returns the measure's id and sets it as
 * AppUtils.selectedMeasurement, and a miss returns -1.
 */
package app.measure;

import com.google.android.gms.maps.model.LatLng;
import com.ixlevex.gpsareacalculator.utils.AppUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class MeasureRulesTest {

    /**
     * Reads values in pairs as latitude and then longitude, so path(0, 0, 0, 0.001) is two points
     * on the equator. An odd count throws ArrayIndexOutOfBoundsException.
     */
    static List<LatLng> path(double... latLngs) {
        List<LatLng> points = new ArrayList<>();
        for (int i = 0; i < latLngs.length; i += 2) {
            points.add(new LatLng(latLngs[i], latLngs[i + 1]));
        }
        return points;
    }

    @Test
    public void savedPathIsHitWithinTheZoomsTolerance() {
        Measure road = new Measure();
        road.measureId = 7;
        road.measureType = 2;
        road.points = new ArrayList<>(path(0, 0, 0, 0.001));
        AppUtils.measurements = new ArrayList<>(Arrays.asList(road));

        // about 1 m and 11 m off the road; at zoom 17 the tolerance is 4.8 m, at zoom 10 it is 611 m
        assertEquals(7, MeasureUtils.findMeasureAt(new LatLng(0.00001, 0.0005), 17f));
        assertSame(road, AppUtils.selectedMeasurement);
        // The same offset is a miss at zoom 17 and a hit at zoom 10.
        assertEquals(-1, MeasureUtils.findMeasureAt(new LatLng(0.0001, 0.0005), 17f));
        assertEquals(7, MeasureUtils.findMeasureAt(new LatLng(0.0001, 0.0005), 10f));
    }
}
