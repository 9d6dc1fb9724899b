/*
 * Shows a screen where the user picks a distance unit from a single-choice dialog. The choice is
 * stored through PreferenceManager as one of five keys ("meter", "km", "feet", "yard", "mile").
 * updateDistanceLabel reads that key back, sets the label and records the matching index, so the
 * next dialog opens with the current unit checked. onCreate binds unitsText before its single call
 * to updateDistanceLabel, which writes to that view.
 */
package com.ixlevex.gpsareacalculator.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevex.gpsareacalculator.R;
import com.ixlevex.gpsareacalculator.utils.PreferenceManager;

public class SettingsActivity extends AppCompatActivity {
    int unitIndex = 0;

    /**
     * Holds the dialog last returned by builder.show() so that the item callback can dismiss it.
     */
    Dialog dialog;
    /**
     * Index into distanceUnits of the stored unit, kept in step by updateDistanceLabel and passed
     * as the checked row when the dialog opens; it stays 0 if the stored key matches none of the
     * five.
     */
    int distanceUnitIndex = 0;
    ImageButton backButton;
    /**
     * Squared abbreviations come from appendSquare, so "km" becomes "km²".
     */
    CharSequence[] areaUnits = {
            "Hectare (ha)",
            "Acre (ac)",
            "Square Meter (m\u00b2)",
            "Square Kilometer (" + appendSquare("km") + ")",
            "Square Feet (" + appendSquare("ft") + ")",
            "Square Yard (" + appendSquare("yd") + ")",
            "Square Mile (" + appendSquare("mi") + ")",
    };


    TextView unitsText;

    /**
     * Positions 0–4 must line up with the switch cases in the dialog callback and with the
     * branches of updateDistanceLabel.
     */
    CharSequence[] distanceUnits = {
            "Meter (m)",
            "Kilo Meter (km)",
            "Feet (ft)",
            "Yard (yd)",
            "Mile (mi)",

    };

    /**
     * Appends the superscript-two character U+00B2, so "ft" gives "ft²".
     */
    private static String appendSquare(String unitAbbrevation) {
        return unitAbbrevation + (char) 0x00B2;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        RelativeLayout ll_units = (RelativeLayout) findViewById(R.id.ll_distance_units1);
        ll_units.setOnClickListener(unitClickListener);
        unitsText = (TextView) findViewById(R.id.tv_distance_units1);
        backButton = (ImageButton) findViewById(R.id.ivbtn_back1);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // close this activity and return to the previous activity (if there is any)
                SettingsActivity.this.onBackPressed();
            }
        });
        updateDistanceLabel();
    }

    /**
     * Builds a new dialog on each tap, checked at distanceUnitIndex.
     */
    View.OnClickListener unitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this, R.style.AppAlertDialogTheme);
            builder.setSingleChoiceItems(distanceUnits, distanceUnitIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the tapped row; an index outside 0–4 stores nothing but still
                    // refreshes the label and closes the dialog.
                    switch (which) {
                        case 0:
                            PreferenceManager.setDistanceUnit("meter");
                            break;
                        case 1:
                            PreferenceManager.setDistanceUnit("km");
                            break;
                        case 2:
                            PreferenceManager.setDistanceUnit("feet");
                            break;
                        case 3:
                            PreferenceManager.setDistanceUnit("yard");
                            break;
                        case 4:
                            PreferenceManager.setDistanceUnit("mile");
                            break;
                        default:break;
                    }
                    // Re-reading the preference updates both the label and distanceUnitIndex, so
                    // the next dialog opens on the new choice.
                    updateDistanceLabel();
                    // Qualified with SettingsActivity.this because the callback's own parameter is
                    // also named dialog.
                    SettingsActivity.this.dialog.dismiss();
                }
            });
            builder.setNegativeButton("Cancel", null);
            builder.setTitle("Choose Distance");
            dialog = builder.show();
            
        }
    };
    @SuppressLint("SetTextI18n")
    public final void updateDistanceLabel() {
        // Each branch compares the stored key with one known key; on a match it shows the label at
        // the same index and records that index. If no key matches, the label and the index are
        // left unchanged.
        if(PreferenceManager.getDistanceUnit().equals("meter")){
            unitsText.setText(""+distanceUnits[0]);
            distanceUnitIndex = 0;
        }
        else if(PreferenceManager.getDistanceUnit().equals("km")){
            unitsText.setText(""+distanceUnits[1]);
            distanceUnitIndex = 1;

        }
        else if(PreferenceManager.getDistanceUnit().equals("feet")){
            unitsText.setText(""+distanceUnits[2]);
            distanceUnitIndex = 2;

        }
        else if(PreferenceManager.getDistanceUnit().equals("yard")){
            unitsText.setText(""+distanceUnits[3]);
            distanceUnitIndex = 3;
        }
        else if(PreferenceManager.getDistanceUnit().equals("mile")){
            unitsText.setText(""+distanceUnits[4]);
            distanceUnitIndex = 4;
        }
    }
}
