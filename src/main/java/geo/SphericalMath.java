package geo;

// Helpers for distances on the sphere, all in radians
public final class SphericalMath {

    // Haversine: sin²(x / 2)
    public static double hav(double x) {
        double sinHalf = Math.sin(x * 0.5);
        return sinHalf * sinHalf;
    }

    // Mercator y of a latitude
    public static double mercator(double lat) {
        // Latitude 0 gives log(tan(π/4)) = 0. The value grows without bound towards either pole.
        return Math.log(Math.tan(lat * 0.5 + Math.PI / 4));
    }

    // Brings a longitude difference into [-π, π)
    public static double wrap(double x) {
        // For example, 3π/2 gives -π/2, and π itself gives -π.
        return x - 2 * Math.PI * Math.floor((x + Math.PI) / (2 * Math.PI));
    }

    // Haversine of the angle between two points, from their latitudes and longitude difference
    public static double havDistance(double lat1, double lat2, double dLng) {
        return hav(lat1 - lat2) + hav(dLng) * Math.cos(lat1) * Math.cos(lat2);
    }
}
