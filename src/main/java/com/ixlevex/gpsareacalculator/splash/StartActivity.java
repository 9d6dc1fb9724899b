/*
 * Shows a full-screen start screen with a grid of promoted apps, a start button, and an
 * interstitial ad. The app list comes from a JSON document cached in AppSettings together with its
 * fetch time; refreshIfStale, fetchSplashJson and loadCachedApps call one another to decide
 * between the cache and a new network fetch. onCreate must assign appStore and moreAppsGrid before
 * it calls refreshIfStale, because every branch of that chain reads them. On first launch a
 * one-time POST registration is sent, and on Android M and later missing storage permissions are
 * requested. Pressing back opens BackActivity unless there is no cached exit JSON and no network,
 * in which case a second press within two seconds exits.
 */
package com.ixlevex.gpsareacalculator.splash;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import adapter.MoreAppsAdapter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ixlevex.gpsareacalculator.R;
import com.ixlevex.gpsareacalculator.utils.AppConstants;
import com.ixlevex.gpsareacalculator.utils.AppSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends AppCompatActivity {
    /**
     * Static, so it keeps the reference to the package-private preferences that hold the
     * first-launch flag.
     */
    static SharedPreferences prefs;
    private ImageView startButton;
    private RequestQueue requestQueue;
    private StringRequest jsonRequest;
    /**
     * Static list that is rebuilt on each successful cache parse and read by both the grid adapter
     * and the click handler, so positions in the grid index into this list.
     */
    public static ArrayList<AppItem> apps = new ArrayList<>();
    private AppSettings appStore;
    GridView moreAppsGrid;
    int retryCount = 0;
    int attemptCount = 0;
    private Uri clickUri;
    /**
     * Milliseconds between now and the stored fetch time; it is only meaningful after
     * refreshIfStale has parsed both timestamps.
     */
    private long timeDifference;
    private int hoursSinceFetch = 0;
    /**
     * Limits the refetch on an empty or app-less cache to one attempt per activity instance, which
     * stops fetch and load from calling each other endlessly when the server keeps failing.
     */
    private boolean retried = false;
    RelativeLayout adProgress;
    InterstitialAd interstitialAd;

    /**
     * Returns false only when the permission is missing and no rationale should be shown. Below
     * Android M it always returns true and adds nothing. Any missing permission is added to the
     * list, whatever the rationale result.
     */
    private boolean addMissingPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    private boolean hasApps = false;
    private String baseUrl = "http://appservice.example/ws/service/";

    private void fetchSplashJson() {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        // The request URL ends with the app version, so each version reads its own link list.
        this.jsonRequest = new StringRequest(Request.Method.GET, baseUrl + "app_link/main_4/" + AppConstants.appVersion, new Response.Listener<String>() {
            @Override
            public final void onResponse(String response) {

                System.out.println("Response-".concat(String.valueOf(response)));
                // The response is stored before the timestamp, and refreshIfStale then runs. It
                // sees an age of about zero hours and so takes the cache branch, which parses the
                // JSON that was just saved instead of fetching again.
                appStore.putPreference("splash1_json", response);
                Calendar cal = Calendar.getInstance();
                // This pattern must match the one refreshIfStale parses with; otherwise the parse
                // throws and the age falls back to zero.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                String time_of_get_app = sdf.format(cal.getTime());
                appStore.putPreference("time_of_get_app_splash", time_of_get_app);

                refreshIfStale();
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                Log.i("HomeActivity", "Error :" + error.toString());
                // On a network error the cached copy is still shown. If the cache is empty and a
                // retry has already happened, nothing further is attempted.
                loadCachedApps();
            }
        });

        // Add the request to the RequestQueue.
        requestQueue.add(this.jsonRequest);
    }

    private void refreshIfStale() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        String cTime = sdf.format(cal.getTime());

        String oTime = appStore.getPreference("time_of_get_app_splash");

        Date c = null;
        try {
            c = sdf.parse(cTime);

            Date o = sdf.parse(oTime);
            timeDifference = c.getTime() - o.getTime();


            // Integer division truncates to whole hours, so for example 21,540,000 ms (5 h 59 min)
            // gives 5, while 21,600,000 ms gives 6.
            hoursSinceFetch = (int) (timeDifference / (1000 * 60 * 60));
        } catch (Exception ex) {
            ex.printStackTrace();
            // A missing or unparseable stored time, as on the very first run, counts as fresh.
            // loadCachedApps then finds no JSON and triggers the single retry fetch.
            hoursSinceFetch = 0;
        }

        // A negative age, such as after the device clock moves backwards, falls into the else
        // branch and refetches when online.
        if ((hoursSinceFetch >= 0 && hoursSinceFetch < 6) || !isNetworkAvailable()) {
            // within 6 h or offline – don't fetch again, just load cached apps
            loadCachedApps();
        } else {
            // cache expired and net is available – fetch again :
            fetchSplashJson();
        }
    }

    private void loadCachedApps() {
        String local = appStore.getPreference("splash1_json");
        if (!TextUtils.isEmpty(local)) {
            try {
                JSONObject jO = new JSONObject(local);
                // optString returns an empty string for an absent key, so the shared URLs are only
                // overwritten by non-empty values from the JSON.
                if (jO.optString("ac_link") != null && !TextUtils.isEmpty(jO.optString("ac_link"))) {
                    AppConstants.developerUrl = jO.optString("ac_link");
                }
                if (jO.optString("privacy_link") != null && !TextUtils.isEmpty(jO.optString("privacy_link"))) {
                    AppConstants.privacyUrl = jO.optString("privacy_link");
                }

                // getJSONArray throws when "data" is absent. The catch below then leaves the grid
                // unchanged and does not retry.
                JSONArray jArr = jO.getJSONArray("data");
                if (jArr.length() != 0) {
                    hasApps = true;
                    apps.clear();
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject jO1 = jArr.getJSONObject(i);
                        String app_name = jO1.getString("application_name");
                        String app_link = jO1.getString("application_link");
                        // The icon and banner fields are file names that are appended to the image
                        // base path.
                        String app_icon = "http://appservice.example/ws/images/" + jO1.getString("icon");
                        String app_banner = "http://appservice.example/ws/images/" + jO1.getString("banner");

                        System.out.println("app_name -".concat(String.valueOf(app_name)));
                        System.out.println("app_link -".concat(String.valueOf(app_link)));
                        System.out.println("app_icon -".concat(String.valueOf(app_icon)));

                        apps.add(new AppItem(app_name, app_link, app_icon, app_banner));

                    }
                    final MoreAppsAdapter adapter = new MoreAppsAdapter(StartActivity.this, apps);
                    // The adapter is always assigned on the UI thread, whichever thread delivered
                    // the data.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            moreAppsGrid.setAdapter(adapter);
                        }
                    });

                } else if (!retried) {
                    retried = true;
                    fetchSplashJson();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!retried) {
            retried = true;
            fetchSplashJson();
        }

        moreAppsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Wraps positions beyond the list back into range. For example, with 5 apps,
                // position 12 gives 12 / 5 = 2 and 12 - 10 = 2.
                if (position / apps.size() > 0) {
                    position = position - (apps.size() * (position / apps.size()));
                    clickUri = Uri.parse(apps.get(position).link);
                }
                clickUri = Uri.parse(apps.get(position).link);
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, clickUri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(StartActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private boolean isNetworkAvailable() {

        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Returns false when there is no active network; a network that is still connecting counts
        // as available.
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    private boolean exitPending = false;

    @Override
    public void onBackPressed() {
        // The double-press exit path is used only when the exit screen has no cached data and
        // cannot fetch any. Otherwise BackActivity is opened and this activity finishes.
        if (TextUtils.isEmpty(appStore.getPreference("exit_json")) && !isNetworkAvailable()) {
            if (exitPending) {
                super.onBackPressed();
                return;
            }

            exitPending = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // Resets the flag after two seconds, so the second press must come within that window
            // to exit.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        } else {
            startActivity(new Intent(this, BackActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue ends pending requests, so their listeners do not touch this activity
        // after it is destroyed.
        if (requestQueue != null) requestQueue.stop();
        interstitialAd.destroy();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AdSettings.addTestDevice("fccc7fad-8e6a");
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // The default is true, so a missing key means this is the first launch.
        boolean isFirstTime = prefs.getBoolean("is_first_time", true);

        if (isFirstTime) {

            // The queue created here is reused by fetchSplashJson, which only creates one when the
            // field is null.
            requestQueue = Volley.newRequestQueue(this);
            this.jsonRequest = new StringRequest(Request.Method.POST, baseUrl+"storeGCM/sample_vendor_2019", new Response.Listener<String>() {
                @Override
                public final void onResponse(String response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public final void onErrorResponse(VolleyError error) {
                    Log.i("HomeActivity", "Error :" + error.toString());
                }
            }) {
                @Override
                public final Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("app_id", "" + AppConstants.appVersion);
                    params.put("device_token", AppConstants.appName);
                    return params;
                }
            };
            requestQueue.add(this.jsonRequest);

            // record the fact that the app has been started at least once
            prefs.edit().putBoolean("is_first_time", false).commit();
        }

        appStore = AppSettings.getInstance(this);
        moreAppsGrid = (GridView) findViewById(R.id.more_apps);
        startButton = (ImageView) findViewById(R.id.start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, MainsplshActivity.class));
            }
        });

        // This runs only after appStore and moreAppsGrid are assigned, since the cache and fetch
        // chain reads both.
        refreshIfStale();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> permissionsNeeded = new ArrayList<String>();

                final List<String> permissionsList = new ArrayList<String>();
                if (!addMissingPermission(permissionsList, android.Manifest.permission.READ_EXTERNAL_STORAGE))
                    permissionsNeeded.add("Read Storage");
                if (!addMissingPermission(permissionsList, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    permissionsNeeded.add("Read Storage");

                if (permissionsList.size() > 0) {
                    // The results of this request are delivered under request code 124.
                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 124);
                }

            }
        }
        adProgress = (RelativeLayout) findViewById(R.id.ll_Ad_Progress1);
        // The ad progress overlay is hidden after five seconds at most. It is hidden sooner when
        // the ad loads, and two seconds after a load error.
        adProgress.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adProgress.setVisibility(View.GONE);
            }
        }, 5 * 1000);
        interstitialAd = new InterstitialAd(StartActivity.this, getString(R.string.fb_interstitial));

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adProgress.setVisibility(View.GONE);
                    }
                }, 2 * 1000);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is shown only once it reports being loaded, and the overlay is removed
                // first so it does not cover the ad.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    adProgress.setVisibility(View.GONE);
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
        // Loading is asynchronous; the listener above is set before this call so it receives the
        // load result.
        interstitialAd.loadAd();
    }
}
