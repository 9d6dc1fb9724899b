package geo;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public final class GeoUtils {

    // Whether the point lies inside the polygon: counts the edges that cross the meridian
    // north of the point. Edges are great-circle arcs when geodesic, else rhumb lines.
    public static boolean containsLocation(LatLng point, List<LatLng> polygon, boolean geodesic) {
        int size = polygon.size();
        if (size == 0) {
            return false;
        }
        double lat = Math.toRadians(point.latitude);
        double lng = Math.toRadians(point.longitude);
        LatLng prev = polygon.get(size - 1);
        double lat1 = Math.toRadians(prev.latitude);
        double lng1 = Math.toRadians(prev.longitude);
        int crossings = 0;
        for (LatLng next : polygon) {
            double lat2 = Math.toRadians(next.latitude);
            double lng2 = Math.toRadians(next.longitude);
            // longitudes relative to the edge's start
            double dLng2 = SphericalMath.wrap(lng2 - lng1);
            double dLng = SphericalMath.wrap(lng - lng1);
            if ((dLng < 0) != (dLng2 > dLng) && isNorthOfEdge(lat, dLng, lat1, lat2, dLng2, geodesic)) {
                crossings++;
            }
            lat1 = lat2;
            lng1 = lng2;
        }
        return (crossings & 1) != 0;
    }

    // Whether the edge from (lat1, 0) to (lat2, dLng2) passes north of (lat, dLng)
    private static boolean isNorthOfEdge(double lat, double dLng, double lat1, double lat2,
                                         double dLng2, boolean geodesic) {
        if (geodesic) {
            double tanEdge = (Math.tan(lat1) * Math.sin(dLng2 - dLng) + Math.tan(lat2) * Math.sin(dLng))
                    / Math.sin(dLng2);
            return Math.tan(lat) < tanEdge;
        }
        double y1 = SphericalMath.mercator(lat1);
        double yEdge = y1 + (SphericalMath.mercator(lat2) - y1) * dLng / dLng2;
        return SphericalMath.mercator(lat) < yEdge;
    }
}
