/*
 * Shows a rotating compass dial above a map that centers on the device's position. The orientation
 * sensor drives onSensorChanged, which animates the dial image. The map fragment's async callback
 * enables the my-location layer and checks Google Play services. It then asks LocationHelper for a
 * fix, and the fix callback animates the camera and stops the helper's GPS and network updates.
 * The my-location button repeats that request. An interstitial ad loads at start behind a progress
 * overlay, and onDestroy releases the sensor listener, the location updates and the ad.
 */
package com.ixlevex.gpsareacalculator.Compass;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.ixlevex.gpsareacalculator.R;
import com.ixlevex.gpsareacalculator.utils.AppUtils;

public class Compass1 extends AppCompatActivity implements SensorEventListener, OnMapReadyCallback {

    Context context = this;

    private SensorManager sensorManager;
    /**
     * Last angle the dial was rotated to, stored already negated; each sensor event animates from
     * here, so every rotation starts where the previous one ended.
     */
    private float currentDegree = 0f;

    ImageView backButton;
    ImageView myLocationButton;
    ImageView nextButton;
    ImageView compassImage;
    TextView titleText;

    InterstitialAd interstitialAd;
    RelativeLayout adProgressLayout;

    int index = 0;

    GoogleMap googleMap;
    LocationListenerImpl locationListener;

    /**
     * Both are read in onMapReady and in the my-location click handler, so they must be assigned
     * in onCreate before either can run.
     */
    private LocationHelper.LocationCallback locationCallback;
    private LocationHelper locationHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_compass1);

        compassImage = (ImageView) findViewById(R.id.img_compass);

        myLocationButton = findViewById(R.id.btnmyloc);

        backButton = (ImageView) findViewById(R.id.btnback);
        nextButton = (ImageView) findViewById(R.id.btnnext);
        nextButton.setVisibility(View.INVISIBLE);
        titleText = (TextView) findViewById(R.id.settitle);
        titleText.setText("Map Compass");

        backButton.setOnClickListener(new BackClickListener());
        myLocationButton.setOnClickListener(new MyLocationClickListener());

        compassImage.setLayoutParams(AppUtils.getLayoutParams(context, 813, 802));
        myLocationButton.setLayoutParams(AppUtils.getIconLayoutParams(context));

        backButton.setLayoutParams(AppUtils.getLayoutParams(context, 60, 60));

        locationListener = new LocationListenerImpl();
        // checking if we support compass
        if (!getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {
            // Only logs and warns; setup continues and the orientation listener below is still
            // registered.
            Log.d("COMPASS_SENSOR", "Device has no compass");
            AppUtils.showToast(context, "Couldn't support your device, You have no compass Sensors");
        }

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // for the system's orientation sensor registered listeners
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        // onMapReady uses these two objects, so they must exist before the map callback fires.
        locationCallback = new CompassLocationCallback();
        locationHelper = new LocationHelper();

        adProgressLayout = (RelativeLayout) findViewById(R.id.ll_Ad_Progress1);

        // The overlay covers the screen while the ad loads. This timer hides it after 5000 ms even
        // if no ad arrives, and the ad callbacks may hide it sooner.
        adProgressLayout.setVisibility(View.VISIBLE);

        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adProgressLayout.setVisibility(View.GONE);
            }
        }, 5000);


        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                // On a load failure the overlay is hidden 2000 ms later and no new load is
                // attempted.
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adProgressLayout.setVisibility(View.GONE);
                    }
                }, 2000);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shows the ad only when the reference is set and the ad reports itself loaded;
                // the overlay is hidden first.
                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                } else {
                    adProgressLayout.setVisibility(View.GONE);
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Loading is asynchronous; the outcome arrives through the listener set above.
        interstitialAd.loadAd();

    }

    @Override
    protected void onDestroy() {
        // Teardown happens before super.onDestroy: the sensor listener is unregistered, the
        // helper's location updates are removed and the ad is released. Without the unregister,
        // sensor events would keep reaching this destroyed activity.
        sensorManager.unregisterListener(this);
        locationHelper.removeUpdates();
        interstitialAd.destroy();
        super.onDestroy();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * values[0] is the azimuth in degrees, and negating it turns the dial against the device so
     * the dial's north stays put. For example, azimuth 90.4 rounds to 90, and with currentDegree
     * at 0 the dial turns from 0 to -90 about its center in 210 ms. It keeps that angle, and
     * currentDegree becomes -90 for the next event.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // get the angle around the z-axis rotated
        float degree = Math.round(event.values[0]);

        // create a rotation animation (reverse turn degree degrees)
        RotateAnimation ra = new RotateAnimation(
                currentDegree,
                -degree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        // how long the animation will take place
        ra.setDuration(210);

        // keep the final rotation after the animation ends
        ra.setFillAfter(true);

        // Start the animation
        compassImage.startAnimation(ra);
        currentDegree = -degree;

    }

    /**
     * Uses the default back behavior; the on-screen back button routes here too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    final class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    /**
     * Requests a fresh fix through the same callback, so each press recenters the map once and
     * then stops the helper's updates.
     */
    final class MyLocationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            locationHelper.requestLocation(context, locationCallback);
        }
    }

    /**
     * Stores the map that centerMapOn depends on. The network check only shows a toast. A fix is
     * requested only when Play services report success; otherwise the error dialog for that status
     * is shown and no location is requested.
     */
    @Override
    public final void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // direct call on the map delegate; remote failures are rethrown unchecked
        try {
            this.googleMap.delegate.setMyLocationEnabled(true);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please connect to Internet for1 location accuracy...", Toast.LENGTH_SHORT).show();
        }
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        // 0 means Google Play services are available
        if (status == 0) {
            locationHelper.requestLocation(context, locationCallback);
        } else {
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this);
            dialog.show();
        }
    }

    /**
     * A non-null fix recenters the map, and then both helper listeners are removed so later fixes
     * do not move the camera. Exceptions while removing them are printed and ignored. A null
     * location is only logged, and the updates stay registered.
     */
    final class CompassLocationCallback extends LocationHelper.LocationCallback {
        @Override
        public final void onLocationFound(Location location) {

            if (location != null) {
                centerMapOn(location);

                try {
                    locationHelper.locationManager.removeUpdates(locationHelper.gpsListener);
                    locationHelper.locationManager.removeUpdates(locationHelper.networkListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("AAA", "loc null");
            }
        }
    }

    /**
     * Animates the camera to the fix at four levels below the map's maximum zoom, so a maximum of
     * 21 gives 17. googleMap must already have been set by onMapReady.
     */
    final void centerMapOn(Location location) {
        this.googleMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                        new LatLng(location.getLatitude(), location.getLongitude()),
                        this.googleMap.getMaxZoomLevel() - 4f));
    }

    /**
     * Recenters the map on every fix it receives; the status and provider callbacks only log.
     */
    final class LocationListenerImpl implements LocationListener {

        @Override
        public final void onLocationChanged(Location location) {

            centerMapOn(location);
        }

        @Override
        public final void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e("AAA", "");

        }

        @Override
        public final void onProviderEnabled(String provider) {
            Log.e("AAA", "");

        }

        @Override
        public final void onProviderDisabled(String provider) {
            Log.e("AAA", "");

        }
    }
}
