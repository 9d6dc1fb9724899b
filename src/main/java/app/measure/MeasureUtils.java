/*
 * Loads saved measurements into the shared AppUtils.measurements list and hit-tests a map tap
 * against them. loadMeasures has to run first, because it rebuilds that list from the measurement
 * table and each measure's polygon rows. findMeasureAt then walks the list in order. It tests area
 * measures with a point-in-polygon check and distance measures with a band around the path whose
 * width depends on the zoom. The first hit is stored in AppUtils.selectedMeasurement.
 */
package app.measure;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.MeasureDatabase;

import geo.SphericalMath;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.ixlevex.gpsareacalculator.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class MeasureUtils {

    /**
     * findMeasureAt indexes this table with the integer zoom minus 2 and passes the entry to
     * isLocationOnPath as a tolerance in metres. Each entry is about half the one before it, so
     * the tap tolerance halves with every zoom step. The 20 entries cover zoom levels 2 through
     * 21.
     */
    static float zoomResolutions[] = {156412, 78206, 39103, 19551,
            9776, 4888, 2444, 1222, 610.984f, 305.492f, 152.746f, 76.373f,
            38.187f, 19.093f, 9.547f, 4.773f, 2.387f, 1.193f, 0.596f, 0.298f};

    /**
     * Returns the measureId of the first matching measure, or -1 with selectedMeasurement left as
     * it was. Measures whose type is neither 1 nor 2 are skipped. Example: at zoom 15.7 the cast
     * gives 15, which selects index 13, a tolerance of 19.093 m.
     */
    public static int findMeasureAt(LatLng point, float currentzoom) {
        int index = -1;
        int total = AppUtils.measurements.size();
        for (int i = 0; i < total; i++) {
            if (AppUtils.measurements.get(i).measureType == 1) {
                if (PolyUtil.containsLocation(point,
                        AppUtils.measurements.get(i).points, false)) {
                    index = AppUtils.measurements.get(i).measureId;
                    AppUtils.selectedMeasurement = AppUtils.measurements.get(i);
                    break;
                }
            } else if (AppUtils.measurements.get(i).measureType == 2) {
                if (isLocationOnPath(point,
                        AppUtils.measurements.get(i).points,
                        zoomResolutions[(int) (currentzoom) - 2])) {
                    index = AppUtils.measurements.get(i).measureId;
                    AppUtils.selectedMeasurement = AppUtils.measurements.get(i);
                    break;
                }
            }
        }

        return index;
    }

    // Checks whether the point lies within tolerance metres of a segment of the path,
    // measuring each segment in Mercator projection
    private static boolean isLocationOnPath(LatLng clickpoint, List<LatLng> path,
                                            double tolerance) {
        int size = path.size();
        if (size == 0) {
            return false;
        }

        // Turns the metre tolerance into an angle on a sphere of radius 6371009 m. Comparing
        // haversine values afterwards avoids taking a square root or arcsine for every segment.
        double toleranceRad = tolerance / 6371009.0D;
        double havTolerance = SphericalMath.hav(toleranceRad);
        double latClick = Math.toRadians(clickpoint.latitude);
        double lngClick = Math.toRadians(clickpoint.longitude);

        LatLng prev = path.get(0);
        double lat1 = Math.toRadians(prev.latitude);
        double lng1 = Math.toRadians(prev.longitude);
        // Segments whose latitude range does not come within toleranceRad of the tap are skipped
        // before any projection work.
        double minAcceptable = latClick - toleranceRad;
        double maxAcceptable = latClick + toleranceRad;
        double y1 = SphericalMath.mercator(lat1);
        double yClick = SphericalMath.mercator(latClick);
        double[] xTry = new double[3];

        // The loop starts at point 0 with prev also at point 0, so the first pass tests a
        // zero-length segment, which is the distance to the first vertex.
        for (LatLng point : path) {
            double lat2 = Math.toRadians(point.latitude);
            double y2 = SphericalMath.mercator(lat2);
            double lng2 = Math.toRadians(point.longitude);

            if (Math.max(lat1, lat2) >= minAcceptable && Math.min(lat1, lat2) <= maxAcceptable) {
                // Longitudes are taken relative to the segment start and wrapped. Trying the tap
                // at its offset and at plus and minus 2π lets segments that cross the antimeridian
                // still match.
                double x2 = SphericalMath.wrap(lng2 - lng1);
                double xClickBase = SphericalMath.wrap(lngClick - lng1);
                xTry[0] = xClickBase;
                xTry[1] = xClickBase + 2 * Math.PI;
                xTry[2] = xClickBase - 2 * Math.PI;

                for (int i = 0; i < 3; ++i) {
                    double xClick = xTry[i];
                    double deltaY = y2 - y1;
                    double lengthSquared = x2 * x2 + deltaY * deltaY;
                    double u = 0.0D;
                    // A zero-length segment leaves u at 0, so the closest point is the segment
                    // start.
                    if (!(lengthSquared <= 0.0D)) {
                        // This is the tap's projection onto the segment in Mercator x/y, clamped
                        // to the range 0 to 1, so the closest point never lies past either end.
                        double projection = (xClick * x2 + (yClick - y1) * deltaY) / lengthSquared;
                        if (!(projection < 0.0D)) {
                            if (projection > 1.0D) {
                                u = 1.0D;
                            } else {
                                u = projection;
                            }
                        }
                    }

                    double xClosest = u * x2;
                    // Converts the Mercator y of the closest point back to latitude with the
                    // inverse Mercator formula.
                    double latClosest = Math.atan(Math.exp(y1 + u * deltaY)) * 2.0D - Math.PI / 2;
                    if (SphericalMath.havDistance(latClick, latClosest, xClick - xClosest) < havTolerance) {
                        return true;
                    }
                }
            }

            lat1 = lat2;
            lng1 = lng2;
            y1 = y2;
        }

        return false;

    }

    /**
     * Clears the list first, then adds one Measure per measurement row. Any exception, such as a
     * non-numeric column, is swallowed, and the list keeps the measures read before it.
     */
    public static void loadMeasures(Context ctx) {
        AppUtils.measurements.clear();
        try {
            MeasureDatabase db = new MeasureDatabase(ctx);
            SQLiteDatabase database = db.getWritableDatabase();

            Cursor cursor = database.rawQuery("SELECT  * FROM "
                    + MeasureDatabase.measurementTable, null);
            if (cursor.moveToFirst()) {
                do {
                    Measure measure = new Measure();
                    measure.measureId = Integer.parseInt(cursor.getString(0));
                    measure.measureName = cursor.getString(1);

                    measure.mapType = Integer.parseInt(cursor.getString(2));
                    measure.measureType = Integer.parseInt(cursor.getString(3));
                    measure.zoomLevel = cursor.getString(4);

                    measure.units = cursor.getString(5);
                    measure.unitType = cursor.getString(6);
                    measure.perimeter = cursor.getString(7);

                    // points stays null for a measure that has no polygon rows, because the list
                    // is created only when the point cursor has a first row.
                    Cursor pointCursor = db.getPolygonCursor(measure.measureId);

                    if (pointCursor.moveToFirst()) {
                        measure.points = new ArrayList<LatLng>();

                        do {
                            measure.points.add(new LatLng(Double
                                    .parseDouble(pointCursor.getString(1)), Double
                                    .parseDouble(pointCursor.getString(2))));

                        } while (pointCursor.moveToNext());
                    }
                    pointCursor.close();

                    AppUtils.measurements.add(measure);

                } while (cursor.moveToNext());
            }
            cursor.close();
            // Closing the helper also closes the handle that its constructor opened.
            db.close();
        } catch (Exception e) {
        }
    }
}
