/*
 * Ends the current measuring session when the dialog button is clicked. MapsActivity enters view
 * mode, clears its measure state and redraws its measures, and then the dialog closes.
 */
package com.ixlevex.gpsareacalculator.activity;

import android.content.DialogInterface;

final class EndMeasureListener implements DialogInterface.OnClickListener
{
    final MapsActivity mapsActivity;

    EndMeasureListener(MapsActivity activity)
    {
        mapsActivity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        mapsActivity.enterViewMode();
        mapsActivity.resetMeasureState();
        mapsActivity.redrawMeasures();
        dialog.dismiss();
    }
}
