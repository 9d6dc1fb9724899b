/*
 * Deletes MapsActivity's current measure, identified by its measureId, from both the measurement
 * table and the polygon table. The work runs 100 ms after the click, posted on a Handler. Whether
 * the delete succeeds or throws, the activity resets its measure state, enters view mode and
 * redraws its measures. A failure also shows a short toast.
 */
package com.ixlevex.gpsareacalculator.activity;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.widget.Toast;

import app.database.MeasureDatabase;

final class DeleteMeasureListener implements DialogInterface.OnClickListener
{
    final MapsActivity mapsActivity;

    DeleteMeasureListener(MapsActivity activity)
    {
        mapsActivity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Copied into a final local so the delayed Runnable can capture it.
        final MapsActivity activity = mapsActivity;
        (new Handler()).postDelayed(new Runnable()
        {

            @Override
            public final void run()
            {
                try
                {
                    MeasureDatabase measureDatabase = new MeasureDatabase(activity);
                    int measureid = activity.measureId;
                    SQLiteDatabase sqliteDatabase = measureDatabase.getWritableDatabase();
                    // measureid is an int, so it is concatenated straight into the SQL. The
                    // measurement row is deleted first, then that id's rows in the polygon table.
                    String query = "Delete  FROM " + MeasureDatabase.measurementTable + " where measureid=" + measureid;
                    sqliteDatabase.execSQL(query);
                    query = "Delete  FROM " + MeasureDatabase.polygonTable + " where measureid=" + measureid;
                    sqliteDatabase.execSQL(query);
                    sqliteDatabase.close();
                    activity.resetMeasureState();
                    measureDatabase.close();
                    activity.enterViewMode();
                    activity.redrawMeasures();
                    // Returning here keeps the success path from reaching the catch block's reset
                    // steps.
                    return;
                }
                catch (Exception exception)
                {
                   // Any exception, including one from opening the database, ends here. The same
                   // reset, view-mode and redraw steps run, so the screen ends in the same mode
                   // either way.
                   Toast.makeText(activity.getApplicationContext(), "Measure not deleted", Toast.LENGTH_SHORT).show();
                   activity.resetMeasureState();
                   activity.enterViewMode();
                   activity.redrawMeasures();
                }
            }

        }, 100L);
    }
}
