package com.ixlevex.gpsareacalculator.Compass;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

// Asks the LocationManager for GPS and network updates and hands each location on
public class LocationHelper {
    /**
     * Null until the first request, so removeUpdates does nothing before then.
     */
    public LocationManager locationManager;
    public LocationListener gpsListener;
    public LocationListener networkListener;

    public abstract static class LocationCallback {
        public abstract void onLocationFound(Location location);
    }

    // Ends the last request, if there was one
    public void removeUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);
        }
    }

    /**
     * Every location from either provider goes to the callback, so it can be called many times and
     * from both. Updates continue until removeUpdates is called.
     */
    public void requestLocation(Context context, final LocationCallback callback) {
        // asking again replaces the last request instead of adding to it
        removeUpdates();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        gpsListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationFound(location);
            }
        };
        networkListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationFound(location);
            }
        };
        // each provider on its own, so that a missing one leaves the other asked
        try {
            // Minimum time 0 and minimum distance 0, so every update the provider gives is passed
            // on.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
        } catch (SecurityException | IllegalArgumentException e) {
            // no location permission, or no such provider: no location from it
        }
        try {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
        } catch (SecurityException | IllegalArgumentException e) {
            // no location permission, or no such provider: no location from it
        }
    }
}
