/*
 * Screen for naming a measure. It reads an optional measureid extra, which is -1 when absent. When
 * the id is set, the name field is prefilled from column 1 of that measure's row. Save returns
 * RESULT_OK with the same id and the typed name; back, by button or key, returns RESULT_CANCELED.
 * The activity itself writes nothing to the database.
 */
package com.ixlevex.gpsareacalculator.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ixlevex.gpsareacalculator.R;

import app.database.MeasureDatabase;

public class SaveMeasureActivity extends AppCompatActivity
{
    int measureId;
    EditText measureNameInput;
    ImageButton backButton;
    ImageButton saveButton;

    public SaveMeasureActivity()
    {
        // -1 means there is no existing measure to prefill the name from.
        measureId = -1;
    }

    @Override
    public void onBackPressed()
    {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_measure);
        // Opens with the keyboard shown and resizes the layout around it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        measureId = getIntent().getIntExtra("measureid", -1);
        measureNameInput = (EditText)findViewById(R.id.ed_measure_name);
        if (measureId != -1) try {
            MeasureDatabase measureDatabase = new MeasureDatabase(this);
            // The int id is concatenated into the query; the name is read from the row's second
            // column (index 1).
            Cursor cursor = measureDatabase.getWritableDatabase().rawQuery("SELECT  * FROM " + MeasureDatabase.measurementTable + " where measureid=" + measureId, null);
            // If no row matches, the field is set to an empty string.
            measureNameInput.setText("" + (cursor.moveToFirst() ? cursor.getString(1) : ""));
            cursor.close();
            measureDatabase.close();
        }
        catch (Exception e1) {
        }
        // Any read failure above is swallowed, so the screen still opens with an empty name.
        backButton = (ImageButton)findViewById(R.id.ivbtn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v)
            {
                onBackPressed();
            }
        });
        saveButton = (ImageButton)findViewById(R.id.ivbtn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v)
            {
                Intent i = new Intent();
                // The id is sent back unchanged, so the caller knows which measure the name
                // belongs to; it is -1 when none was given.
                i.putExtra("measureid", measureId);
                // Concatenating with "" turns the Editable into a String, empty when nothing was
                // typed.
                i.putExtra("measurename", "" + measureNameInput.getText());
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }
}
