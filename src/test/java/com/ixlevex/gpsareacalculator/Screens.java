package com.ixlevex.gpsareacalculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// What the screen tests share: running the main looper, the network switch, started screens
public final class Screens {

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // Runs the main looper until the work of background threads (Volley's) has come back
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 25 ms cap the wait at about 10 seconds. The looper runs after each sleep
        // so that results posted back to the main thread are delivered.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        // Checked once more so that running out of rounds fails the test instead of returning
        // quietly.
        assertTrue(done.getAsBoolean());
    }

    // Gives background threads time to do what they would (so that a test can see they did not)
    public static void settle() throws InterruptedException {
        Thread.sleep(500);
        idle();
    }

    public static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network and both mobile and Wi-Fi entries are cleared, so the device reads as
        // offline whichever of them is asked.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    // The next screen the activity started, checked to be of the given class
    public static Intent started(Activity activity, Class<?> screen) {
        // Each call takes one intent off the started list, so calls must follow the order the
        // screens were started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    // The next ACTION_VIEW the activity fired, as its link
    public static String viewed(Activity activity) {
        // Takes from the same list as started(), so both kinds of check share one order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }
}
