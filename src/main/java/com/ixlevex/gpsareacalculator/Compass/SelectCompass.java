/*
 * Presents a menu with two buttons, each launching one compass screen: the compass with a map or
 * the plain sensor compass.
 */
package com.ixlevex.gpsareacalculator.Compass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixlevex.gpsareacalculator.R;

public class SelectCompass extends AppCompatActivity {

    Context context = this;
    ImageView compass1Button;
    ImageView compass2Button;
    RelativeLayout layCompass1;
    RelativeLayout layCompass2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.select_compass);

        compass1Button = findViewById(R.id.btncompass1);
        compass2Button = findViewById(R.id.btncompass2);

        layCompass1 = findViewById(R.id.laycompass1);
        layCompass2 = findViewById(R.id.laycompass2);

        compass1Button.setOnClickListener(new Compass1ClickListener());
        compass2Button.setOnClickListener(new Compass2ClickListener());

    }


    /**
     * Starts the map compass. This menu is not finished, so pressing back on that screen returns
     * here.
     */
    final class Compass1ClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            startActivity(new Intent(context, Compass1.class));
        }
    }

    /**
     * Starts the plain compass, which likewise returns to this menu on back.
     */
    final class Compass2ClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            startActivity(new Intent(context, Compass2.class));

        }
    }

}
