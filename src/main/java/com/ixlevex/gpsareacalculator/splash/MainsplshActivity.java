/*
 * Shows a fullscreen landing screen with start, more, share, rate and privacy buttons, plus ad
 * areas picked by connectivity. onCreate wires the button listeners. When a network is up, it
 * requests a native ad that fills native_ad_container once it loads, and it shows a random entry
 * from StartActivity.apps in the llAd block; offline, banner_layout is shown instead. It also
 * loads an interstitial that is shown as soon as it arrives, while a progress overlay covers the
 * screen. onBackPressed sends the user to BackActivity or runs a two-second double-back-to-exit
 * window, and onDestroy releases both ad objects.
 */
package com.ixlevex.gpsareacalculator.splash;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import imageloader.ImageLoader;

import imageoptions.ImageOptions;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.ixlevex.gpsareacalculator.R;
import com.ixlevex.gpsareacalculator.activity.MainActivity;
import com.ixlevex.gpsareacalculator.utils.AppConstants;
import com.ixlevex.gpsareacalculator.utils.AppSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainsplshActivity extends AppCompatActivity {

    ImageView startButton;
    private ImageView moreButton;
    ImageView shareButton;
    ImageView rateButton;
    ImageView privacyButton;
    RelativeLayout adProgressView;
    NativeAd nativeAd;
    LinearLayout nativeAdContainer;
    String tag;
    LinearLayout adLayout;
    LinearLayout bannerLayout;
    /**
     * Set by the first offline back press and cleared by a Handler 2000 ms later; a second press
     * while it is still true lets super.onBackPressed finish the activity.
     */
    boolean exitPending = false;
    private ImageView adAppIcon;
    private RatingBar adStars;
    private ImageView adBanner;
    private TextView adCallToInstall;
    private TextView adAppName;
    LinearLayout nativeAdView;
    com.facebook.ads.InterstitialAd interstitialAd;

    private AppSettings remoteConfig;

    /**
     * Returns false when there is no active network, since getActiveNetworkInfo gives null then. A
     * network that is still connecting counts as online. It is re-evaluated on each call, so the
     * two checks in onCreate and the back and rate handlers can disagree if connectivity changes
     * in between.
     */
    public final boolean isOnline() {
        ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nwInfo = conManager.getActiveNetworkInfo();
        return nwInfo != null && nwInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {

        // A non-empty exit_json preference routes to BackActivity whatever the connectivity.
        // Calling finish removes this screen from the back stack, so leaving BackActivity does not
        // return here.
        if (!TextUtils.isEmpty(AppSettings.getPreference("exit_json"))) {
            Intent ihome = new Intent(MainsplshActivity.this, BackActivity.class);
            startActivity(ihome);
            finish();
        } else {
            if (isOnline()) {
                Intent ihome = new Intent(MainsplshActivity.this, BackActivity.class);
                startActivity(ihome);
                finish();
            } else {
                // Trace: a press at 0 s sets the flag and shows the toast, and a press at 1.5 s
                // exits. A press at 2.5 s counts as a first press again, because the posted
                // Runnable cleared the flag at 2 s.
                if (exitPending) {
                    super.onBackPressed();
                    return;
                }
                exitPending = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainsplshActivity.this.exitPending = false;
                    }
                }, 2000);
            }
        }
    }


    @SuppressLint("CutPasteId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainsplash);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        remoteConfig = AppSettings.getInstance(this);
        adLayout = (LinearLayout) findViewById(R.id.llAd);
        bannerLayout = (LinearLayout) findViewById(R.id.banner_layout);

        startButton = findViewById(R.id.start);
        moreButton = findViewById(R.id.more);
        shareButton = findViewById(R.id.share);
        rateButton = findViewById(R.id.rate);
        privacyButton = findViewById(R.id.privacy);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    startActivity(new Intent(MainsplshActivity.this, MainActivity.class));

            }
        });

        // The native ad is requested only when online; offline, the container is GONE so it takes
        // no layout space and the banner shows in its place.
        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        if (isOnline()) {
            bannerLayout.setVisibility(View.INVISIBLE);
            nativeAdContainer.setVisibility(View.VISIBLE);
            this.nativeAd = new NativeAd(MainsplshActivity.this, getString(R.string.native_fb));
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    Log.e(MainsplshActivity.this.tag, "Native ad finished downloading all assets.");
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    Log.e(MainsplshActivity.this.tag, "Fail" + error.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The identity check makes sure the callback belongs to the NativeAd held in
                    // the field, so a callback for any other ad object leaves the views untouched.
                    if (MainsplshActivity.this.nativeAd != null && MainsplshActivity.this.nativeAd == ad) {
                        // This callback fires after loadAd, so it overrides the llAd and banner
                        // visibility chosen further down in onCreate and gives the native ad the
                        // screen.
                        adLayout.setVisibility(View.GONE);
                        bannerLayout.setVisibility(View.GONE);
                        NativeAd loadedAd = MainsplshActivity.this.nativeAd;
                        // Clears any earlier interaction registration before the ad is bound to
                        // the freshly inflated view below.
                        loadedAd.unregisterView();
                        MainsplshActivity.this.nativeAdContainer = (LinearLayout) MainsplshActivity.this.findViewById(R.id.native_ad_container);
                        LayoutInflater inflater = LayoutInflater.from(MainsplshActivity.this);
                        // Inflated with attachToRoot false so the container's layout params are
                        // applied, then added explicitly on the next line.
                        MainsplshActivity.this.nativeAdView = (LinearLayout) inflater.inflate(R.layout.ad_unit_native, MainsplshActivity.this.nativeAdContainer, false);
                        MainsplshActivity.this.nativeAdContainer.addView(MainsplshActivity.this.nativeAdView);
                        ((LinearLayout) MainsplshActivity.this.findViewById(R.id.ad_choices_container)).addView(new AdChoicesView(MainsplshActivity.this, loadedAd, true), 0);
                        AdIconView nativeAdIcon = (AdIconView) MainsplshActivity.this.nativeAdView.findViewById(R.id.native_ad_icon);
                        TextView nativeAdTitle = (TextView) MainsplshActivity.this.nativeAdView.findViewById(R.id.native_ad_title);
                        MediaView nativeAdMedia = (MediaView) MainsplshActivity.this.nativeAdView.findViewById(R.id.native_ad_media);
                        TextView nativeAdSocialContext = (TextView) MainsplshActivity.this.nativeAdView.findViewById(R.id.native_ad_social_context);
                        TextView nativeAdBody = (TextView) MainsplshActivity.this.nativeAdView.findViewById(R.id.native_ad_body);
                        TextView sponsoredLabel = (TextView) MainsplshActivity.this.nativeAdView.findViewById(R.id.native_ad_sponsored_label);
                        Button nativeAdCallToAction = (Button) MainsplshActivity.this.nativeAdView.findViewById(R.id.native_ad_call_to_action);
                        nativeAdTitle.setText(loadedAd.getAdvertiserName());
                        nativeAdBody.setText(loadedAd.getAdBodyText());
                        nativeAdSocialContext.setText(loadedAd.getAdSocialContext());
                        // INVISIBLE rather than GONE keeps the button's space in the layout when
                        // the ad has no call to action.
                        nativeAdCallToAction.setVisibility(loadedAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                        nativeAdCallToAction.setText(loadedAd.getAdCallToAction());
                        sponsoredLabel.setText(loadedAd.getSponsoredTranslation());
                        // Only the title and the call-to-action button respond to clicks; the
                        // media and icon views are passed separately so the SDK renders into them.
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(nativeAdTitle);
                        clickableViews.add(nativeAdCallToAction);
                        loadedAd.registerViewForInteraction(MainsplshActivity.this.nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d(MainsplshActivity.this.tag, "Native ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d(MainsplshActivity.this.tag, "Native ad impression logged!");
                }
            });
            nativeAd.loadAd();
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            nativeAdContainer.setVisibility(View.GONE);
        }


        // A second connectivity check drives the promo block. Online, it moves the banner from
        // INVISIBLE to GONE and shows llAd.
        if (isOnline()) {
            bannerLayout.setVisibility(View.GONE);
            adLayout.setVisibility(View.VISIBLE);

            adAppIcon = (ImageView) findViewById(R.id.ad_app_icon);
            adStars = (RatingBar) findViewById(R.id.ad_stars);
            adBanner = (ImageView) findViewById(R.id.ad_banner);
            adCallToInstall = (TextView) findViewById(R.id.ad_call_to_install);
            adAppName = (TextView) findViewById(R.id.ad_appname);

            Random random=new Random();

             // With no promo entries, the llAd block is hidden and the banner shown in its place.
             if(StartActivity.apps.isEmpty()){
                 adLayout.setVisibility(View.GONE);
                 bannerLayout.setVisibility(View.VISIBLE);
             }else{
                 // nextInt(size) yields 0 to size-1, so with 3 entries index is 0, 1 or 2. The
                 // click listener captures the same index, so it opens the link of the entry whose
                 // icon and name are displayed.
                 int index = random.nextInt(StartActivity.apps.size());

                 ImageLoader.with(this).newRequest().load(StartActivity.apps.get(index).iconUrl).apply(new ImageOptions().configure().build()).into(adAppIcon);
                 ImageLoader.with(this).newRequest().load(StartActivity.apps.get(index).bannerUrl).into(adBanner);
                 adAppName.setText(StartActivity.apps.get(index).appName);
                 // The rating is fixed at 4 for every entry rather than read from the entry.
                 adStars.setRating(4);
                 adCallToInstall.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         // If no installed activity can handle the VIEW intent, startActivity
                         // throws ActivityNotFoundException, which becomes a long toast instead of
                         // a crash.
                         Uri uri = Uri.parse(StartActivity.apps.get(index).link);
                         Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                         try {
                             startActivity(myAppLinkToMarket);
                         } catch (ActivityNotFoundException e) {
                             Toast.makeText(MainsplshActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                         }
                     }
                 });

             }


        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            adLayout.setVisibility(View.GONE);

        }

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same VIEW-intent-and-toast pattern as the promo link, aimed at
                // AppConstants.developerUrl.
                Uri uri = Uri.parse(AppConstants.developerUrl);
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainsplshActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click decodes R.drawable.banner, inserts it as a new image into the
                // device's media store and shares the returned URI as EXTRA_STREAM, with the store
                // URL as text. Repeated shares insert repeated copies.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.playStoreUrl);
                shareIntent.putExtra(Intent.EXTRA_STREAM,Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeResource(getResources(), R.drawable.banner),null,null)));
                startActivity(Intent.createChooser(shareIntent, "Share Image using"));
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainsplshActivity.this.isOnline()) {
                    Uri uri = Uri.parse("market://details?id=" + MainsplshActivity.this.getPackageName());
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        MainsplshActivity.this.startActivity(myAppLinkToMarket);
                        return;
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MainsplshActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                Toast.makeText(MainsplshActivity.this, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The privacy screen is started from the application context rather than the
                // activity.
                startActivity(new Intent(getApplicationContext(), WebActivity.class));
            }
        });
        // The overlay is always hidden after 5000 ms. A loaded interstitial hides it at once, and
        // a failed load hides it 2000 ms after the error, whichever comes first.
        adProgressView = findViewById(R.id.ll_Ad_Progress1);
        adProgressView.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainsplshActivity.this.adProgressView.setVisibility(View.GONE);
            }
        }, 5000);

        // Unlike the native ad, the interstitial is requested regardless of connectivity; offline,
        // the request can only end in onError.
        interstitialAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {

                // The error code and message are logged under tag "hr"; the overlay stays up for 2
                // more seconds, unless the 5-second timer has already hidden it.
                Log.i("hr", "onError:n " + error.getErrorCode() + " " + error.getErrorMessage());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainsplshActivity.this.adProgressView.setVisibility(View.GONE);
                    }
                }, 2000);

            }

            @Override
            public void onAdLoaded(Ad ad) {


                // The interstitial is shown immediately on load, with no user action. The
                // isAdLoaded check makes sure show is only called on a ready ad.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    adProgressView.setVisibility(View.GONE);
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
        interstitialAd.loadAd();
    }

    @Override
    protected void onDestroy() {
        // nativeAd exists only if onCreate found a network, hence the null check. interstitialAd
        // is created on every onCreate, so it is destroyed without one.
        if (nativeAd != null) nativeAd.destroy();
        interstitialAd.destroy();
        super.onDestroy();
    }



}
