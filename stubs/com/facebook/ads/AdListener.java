// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): there is no ad server,
// so only onError is ever called.
package com.facebook.ads;

interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
