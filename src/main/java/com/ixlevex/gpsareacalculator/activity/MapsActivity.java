/*
 * Runs the main map screen, where the user draws area polygons and distance paths on a Google map,
 * browses saved measures, and saves, renames or edits them in a local SQLite store. Raw touches
 * reach MapTouchListener, which first feeds each event to a GestureDetector so that confirmed
 * single taps land in MapGestureTapListener. The down, move and up events then edit the active
 * PolygonDrawer or DistanceMeasure directly through its public point list. The fields measureType,
 * mode, measureId and isLoadingSavedMeasure, together with the static AppUtils.selectedMeasurement
 * and AppUtils.measurements, are shared by all handlers and are reset together when a measure
 * ends. onCreate wires the views, and onMapReady must have stored googleMap before any map-using
 * handler runs.
 */
package com.ixlevex.gpsareacalculator.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.activity.BaseActivity;
import app.callback.PolygonChangeListener;
import app.database.MeasureDatabase;
import app.measure.DistanceMeasure;
import app.measure.MapTouchDetector;
import app.measure.MeasurePoint;
import app.measure.Measure;
import app.measure.MeasureUtils;
import app.measure.PolygonDrawer;

import com.facebook.ads.InterstitialAd;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.internal.PlaceEntity;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapClickListenerWrapper;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.maps.android.PolyUtil;
import com.ixlevex.gpsareacalculator.R;
import com.ixlevex.gpsareacalculator.utils.AppUtils;
import com.ixlevex.gpsareacalculator.utils.PreferenceManager;

import java.util.ArrayList;

public class MapsActivity extends BaseActivity implements OnMapReadyCallback, PolygonChangeListener {
    /**
     * Touch moves shorter than this many pixels on both axes from the down point are ignored, so a
     * shaky tap is not read as a drag. For example, a move from (100,100) to (108,95) is dropped.
     */
    private final float minDragDistance = 10.0F;
    /**
     * Index into areaUnitLabels of the unit preselected in the unit dialog; syncUnitSelection sets
     * it from the stored preference.
     */
    int areaUnitIndex = 0;

    /*
    *
    * mode 1 = Measure Mode
    * mode 99 =  view mode
    *
     */

    int mode = 99;

    /**
     * Screen position of the last ACTION_DOWN, kept so ACTION_MOVE can measure how far the finger
     * has travelled.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * The touch handlers and the map and marker click listeners read areaTool only when this is 1
     * and distanceTool only when it is 2, so it must change together with those fields.
     */
    int measureType = 0; //0 = normal, 1 = area, 2 = distance
    /**
     * Index into distanceUnitLabels preselected in the unit dialog, kept in step with the distance
     * preference by syncUnitSelection.
     */
    int distanceUnitIndex = 0;
    /**
     * Top toolbar whose menu is swapped between the view, measure, edit and edit-save layouts; the
     * mode methods restyle the map-type and arrow items in whichever layout is inflated.
     */
    Toolbar toolbar2;

    /**
     * True while a saved measure is open for editing; it makes redrawMeasures skip that measure's
     * stored overlay, so only the editable copy appears.
     */
    boolean isLoadingSavedMeasure = false;

    /**
     * Armed just before moveToLocation is called and cleared inside it, so the camera jumps at
     * most once per arming.
     */
    boolean locatePending = false;

    /**
     * The order must match the indices syncUnitSelection assigns: 0 hectare, 1 acre, 2 square
     * meter, 3 square km, 4 square feet, 5 square yard and 6 square mile.
     */
    CharSequence[] areaUnitLabels = new CharSequence[]{"Hectare (ha)", "Acre (ac)", "Square Meter (m\u00b2)",
            "Square Kilometer (" + withSquareSuffix("km") + ")", "Square Feet (" + withSquareSuffix("ft") + ")",
            "Square Yard (" + withSquareSuffix("yd") + ")", "Square Mile (" + withSquareSuffix("mi") + ")"};
    /**
     * The order must match syncUnitSelection's distance indices: 0 meter, 1 km, 2 feet, 3 yard and
     * 4 mile.
     */
    CharSequence[] distanceUnitLabels = new CharSequence[]{"Meter (m)", "Kilo Meter (km)", "Feet (ft)", "Yard (yd)",
            "Mile (mi)"};
    /**
     * Holds the unit chooser most recently shown by onEditButtonClickListener.
     */
    Dialog unitDialog;
    /**
     * Live area tool. It is created by the area button or by loadMeasureForEdit, and cleared by
     * the distance button, enterEditMode and resetMeasureState.
     */
    PolygonDrawer areaTool = null;
    /**
     * Live distance tool. It is created by the distance button or by loadMeasureForEdit, and
     * cleared by the area button, enterEditMode and resetMeasureState.
     */
    DistanceMeasure distanceTool = null;
    /**
     * Database helper opened for each save in onActivityResult and closed at the end of a
     * successful save.
     */
    private MeasureDatabase measureDatabase;
    /**
     * Request code for the place search; onActivityResult matches on it to move the camera. Saving
     * uses 99 and the measure-pick branch uses 98, so these codes must stay distinct.
     */
    int placeRequestCode = 1;
    /**
     * When false, redrawMeasures draws no saved areas and the toolbar's area item shows no arrow;
     * the action_area menu item toggles it.
     */
    boolean showAreaArrow = true;
    /**
     * When false, redrawMeasures draws no saved distances and the toolbar's distance item shows no
     * arrow; the action_distance menu item toggles it.
     */
    boolean showDistanceArrow = true;

    /**
     * Id of the saved measure currently open, or -1 when none is open. onPolygonChanged uses it to
     * choose between showing a saved name and a plain live reading.
     */
    int measureId = -1;

    /**
     * Set in onMapReady and null until then, so code that can run earlier has to check it, as
     * setMapType and updateMapTypeIcon do.
     */
    GoogleMap googleMap;

    /**
     * Overlay shown at start and hidden by a delayed task five seconds later.
     */
    RelativeLayout adProgressLayout;

    /**
     * Interstitial ad created and loaded in onCreate and destroyed in onDestroy.
     */
    InterstitialAd interstitialAd;

    /*
        To set map types to Google Maps
         */
    private void setMapType(int mapType) {
        // The call is ignored until onMapReady has stored the map. After a change, the toolbar is
        // restyled so the new type is highlighted.
        if (googleMap != null) {
            googleMap.setMapType(mapType);
            updateMapTypeIcon();
        }

    }

    /*
         * move maps to users current location.
         */
    private void moveToLocation(Location mCurrentLocation) {
        // The pending flag is consumed first, so repeated calls move the camera only once per
        // arming.
        if (locatePending) {
            locatePending = false;

            // The camera centers on the fix, then zooms to four levels below the map's maximum;
            // with a maximum of 21 it settles at 17.
            LatLng latLong = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLong));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(googleMap.getMaxZoomLevel() - 4.0F));
        }
    }

    /**
     * Built in onCreate over MapGestureTapListener. MapTouchListener passes it every raw event, so
     * taps are recognised alongside the down, move and up handling.
     */
    private GestureDetector gestureDetector;

    /**
     * Adds points on confirmed single taps. It builds the area list so that even indices are
     * vertices and odd indices are edge midpoints, and once there are three vertices the last
     * entry is a closing midpoint back to the first vertex.
     */
    final class MapGestureTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onSingleTapConfirmed(MotionEvent t) {
            if (measureType == 1) {
                PolygonDrawer areaMeasure = areaTool;

                Point screenPoint = new Point();
                screenPoint.x = Math.round(t.getX());
                screenPoint.y = Math.round(t.getY());

                LatLng latLng = areaMeasure.map.getProjection().fromScreenLocation(screenPoint);

                // A tap inside the current polygon, tested along geodesic edges, adds no point.
                boolean isPolyClicked = PolyUtil.containsLocation(latLng,
                        areaMeasure.polylinePoints, true);

                // A vertex is appended only when the tap is outside the shape, not on an existing
                // node as judged by handleTouch, and not during a drag.
                if (!isPolyClicked && !areaMeasure.handleTouch(screenPoint) && !areaMeasure.isDragging) {
                    int n = areaMeasure.pointList.size();

                    MeasurePoint mpoint;
                    // Second vertex: the list [V0] becomes [V0, M01, V1]. There is no closing
                    // midpoint yet, because two vertices form only a line.
                    if (n == 1) {
                        mpoint = new MeasurePoint();
                        mpoint.latLng = PolygonDrawer.midpoint(areaMeasure.pointList.get(n - 1).latLng, latLng);
                        mpoint.isMidpoint = true;
                        areaMeasure.pointList.add(mpoint);

                        mpoint = new MeasurePoint();
                        mpoint.latLng = latLng;
                        mpoint.isMidpoint = false;

                    } else if (n > 0) {
                        // Third and later vertices: any trailing closing midpoint is removed
                        // first, then the new edge midpoint, the vertex and a fresh closing
                        // midpoint back to V0 are appended. From [V0,M01,V1] this gives
                        // [V0,M01,V1,M12,V2,M20]; the next tap drops M20 and ends with
                        // [...,V2,M23,V3,M30].
                        if (areaMeasure.pointList.get(n - 1).isMidpoint) {
                            if (areaMeasure.pointList.get(n - 1).marker != null) {
                                areaMeasure.pointList.get(n - 1).marker.remove();
                            }
                            areaMeasure.pointList.remove(n - 1);
                            n = areaMeasure.pointList.size();
                        }
                        mpoint = new MeasurePoint();
                        mpoint.latLng = PolygonDrawer.midpoint(areaMeasure.pointList.get(n - 1).latLng, latLng);
                        mpoint.isMidpoint = true;
                        areaMeasure.pointList.add(mpoint);

                        mpoint = new MeasurePoint();
                        mpoint.latLng = latLng;
                        mpoint.isMidpoint = false;
                        areaMeasure.pointList.add(mpoint);

                        n = areaMeasure.pointList.size();
                        mpoint = new MeasurePoint();
                        mpoint.latLng = PolygonDrawer.midpoint(areaMeasure.pointList.get(n - 1).latLng, areaMeasure.pointList.get(0).latLng);
                        mpoint.isMidpoint = true;

                    } else {
                        // First vertex of an empty list; no midpoint is needed yet.
                        mpoint = new MeasurePoint();
                        mpoint.latLng = latLng;
                        mpoint.isMidpoint = false;
                    }

                    // Appends the last point chosen above, which is either a vertex or the closing
                    // midpoint, and redraws from the list.
                    areaMeasure.pointList.add(mpoint);
                    areaMeasure.drawMeasure();
                }

                // If a point is selected and the tap lands within 100 px of its marker with a
                // single finger, drag mode starts. buttonX and buttonY record the marker's screen
                // position as the drag origin.
                if (areaMeasure.selectedIndex != -1) {
                    Point eventPoint = new Point(screenPoint);

                    if (areaMeasure.pointList.get(areaMeasure.selectedIndex).marker != null) {
                        Point point = areaMeasure.map.getProjection().toScreenLocation(areaMeasure.pointList.get(areaMeasure.selectedIndex).marker.getPosition());
                        boolean near = PolygonDrawer.isNear(eventPoint, point, 100);

                        boolean pointerCount = t.getPointerCount() < 2;

                        if (near && pointerCount && !areaMeasure.isDragging) {
                            Log.i("  Down point ", "" + eventPoint.x);
                            areaMeasure.buttonX = point.x;
                            areaMeasure.buttonY = point.y;

                            areaMeasure.isDragging = true;
                            areaMeasure.isButtonPressed = true;
                            areaMeasure.redrawMeasure();
                        }
                    }
                }

            } else if (measureType == 2) {
                DistanceMeasure distanceMeasure = distanceTool;

                Point screenPoint = new Point();
                screenPoint.x = Math.round(t.getX());
                screenPoint.y = Math.round(t.getY());

                LatLng latLng = distanceMeasure.map.getProjection().fromScreenLocation(screenPoint);

                MeasurePoint currentPoint;

                // Distance mode keeps an open path with no midpoints, so a tap that doesn't hit a
                // node simply appends one vertex.
                boolean isNodeClicked = distanceMeasure.handleTouch(screenPoint);
                if (!isNodeClicked) {
                    currentPoint = new MeasurePoint();
                    currentPoint.latLng = latLng;
                    currentPoint.isMidpoint = false;

                    distanceMeasure.pointList.add(currentPoint);
                    distanceMeasure.drawMeasure();
                }
            }

            // The tap is reported as handled in every mode, including mode 0.
            return true;
        }
    }

    /**
     * Receives every raw touch on the map container. A press picks or hit-tests, a move drags the
     * selected node, and a release re-enables the tool and redraws it.
     */
    final class MapTouchListener implements MapTouchDetector.TouchListener {

        @Override
        public final void onTouchEvent(MotionEvent touchEvent) {

            // Any exception thrown while handling an event is caught below and ignored, so that
            // event is dropped without a message.
            try {
                // The gesture detector is fed first, so MapGestureTapListener sees each event
                // before the state below changes.
                gestureDetector.onTouchEvent(touchEvent);

                if (touchEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = touchEvent.getX();
                    touchDownY = touchEvent.getY();

                    if (measureType == 0) {
                        // With no tool active, a press hit-tests the saved measures at the touched
                        // map position and the current zoom.
                        LatLng latLng = googleMap.getProjection().fromScreenLocation(new Point(Math.round(touchEvent.getX()), Math.round(touchEvent.getY())));

                        //Searching for measure...
                        measureId = MeasureUtils.findMeasureAt(latLng, googleMap.getCameraPosition().zoom);

                        // A hit switches to edit mode and shows the stored value. This reads
                        // AppUtils.selectedMeasurement, so the hit test must leave it set. A miss
                        // clears the selection and returns to view mode.
                        if (measureId != -1) {
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, googleMap.getCameraPosition().zoom));

                            enterEditMode();

                            showMeasureResult(Double.parseDouble(AppUtils.selectedMeasurement.units));
                        } else {
                            AppUtils.selectedMeasurement = null;
                            enterViewMode();

                            resetMeasureState();
                        }

                    }

                    else if (measureType == 1) {
                        PolygonDrawer polygonDrawer = areaTool;

                        float x = touchEvent.getX();
                        float y = touchEvent.getY();

                        int xCoordinate = Math.round(x);
                        int yCoordinate = Math.round(y);
                        Point point = new Point(xCoordinate, yCoordinate);

                        // During a drag, a new press re-arms it only if it falls in a box around
                        // the selected marker's screen point: within 50 px to either side and up
                        // to 400 px below. For a marker at (200,300), a press at (230,600)
                        // qualifies, and its offset from buttonX/buttonY is stored.
                        if (polygonDrawer.isDragging) {
                            Point mPoint = new Point(point);

                            Log.i(" offset drag", " " + point.x + " l " + polygonDrawer.buttonX);

                            if (polygonDrawer.selectedIndex != -1) {
                                if (polygonDrawer.pointList.get(polygonDrawer.selectedIndex).marker != null) {
                                    Point addBtnPoint = polygonDrawer.map.getProjection().toScreenLocation(polygonDrawer.pointList.get(polygonDrawer.selectedIndex).marker.getPosition());
                                    polygonDrawer.isButtonPressed = mPoint.x < (addBtnPoint.x + 50) && mPoint.x > (addBtnPoint.x - 50) && mPoint.y < (addBtnPoint.y + 400) && mPoint.y > addBtnPoint.y;
                                    if (polygonDrawer.isButtonPressed) {
                                        Log.i(" offset ", " " + point.x + " l " + polygonDrawer.buttonX);
                                        polygonDrawer.dragOffsetX = point.x - polygonDrawer.buttonX;
                                        polygonDrawer.dragOffsetY = point.y - polygonDrawer.buttonY;
                                    }
                                }
                            }

                        }

                        // Pressing on a selected midpoint promotes it to a vertex, and new
                        // midpoints are inserted on both sides so that vertices and midpoints keep
                        // alternating.
                        if (polygonDrawer.selectedIndex != -1) {
                            if (polygonDrawer.pointList.get(polygonDrawer.selectedIndex).isMidpoint) {
                                // Selected closing midpoint: with [V0,M01,V1,M12,V2,M20] and index
                                // 5, mid(V2,M20) is inserted before it, M20 becomes a vertex, and
                                // mid(M20,V0) is appended as the new closing midpoint, giving
                                // eight entries.
                                if (polygonDrawer.selectedIndex == polygonDrawer.pointList.size() - 1) {

                                    MeasurePoint mpNew1 = new MeasurePoint();
                                    mpNew1.latLng = PolygonDrawer.midpoint(polygonDrawer.pointList.get(polygonDrawer.pointList.size() - 2).latLng, polygonDrawer.pointList.get(polygonDrawer.pointList.size() - 1).latLng);
                                    mpNew1.isMidpoint = true;
                                    polygonDrawer.pointList.add(polygonDrawer.pointList.size() - 1, mpNew1);

                                    polygonDrawer.pointList.get(polygonDrawer.pointList.size() - 1).isMidpoint = false;

                                    MeasurePoint mpNew2 = new MeasurePoint();
                                    mpNew2.latLng = PolygonDrawer.midpoint(polygonDrawer.pointList.get(polygonDrawer.pointList.size() - 1).latLng, polygonDrawer.pointList.get(0).latLng);
                                    mpNew2.isMidpoint = true;
                                    polygonDrawer.pointList.add(mpNew2);

                                    polygonDrawer.redrawMeasure();
                                } else {
                                    // Inner midpoint: with index 1, mid(V0,M01) is inserted at 1,
                                    // the index moves to 2 so it still points at M01, M01 becomes
                                    // a vertex, and mid(M01,V1) goes in at 3.
                                    MeasurePoint mpNew1 = new MeasurePoint();
                                    mpNew1.latLng = PolygonDrawer.midpoint(polygonDrawer.pointList.get(polygonDrawer.selectedIndex - 1).latLng, polygonDrawer.pointList.get(polygonDrawer.selectedIndex).latLng);
                                    mpNew1.isMidpoint = true;
                                    polygonDrawer.pointList.add(polygonDrawer.selectedIndex, mpNew1);

                                    // Keeps selectedIndex on the promoted point after the
                                    // insertion shifted it one place to the right.
                                    polygonDrawer.selectedIndex++;

                                    polygonDrawer.pointList.get(polygonDrawer.selectedIndex).isMidpoint = false;

                                    MeasurePoint mpNew2 = new MeasurePoint();
                                    mpNew2.latLng = PolygonDrawer.midpoint(polygonDrawer.pointList.get(polygonDrawer.selectedIndex).latLng, polygonDrawer.pointList.get(polygonDrawer.selectedIndex + 1).latLng);
                                    mpNew2.isMidpoint = true;
                                    polygonDrawer.pointList.add(polygonDrawer.selectedIndex + 1, mpNew2);

                                    polygonDrawer.redrawMeasure();
                                }
                            }
                        }
                    } else if (measureType == 2) {
                        DistanceMeasure distanceMeasure = distanceTool;

                        // Distance presses are passed to the tool's own down handling.
                        Point touchDownPoint = new Point(Math.round(touchEvent.getX()), Math.round(touchEvent.getY()));
                        distanceMeasure.handleTouchDown(touchDownPoint);
                    }
                }

                else if (touchEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    //is moving, before was down
                    if (Math.abs(touchDownX - touchEvent.getX()) < minDragDistance && Math.abs(touchDownY - touchEvent.getY()) < minDragDistance) {
                        // Moves that stay within minDragDistance of the down point on both axes
                        // end here without changing anything.
                        return;
                    }

                    if (measureType == 1) {
                        PolygonDrawer polygonDrawer = areaTool;
                        // With nothing selected, or the tool not measuring, the map pans normally.
                        if (!polygonDrawer.isMeasuring || polygonDrawer.selectedIndex == -1) {
                            polygonDrawer.setMapScrollEnabled(true);
                            return;
                        }

                        float x = touchEvent.getX();
                        float y = touchEvent.getY();
                        int xCoordinate = Math.round(x);
                        int yCoordinate = Math.round(y);

                        if (polygonDrawer.pointList.get(polygonDrawer.selectedIndex).marker != null) {
                            // Only a drag armed near the selected marker moves it. Map panning is
                            // turned off meanwhile, so the gesture moves the marker rather than
                            // the map.
                            if (polygonDrawer.isDragging && polygonDrawer.isButtonPressed) {
                                polygonDrawer.setMapScrollEnabled(false);

                                // The marker is placed 50 px left of and 100 px above the finger;
                                // a finger at (300,500) puts the marker at (250,400).
                                int x1 = xCoordinate - 50;
                                int y1 = yCoordinate - 100;

                                Point mPoint = new Point(x1, y1);

                                polygonDrawer.pointList.get(polygonDrawer.selectedIndex).marker.setPosition(polygonDrawer.map.getProjection().fromScreenLocation(mPoint));
                                polygonDrawer.buttonX = mPoint.x;
                                polygonDrawer.buttonY = mPoint.y;

                                // The list's coordinate follows the marker, so area math and
                                // redraws use the dragged position.
                                polygonDrawer.pointList.get(polygonDrawer.selectedIndex).latLng = polygonDrawer.pointList.get(polygonDrawer.selectedIndex).marker.getPosition();

                                int n = polygonDrawer.pointList.size();
                                // With three or more vertices, the midpoints touching the dragged
                                // vertex are recomputed. Index 0 touches the closing midpoint at
                                // n-1 and the midpoint at 1; the last vertex at n-2 touches n-1
                                // and n-3; any other vertex touches its neighbours at plus and
                                // minus one.
                                if (n > 3) {
                                    if (polygonDrawer.selectedIndex == 0) {
                                        LatLng latLng = PolygonDrawer.midpoint(polygonDrawer.pointList.get(0).latLng, polygonDrawer.pointList.get(n - 2).latLng);
                                        polygonDrawer.pointList.get(n - 1).latLng = latLng;
                                        if (polygonDrawer.pointList.get(n - 1).marker != null) {
                                            polygonDrawer.pointList.get(n - 1).marker.setPosition(latLng);
                                        }

                                        latLng = PolygonDrawer.midpoint(polygonDrawer.pointList.get(0).latLng, polygonDrawer.pointList.get(polygonDrawer.selectedIndex + 2).latLng);
                                        polygonDrawer.pointList.get(polygonDrawer.selectedIndex + 1).latLng = latLng;
                                        if (polygonDrawer.pointList.get(polygonDrawer.selectedIndex + 1).marker != null) {
                                            polygonDrawer.pointList.get(polygonDrawer.selectedIndex + 1).marker.setPosition(latLng);
                                        }
                                    } else if (polygonDrawer.selectedIndex == n - 2) {
                                        LatLng latLng = PolygonDrawer.midpoint(polygonDrawer.pointList.get(polygonDrawer.selectedIndex).latLng, polygonDrawer.pointList.get(0).latLng);
                                        polygonDrawer.pointList.get(n - 1).latLng = latLng;
                                        if (polygonDrawer.pointList.get(n - 1).marker != null) {
                                            polygonDrawer.pointList.get(n - 1).marker.setPosition(latLng);
                                        }

                                        latLng = PolygonDrawer.midpoint(polygonDrawer.pointList.get(polygonDrawer.selectedIndex - 2).latLng, polygonDrawer.pointList.get(polygonDrawer.selectedIndex).latLng);
                                        polygonDrawer.pointList.get(polygonDrawer.selectedIndex - 1).latLng = latLng;
                                        if (polygonDrawer.pointList.get(polygonDrawer.selectedIndex - 1).marker != null) {
                                            polygonDrawer.pointList.get(polygonDrawer.selectedIndex - 1).marker.setPosition(latLng);
                                        }
                                    } else {
                                        LatLng latLng = PolygonDrawer.midpoint(polygonDrawer.pointList.get(polygonDrawer.selectedIndex - 2).latLng, polygonDrawer.pointList.get(polygonDrawer.selectedIndex).latLng);
                                        polygonDrawer.pointList.get(polygonDrawer.selectedIndex - 1).latLng = latLng;
                                        if (polygonDrawer.pointList.get(polygonDrawer.selectedIndex - 1).marker != null) {
                                            polygonDrawer.pointList.get(polygonDrawer.selectedIndex - 1).marker.setPosition(latLng);
                                        }

                                        if (n > 3) {
                                            latLng = PolygonDrawer.midpoint(polygonDrawer.pointList.get(polygonDrawer.selectedIndex).latLng, polygonDrawer.pointList.get(polygonDrawer.selectedIndex + 2).latLng);
                                            polygonDrawer.pointList.get(polygonDrawer.selectedIndex + 1).latLng = latLng;
                                            if (polygonDrawer.pointList.get(polygonDrawer.selectedIndex + 1).marker != null) {
                                                polygonDrawer.pointList.get(polygonDrawer.selectedIndex + 1).marker.setPosition(latLng);
                                            }
                                        }
                                    }
                                } else if (n > 1) {
                                    if (polygonDrawer.selectedIndex == 0) {
                                        LatLng latLng = PolygonDrawer.midpoint(polygonDrawer.pointList.get(0).latLng, polygonDrawer.pointList.get(n - 1).latLng);
                                        polygonDrawer.pointList.get(n - 2).latLng = latLng;
                                        if (polygonDrawer.pointList.get(n - 2).marker != null) {
                                            polygonDrawer.pointList.get(n - 2).marker.setPosition(latLng);
                                        }
                                    } else {
                                        LatLng latLng = PolygonDrawer.midpoint(polygonDrawer.pointList.get(n - 1).latLng, polygonDrawer.pointList.get(0).latLng);
                                        polygonDrawer.pointList.get(n - 2).latLng = latLng;
                                        if (polygonDrawer.pointList.get(n - 2).marker != null) {
                                            polygonDrawer.pointList.get(n - 2).marker.setPosition(latLng);
                                        }
                                    }
                                }

                                // The shape is redrawn after every accepted move.
                                polygonDrawer.redrawMeasure();

                            } else {
                                // A move without an armed drag pans the map.
                                polygonDrawer.setMapScrollEnabled(true);
                            }
                        }
                    } else if (measureType == 2) {
                        DistanceMeasure distanceMeasure = distanceTool;
                        // With nothing selected, or the tool not measuring, the map pans normally.
                        if (!distanceMeasure.isMeasuring || distanceMeasure.selectedIndex == -1) {
                            distanceMeasure.setMapScrollEnabled(true);
                            return;
                        }

                        Point eventPoint = new Point(Math.round(touchEvent.getX()), Math.round(touchEvent.getY()));
                        LatLng latLng = distanceMeasure.map.getProjection().fromScreenLocation(eventPoint);

                        Point downPoint = new Point(eventPoint);

                        if (distanceMeasure.pointList.get(distanceMeasure.selectedIndex).marker != null) {
                            Point nodePoint = distanceMeasure.map.getProjection().toScreenLocation(distanceMeasure.pointList.get(distanceMeasure.selectedIndex).marker.getPosition());

                            boolean isSinglePointerTouch = touchEvent.getPointerCount() < 2;
                            // A move drags the selected node only while it stays near that node's
                            // screen position, as judged by DistanceMeasure.isNear, with a single
                            // finger. The tool is disabled during the drag and re-enabled on
                            // release.
                            boolean isNearPoint = DistanceMeasure.isNear(downPoint, nodePoint) && isSinglePointerTouch;

                            if (isNearPoint) {
                                distanceMeasure.isEnabled = false;
                                distanceMeasure.setMapScrollEnabled(false);

                                distanceMeasure.pointList.get(distanceMeasure.selectedIndex).marker.setPosition(latLng);
                                distanceMeasure.pointList.get(distanceMeasure.selectedIndex).latLng = distanceMeasure.pointList.get(distanceMeasure.selectedIndex).marker.getPosition();

                                distanceMeasure.redrawMeasure();
                            } else {
                                distanceMeasure.setMapScrollEnabled(true);
                            }
                        }
                    }
                } else if (touchEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Releasing the finger re-enables the active tool, which a distance drag turns
                    // off, and redraws it.
                    if(measureType == 1) {
                        PolygonDrawer polygonDrawer = areaTool;
                        polygonDrawer.isEnabled = true;
                        polygonDrawer.redrawMeasure();
                    } else if (measureType == 2) {
                        DistanceMeasure distanceMeasure = distanceTool;
                        distanceMeasure.isEnabled = true;
                        distanceMeasure.redrawMeasure();
                    }
                }


            } catch (Exception e) { }
        }
    }

    /**
     * Resets all four map-type items to black titles and their icons, so updateMapTypeIcon can
     * then color only the active one. Each item must exist in the current toolbar menu, because
     * findItem's result is used directly.
     */
    private void styleMapMenu() {
        SpannableString s;

        MenuItem menuitemNormal = toolbar2.getMenu().findItem(R.id.action_normalmap);
        s = new SpannableString(getResources().getString(R.string.map_normal));
        s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, s.length(), 0);
        menuitemNormal.setTitle(s);
        menuitemNormal.setIcon(getResources().getDrawable(R.drawable.ic_normal));


        MenuItem menuitemSatelite = toolbar2.getMenu().findItem(R.id.action_satelitemap);
        s = new SpannableString(getResources().getString(R.string.map_satelite));
        s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, s.length(), 0);
        menuitemSatelite.setTitle(s);
        menuitemSatelite.setIcon(getResources().getDrawable(R.drawable.ic_satellite));


        MenuItem menuitemTerrain = toolbar2.getMenu().findItem(R.id.action_terrianmap);
        s = new SpannableString(getResources().getString(R.string.map_terrian));
        s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, s.length(), 0);
        menuitemTerrain.setTitle(s);
        menuitemTerrain.setIcon(getResources().getDrawable(R.drawable.ic_terrain));


        MenuItem menuitemHybrid = toolbar2.getMenu().findItem(R.id.action_hybridmap);
        s = new SpannableString(getResources().getString(R.string.map_hybrid));
        s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, s.length(), 0);
        menuitemHybrid.setTitle(s);
        menuitemHybrid.setIcon(getResources().getDrawable(R.drawable.ic_hybrid));


    }

    /*
    *
    * request location permission from user if permission is not given
    *
     */

    private static void requestLocationPermission(String permission, Activity context) {
        // When the system says a rationale should be shown, only a toast appears and no request is
        // made. Otherwise fine location is requested with code 1, which onRequestPermissionsResult
        // handles by retrying startLocationUpdates.
        if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
            Toast.makeText(
                    context,
                    "GPS permission allows us to access location data. Please allow in App Settings for additional functionality.",
                    Toast.LENGTH_LONG).show();
        } else {
            // Directly ask for the permission.
            ActivityCompat.requestPermissions(context, new String[] { permission }, 1);
        }
    }

    /*
        * This function checks if you have a compatible google play service APK for accessing Google play map api in your device
        * */
    private boolean checkPlayServices() {
        // A result of 0 is ConnectionResult.SUCCESS. Any other code shows the library's error
        // dialog for that code and returns false.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode == 0) {
            return true;
        } else {
            GooglePlayServicesUtil.getErrorDialog(resultCode, this).show();
            return false;
        }
    }

    /*
         * ask user to enable gps if its disabled
         */
    private void promptEnableGps() {
        // Non-cancelable prompt: Yes opens the system location settings and No only closes the
        // dialog. The caller does not wait for the answer.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialogTheme);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?").setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Appends a superscript two, giving for example km².
     */
    private static String withSquareSuffix(String s) {
        return s + "\u00B2";
    }

    /**
     * Opens the saved measure measureId as an editable tool. Setting isLoadingSavedMeasure before
     * redrawMeasures hides the stored overlay, so only the editable copy is drawn. Points are read
     * in stored order (column 1 latitude, 2 longitude, 3 the midpoint flag stored as "1") into a
     * fresh tool of the selected measure's type. Any failure, such as a bad number or no selected
     * measure, shows a toast instead.
     */
    static void loadMeasureForEdit(MapsActivity activity) {
        try {
            activity.findViewById(R.id.ll_delete_marker).setVisibility(View.VISIBLE);
            activity.isLoadingSavedMeasure = true;
            activity.redrawMeasures();
            ArrayList<MeasurePoint> savedPoints = new ArrayList<>();
            MeasureDatabase measureDatabase = new MeasureDatabase(activity);
            Cursor cursor = measureDatabase.getPolygonCursor(activity.measureId);
            // An empty cursor leaves savedPoints empty, so the tool starts with no points.
            if (cursor.moveToFirst()) {
                do {
                    MeasurePoint savedPoint = new MeasurePoint();
                    savedPoint.latLng = new LatLng(Double.parseDouble(cursor.getString(1)), Double.parseDouble(cursor.getString(2)));
                    savedPoint.isMidpoint = cursor.getString(3).equals("1");
                    savedPoints.add(savedPoint);
                } while (cursor.moveToNext());
            }
            cursor.close();
            measureDatabase.close();
            // The stored type picks the tool and sets measureType, so the touch handlers route to
            // the loaded tool.
            if (AppUtils.selectedMeasurement.measureType == 1) {
                activity.areaTool = new PolygonDrawer(activity.googleMap, activity);
                activity.measureType = 1;
                PolygonDrawer areaTool = activity.areaTool;
                areaTool.pointList.clear();
                areaTool.pointList.addAll(savedPoints);
                areaTool.drawMeasure();
            } else if (AppUtils.selectedMeasurement.measureType == 2) {
                activity.distanceTool = new DistanceMeasure(activity.googleMap, activity);
                activity.measureType = 2;
                DistanceMeasure distanceTool = activity.distanceTool;
                distanceTool.pointList.clear();
                distanceTool.pointList.addAll(savedPoints);
                distanceTool.drawMeasure();
            }
            Toast.makeText(activity.getApplicationContext(), "Tap to point for Edit", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(activity.getApplicationContext(), "Measure could not be loaded", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the selected saved measure's name and its value, treating the argument as square
     * meters for areas and meters for distances. For 5000 m² it shows 0.5 ha, about 1.24 ac or
     * about 53820 ft²; for 1500 m it shows 1.5 km or about 4921 ft. A preference string that
     * matches no branch leaves the text unchanged.
     */
    public final void showMeasureResult(double area) {
        findViewById(R.id.ll_show_area).setVisibility(View.VISIBLE);

        findViewById(R.id.tv_measure_name).setVisibility(View.VISIBLE);
        TextView tvMeasureName = (TextView) findViewById(R.id.tv_measure_name);
        tvMeasureName.setText(""+ AppUtils.selectedMeasurement.measureName);

        // The saved measure's type, not measureType, chooses area or distance labels, so
        // AppUtils.selectedMeasurement must be set before this is called.
        if(AppUtils.selectedMeasurement.measureType == 1) {

            if(PreferenceManager.getAreaUnit().equals("square meter")) {
                TextView tvAreaDisplay = (TextView) findViewById(R.id.tv_area_display);
                tvAreaDisplay.setText("Area: "+area+ " "+withSquareSuffix("m"));
            }else if(PreferenceManager.getAreaUnit().equals("square km")) {
                TextView tvAreaDisplay = (TextView) findViewById(R.id.tv_area_display);
                tvAreaDisplay.setText("Area: "+area/(1000 * 1000)+ " "+withSquareSuffix("km"));
            } else if(PreferenceManager.getAreaUnit().equals("square feet")) {
                TextView tvAreaDisplay = (TextView) findViewById(R.id.tv_area_display);
                tvAreaDisplay.setText("Area: "+(area * 10.764F)+ " "+withSquareSuffix("ft"));
            } else if(PreferenceManager.getAreaUnit().equals("square yard")) {
                TextView tvAreaDisplay = (TextView) findViewById(R.id.tv_area_display);
                tvAreaDisplay.setText("Area: "+(area * 1.1960F) + " "+withSquareSuffix("yd"));
            } else if(PreferenceManager.getAreaUnit().equals("square mile")) {
                TextView tvAreaDisplay = (TextView) findViewById(R.id.tv_area_display);
                tvAreaDisplay.setText("Area: "+(area * 3.86102159e-07) + " "+withSquareSuffix("mi"));
            } else if(PreferenceManager.getAreaUnit().equals("hectare")) {
                TextView tvAreaDisplay = (TextView) findViewById(R.id.tv_area_display);
                tvAreaDisplay.setText("Area: "+(area/10000.0)+ " "+"ha");
            } else if(PreferenceManager.getAreaUnit().equals("acre")) {
                TextView tvAreaDisplay = (TextView) findViewById(R.id.tv_area_display);
                tvAreaDisplay.setText("Area: "+(area * 0.000247110F)+ " "+"ac");
            }

        }else if(AppUtils.selectedMeasurement.measureType == 2){

            if(PreferenceManager.getDistanceUnit().equals("meter")) {
                TextView tvAreaDisplay = (TextView) findViewById(R.id.tv_area_display);
                tvAreaDisplay.setText("Distance: "+area+ " "+"m");
            }else if(PreferenceManager.getDistanceUnit().equals("km")) {
                TextView tvAreaDisplay = (TextView) findViewById(R.id.tv_area_display);
                tvAreaDisplay.setText("Distance: "+area/(1000)+ " "+"km");
            } else if(PreferenceManager.getDistanceUnit().equals("feet")) {
                TextView tvAreaDisplay = (TextView) findViewById(R.id.tv_area_display);
                tvAreaDisplay.setText("Distance: "+(area * 3.2808F)+ " "+"ft");
            } else if(PreferenceManager.getDistanceUnit().equals("yard")) {
                TextView tvAreaDisplay = (TextView) findViewById(R.id.tv_area_display);
                tvAreaDisplay.setText("Distance: "+(area * 1.0936F) + " "+"yd");
            } else if(PreferenceManager.getDistanceUnit().equals("mile")) {
                TextView tvAreaDisplay = (TextView) findViewById(R.id.tv_area_display);
                tvAreaDisplay.setText("Distance: "+(area * 0.00062137F) + " "+"mi");
            }
        }

    }

    /**
     * Switches the toolbar to the save/close menu of a new measure and hides the floating buttons.
     * Mode 1 makes back discard the measure.
     */
    final void enterMeasureMode() {

        mode = 1;

        findViewById(R.id.multiple_actions).setVisibility(View.GONE);
        toolbar2.getMenu().clear();
        toolbar2.inflateMenu(R.menu.savemeasure_menu);

        updateMapTypeIcon();

        if (showAreaArrow) {
            toolbar2.getMenu().findItem(R.id.action_area).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
        } else {
            toolbar2.getMenu().findItem(R.id.action_area).setIcon(null);
        }

        if (showDistanceArrow) {
            toolbar2.getMenu().findItem(R.id.action_distance).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
        } else {
            toolbar2.getMenu().findItem(R.id.action_distance).setIcon(null);
        }
    }

    /**
     * Returns to browsing. Mode 99 lets back finish the activity, the delete and result panels are
     * hidden, the floating buttons return, and the view menu is restored with the current map type
     * and arrow icons.
     */
    final void enterViewMode() {
        mode = 99;

        findViewById(R.id.ll_delete_marker).setVisibility(View.GONE);

        googleMap.getUiSettings().a(true);
        googleMap.getUiSettings().b(true);

        findViewById(R.id.multiple_actions).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_show_area).setVisibility(View.GONE);

        toolbar2.getMenu().clear();
        toolbar2.inflateMenu(R.menu.map_menu);

        updateMapTypeIcon();

        if (showAreaArrow) {
            toolbar2.getMenu().findItem(R.id.action_area).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
        } else {
            toolbar2.getMenu().findItem(R.id.action_area).setIcon(null);
        }

        if (showDistanceArrow) {
            toolbar2.getMenu().findItem(R.id.action_distance).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
        } else {
            toolbar2.getMenu().findItem(R.id.action_distance).setIcon(null);
        }
    }

    @Override
    public TransitionManager getContentTransitionManager() {
        return super.getContentTransitionManager();
    }

    /**
     * Handles every toolbar item. The map-type check runs apart from the action chain, and the
     * method returns true so each click counts as handled.
     */
    final class ToolbarMenuItemListener implements Toolbar.OnMenuItemClickListener {

        @Override
        public final boolean onMenuItemClick(MenuItem menuItem) {
            int idx = menuItem.getItemId();

            if (idx == R.id.action_normalmap) {
                setMapType(GoogleMap.MAP_TYPE_NORMAL);
            } else if (idx == R.id.action_satelitemap) {
                setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            } else if (idx == R.id.action_terrianmap) {
                setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            } else if (idx == R.id.action_hybridmap) {
                setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }

            // The place picker reports back to onActivityResult under placeRequestCode. If Play
            // services can't build it, checkPlayServices shows its error dialog.
            if (idx == R.id.action_map_search) {

                try {
                    Intent intent = new PlaceAutocomplete.IntentBuilder().build(MapsActivity.this);
                    startActivityForResult(intent, placeRequestCode);
                } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    checkPlayServices();
                }
            } else if (idx == R.id.action_area) {
                // Flips whether saved areas are shown, updates the icon, and redraws all saved
                // measures to match.
                if (!showAreaArrow) {
                    showAreaArrow = true;
                    toolbar2.getMenu().findItem(R.id.action_area).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
                } else {
                    showAreaArrow = false;
                    toolbar2.getMenu().findItem(R.id.action_area).setIcon(null);
                }
                MapsActivity.this.redrawMeasures();
            }
            else if (idx == R.id.action_distance) {
                // Flips whether saved distances are shown, updates the icon, and redraws all saved
                // measures to match.
                if (!showDistanceArrow) {
                    showDistanceArrow = true;
                    toolbar2.getMenu().findItem(R.id.action_distance).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
                } else {
                    showDistanceArrow = false;
                    toolbar2.getMenu().findItem(R.id.action_distance).setIcon(null);
                }
                MapsActivity.this.redrawMeasures();
            }

            else if (idx == R.id.action_save) {
                Intent launchIntent;

                // Saving is allowed only when the tool reports enough points through isAreaReady
                // or isDistanceReady. It opens SaveMeasureActivity with id "-1" for a new measure,
                // and the entered name returns under request code 99.
                if (measureType == 1) {
                    if (areaTool != null && areaTool.isAreaReady()) {
                        launchIntent = new Intent(MapsActivity.this, SaveMeasureActivity.class);
                        launchIntent.putExtra("measureid", "-1");
                        startActivityForResult(launchIntent, 99);
                    } else {
                        Toast.makeText(getApplicationContext(), "Minimum three points require for1 save area...", Toast.LENGTH_SHORT).show();

                    }

                } else if (measureType == 2) {
                    if (distanceTool != null && distanceTool.isDistanceReady()) {
                        launchIntent = new Intent(MapsActivity.this, SaveMeasureActivity.class);
                        launchIntent.putExtra("measureid", "-1");
                        startActivityForResult(launchIntent, 99);
                    } else {
                        Toast.makeText(getApplicationContext(), "Minimum two points require for1 save distance...", Toast.LENGTH_SHORT).show();
                    }

                }
            } else if (idx == R.id.action_close) {
                // Yes ends the measure without saving through EndMeasureListener; No only
                // dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(MapsActivity.this, R.style.AppDialogTheme);
                builder.setMessage("End Measuring without Saving?");
                builder.setPositiveButton("YES", new EndMeasureListener(MapsActivity.this));

                builder.setNegativeButton("NO", new DismissDialogListener(MapsActivity.this));

                AlertDialog alert = builder.create();
                alert.show();

                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(alert.getWindow().getAttributes());

                // Screens narrower than 720 px get a full-width dialog with an 8 dp side margin;
                // wider ones get a fixed 320 dp width with wrapped height.
                if (AppUtils.getScreenWidth() < 720) {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.horizontalMargin = AppUtils.dpToPx(8);
                } else {
                    params.width = AppUtils.dpToPx(320);
                }

                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                alert.getWindow().setAttributes(params);

            }
            else if(idx == R.id.action_delete){
                // Yes deletes the open measure through DeleteMeasureListener; No only dismisses
                // the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(MapsActivity.this, R.style.AppDialogTheme);
                builder.setMessage("Can you delete measure?");
                builder.setPositiveButton("YES", new DeleteMeasureListener(MapsActivity.this));

                builder.setNegativeButton("NO", new DismissDialogListener(MapsActivity.this));

                AlertDialog alert = builder.create();
                alert.show();

                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(alert.getWindow().getAttributes());

                if (AppUtils.getScreenWidth() < 720) {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.horizontalMargin = AppUtils.dpToPx(8);
                } else {
                    params.width = AppUtils.dpToPx(320);
                }

                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                alert.getWindow().setAttributes(params);
            }

            else if (idx == R.id.action_edit) {
                // Swaps in the edit-save menu and asks whether to edit the shape or the
                // information; EditChoiceListener carries out the choice.
                toolbar2.getMenu().clear();
                toolbar2.inflateMenu(R.menu.editmeasuresave_menu);

                updateMapTypeIcon();

                if (showAreaArrow) {
                    toolbar2.getMenu().findItem(R.id.action_area).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
                } else {
                    toolbar2.getMenu().findItem(R.id.action_area).setIcon(null);
                }

                if (showDistanceArrow) {
                    toolbar2.getMenu().findItem(R.id.action_distance).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
                } else {
                    toolbar2.getMenu().findItem(R.id.action_distance).setIcon(null);
                }

                CharSequence[] options = {"Edit measure", "Edit measure information"};

                AlertDialog.Builder builder = new AlertDialog.Builder(MapsActivity.this, R.style.AppDialogTheme);
                builder.setItems(options, new EditChoiceListener(MapsActivity.this));
                builder.show();

            } else if (idx == R.id.action_edit_save) {
                // Saving an edited shape runs 100 ms later on the main thread through
                // SaveEditedMeasureTask.
                new Handler().postDelayed(new SaveEditedMeasureTask(MapsActivity.this), 100);
            } else if (idx == R.id.action_edit_close) {
                // Closing an edit discards changes. isLoadingSavedMeasure is cleared before
                // redrawMeasures so the stored overlay is drawn again, then view mode and an empty
                // tool state are restored.
                isLoadingSavedMeasure = false;
                measureId = -1;
                AppUtils.selectedMeasurement = null;
                MapsActivity.this.redrawMeasures();
                MapsActivity.this.enterViewMode();
                MapsActivity.this.resetMeasureState();

            }

            return true;
        }
    }

    /**
     * Prepares to edit a saved measure. Both tools are dropped, so nothing is editable until
     * loadMeasureForEdit creates one, and mode 1 makes back end the edit.
     */
    final void enterEditMode() {
        areaTool = null;
        distanceTool = null;

        mode = 1;

        findViewById(R.id.multiple_actions).setVisibility(View.GONE);
        toolbar2.getMenu().clear();
        toolbar2.inflateMenu(R.menu.editmeasure_menu);

        updateMapTypeIcon();

        if (showAreaArrow) {
            toolbar2.getMenu().findItem(R.id.action_area).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
        } else {
            toolbar2.getMenu().findItem(R.id.action_area).setIcon(null);
        }

        if (showDistanceArrow) {
            toolbar2.getMenu().findItem(R.id.action_distance).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
        } else {
            toolbar2.getMenu().findItem(R.id.action_distance).setIcon(null);
        }
    }

    /**
     * Called when a tool's points change. For an open saved measure, it shows the name and the
     * live value of whichever tool exists, falling back to the stored value. Otherwise it hides
     * the name and shows the live value of the tool chosen by measureType, using the same unit
     * conversions as showMeasureResult.
     */
    @Override
    public final void onPolygonChanged() {
        if (measureId != -1) {
            double infoValue = 0;

            if (areaTool != null) {
                infoValue = areaTool.getArea();
            } else if (distanceTool != null) {
                infoValue = distanceTool.getDistance();
            } else {
                infoValue = Double.parseDouble(AppUtils.selectedMeasurement.units);
            }
            showMeasureResult(infoValue);
        } else {
            findViewById(R.id.ll_show_area).setVisibility(View.VISIBLE);

            findViewById(R.id.tv_measure_name).setVisibility(View.GONE);
            // The tool matching measureType must be non-null here, because getArea or getDistance
            // is called on it directly.
            if(measureType == 1) {

                if(PreferenceManager.getAreaUnit().equals("square meter")) {
                    TextView tvAreaDisplay = (TextView) findViewById(R.id.tv_area_display);
                    tvAreaDisplay.setText("Area: "+areaTool.getArea()+ " "+withSquareSuffix("m"));
                }else if(PreferenceManager.getAreaUnit().equals("square km")) {
                    TextView tvAreaDisplay = (TextView) findViewById(R.id.tv_area_display);
                    tvAreaDisplay.setText("Area: "+areaTool.getArea()/(1000 * 1000)+ " "+withSquareSuffix("km"));
                } else if(PreferenceManager.getAreaUnit().equals("square feet")) {
                    TextView tvAreaDisplay = (TextView) findViewById(R.id.tv_area_display);
                    tvAreaDisplay.setText("Area: "+(areaTool.getArea() * 10.764F)+ " "+withSquareSuffix("ft"));
                } else if(PreferenceManager.getAreaUnit().equals("square yard")) {
                    TextView tvAreaDisplay = (TextView) findViewById(R.id.tv_area_display);
                    tvAreaDisplay.setText("Area: "+(areaTool.getArea() * 1.1960F) + " "+withSquareSuffix("yd"));
                } else if(PreferenceManager.getAreaUnit().equals("square mile")) {
                    TextView tvAreaDisplay = (TextView) findViewById(R.id.tv_area_display);
                    tvAreaDisplay.setText("Area: "+(areaTool.getArea() * 3.86102159e-07) + " "+withSquareSuffix("mi"));
                } else if(PreferenceManager.getAreaUnit().equals("hectare")) {
                    TextView tvAreaDisplay = (TextView) findViewById(R.id.tv_area_display);
                    tvAreaDisplay.setText("Area: "+(areaTool.getArea()/10000.0)+ " "+"ha");
                } else if(PreferenceManager.getAreaUnit().equals("acre")) {
                    TextView tvAreaDisplay = (TextView) findViewById(R.id.tv_area_display);
                    tvAreaDisplay.setText("Area: "+(areaTool.getArea() * 0.000247110F)+ " "+"ac");
                }

            }else if(measureType == 2){

                if(PreferenceManager.getDistanceUnit().equals("meter")) {
                    TextView tvAreaDisplay = (TextView) findViewById(R.id.tv_area_display);
                    tvAreaDisplay.setText("Distance: "+distanceTool.getDistance()+ " "+"m");
                }else if(PreferenceManager.getDistanceUnit().equals("km")) {
                    TextView tvAreaDisplay = (TextView) findViewById(R.id.tv_area_display);
                    tvAreaDisplay.setText("Distance: "+distanceTool.getDistance()/(1000)+ " "+"km");
                } else if(PreferenceManager.getDistanceUnit().equals("feet")) {
                    TextView tvAreaDisplay = (TextView) findViewById(R.id.tv_area_display);
                    tvAreaDisplay.setText("Distance: "+(distanceTool.getDistance() * 3.2808F)+ " "+"ft");
                } else if(PreferenceManager.getDistanceUnit().equals("yard")) {
                    TextView tvAreaDisplay = (TextView) findViewById(R.id.tv_area_display);
                    tvAreaDisplay.setText("Distance: "+(distanceTool.getDistance() * 1.0936F) + " "+"yd");
                } else if(PreferenceManager.getDistanceUnit().equals("mile")) {
                    TextView tvAreaDisplay = (TextView) findViewById(R.id.tv_area_display);
                    tvAreaDisplay.setText("Distance: "+(distanceTool.getDistance() * 0.00062137F) + " "+"mi");
                }
            }
        }
    }

    /**
     * Returning true consumes marker clicks, so the map skips its default reaction to them.
     */
    final class ConsumingMarkerClickListener implements GoogleMap.OnMarkerClickListener {

        @Override
        public final boolean onMarkerClick(Marker marker) {
            return true;
        }
    }

    /**
     * Highlights the active map type in the primary color after styleMapMenu resets all four
     * items. It returns early before onMapReady, or when the toolbar has no menu.
     */
    public final void updateMapTypeIcon() {
        if (googleMap == null || toolbar2.getMenu() == null) {
            return;
        }

        SpannableString s;

        if (googleMap.getMapType() == (GoogleMap.MAP_TYPE_NORMAL)) {
            styleMapMenu();
            MenuItem menuitemNormal = toolbar2.getMenu().findItem(R.id.action_normalmap);
            s = new SpannableString(getResources().getString(R.string.map_normal));
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, s.length(), 0);
            menuitemNormal.setTitle(s);
            menuitemNormal.setIcon(getResources().getDrawable(R.drawable.ic_normal));

        } else if (googleMap.getMapType() == (GoogleMap.MAP_TYPE_SATELLITE)) {
            styleMapMenu();
            MenuItem menuitemSatelite = toolbar2.getMenu().findItem(R.id.action_satelitemap);
            s = new SpannableString(getResources().getString(R.string.map_satelite));
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, s.length(), 0);
            menuitemSatelite.setTitle(s);
            menuitemSatelite.setIcon(getResources().getDrawable(R.drawable.ic_satellite));

        } else if (googleMap.getMapType() == (GoogleMap.MAP_TYPE_TERRAIN)) {
            styleMapMenu();
            MenuItem menuitemTerrain = toolbar2.getMenu().findItem(R.id.action_terrianmap);
            s = new SpannableString(getResources().getString(R.string.map_terrian));
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, s.length(), 0);
            menuitemTerrain.setTitle(s);
            menuitemTerrain.setIcon(getResources().getDrawable(R.drawable.ic_terrain));

        } else if (googleMap.getMapType() == (GoogleMap.MAP_TYPE_HYBRID)) {
            styleMapMenu();
            MenuItem menuitemHybrid = toolbar2.getMenu().findItem(R.id.action_hybridmap);
            s = new SpannableString(getResources().getString(R.string.map_hybrid));
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, s.length(), 0);
            menuitemHybrid.setTitle(s);
            menuitemHybrid.setIcon(getResources().getDrawable(R.drawable.ic_hybrid));

        }
    }

    /**
     * A tap on an empty part of the map clears the active tool's marker selection by passing a
     * null marker.
     */
    final class MapClickDeselectListener implements GoogleMap.OnMapClickListener {
        @Override
        public final void onMapClick(LatLng latLng) {
            if(measureType == 1) {
                areaTool.selectMarker(null, false);
            }else if (measureType == 2) {
                distanceTool.selectMarker(null, false);
            }
        }
    }

    /**
     * The locate button starts the same permission, provider and camera flow that runs when the
     * map becomes ready.
     */
    final class LocationButtonListener implements View.OnClickListener {

        @Override
        public final void onClick(View v) {
            startLocationUpdates();
        }
    }

    /**
     * Starts a new area measure. The distance tool is dropped so that only one tool is live, and a
     * fresh PolygonDrawer becomes the target of every touch.
     */
    final View.OnClickListener onAreaButtonClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            findViewById(R.id.ll_delete_marker).setVisibility(android.view.View.VISIBLE);

            MapsActivity.this.distanceTool = null;

            measureType = 1;
            mode = 1;
            areaTool = new PolygonDrawer(googleMap, MapsActivity.this);

            ((FloatingActionsMenu) findViewById(R.id.multiple_actions)).collapse();

            enterMeasureMode();
        }
    };

    /**
     * Starts a new distance measure. The area tool is dropped so that only one tool is live, and a
     * fresh DistanceMeasure becomes the target of every touch.
     */
    final View.OnClickListener onDistanceButtonClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            findViewById(R.id.ll_delete_marker).setVisibility(android.view.View.VISIBLE);

            MapsActivity.this.areaTool = null;

            mode = 1;

            measureType = 2;
            distanceTool = new DistanceMeasure(googleMap, MapsActivity.this);

            ((FloatingActionsMenu) findViewById(R.id.multiple_actions)).collapse();

            enterMeasureMode();

        }
    };

    /**
     * Opens a single-choice unit dialog with the stored unit preselected; AreaUnitChoiceListener
     * or DistanceUnitChoiceListener handles the pick.
     */
    final View.OnClickListener onEditButtonClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            // The type of a measure in progress is checked first; when no tool is active, the
            // selected saved measure's type decides.
            if(measureType == 1 || (AppUtils.selectedMeasurement != null && AppUtils.selectedMeasurement.measureType == 1)) {
                MapsActivity.this.syncUnitSelection();

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(MapsActivity.this, R.style.AppAlertDialogTheme);
                builder.setSingleChoiceItems(areaUnitLabels, areaUnitIndex, new AreaUnitChoiceListener(MapsActivity.this));
                builder.setNegativeButton("Cancel", null);


                builder.setTitle("Choose units");
                unitDialog = builder.show();
            }else if(measureType == 2 || (AppUtils.selectedMeasurement != null && AppUtils.selectedMeasurement.measureType == 2)){
                MapsActivity.this.syncUnitSelection();

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(MapsActivity.this, R.style.AppAlertDialogTheme);
                builder.setSingleChoiceItems(distanceUnitLabels, distanceUnitIndex, new DistanceUnitChoiceListener(MapsActivity.this));
                builder.setNegativeButton("Cancel", null);


                builder.setTitle("Choose units");
                unitDialog = builder.show();
            }
        }
    };


    /**
     * Deletes the selected point of the live tool while keeping the area list's alternation of
     * vertices and midpoints. With nothing selected, it shows a toast.
     */
    final View.OnClickListener onDeleteMarkerClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            boolean isPointSelected = true;
            // Distance points have no midpoints, so the selected node and its marker are simply
            // removed and the selection is cleared.
            if (distanceTool != null) {
                DistanceMeasure distanceMeasure = distanceTool;

                if (distanceMeasure.selectedIndex == -1) {
                    isPointSelected = false;
                } else {
                    if (distanceMeasure.pointList.get(distanceMeasure.selectedIndex).marker != null)
                        distanceMeasure.pointList.get(distanceMeasure.selectedIndex).marker.remove();
                    distanceMeasure.pointList.remove(distanceMeasure.selectedIndex);

                    distanceMeasure.redrawMeasure();
                    distanceMeasure.selectedIndex = -1;
                }
                if (!isPointSelected) {
                    Toast.makeText(getApplicationContext(), "Please Select Point First... ", Toast.LENGTH_SHORT).show();
                }

            } else if (areaTool != null) {
                PolygonDrawer polygonDrawer = areaTool;
                int size;

                if (polygonDrawer.selectedIndex != -1 && (size = polygonDrawer.pointList.size()) > 0 && polygonDrawer.selectedIndex <= size) {

                    // Three vertices (six entries) drop to the two-vertex form by removing the
                    // vertex, its neighbouring midpoints and the closing midpoint. Index 4 in
                    // [V0,M01,V1,M12,V2,M20] leaves [V0,M01,V1]; index 0 leaves [V1,M12,V2].
                    if (size > 3) {
                        if (size <= 6) {
                            // Removals run from the highest index down, so the indices still to be
                            // used are not shifted.
                            if (polygonDrawer.selectedIndex == size - 2) {
                                if (polygonDrawer.pointList.get(size - 1).marker != null)
                                    polygonDrawer.pointList.get(size - 1).marker.remove();
                                polygonDrawer.pointList.remove(size - 1);
                                if (polygonDrawer.pointList.get(polygonDrawer.selectedIndex).marker != null)
                                    polygonDrawer.pointList.get(polygonDrawer.selectedIndex).marker.remove();
                                polygonDrawer.pointList.remove(polygonDrawer.selectedIndex);
                                if (polygonDrawer.pointList.get(polygonDrawer.selectedIndex - 1).marker != null)
                                    polygonDrawer.pointList.get(polygonDrawer.selectedIndex - 1).marker.remove();
                                polygonDrawer.pointList.remove(polygonDrawer.selectedIndex - 1);
                            } else if (polygonDrawer.selectedIndex == 0) {
                                if (polygonDrawer.pointList.get(size - 1).marker != null)
                                    polygonDrawer.pointList.get(size - 1).marker.remove();
                                polygonDrawer.pointList.remove(size - 1);
                                if (polygonDrawer.pointList.get(polygonDrawer.selectedIndex + 1).marker != null)
                                    polygonDrawer.pointList.get(polygonDrawer.selectedIndex + 1).marker.remove();
                                polygonDrawer.pointList.remove(polygonDrawer.selectedIndex + 1);
                                if (polygonDrawer.pointList.get(polygonDrawer.selectedIndex).marker != null)
                                    polygonDrawer.pointList.get(polygonDrawer.selectedIndex).marker.remove();
                                polygonDrawer.pointList.remove(polygonDrawer.selectedIndex);
                            } else {
                                if (polygonDrawer.pointList.get(polygonDrawer.selectedIndex + 1).marker != null)
                                    polygonDrawer.pointList.get(polygonDrawer.selectedIndex + 1).marker.remove();
                                polygonDrawer.pointList.remove(polygonDrawer.selectedIndex + 1);
                                if (polygonDrawer.pointList.get(polygonDrawer.selectedIndex).marker != null)
                                    polygonDrawer.pointList.get(polygonDrawer.selectedIndex).marker.remove();
                                polygonDrawer.pointList.remove(polygonDrawer.selectedIndex);
                                if (polygonDrawer.pointList.get(polygonDrawer.selectedIndex - 1).marker != null)
                                    polygonDrawer.pointList.get(polygonDrawer.selectedIndex - 1).marker.remove();
                                polygonDrawer.pointList.remove(polygonDrawer.selectedIndex - 1);
                            }
                        } else {
                            // Four or more vertices: one neighbouring midpoint is moved to bridge
                            // the gap, and the other is removed along with the vertex. For index 2
                            // in [V0,M01,V1,M12,V2,...], M01 becomes mid(V0,V2), then M12 and V1
                            // are removed.
                            LatLng latLng;

                            // Last vertex: the midpoint before it becomes the new closing
                            // midpoint, between the previous vertex and V0, and the old closing
                            // midpoint is dropped.
                            if (polygonDrawer.selectedIndex == size - 2) {
                                latLng = PolygonDrawer.midpoint(polygonDrawer.pointList.get(polygonDrawer.selectedIndex - 2).latLng, polygonDrawer.pointList.get(0).latLng);
                                polygonDrawer.pointList.get(polygonDrawer.selectedIndex - 1).latLng = latLng;
                                if (polygonDrawer.pointList.get(polygonDrawer.selectedIndex - 1).marker != null)
                                    polygonDrawer.pointList.get(polygonDrawer.selectedIndex - 1).marker.setPosition(latLng);

                                if (polygonDrawer.pointList.get(polygonDrawer.selectedIndex + 1).marker != null)
                                    polygonDrawer.pointList.get(polygonDrawer.selectedIndex + 1).marker.remove();
                                polygonDrawer.pointList.remove(polygonDrawer.selectedIndex + 1);

                                if (polygonDrawer.pointList.get(polygonDrawer.selectedIndex).marker != null)
                                    polygonDrawer.pointList.get(polygonDrawer.selectedIndex).marker.remove();
                            }else if(polygonDrawer.selectedIndex == 0){
                                // First vertex: the closing midpoint is recomputed between the
                                // last vertex and V1, which becomes index 0 after the removals.
                                latLng = PolygonDrawer.midpoint(polygonDrawer.pointList.get(size - 2).latLng, polygonDrawer.pointList.get(polygonDrawer.selectedIndex + 2).latLng);
                                polygonDrawer.pointList.get(size - 1).latLng = latLng;
                                if (polygonDrawer.pointList.get(size - 1).marker != null)
                                    polygonDrawer.pointList.get(size - 1).marker.setPosition(latLng);

                                if (polygonDrawer.pointList.get(polygonDrawer.selectedIndex + 1).marker != null)
                                    polygonDrawer.pointList.get(polygonDrawer.selectedIndex + 1).marker.remove();
                                polygonDrawer.pointList.remove(polygonDrawer.selectedIndex + 1);

                                if (polygonDrawer.pointList.get(polygonDrawer.selectedIndex).marker != null)
                                    polygonDrawer.pointList.get(polygonDrawer.selectedIndex).marker.remove();
                            } else {
                                latLng = PolygonDrawer.midpoint(polygonDrawer.pointList.get(polygonDrawer.selectedIndex - 2).latLng, polygonDrawer.pointList.get(polygonDrawer.selectedIndex + 2).latLng);
                                polygonDrawer.pointList.get(polygonDrawer.selectedIndex - 1).latLng = latLng;
                                if (polygonDrawer.pointList.get(polygonDrawer.selectedIndex - 1).marker != null)
                                    polygonDrawer.pointList.get(polygonDrawer.selectedIndex - 1).marker.setPosition(latLng);

                                if (polygonDrawer.pointList.get(polygonDrawer.selectedIndex + 1).marker != null)
                                    polygonDrawer.pointList.get(polygonDrawer.selectedIndex + 1).marker.remove();
                                polygonDrawer.pointList.remove(polygonDrawer.selectedIndex + 1);

                                if (polygonDrawer.pointList.get(polygonDrawer.selectedIndex).marker != null)
                                    polygonDrawer.pointList.get(polygonDrawer.selectedIndex).marker.remove();
                            }

                            // The vertex itself is removed last, after the midpoint that follows
                            // it, so selectedIndex still points at the vertex here.
                            polygonDrawer.pointList.remove(polygonDrawer.selectedIndex);
                        }

                    } else if (size <= 3) {
                        // With two vertices or fewer, the vertex is removed and the loop below
                        // strips midpoints from the remaining entries.
                        if (polygonDrawer.pointList.get(polygonDrawer.selectedIndex).marker != null)
                            polygonDrawer.pointList.get(polygonDrawer.selectedIndex).marker.remove();
                        polygonDrawer.pointList.remove(polygonDrawer.selectedIndex);

                        for(int i=0; i<polygonDrawer.pointList.size(); i++){
                            if(polygonDrawer.pointList.get(i).isMidpoint){
                                if (polygonDrawer.pointList.get(i).marker != null)
                                    polygonDrawer.pointList.get(i).marker.remove();
                                polygonDrawer.pointList.remove(i);
                            }
                        }
                    }

                    // The selection is cleared after every deletion, so later touches don't act on
                    // a shifted index.
                    polygonDrawer.selectedIndex = -1;
                    polygonDrawer.redrawMeasure();
                } else {
                    polygonDrawer.selectedIndex = -1;
                    isPointSelected = false;
                }

                if (!isPointSelected) {
                    Toast.makeText(getApplicationContext(), "Please Select Point First... ", Toast.LENGTH_SHORT).show();
                }

            }
        }

    };

    /**
     * Returns to the no-tool state. Touch handlers stop editing until a measure button or an edit
     * load sets a new tool and type.
     */
    final void resetMeasureState() {
        measureType = 0;
        areaTool = null;
        distanceTool = null;
    }

    /**
     * Reloads saved measures into AppUtils.measurements and clears the map, which removes every
     * marker and shape, including any a live tool drew. After 100 ms it draws each saved area as a
     * filled polygon and each saved distance as a polyline, subject to the two show flags.
     */
    final void redrawMeasures() {
        //get measurements
        MeasureUtils.loadMeasures(this);

        googleMap.clear();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int size = AppUtils.measurements.size();
                for (int i = 0; i < size; i++) {
                    // The measure open for editing is skipped, so its stored shape does not sit
                    // under the editable copy.
                    if (AppUtils.measurements.get(i).measureId == measureId && isLoadingSavedMeasure) {
                        continue;
                    }

                    if (AppUtils.measurements.get(i).measureType == 1) {
                        // Saved areas are drawn only while showAreaArrow is set and only when they
                        // have a point list.
                        if (showAreaArrow) {
                            if (AppUtils.measurements.get(i).points != null) {
                                PolygonOptions options = new PolygonOptions();
                                options.addAll(AppUtils.measurements.get(i).points);
                                options.fillColor = Color.parseColor("#AA2bb4e6");
                                options.strokeColor = Color.parseColor("#BB2bb4e6");
                                options.strokeWidth = 4.0F;
                                googleMap.addPolygon(options);
                            }
                        }
                    } else if (AppUtils.measurements.get(i).measureType == 2) {
                        // Saved distances are drawn only while showDistanceArrow is set and only
                        // when they have a point list.
                        if (showDistanceArrow) {
                            if (AppUtils.measurements.get(i).points != null) {
                                PolylineOptions options = new PolylineOptions();
                                options.addAll(AppUtils.measurements.get(i).points);
                                options.color = Color.parseColor("#BB2bb4e6");
                                options.width = 4.0F;
                                googleMap.addPolyline(options);
                            }
                        }
                    }
                }
            }
        }, 100);
    }

    // one listener, so that asking again replaces the request for a provider instead of adding one
    private final LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Removes the shared location listener so providers stop delivering updates, then releases the
     * ad before the platform teardown.
     */
    @Override
    protected void onDestroy() {
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
        interstitialAd.destroy();
        super.onDestroy();
    }

    /**
     * Runs the locate flow. It warns when offline but continues, and stops if Play services is
     * missing or location permission is absent, requesting it instead. It then enables the
     * my-location layer and registers the shared listener with the network provider, adding GPS
     * only if the network gave no last-known fix. With both providers off, it shows the GPS
     * prompt.
     */
    public final void startLocationUpdates() {
        if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please connect to Internet for location accuracy...", Toast.LENGTH_SHORT).show();
        }

        if (!checkPlayServices()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            // Either fine or coarse permission is enough to continue. Only when both are missing
            // is fine location requested, and the flow then resumes from
            // onRequestPermissionsResult.
            if ((checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                    (checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                requestLocationPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, this);
                return;
            }
        }
        // The my-location layer needs one of the location permissions checked above.
        googleMap.setMyLocationEnabled(true);

        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        Location location = null;

        try {
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!isGPSEnabled && !isNetworkEnabled) {
                promptEnableGps();
            } else {

                // Requests with a minimum time and distance of 0 deliver every update the provider
                // produces to the shared listener.
                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
                    Log.d("Network", "Network Enabled");
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            double latitude = location.getLatitude();
                            double longitude = location.getLongitude();
                        }
                    }


                }
                // If GPS enabled, get latitude/longitude using GPS Services
                if (isGPSEnabled) {
                    // GPS is registered only when the network provider gave no last-known fix.
                    if (location == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER, 0, 0, locationListener);
                        Log.d("GPS", "GPS Enabled");
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                double latitude = location.getLatitude();
                                double longitude = location.getLongitude();
                            }
                        }

                    }
                }
                // A last-known fix arms locatePending and moves the camera through moveToLocation.
                if (location != null) {
                    locatePending = true;
                    moveToLocation(location);
                }
            }


            if (location != null) {
                locatePending = true;
                moveToLocation(location);
            }


        } catch (Exception ex) {
            // Provider or permission errors are logged, and the camera stays where it is.
            ex.printStackTrace();
        }
    }

    /**
     * Maps the stored unit preference strings to the label indices of the unit dialogs. An
     * unrecognised string leaves the previous index in place.
     */
    public final void syncUnitSelection() {
        if (PreferenceManager.getAreaUnit().equals("square meter")) {
            areaUnitIndex = 2;
        } else if (PreferenceManager.getAreaUnit().equals("square km")) {
            areaUnitIndex = 3;
        } else if (PreferenceManager.getAreaUnit().equals("square feet")) {
            areaUnitIndex = 4;
        } else if (PreferenceManager.getAreaUnit().equals("square yard")) {
            areaUnitIndex = 5;
        } else if (PreferenceManager.getAreaUnit().equals("square mile")) {
            areaUnitIndex = 6;
        } else if (PreferenceManager.getAreaUnit().equals("hectare")) {
            areaUnitIndex = 0;
        } else if (PreferenceManager.getAreaUnit().equals("acre")) {
            areaUnitIndex = 1;
        }

        if (PreferenceManager.getDistanceUnit().equals("meter")) {
            distanceUnitIndex = 0;
        } else if (PreferenceManager.getDistanceUnit().equals("km")) {
            distanceUnitIndex = 1;
        } else if (PreferenceManager.getDistanceUnit().equals("feet")) {
            distanceUnitIndex = 2;
        } else if (PreferenceManager.getDistanceUnit().equals("yard")) {
            distanceUnitIndex = 3;
        } else if (PreferenceManager.getDistanceUnit().equals("mile")) {
            distanceUnitIndex = 4;
        }
    }

    /**
     * Handles three requests: place search (placeRequestCode), saving a new or renamed measure
     * (99), and opening a measure by id (98). A cancelled result from any of them first discards
     * the current measure and returns to view mode.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_CANCELED) {
            measureId = -1;
            AppUtils.selectedMeasurement = null;
            redrawMeasures();
            enterViewMode();
            resetMeasureState();
        }

        if (requestCode == placeRequestCode) {
            if (resultCode == RESULT_OK) {
                SafeParcelable placeData = null;
                Preconditions.checkNotNull(data, "intent must not be null");
                Preconditions.checkNotNull(this, "context must not be null");
                Parcelable.Creator<PlaceEntity> creator = PlaceEntity.CREATOR;
                // The place comes back as a marshalled parcel under "selected_place". It is
                // rebuilt through PlaceEntity.CREATOR after rewinding the parcel, and the parcel
                // is recycled afterwards.
                byte[] placeBytes = data.getByteArrayExtra("selected_place");
                if (placeBytes != null) {
                    Preconditions.checkNotNull(creator);
                    Parcel parcel = Parcel.obtain();
                    parcel.unmarshall(placeBytes, 0, placeBytes.length);
                    parcel.setDataPosition(0);
                    placeData = creator.createFromParcel(parcel);
                    parcel.recycle();
                }
                // The camera moves to the place and zooms to four levels below the maximum, as it
                // does for a location fix.
                LatLng latLang = ((Place) placeData).getLatLng();
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLang));
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(googleMap.getMaxZoomLevel() - 4.0F));

            }
        } else if (requestCode == 99) {
            // Saving runs 100 ms after switching to view mode, on the main thread. An id of -1 in
            // the result means a new measure, so its row and then its points are inserted; any
            // other id only renames that row.
            if (resultCode == RESULT_OK) {
                enterViewMode();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int editedMeasureId = data.getIntExtra("measureid", -1);
                        try {
                            if (editedMeasureId == -1) {
                                measureDatabase = new MeasureDatabase(MapsActivity.this);

                                Measure measureRecord = new Measure();
                                measureRecord.measureName = "" + data.getStringExtra("measurename");
                                measureRecord.mapType = googleMap.getMapType();
                                measureRecord.measureType = measureType;

                                // The value is stored in base units (square meters or meters) with
                                // the preferred unit name beside it. Only distances store a
                                // perimeter; areas store "0.0".
                                if (measureType == 1) {
                                    measureRecord.units = "" + areaTool.getArea();
                                    measureRecord.unitType = PreferenceManager.getAreaUnit();
                                    measureRecord.perimeter = "0.0";
                                } else if (measureType == 2) {
                                    measureRecord.units = "" + distanceTool.getDistance();
                                    measureRecord.unitType = PreferenceManager.getDistanceUnit();
                                    measureRecord.perimeter = "" + distanceTool.getPerimeter();
                                }

                                // The zoom is stored as text; the 98 branch reads it back with
                                // Float.parseFloat.
                                measureRecord.zoomLevel = "" + googleMap.getCameraPosition().zoom;

                                SQLiteDatabase writableDatabase = measureDatabase.getWritableDatabase();
                                ContentValues values = new ContentValues();
                                values.put("measurename", measureRecord.measureName);
                                values.put("maptype", measureRecord.mapType);
                                values.put("measuretype", measureRecord.measureType);
                                values.put("zoomlevel", measureRecord.zoomLevel);
                                values.put("units", "" + measureRecord.units);
                                values.put("unittype", "" + measureRecord.unitType);
                                values.put("perimeter", "" + measureRecord.perimeter);
                                writableDatabase.insert(MeasureDatabase.measurementTable, null, values);
                                writableDatabase.close();

                                // The points are linked to the row just inserted through its id,
                                // so the insert must finish before this lookup.
                                int id = measureDatabase.getLastMeasureId();

                                if (measureType == 1) {
                                    measureDatabase.insertPoints(areaTool.pointList, id);
                                } else if (measureType == 2) {
                                    measureDatabase.insertPoints(distanceTool.pointList, id);
                                }
                                // The tool is dropped so touches stop editing it, and
                                // redrawMeasures then shows the measure from storage.
                                resetMeasureState();

                                measureDatabase.close();
                                redrawMeasures();
                            } else {
                                measureDatabase = new MeasureDatabase(MapsActivity.this);

                                String measureName = "" + data.getStringExtra("measurename");
                                int id = data.getIntExtra("measureid", -1);
                                SQLiteDatabase writableDatabase = measureDatabase.getWritableDatabase();
                                ContentValues values = new ContentValues();
                                values.put("measurename", measureName);
                                writableDatabase.update(MeasureDatabase.measurementTable, values, "measureid = ? ",
                                        new String[]{String.valueOf(id)});
                                writableDatabase.close();
                                measureId = -1;
                                AppUtils.selectedMeasurement = null;
                                redrawMeasures();
                                enterViewMode();
                                resetMeasureState();

                                measureDatabase.close();
                            }
                        } catch (Exception ee) {
                            // Any failure in either path shows a toast and drops the tool.
                            Toast.makeText(getApplicationContext(), "Measure not saved", Toast.LENGTH_SHORT).show();
                            resetMeasureState();
                        }
                    }
                }, 100);

            }
        } else if (requestCode == 98) {
            // Looks up the returned id among the loaded measures. On a match, the camera moves to
            // the measure's first stored point at its stored zoom, the measure becomes selected,
            // and its value is shown. With no match, nothing is selected.
            if (resultCode == RESULT_OK) {
                enterEditMode();

                int size = AppUtils.measurements.size();
                for (int i = 0; i < size; i++) {
                    if (AppUtils.measurements.get(i).measureId == data.getIntExtra("measureid", -1)) {
                        measureId = AppUtils.measurements.get(i).measureId;

                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(AppUtils.measurements.get(i).points.get(0).latitude, AppUtils.measurements.get(i).points.get(0).longitude), Float.parseFloat("" + AppUtils.measurements.get(i).zoomLevel)));

                        AppUtils.selectedMeasurement = AppUtils.measurements.get(i);

                        showMeasureResult(Double.parseDouble(AppUtils.selectedMeasurement.units));

                        break;
                    }
                }

            }
        }
    }

    /**
     * Back first collapses the floating menu. In view mode it finishes the activity; otherwise it
     * discards the open measure and returns to view mode without leaving.
     */
    @Override
    public void onBackPressed() {
        if (((FloatingActionsMenu) findViewById(R.id.multiple_actions)).isExpanded()) {
            ((FloatingActionsMenu) findViewById(R.id.multiple_actions)).collapse();
            return;
        } else {

            if (mode == 99) {
                MapsActivity.this.finish();
            } else {
                isLoadingSavedMeasure = false;
                measureId = -1;
                AppUtils.selectedMeasurement = null;
                redrawMeasures();
                enterViewMode();
                resetMeasureState();
                return;
            }


        }

        super.onBackPressed();
    }


    /**
     * Sets up the screen. Shared measure state is reset, then map, touch, toolbar and button
     * listeners are attached and an interstitial ad is loaded. Without usable Play services, it
     * opens the store listing (falling back to the web page) and calls finish(), which does not
     * stop the setup below from running.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // Static state from an earlier instance is cleared, so no measure starts out selected.
        AppUtils.selectedMeasurement = null;
        AppUtils.measurements = new ArrayList<>();
        measureId = -1;

        if (!checkPlayServices()) {
            Toast.makeText(getApplicationContext(), " Update  or Install Google Play Service...", Toast.LENGTH_SHORT).show();
            final String appPackageName = "com.google.android.gms";
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }
            MapsActivity.this.finish();
        }

        // The map arrives asynchronously in onMapReady, which is where googleMap is stored.
        MySupportMapFragment mapFragment = (MySupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(MapsActivity.this);

        gestureDetector = new GestureDetector(this, new MapGestureTapListener());

        // All raw map touches go through MapTouchListener, which is attached to the fragment's
        // container view.
        mapFragment.container.setOnDragListener(new MapTouchListener());

        toolbar2 = (Toolbar) findViewById(R.id.toolbar);
        toolbar2.inflateMenu(R.menu.map_menu);
        toolbar2.setOnMenuItemClickListener(new ToolbarMenuItemListener());

        // action_a starts a distance measure and action_b starts an area measure.
        FloatingActionButton measureDistanceButton = (FloatingActionButton) findViewById(R.id.action_a);
        measureDistanceButton.setSize(FloatingActionButton.SIZE_MINI);
        FloatingActionButton measureAreaButton = (FloatingActionButton) findViewById(R.id.action_b);
        measureAreaButton.setSize(FloatingActionButton.SIZE_MINI);

        measureDistanceButton.setOnClickListener(onDistanceButtonClickListener);
        measureAreaButton.setOnClickListener(onAreaButtonClickListener);

        ImageButton locateMe = (ImageButton) findViewById(R.id.btn_location);
        locateMe.setOnClickListener(new LocationButtonListener());

        ImageButton editButton = (ImageButton) findViewById(R.id.ivbtn_edit_measure);
        editButton.setOnClickListener(onEditButtonClickListener);

        ImageButton deleteMarkerButton = (ImageButton) findViewById(R.id.ivbtn_delete_marker);
        deleteMarkerButton.setOnClickListener(onDeleteMarkerClickListener);

        adProgressLayout = (RelativeLayout) findViewById(R.id.ll_Ad_Progress1);
        adProgressLayout.setVisibility(View.VISIBLE);

        // The ad progress overlay is hidden after five seconds, whatever the state of the ad.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adProgressLayout.setVisibility(View.GONE);
            }
        }, 5 * 1000);

        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new MapsInterstitialAdListener(this));

        interstitialAd.loadAd();
    }

    /**
     * Request code 1 matches requestLocationPermission. A grant restarts the locate flow; an empty
     * or denied result shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        startLocationUpdates();
                    } catch (Exception e) {
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Permission Denied, You cannot access location data.", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Stores the map and switches to hybrid, which highlights that item through updateMapTypeIcon.
     * Five UiSettings delegate calls follow, each rethrowing RemoteException as
     * RuntimeRemoteException. It then starts locating, clears and redraws saved measures, and
     * installs the map and marker click listeners.
     */
    @Override
    public final void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        setMapType(GoogleMap.MAP_TYPE_HYBRID);

        UiSettings uiSettings = googleMap.getUiSettings();
        try {
            uiSettings.delegate.a();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        try {
            uiSettings.delegate.c();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        try {
            uiSettings.delegate.d();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        try {
            uiSettings.delegate.e();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        try {
            uiSettings.delegate.b();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        // Locating starts only after googleMap is stored, because the flow enables the map's
        // my-location layer.
        startLocationUpdates();

        googleMap.clear();

        MapsActivity.this.redrawMeasures();

        MapClickDeselectListener mapClickDeselectListener = new MapClickDeselectListener();
        try {
            // The click listener is installed through the map's delegate, wrapped in a
            // MapClickListenerWrapper.
            googleMap.delegate.setOnMapClickListener(new MapClickListenerWrapper(mapClickDeselectListener));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        googleMap.setOnMarkerClickListener(new ConsumingMarkerClickListener());

        // A marker click selects that marker in the active tool. Returning false lets the map's
        // default marker handling run as well.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        if (measureType == 1) {
                            PolygonDrawer polygonDrawer = areaTool;
                            polygonDrawer.selectMarker(marker, true);
                        } else if (measureType == 2) {
                            DistanceMeasure distanceMeasure = distanceTool;
                            distanceMeasure.selectMarker(marker, true);

                        }
                        return false;
                    }
                });
    }

}
