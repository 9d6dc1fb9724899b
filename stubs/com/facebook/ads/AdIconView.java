// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): there is no ad server,
// so this view stays empty.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdIconView extends View {

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
