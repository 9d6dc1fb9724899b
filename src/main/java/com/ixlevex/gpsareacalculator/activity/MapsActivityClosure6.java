package com.ixlevex.gpsareacalculator.activity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.ixlevex.gpsareacalculator.utils.AppUtils;
import com.ixlevex.gpsareacalculator.utils.PreferenceManager;

import app.database.MeasureDatabase;

import app.measure.MeasureRecord;

final class MapsActivityClosure6 implements Runnable
{
    final MapsActivity mapsActivity;

    MapsActivityClosure6(MapsActivity activity)
    {
        mapsActivity = activity;
    }

    @Override
    public final void run()
    {
        try
        {
            MeasureDatabase measureDatabase = new MeasureDatabase(mapsActivity);
            MeasureRecord measureRecord = new MeasureRecord();
            measureRecord.mapType = mapsActivity.googleMap.d();
            measureRecord.measureType = mapsActivity.measureType;
            if (mapsActivity.measureType == 1)
            {
                measureRecord.units = (new StringBuilder()).append(mapsActivity.areaTool.getUnitValue()).toString();
                measureRecord.unitType = PreferenceManager.getAreaUnit();
                measureRecord.measureValue = "0.0";
            }
            else if (mapsActivity.measureType == 2)
            {
                measureRecord.units = (new StringBuilder()).append(mapsActivity.distanceTool.getUnitValue()).toString();
                measureRecord.unitType = PreferenceManager.getDistanceUnit();
                measureRecord.measureValue = (new StringBuilder()).append(mapsActivity.distanceTool.getMeasureValue()).toString();
            }
            measureRecord.zoomLevel = (new StringBuilder()).append(mapsActivity.googleMap.a().b).toString();
            if (mapsActivity.measureType == 1)
                if (mapsActivity.areaTool == null || !mapsActivity.areaTool.hasMinimumPoints())
                {
                    Toast.makeText(mapsActivity.getApplicationContext(), "Minimum three points require for save area...", 0).show();
                    return;
                } else {
                    measureDatabase.replacePoints(mapsActivity.areaTool.points, mapsActivity.measureId);
                }
            else if (mapsActivity.measureType == 2)
                if (mapsActivity.distanceTool == null || !mapsActivity.distanceTool.hasMinimumPoints())
                {
                    Toast.makeText(mapsActivity.getApplicationContext(), "Minimum two points require for save distance...", 0).show();
                    return;
                } else
                {
                    measureDatabase.replacePoints(mapsActivity.distanceTool.points, mapsActivity.measureId);
                }
            int measureID = mapsActivity.measureId;
            SQLiteDatabase sqLiteDatabase = measureDatabase.getWritableDatabase();
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("maptype", Integer.valueOf(measureRecord.mapType));
            contentvalues.put("measuretype", Integer.valueOf(measureRecord.measureType));
            contentvalues.put("zoomlevel", measureRecord.zoomLevel);
            contentvalues.put("units", (new StringBuilder()).append(measureRecord.units).toString());
            contentvalues.put("unittype", (new StringBuilder()).append(measureRecord.unitType).toString());
            sqLiteDatabase.update(MeasureDatabase.measurementTable, contentvalues, "measureid = ? ", new String[] {
                String.valueOf(measureID)
            });
            sqLiteDatabase.close();
            measureDatabase.close();
            mapsActivity.resetMeasureState();
            mapsActivity.enterViewMode();
            mapsActivity.measureId = -1;
            AppUtils.selectedMeasurement = null;
            mapsActivity.redrawMeasures();
        }
        catch (Exception e1)
        {
           mapsActivity.resetMeasureState();
        }
    }
}
