/*
 * Home screen with three image buttons that open the map, the settings and the compass screens,
 * plus two ad units. A native ad is requested in onCreate only when a network is connected or
 * connecting, and is bound into an inflated layout once it loads. Coming back from settings
 * (request code 0) shows a progress overlay and requests an interstitial, which is shown as soon
 * as it loads. The overlay hides on load, two seconds after an error, or after five seconds at the
 * latest. onDestroy releases whichever ad objects were created.
 */
package com.ixlevex.gpsareacalculator.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.ixlevex.gpsareacalculator.Compass.SelectCompass;
import com.ixlevex.gpsareacalculator.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity
{
    /**
     * Overlay shown while an interstitial loads. It is looked up at the end of onCreate, before
     * any activity result can arrive.
     */
    RelativeLayout adProgressLayout;
    /**
     * Created only when the settings screen returns; stays null otherwise, which onDestroy checks.
     */
    InterstitialAd interstitialAd;
    /**
     * Receives the inflated native ad view; it is hidden when no network is available at start.
     */
    LinearLayout nativeAdContainer;
    /**
     * Non-null only if a network was active or connecting during onCreate.
     */
    NativeAd nativeAd;
    LinearLayout nativeAdView;
    ImageView mapButton, settingsButton, compassButton;
    String adLogTag = "fb_native";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the settings screen launched below; other results start no
        // interstitial.
        if (requestCode == 0)
        {
            adProgressLayout.setVisibility(View.VISIBLE);
            // Fallback that hides the overlay after five seconds whether the ad loads, fails or
            // never answers; setting GONE again is a no-op.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    adProgressLayout.setVisibility(View.GONE);
                }
            }, 5000);
            interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public final void onAdClicked(Ad ad)
                {
                }

                @Override
                public final void onAdLoaded(Ad ad)
                {
                    // Reads the field and checks that an ad is really loaded before hiding the
                    // overlay and showing it full screen.
                    if (interstitialAd != null && interstitialAd.isAdLoaded())
                    {
                        adProgressLayout.setVisibility(View.GONE);
                        interstitialAd.show();
                    }
                }

                @Override
                public final void onError(Ad ad, AdError adError)
                {
                    Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                    // The overlay stays up for two more seconds after a failure instead of
                    // vanishing at once.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public final void run()
                        {
                            adProgressLayout.setVisibility(View.GONE);
                        }
                    }, 2000);
                }

                @Override
                public final void onInterstitialDismissed(Ad ad)
                {
                }

                @Override
                public final void onInterstitialDisplayed(Ad ad)
                {
                }

                @Override
                public final void onLoggingImpression(Ad ad)
                {
                }
            });
            // Loading is asynchronous, so the listener callbacks above fire later on their own.
            interstitialAd.loadAd();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Each ad is destroyed only if it was created; both stay null when offline and settings
        // never returned.
        if (nativeAd != null) nativeAd.destroy();
        if (interstitialAd != null) interstitialAd.destroy();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network exists, hence the null check before
        // isConnectedOrConnecting.
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        if(activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting())
        {
            nativeAdContainer.setVisibility(View.VISIBLE);
            nativeAd = new NativeAd(this, getString(R.string.native_fb));
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public final void onAdClicked(Ad ad)
                {
                    Log.d(adLogTag, "Native ad clicked!");
                }

                @Override
                public final void onAdLoaded(Ad ad)
                {
                    // Ignores callbacks for any ad object other than the current nativeAd.
                    if (nativeAd != null && nativeAd == ad)
                    {

                        NativeAd loadedAd = nativeAd;
                        // Clears any earlier view registration before the ad is bound to freshly
                        // inflated views.
                        loadedAd.unregisterView();

                        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);

                        // Inflated with attachToRoot false so the container's layout params apply,
                        // then added explicitly.
                        nativeAdView = (LinearLayout) LayoutInflater.from(MainActivity.this).inflate(R.layout.ad_unit_native, nativeAdContainer, false);
                        nativeAdContainer.addView(nativeAdView);

                        // Looked up on the whole activity after the ad layout has been added, so
                        // views inside the inflated ad layout can be found.
                        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ad_choices_container);
                        AdChoicesView adChoicesView = new AdChoicesView(MainActivity.this, loadedAd, true);
                        linearLayout.addView(adChoicesView, 0);

                        AdIconView nativeAdIcon = (AdIconView) nativeAdView.findViewById(R.id.native_ad_icon);
                        TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                        MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
                        TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                        TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
                        TextView sponsoredLabel = (TextView) nativeAdView.findViewById(R.id.native_ad_sponsored_label);
                        Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);

                        nativeAdTitle.setText(loadedAd.getAdvertiserName());
                        nativeAdBody.setText(loadedAd.getAdBodyText());
                        nativeAdSocialContext.setText(loadedAd.getAdSocialContext());
                        // INVISIBLE rather than GONE keeps the button's space in the layout when
                        // the ad has no call to action.
                        nativeAdCallToAction.setVisibility(loadedAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                        nativeAdCallToAction.setText(loadedAd.getAdCallToAction());
                        sponsoredLabel.setText(loadedAd.getSponsoredTranslation());

                        // Only the title and the call-to-action button are registered as
                        // clickable; other ad views do not trigger the ad.
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(nativeAdTitle);
                        clickableViews.add(nativeAdCallToAction);

                        // Ties the inflated view, media, icon and clickable views to the loaded
                        // ad.
                        loadedAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
                    }
                }

                @Override
                public final void onError(Ad ad, AdError adError)
                {
                    Log.e(adLogTag, "Fail" + adError.getErrorMessage());
                }

                @Override
                public final void onLoggingImpression(Ad ad)
                {
                    Log.d(adLogTag, "Native ad impression logged!");
                }

                @Override
                public final void onMediaDownloaded(Ad ad)
                {
                    Log.e(adLogTag, "Native ad finished downloading all assets.");
                }
            });
            nativeAd.loadAd();
        }
        else {
            // Offline at start: the container collapses, no native ad is requested and nativeAd
            // stays null.
            nativeAdContainer.setVisibility(View.GONE);
        }
        mapButton = (ImageView) findViewById(R.id.map1);
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(MainActivity.this, MapsActivity.class);
                startActivity(intent);

            }
        });
        settingsButton = (ImageView) findViewById(R.id.setting1);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                // Request code 0 is what onActivityResult checks to start the interstitial after
                // settings closes.
                startActivityForResult(intent, 0);

            }
        });
        compassButton = (ImageView) findViewById(R.id.compass1);
        compassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(MainActivity.this, SelectCompass.class);
                startActivity(intent);
            }
        });
        // onActivityResult relies on this field.
        adProgressLayout = (RelativeLayout) findViewById(R.id.ll_Ad_Progress1);
    }
}
