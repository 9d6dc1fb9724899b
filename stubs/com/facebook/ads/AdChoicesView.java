// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): there is no ad server,
// so this view stays empty.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
