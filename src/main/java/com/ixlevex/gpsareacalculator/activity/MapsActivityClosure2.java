package com.ixlevex.gpsareacalculator.activity;

import android.content.DialogInterface;

final class MapsActivityClosure2 implements DialogInterface.OnClickListener
{
    final MapsActivity mapsActivity;

    MapsActivityClosure2(MapsActivity activity)
    {
        mapsActivity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
