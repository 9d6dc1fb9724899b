/*
 * Builds the whole screen from one WebView made in code, with no layout resource, and loads
 * AppConstants.privacyUrl into it when created.
 */
package com.ixlevex.gpsareacalculator.splash;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.ixlevex.gpsareacalculator.utils.AppConstants;

// Shows the privacy policy
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(AppConstants.privacyUrl);
    }
}
