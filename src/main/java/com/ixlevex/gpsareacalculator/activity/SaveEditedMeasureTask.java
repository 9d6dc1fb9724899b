/*
 * Writes an edited measure back to the database under MapsActivity's current measureId. It builds
 * a Measure record from the map type and zoom, plus the area tool (type 1) or distance tool (type
 * 2). It saves that tool's points, then updates the measurement row. On success the activity
 * leaves edit state, clears measureId and AppUtils.selectedMeasurement, and redraws. Any exception
 * shows a toast and resets state only.
 */
package com.ixlevex.gpsareacalculator.activity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.ixlevex.gpsareacalculator.utils.AppUtils;
import com.ixlevex.gpsareacalculator.utils.PreferenceManager;

import app.database.MeasureDatabase;

import app.measure.Measure;

final class SaveEditedMeasureTask implements Runnable
{
    final MapsActivity mapsActivity;

    SaveEditedMeasureTask(MapsActivity activity)
    {
        mapsActivity = activity;
    }

    @Override
    public final void run()
    {
        try
        {
            // no edit was chosen, so nothing has changed: the saved measure stays as it is
            if (mapsActivity.measureType == 0)
                return;
            MeasureDatabase measureDatabase = new MeasureDatabase(mapsActivity);
            Measure measureRecord = new Measure();
            measureRecord.mapType = mapsActivity.googleMap.getMapType();
            measureRecord.measureType = mapsActivity.measureType;
            if (mapsActivity.measureType == 1 && mapsActivity.areaTool != null)
            {
                // The value is stored as text by concatenation, e.g. an area of 1234.5 becomes
                // "1234.5". The unit name is whatever area unit is selected at save time.
                measureRecord.units = "" + mapsActivity.areaTool.getArea();
                measureRecord.unitType = PreferenceManager.getAreaUnit();
                // An area has no separate perimeter, so a fixed "0.0" is used.
                measureRecord.perimeter = "0.0";
            }
            else if (mapsActivity.measureType == 2 && mapsActivity.distanceTool != null)
            {
                measureRecord.units = "" + mapsActivity.distanceTool.getDistance();
                measureRecord.unitType = PreferenceManager.getDistanceUnit();
                // For distance, both the distance and the perimeter come from the distance tool as
                // text.
                measureRecord.perimeter = "" + mapsActivity.distanceTool.getPerimeter();
            }
            // Zoom is a float turned into text, e.g. 16.5 becomes "16.5".
            measureRecord.zoomLevel = "" + mapsActivity.googleMap.getCameraPosition().zoom;
            // Validation runs after the record is built. An unready tool or a null tool shows a
            // toast and returns before anything is written.
            if (mapsActivity.measureType == 1)
                if (mapsActivity.areaTool == null || !mapsActivity.areaTool.isAreaReady())
                {
                    Toast.makeText(mapsActivity.getApplicationContext(), "Minimum three points require for save area...", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Points are written under the existing measureId before the row update.
                    measureDatabase.replacePoints(mapsActivity.areaTool.pointList, mapsActivity.measureId);
                }
            else if (mapsActivity.measureType == 2)
                if (mapsActivity.distanceTool == null || !mapsActivity.distanceTool.isDistanceReady())
                {
                    Toast.makeText(mapsActivity.getApplicationContext(), "Minimum two points require for save distance...", Toast.LENGTH_SHORT).show();
                    return;
                } else
                {
                    measureDatabase.replacePoints(mapsActivity.distanceTool.pointList, mapsActivity.measureId);
                }
            // A measureType other than 1 or 2 writes no points, but the row update below still
            // runs.
            int measureID = mapsActivity.measureId;
            SQLiteDatabase sqLiteDatabase = measureDatabase.getWritableDatabase();
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("maptype", measureRecord.mapType);
            contentvalues.put("measuretype", measureRecord.measureType);
            contentvalues.put("zoomlevel", measureRecord.zoomLevel);
            contentvalues.put("units", "" + measureRecord.units);
            contentvalues.put("unittype", "" + measureRecord.unitType);
            // The row to update is selected by measureid through a bound argument. The perimeter
            // field of the record is not in the values put here.
            sqLiteDatabase.update(MeasureDatabase.measurementTable, contentvalues, "measureid = ? ", new String[] {
                String.valueOf(measureID)
            });
            sqLiteDatabase.close();
            measureDatabase.close();
            mapsActivity.resetMeasureState();
            mapsActivity.enterViewMode();
            // -1 is the value this code uses for no measure, the same default SaveMeasureActivity
            // uses.
            mapsActivity.measureId = -1;
            AppUtils.selectedMeasurement = null;
            mapsActivity.redrawMeasures();
        }
        catch (Exception e1)
        {
           // Unlike the success path, failure neither enters view mode nor clears measureId.
           Toast.makeText(mapsActivity.getApplicationContext(), "Measure not saved", Toast.LENGTH_SHORT).show();
           mapsActivity.resetMeasureState();
        }
    }
}
