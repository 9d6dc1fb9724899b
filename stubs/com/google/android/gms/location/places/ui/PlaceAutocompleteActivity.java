// Stand-in for Google Play services' place search screen. There is no geocoding service here, so the place is
// typed as "latitude, longitude"; the search action finishes RESULT_OK with the place parcelled in
// the "selected_place" extra, or RESULT_CANCELED when the text does not parse.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.location.places.internal.PlaceEntity;
import com.google.android.gms.maps.model.LatLng;

public class PlaceAutocompleteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText query = new EditText(this);
        query.setHint("latitude, longitude");
        query.setSingleLine();
        query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search(v.getText().toString());
                return true;
            }
        });
        setContentView(query);
    }

    private void search(String text) {
        String[] parts = text.split(",");
        try {
            LatLng latLng = new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
            Parcel parcel = Parcel.obtain();
            new PlaceEntity(latLng).writeToParcel(parcel, 0);
            setResult(RESULT_OK, new Intent().putExtra("selected_place", parcel.marshall()));
            parcel.recycle();
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
