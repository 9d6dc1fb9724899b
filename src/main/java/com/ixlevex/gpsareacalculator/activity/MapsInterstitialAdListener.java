/*
 * Interstitial ad callbacks for MapsActivity. When the activity's interstitialAd finishes loading,
 * the adProgressLayout overlay is hidden and the ad is shown at once. On error the code and
 * message are logged and the overlay is hidden two seconds later. The other callbacks do nothing.
 * Both activity fields must be set before loading starts.
 */
package com.ixlevex.gpsareacalculator.activity;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

final class MapsInterstitialAdListener implements InterstitialAdListener
{
    final MapsActivity mapsActivity;

    MapsInterstitialAdListener(MapsActivity activity)
    {
        mapsActivity = activity;
    }

    @Override
    public final void onAdClicked(Ad ad)
    {
    }

    @Override
    public final void onAdLoaded(Ad ad)
    {
        // Checks the activity's field rather than the ad argument, and shows only if that instance
        // reports a loaded ad.
        if (mapsActivity.interstitialAd != null && mapsActivity.interstitialAd.isAdLoaded())
        {
            mapsActivity.adProgressLayout.setVisibility(View.GONE);
            mapsActivity.interstitialAd.show();
        }
    }

    @Override
    public final void onError(Ad ad, AdError adError)
    {
        Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
        (new Handler()).postDelayed(new Runnable()
        {

            @Override
            public final void run()
            {
                // Runs on the Handler of the thread that delivered the error, two seconds after
                // it.
                mapsActivity.adProgressLayout.setVisibility(View.GONE);
            }

        }, 2000L);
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
}
