/*
 * Robolectric tests for MainActivity's tiles and SettingsActivity's distance unit picker. The map
 * and compass tiles start their screens directly, while settings is started for a result. Coming
 * back from settings shows the ad overlay, which is gone within 3 s of looper time when no ad
 * loads. Settings shows metres by default and stores the unit picked in its dialog.
 */
package com.ixlevex.gpsareacalculator.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixlevex.gpsareacalculator.Compass.SelectCompass;
import com.ixlevex.gpsareacalculator.R;
import com.ixlevex.gpsareacalculator.utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.ixlevex.gpsareacalculator.Screens.idleFor;
import static com.ixlevex.gpsareacalculator.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void dashboardOpensMapSettingsAndCompass() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.map1).performClick();
        started(main, MapsActivity.class);
        main.findViewById(R.id.compass1).performClick();
        started(main, SelectCompass.class);

        main.findViewById(R.id.setting1).performClick();
        // Only the settings tile starts its screen for a result, so it is read from the for-result
        // queue.
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        // Request code 0 is what the result handler gets back.
        assertEquals(0, settings.requestCode);

        // back from settings an interstitial is tried; with no fill its overlay closes
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, new Intent());
        View overlay = main.findViewById(R.id.ll_Ad_Progress1);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Advances the main looper by 3000 ms so that any timed hiding of the overlay runs.
        idleFor(3000);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void settingsSavesTheChosenDistanceUnit() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView shown = settings.findViewById(R.id.tv_distance_units1);
        // The default unit when nothing is saved yet.
        assertEquals("Meter (m)", shown.getText().toString());

        settings.findViewById(R.id.ll_distance_units1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose Distance", shadowOf(dialog).getTitle().toString());
        // Item indices follow the dialog's list order, where 2 is feet.
        shadowOf(dialog).clickOnItem(2);

        assertEquals("feet", PreferenceManager.getDistanceUnit());
        assertEquals("Feet (ft)", shown.getText().toString());
        // Picking an item also closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
