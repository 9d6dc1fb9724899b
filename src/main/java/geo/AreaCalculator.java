package geo;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public final class AreaCalculator {

    static final double EARTH_RADIUS = 6371009.0D;

    // Area in m² of a closed polygon on the sphere: the sum over its edges of the signed
    // spherical excess of the triangle each edge makes with the south pole
    public static double computeArea(List<LatLng> path) {
        int size = path.size();
        if (size < 3) {
            return 0;
        }
        double excess = 0;
        LatLng prev = path.get(size - 1);
        double tanPrev = Math.tan((Math.PI / 2 + Math.toRadians(prev.latitude)) / 2);
        double lngPrev = Math.toRadians(prev.longitude);
        for (LatLng point : path) {
            double tan = Math.tan((Math.PI / 2 + Math.toRadians(point.latitude)) / 2);
            double lng = Math.toRadians(point.longitude);
            double dLng = lng - lngPrev;
            double t = tanPrev * tan;
            excess += 2 * Math.atan2(t * Math.sin(dLng), 1 + t * Math.cos(dLng));
            tanPrev = tan;
            lngPrev = lng;
        }
        return Math.abs(excess * EARTH_RADIUS * EARTH_RADIUS);
    }
}
