/*
 * Stores the distance unit picked in the unit dialog through PreferenceManager, keyed by row index
 * 0 to 4 in the dialog's item order. It then calls onPolygonChanged on MapsActivity and closes the
 * activity's unitDialog.
 */
package com.ixlevex.gpsareacalculator.activity;

import android.content.DialogInterface;

import com.ixlevex.gpsareacalculator.utils.PreferenceManager;

final class DistanceUnitChoiceListener implements DialogInterface.OnClickListener
{
    final MapsActivity mapsActivity;

    DistanceUnitChoiceListener(MapsActivity activity)
    {
        mapsActivity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (which) {
            // An unknown index keeps the saved unit as it is; the notify and dismiss after the
            // switch still run.
            default:
                break;

            case 0: {
                PreferenceManager.setDistanceUnit("meter");
            }
            break;

            case 1: {
                PreferenceManager.setDistanceUnit("km");
                break;
            }
            case 2: {
                PreferenceManager.setDistanceUnit("feet");
                break;
            }
            case 3: {
                PreferenceManager.setDistanceUnit("yard");
                break;
            }
            case 4: {
                PreferenceManager.setDistanceUnit("mile");
                break;
            }
        }
        // Called only after the new unit is stored, so a recalculation reads the updated
        // preference.
        mapsActivity.onPolygonChanged();
        mapsActivity.unitDialog.dismiss();
    }
}
