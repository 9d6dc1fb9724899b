/*
 * Dialog button listener whose click only closes the dialog it receives, with no other effect.
 */
package com.ixlevex.gpsareacalculator.activity;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
    final MapsActivity mapsActivity;

    DismissDialogListener(MapsActivity activity)
    {
        mapsActivity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
