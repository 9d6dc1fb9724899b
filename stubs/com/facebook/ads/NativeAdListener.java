// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): there is no ad server,
// so only onError is ever called.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
