/*
 * Stores the area unit picked in the unit dialog and refreshes the map screen. The tapped row
 * index selects a unit name, which is saved through PreferenceManager. MapsActivity is then told
 * the polygon changed, and its unitDialog is closed. Rows 0 to 6 must stay in the same order as
 * the dialog's items.
 */
package com.ixlevex.gpsareacalculator.activity;

import android.content.DialogInterface;

import com.ixlevex.gpsareacalculator.utils.PreferenceManager;

final class AreaUnitChoiceListener implements DialogInterface.OnClickListener
{
    final MapsActivity mapsActivity;

    AreaUnitChoiceListener(MapsActivity activity)
    {
        mapsActivity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // An index outside 0 to 6 matches no case and leaves the saved unit unchanged, but the
        // refresh and dismiss below still run.
        switch (which)
        {
            case 0: {
                PreferenceManager.setAreaUnit("hectare");
                break;
            }
            case 1: {
                PreferenceManager.setAreaUnit("acre");
            }
            break;

            case 2:
            {
                PreferenceManager.setAreaUnit("square meter");
                break;
            }
            case 3:
            {
                PreferenceManager.setAreaUnit("square km");
                break;
            }
            case 4:
            {
                PreferenceManager.setAreaUnit("square feet");
                break;
            }
            case 5:
            {
                PreferenceManager.setAreaUnit("square yard");
                break;
            }
            case 6:
            {
                PreferenceManager.setAreaUnit("square mile");
                break;
            }
        }
        // Runs after the preference is written, so anything it reads from PreferenceManager
        // already sees the new unit.
        mapsActivity.onPolygonChanged();
        // Closes the activity's unitDialog field rather than the dialog argument, so that field
        // must be set before this listener fires.
        mapsActivity.unitDialog.dismiss();
    }
}
