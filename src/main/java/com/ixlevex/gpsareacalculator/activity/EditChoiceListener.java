/*
 * Handles a choice in the edit menu for MapsActivity's current measure. Index 0 loads the measure
 * back onto the map for editing. Any other index opens SaveMeasureActivity with the measure's id,
 * so its name can be changed.
 */
package com.ixlevex.gpsareacalculator.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class EditChoiceListener implements DialogInterface.OnClickListener
{
    final MapsActivity mapsActivity;

    EditChoiceListener(MapsActivity activity)
    {
        mapsActivity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            MapsActivity.loadMeasureForEdit(mapsActivity);
            return;
        }
        Intent i = new Intent(mapsActivity, SaveMeasureActivity.class);
        i.putExtra("measureid", mapsActivity.measureId);
        // Request code 99 identifies this result when it returns to MapsActivity.
        mapsActivity.startActivityForResult(i, 99);
    }
}
