package com.ixlevex.gpsareacalculator.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class MapsActivityClosure10 implements DialogInterface.OnClickListener
{
    final MapsActivity mapsActivity;

    MapsActivityClosure10(MapsActivity activity)
    {
        mapsActivity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            MapsActivity.access$1300(mapsActivity);
            return;
        }
        Intent i = new Intent(mapsActivity, SaveMeasureActivity.class);
        i.putExtra("measureid", mapsActivity.measureId);
        mapsActivity.startActivityForResult(i, 99);
    }
}
