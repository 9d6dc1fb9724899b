/*
 * Robolectric tests that drive MapsActivity with synthetic touches on the map's MapTouchDetector.
 * Taps add area corners or distance points, a tap followed by a drag moves a point, and the delete
 * button removes the selected one. The shown figure follows the chosen unit. Measures pass through
 * SaveMeasureActivity into the SQLite tables measurement and polygon, and come back through
 * AppUtils.measurements. openMap gives each test a fresh screen and the centre pixel that the
 * helpers and several tests tap.
 */
package com.ixlevex.gpsareacalculator.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.ixlevex.gpsareacalculator.R;
import com.ixlevex.gpsareacalculator.utils.AppUtils;
import com.ixlevex.gpsareacalculator.utils.PreferenceManager;

import app.database.MeasureDatabase;
import app.measure.MapTouchDetector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ixlevex.gpsareacalculator.Screens.context;
import static com.ixlevex.gpsareacalculator.Screens.idle;
import static com.ixlevex.gpsareacalculator.Screens.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeasureTest {
    ActivityController<MapsActivity> mapScreen;
    MapsActivity maps;
    MapTouchDetector mapView;
    int centreX;
    int centreY;

    @Before
    public void openMap() {
        // setup() takes the activity through create, start and resume, and idle then runs its
        // posted start-up work before the view sizes are read.
        mapScreen = Robolectric.buildActivity(MapsActivity.class).setup();
        maps = mapScreen.get();
        idle();
        // Touches go to the detector so that the screen's touch listener sees them before the map
        // does.
        mapView = ((MySupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).container;
        centreX = mapView.getWidth() / 2;
        centreY = mapView.getHeight() / 2;
    }

    void touch(int action, int x, int y) {
        // Builds a single-pointer event with down time 0 and no meta state.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        mapView.dispatchTouchEvent(event);
        // The event goes back to the pool once dispatched, since the view has already handled it.
        event.recycle();
    }

    void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // Runs 400 ms of looper time so that work posted by the tap ends before the next step.
        idleFor(400);
    }

    void drag(int x, int y, int toX, int toY) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // One move straight to the target is enough to drag the point.
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
        idleFor(400);
    }

    void menu(int item) {
        // performIdentifierAction returns false for an unhandled item, so a missing menu entry
        // fails the test here.
        assertTrue(maps.toolbar2.getMenu().performIdentifierAction(item, 0));
    }

    // A triangle around the centre of the map
    void measureArea() {
        // Three taps in area mode make a triangle whose corners are known screen pixels.
        maps.findViewById(R.id.action_b).performClick();
        tap(60, 100);
        tap(260, 100);
        tap(160, 350);
    }

    void measureDistance() {
        maps.findViewById(R.id.action_a).performClick();
        tap(60, 100);
        tap(260, 100);
    }

    String shown() {
        return ((TextView) maps.findViewById(R.id.tv_area_display)).getText().toString();
    }

    double shownValue() {
        // Takes the second word of text such as "Area: 123.4 m²", here 123.4.
        return Double.parseDouble(shown().split(" ")[1]);
    }

    void save(String name) {
        menu(R.id.action_save);
        finishSaveScreen(name);
    }

    void finishSaveScreen(String name) {
        ShadowActivity.IntentForResult request = shadowOf(maps).getNextStartedActivityForResult();
        // The save screen is started with request code 99.
        assertEquals(99, request.requestCode);
        SaveMeasureActivity saveScreen = Robolectric.buildActivity(SaveMeasureActivity.class, request.intent).setup().get();
        ((EditText) saveScreen.findViewById(R.id.ed_measure_name)).setText(name);
        saveScreen.findViewById(R.id.ivbtn_save).performClick();
        // The save screen's result code and intent are handed back by hand, as the system would.
        shadowOf(maps).receiveResult(request.intent, shadowOf(saveScreen).getResultCode(), shadowOf(saveScreen).getResultIntent());
        idleFor(300);
    }

    Cursor query(String sql) {
        // A new helper opens the same database file that the activity wrote.
        Cursor cursor = new MeasureDatabase(maps).getWritableDatabase().rawQuery(sql, null);
        // Moving to the first row lets callers read columns at once; getCount works even when
        // there are no rows.
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * In area mode a tap at the centre adds a corner at the camera's target, so its LatLng shows
     * where the map now points.
     */
    LatLng cornerTappedAtCentre() {
        maps.findViewById(R.id.action_b).performClick();
        tap(centreX, centreY);
        return maps.areaTool.pointList.get(0).latLng;
    }

    @Test
    public void areaIsMeasuredByTappingCornersAndEdited() {
        measureArea();
        // Three taps give six entries, because the area tool keeps a midpoint between corners.
        assertEquals(6, maps.areaTool.pointList.size());
        assertTrue(shown().startsWith("Area: ") && shown().endsWith(" m²"));
        double area = shownValue();
        assertTrue(area > 0);

        LatLng corner = maps.areaTool.pointList.get(0).latLng;
        // The tap selects the first corner. The drag starts 10 px below it and is still near
        // enough to grab it.
        tap(60, 100);
        drag(60, 110, 100, 150);
        assertNotEquals(corner.latitude, maps.areaTool.pointList.get(0).latLng.latitude, 1e-9);
        // The area is recomputed after the move.
        assertNotEquals(area, shownValue(), 1e-3);

        maps.findViewById(R.id.ivbtn_delete_marker).performClick();
        // Deleting the selected corner leaves three entries.
        assertEquals(3, maps.areaTool.pointList.size());
    }

    @Test
    public void deletingWithNoPointSelectedAsksForOne() {
        measureArea();
        maps.findViewById(R.id.ivbtn_delete_marker).performClick();
        // The toast text is matched exactly, trailing space included.
        assertEquals("Please Select Point First... ", ShadowToast.getTextOfLatestToast());
        assertEquals(6, maps.areaTool.pointList.size());
    }

    @Test
    public void distanceIsMeasuredByTappingPointsAndEdited() {
        measureDistance();
        // A distance keeps only the tapped points, with no midpoints.
        assertEquals(2, maps.distanceTool.pointList.size());
        assertTrue(shown().startsWith("Distance: ") && shown().endsWith(" m"));
        double distance = shownValue();

        // Dragging the second point down and right lengthens the path.
        drag(260, 100, 290, 130);
        assertTrue(shownValue() > distance);
        // a straight drag moves the point too
        distance = shownValue();
        drag(290, 130, 330, 130);
        assertTrue(shownValue() > distance);

        // The dragged point is still selected, so delete removes it.
        maps.findViewById(R.id.ivbtn_delete_marker).performClick();
        assertEquals(1, maps.distanceTool.pointList.size());
        maps.findViewById(R.id.ivbtn_delete_marker).performClick();
        // After the delete nothing is selected, so the second press asks for a point.
        assertEquals("Please Select Point First... ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenUnitConvertsTheShownValue() {
        measureArea();
        double squareMetres = shownValue();
        maps.findViewById(R.id.ivbtn_edit_measure).performClick();
        // In the area unit list, item 0 is hectares; the shown value is divided by 10000.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("hectare", PreferenceManager.getAreaUnit());
        assertTrue(shown().endsWith(" ha"));
        // The tolerance scales with the value, to allow for rounding.
        assertEquals(squareMetres / 10000, shownValue(), squareMetres * 1e-9);

        // Back leaves area mode so that distance mode can start.
        maps.onBackPressed();
        measureDistance();
        double metres = shownValue();
        maps.findViewById(R.id.ivbtn_edit_measure).performClick();
        AlertDialog units = ShadowAlertDialog.getLatestAlertDialog();
        // In the distance unit list, item 1 is kilometres.
        shadowOf(units).clickOnItem(1);
        assertEquals("km", PreferenceManager.getDistanceUnit());
        assertEquals(metres / 1000, shownValue(), metres * 1e-9);
        // Picking the unit closes the dialog.
        assertFalse(units.isShowing());
    }

    @Test
    public void savedMeasureIsStoredAndDrawnAgain() {
        measureArea();
        double area = shownValue();
        save("Field");

        Cursor measure = query("SELECT measureid, measurename, measuretype, units FROM measurement");
        assertEquals(1, measure.getCount());
        assertEquals("Field", measure.getString(1));
        // The stored type is 1 for an area, and the screen's own measureType returns to 0 after
        // saving.
        assertEquals(1, measure.getInt(2));
        // The units column keeps the shown number as text.
        assertEquals(area, Double.parseDouble(measure.getString(3)), 1e-6);
        // All six points, midpoints included, are written to polygon under the measure's id.
        assertEquals(6, query("SELECT * FROM polygon WHERE measureid=" + measure.getInt(0)).getCount());
        assertEquals("Field", AppUtils.measurements.get(0).measureName);
        assertEquals(6, AppUtils.measurements.get(0).points.size());
        assertEquals(0, maps.measureType);
    }

    @Test
    public void tooFewPointsAreNotSaved() {
        // Clears earlier starts so that the final assertNull sees only what this test started.
        shadowOf(maps).clearNextStartedActivities();
        maps.findViewById(R.id.action_b).performClick();
        tap(60, 100);
        tap(260, 100);
        menu(R.id.action_save);
        // With two corners the save is refused with this exact toast and no save screen opens.
        assertEquals("Minimum three points require for1 save area...", ShadowToast.getTextOfLatestToast());

        maps.onBackPressed();
        maps.findViewById(R.id.action_a).performClick();
        tap(60, 100);
        menu(R.id.action_save);
        assertEquals("Minimum two points require for1 save distance...", ShadowToast.getTextOfLatestToast());
        // Neither refused save started the save screen.
        assertNull(shadowOf(maps).getNextStartedActivityForResult());
    }

    @Test
    public void savedMeasureIsOpenedEditedRenamedAndDeleted() {
        measureArea();
        save("Field");
        String units = query("SELECT units FROM measurement").getString(0);

        // A tap at the centre opens the saved triangle, showing its name and its stored value.
        tap(centreX, centreY);
        assertEquals("Field", ((TextView) maps.findViewById(R.id.tv_measure_name)).getText().toString());
        assertEquals(Double.parseDouble(units), shownValue(), 1e-6);

        menu(R.id.action_edit);
        // Item 0 of the edit dialog loads the saved points back into the area tool for editing.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(6, maps.areaTool.pointList.size());
        tap(60, 100);
        drag(60, 110, 100, 150);
        menu(R.id.action_edit_save);
        idleFor(300);
        // The edited shape is saved over the old one with a new value, and measureId goes back to
        // -1.
        assertNotEquals(units, query("SELECT units FROM measurement").getString(0));
        assertEquals(-1, maps.measureId);

        // saving with no edit chosen leaves the measure as it was
        tap(centreX, centreY);
        menu(R.id.action_edit);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        menu(R.id.action_edit_save);
        idleFor(300);
        assertEquals(1, query("SELECT measuretype FROM measurement").getInt(0));
        menu(R.id.action_edit_close);

        tap(centreX, centreY);
        menu(R.id.action_edit);
        // Item 1 of the edit dialog renames the measure through the save screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        finishSaveScreen("Meadow");
        assertEquals("Meadow", query("SELECT measurename FROM measurement").getString(0));

        tap(centreX, centreY);
        menu(R.id.action_delete);
        // Deleting needs the positive button of the confirmation dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(300);
        assertEquals(0, query("SELECT * FROM measurement").getCount());
        // The measure's points go with it.
        assertEquals(0, query("SELECT * FROM polygon").getCount());
    }

    /**
     * Menu titles carry a ForegroundColorSpan, and the colour of the first one marks the chosen
     * map type.
     */
    int titleColour(int item) {
        Spanned title = (Spanned) maps.toolbar2.getMenu().findItem(item).getTitle();
        return title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }

    @Test
    public void mapTypeAndLayersAreChosenFromTheMenu() {
        int primary = context().getResources().getColor(R.color.colorPrimary);
        // Hybrid is the chosen type at start.
        assertEquals(primary, titleColour(R.id.action_hybridmap));
        menu(R.id.action_satelitemap);
        assertEquals(primary, titleColour(R.id.action_satelitemap));
        // Choosing satellite turns the earlier choice back to black.
        assertEquals(Color.BLACK, titleColour(R.id.action_hybridmap));

        menu(R.id.action_area);
        // The layer items toggle: the first press clears the icon and the second brings it back.
        assertNull(maps.toolbar2.getMenu().findItem(R.id.action_area).getIcon());
        menu(R.id.action_area);
        assertNotNull(maps.toolbar2.getMenu().findItem(R.id.action_area).getIcon());
        menu(R.id.action_distance);
        assertNull(maps.toolbar2.getMenu().findItem(R.id.action_distance).getIcon());
    }

    @Test
    public void searchedPlaceMovesTheCamera() throws ClassNotFoundException {
        menu(R.id.action_map_search);
        ShadowActivity.IntentForResult request = shadowOf(maps).getNextStartedActivityForResult();
        // The search screen's class is read from the intent, and it is built with that same
        // intent.
        Activity search = Robolectric.buildActivity(Class.forName(request.intent.getComponent().getClassName())
                .asSubclass(Activity.class), request.intent).setup().get();
        // The search screen's whole content view is its EditText.
        EditText place = (EditText) shadowOf(search).getContentView();
        place.setText("48.8584, 2.2945");
        // Submitting through the IME search action ends the search screen with a result.
        place.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(maps).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        LatLng corner = cornerTappedAtCentre();
        // The corner placed at the centre lies at the searched coordinates, within 1e-4 degrees.
        assertEquals(48.8584, corner.latitude, 1e-4);
        assertEquals(2.2945, corner.longitude, 1e-4);
    }

    @Test
    public void locateMeAsksPermissionThenMovesToTheLocation() {
        maps.findViewById(R.id.btn_location).performClick();
        // With no permission, the button asks for it with request code 1.
        assertEquals(1, shadowOf(maps).getLastRequestedPermission().requestCode);

        shadowOf(maps.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With both providers off, the button asks to turn GPS on rather than waiting for a fix.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        maps.findViewById(R.id.btn_location).performClick();
        assertEquals("Your GPS seems to be disabled, do you want to enable it?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(12.9716);
        here.setLongitude(77.5946);
        // The network provider is turned on and a fix simulated before the permission result
        // arrives.
        shadowOf(locations).simulateLocation(here);
        // The grant is delivered by hand, with the same request code 1.
        maps.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});

        LatLng corner = cornerTappedAtCentre();
        assertEquals(12.9716, corner.latitude, 1e-4);
        // The map moved to the simulated fix.
        assertEquals(77.5946, corner.longitude, 1e-4);

        // asking again keeps one request, and leaving the map ends it
        maps.findViewById(R.id.btn_location).performClick();
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        mapScreen.pause().stop().destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }
}
