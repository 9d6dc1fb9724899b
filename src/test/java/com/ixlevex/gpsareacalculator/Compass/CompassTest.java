/*
 * Robolectric tests for the compass screens. SelectCompass starts Compass1 or Compass2, and each
 * turns its needle against the reported azimuth. Compass1 centres its map at zoom 17 on the first
 * fix and then stops location updates. Both screens unregister from the sensor when destroyed.
 * needleAfter pushes a fake orientation reading and reads the needle's final angle from the
 * animation's transform.
 */
package com.ixlevex.gpsareacalculator.Compass;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.google.android.gms.maps.model.LatLng;
import com.ixlevex.gpsareacalculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;

import static com.ixlevex.gpsareacalculator.Screens.context;
import static com.ixlevex.gpsareacalculator.Screens.idle;
import static com.ixlevex.gpsareacalculator.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompassTest {

    // Sends an orientation reading and returns the angle the needle turns to
    static float needleAfter(Activity compass, float azimuth) {
        // Readings go straight to the registered listeners through the shadow SensorManager, so no
        // real sensor is needed.
        SensorManager sensors = (SensorManager) compass.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION))
                .setValues(new float[]{azimuth, 0, 0}).build());
        // The screen is expected to start a new animation on img_compass for each reading, and
        // getAnimation returns it.
        Animation turn = compass.findViewById(R.id.img_compass).getAnimation();
        // Sizes are given so that an animation pivoting on the view can work out its centre.
        turn.initialize(100, 100, 100, 100);
        Transformation end = new Transformation();
        // The first call at time 0 fixes the start time, and the call at 10000 ms returns the end
        // state of any animation shorter than that.
        turn.getTransformation(0, end);
        turn.getTransformation(10000, end);
        float[] m = new float[9];
        end.getMatrix().getValues(m);
        // A rotation matrix holds sin θ at MSKEW_Y and cos θ at MSCALE_X. For -90°, sin is -1 and
        // cos is 0, and atan2(-1, 0) gives -90°.
        return (float) Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
    }

    /**
     * Only the provider and the coordinates are set.
     */
    static Location location(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void chooserOpensEitherCompass() {
        SelectCompass chooser = Robolectric.buildActivity(SelectCompass.class).setup().get();
        chooser.findViewById(R.id.btncompass1).performClick();
        started(chooser, Compass1.class);
        chooser.findViewById(R.id.btncompass2).performClick();
        started(chooser, Compass2.class);
    }

    @Test
    public void mapCompassTurnsAndCentresOnTheLocation() {
        // Permission is granted before the screen is built, so that its location request is not
        // refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<Compass1> screen = Robolectric.buildActivity(Compass1.class).setup();
        Compass1 compass = screen.get();
        // Runs posted work, such as the map becoming ready, before the needle is checked.
        idle();
        assertEquals(-90f, needleAfter(compass, 90f), 0.01f);

        LocationManager locations = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadowLocations = shadowOf(locations);
        // The simulated fix reaches every listener registered for the GPS provider.
        shadowLocations.simulateLocation(location(LocationManager.GPS_PROVIDER, 48.8584, 2.2945));
        idle();
        assertEquals(17f, compass.googleMap.getCameraPosition().zoom, 0f);
        View map = compass.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        Point centre = compass.googleMap.getProjection().toScreenLocation(new LatLng(48.8584, 2.2945));
        // The fix is drawn at the centre of the map view, so the camera moved onto it.
        assertEquals(new Point(map.getWidth() / 2, map.getHeight() / 2), centre);
        // after the first fix the updates stop, until my-location asks again
        assertTrue(shadowLocations.getLocationUpdateListeners().isEmpty());
        compass.findViewById(R.id.btnmyloc).performClick();
        // A new request registers two listeners, one for each provider.
        assertEquals(2, shadowLocations.getLocationUpdateListeners().size());
        compass.findViewById(R.id.btnmyloc).performClick();
        // A second click replaces the earlier request, so the count stays at two.
        assertEquals(2, shadowLocations.getLocationUpdateListeners().size());

        screen.pause().stop().destroy();
        // The activity is itself the sensor listener.
        assertFalse(shadowOf((SensorManager) compass.getSystemService(Context.SENSOR_SERVICE)).hasListener(compass));
        assertTrue(shadowLocations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void compassTurnsAndBackFinishes() {
        ActivityController<Compass2> screen = Robolectric.buildActivity(Compass2.class).setup();
        Compass2 compass = screen.get();
        // A 45° heading turns the needle to -45°.
        assertEquals(-45f, needleAfter(compass, 45f), 0.01f);
        compass.findViewById(R.id.btnback).performClick();
        assertTrue(compass.isFinishing());
        // once the screen is gone, the sensor no longer reports to it
        screen.pause().stop().destroy();
        assertFalse(shadowOf((SensorManager) compass.getSystemService(Context.SENSOR_SERVICE)).hasListener(compass));
    }
}
