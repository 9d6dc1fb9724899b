/*
 * Shows a full-screen compass dial that turns against the orientation sensor's azimuth, with no
 * map. onCreate registers this activity for orientation events at game rate, and onSensorChanged
 * animates the dial from its previous angle to the new one. An interstitial ad loads behind a
 * progress overlay. The overlay is hidden when the ad shows, two seconds after a load error, or
 * five seconds after start, whichever comes first. onDestroy unregisters the sensor listener and
 * destroys the ad.
 */
package com.ixlevex.gpsareacalculator.Compass;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ixlevex.gpsareacalculator.R;
import com.ixlevex.gpsareacalculator.utils.AppUtils;

public class Compass2 extends AppCompatActivity implements SensorEventListener {

    Context context = this;

    private SensorManager sensorManager;
    /**
     * Holds the negated azimuth the dial last rotated to, so each animation starts from the
     * previous end angle.
     */
    private float currentDegree = 0f;

    ImageView backButton;
    ImageView nextButton;
    ImageView compassImage;
    TextView titleText;

    InterstitialAd interstitialAd;
    RelativeLayout adProgressLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_compass2);

        compassImage = (ImageView) findViewById(R.id.img_compass);

        backButton = (ImageView) findViewById(R.id.btnback);
        nextButton = (ImageView) findViewById(R.id.btnnext);
        nextButton.setVisibility(View.INVISIBLE);
        titleText = (TextView) findViewById(R.id.settitle);
        titleText.setText("Compass");

        compassImage.setLayoutParams(AppUtils.getLayoutParams(context, 813, 802));
        backButton.setLayoutParams(AppUtils.getLayoutParams(context, 60, 60));

        // checking if we support compass
        if (!getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {
            // Only warns; the sensor registration below still runs on such devices.
            Log.d("COMPASS_SENSOR", "Device has no compass");
            AppUtils.showToast(context, "Couldn't support your device, You have no compass Sensors");
        }

        // The orientation listener registered next stays active until onDestroy, not only while
        // the screen is in the foreground.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // for the system's orientation sensor registered listeners
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);

        backButton.setOnClickListener(new BackClickListener());

        adProgressLayout=(RelativeLayout)findViewById(R.id.ll_Ad_Progress1);

        // Visible while the ad loads; the timer below hides it after 5000 ms whatever the ad does.
        adProgressLayout.setVisibility(View.VISIBLE);

        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adProgressLayout.setVisibility(View.GONE);
            }
        }, 5000);

        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // After a load error the overlay is hidden 2000 ms later, with no new load
                // attempt.
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adProgressLayout.setVisibility(View.GONE);
                    }
                }, 2000);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Displays the ad only if the reference is set and the ad reports loaded, hiding
                // the overlay first.
                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                } else {
                    adProgressLayout.setVisibility(View.GONE);
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Asynchronous; the result comes back through the listener above.
        interstitialAd.loadAd();

    }

    @Override
    protected void onDestroy() {
        // Unregistering stops sensor events from reaching this activity once it is destroyed; the
        // ad is released before super.onDestroy.
        sensorManager.unregisterListener(this);
        interstitialAd.destroy();
        super.onDestroy();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * For example, azimuth 271.6 rounds to 272. Starting from currentDegree -270, the dial
     * animates to -272 over 210 ms about its center and keeps that angle, which becomes the start
     * of the next animation.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // get the angle around the z-axis rotated
        float degree = Math.round(event.values[0]);

        // create a rotation animation (reverse turn degree degrees)
        RotateAnimation ra = new RotateAnimation(
                currentDegree,
                -degree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        // how long the animation will take place
        ra.setDuration(210);

        // keep the final rotation after the animation ends
        ra.setFillAfter(true);

        // Start the animation
        compassImage.startAnimation(ra);
        currentDegree = -degree;

    }

    /**
     * finish() is called explicitly after the default back handling; the on-screen back button
     * also routes here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    final class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }
}
