package com.ixlevex.gpsareacalculator.splash;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixlevex.gpsareacalculator.R;
import com.ixlevex.gpsareacalculator.activity.MainActivity;
import com.ixlevex.gpsareacalculator.utils.AppConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static com.ixlevex.gpsareacalculator.Screens.context;
import static com.ixlevex.gpsareacalculator.Screens.goOffline;
import static com.ixlevex.gpsareacalculator.Screens.idleFor;
import static com.ixlevex.gpsareacalculator.Screens.settle;
import static com.ixlevex.gpsareacalculator.Screens.started;
import static com.ixlevex.gpsareacalculator.Screens.viewed;
import static com.ixlevex.gpsareacalculator.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Two entries under "data", each with name, link, icon and banner; cache() always stores this
     * list.
     */
    static final String TWO_APPS = "{\"data\":["
            + "{\"application_name\":\"Alpha\",\"application_link\":\"market://details?id=alpha\",\"icon\":\"a.png\",\"banner\":\"ab.png\"},"
            + "{\"application_name\":\"Beta\",\"application_link\":\"market://details?id=beta\",\"icon\":\"b.png\",\"banner\":\"bb.png\"}]}";
    /**
     * Splices a third entry in before the closing "]}", so a fresh fetch shows 3 rows where the
     * cache holds 2, and tests can tell which list is displayed.
     */
    static final String THREE_APPS = TWO_APPS.replace("]}",
            ",{\"application_name\":\"Gamma\",\"application_link\":\"market://details?id=gamma\",\"icon\":\"g.png\",\"banner\":\"gb.png\"}]}");
    static final String NO_APPS = "{\"data\":[]}";

    // The promo service, which the hosts file points at this machine
    HttpServer promoService;
    /**
     * Written on the server's handler thread and read on the test thread, so a copy-on-write list
     * is used to avoid concurrent-modification failures.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Read again for each request, so a test sets it before building the activity; JUnit gives
     * each test a new instance, which restores the default THREE_APPS.
     */
    String promoList = THREE_APPS;
    /**
     * Bytes of R.drawable.banner, served for any .png path so that image loads get a decodable
     * picture.
     */
    byte[] png;

    @Before
    public void startPromoService() throws IOException {
        // The static list outlives the test instance, so apps added by one test would otherwise
        // leak into the next.
        StartActivity.apps.clear();
        try (InputStream in = context().getResources().openRawResource(R.drawable.banner)) {
            png = in.readAllBytes();
        }
        // A backlog of 0 uses the system default; create() throws IOException if port 80 is
        // already bound.
        promoService = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
        promoService.createContext("/", this::answer);
        promoService.start();
    }

    @After
    public void stopPromoService() {
        // A delay of 0 frees port 80 at once for the next test's @Before.
        promoService.stop(0);
    }

    void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // A space follows the path even when the body is empty, so a prefix ending in a space
        // matches one exact path.
        requests.add(exchange.getRequestMethod() + " " + path + " "
                + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        // getPath() excludes any query string, so only the path decides between image and JSON.
        byte[] reply = path.endsWith(".png") ? png : promoList.getBytes(StandardCharsets.UTF_8);
        // A fixed length of reply.length is sent rather than a chunked body.
        exchange.sendResponseHeaders(200, reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }

    long requestsTo(String start) {
        // Prefix match: "POST" counts every POST, whatever its path.
        return requests.stream().filter(r -> r.startsWith(start)).count();
    }

    static SharedPreferences settings() {
        return context().getSharedPreferences(context().getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    static void cache(String key, String timeKey, int hoursAgo) {
        // The multiply is done in long, so large hour counts cannot overflow int; for example, 7
        // hours gives now minus 25,200,000 ms.
        String time = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - hoursAgo * 3600000L));
        // commit() writes synchronously, so the values are stored before the activity that reads
        // them is built.
        settings().edit().putString(key, TWO_APPS).putString(timeKey, time).commit();
    }

    static void notFirstRun() {
        // Uses a separate preferences file, named after the package, which is where
        // firstRunPostsTheDeviceOnce expects is_first_time to be cleared.
        context().getSharedPreferences(context().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("is_first_time", false).commit();
    }

    static String name(GridView grid, int position) {
        // Builds the row through the adapter with no recycled view, so the grid never has to be
        // laid out.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.app_name)).getText().toString();
    }

    @Test
    public void launchScreenShowsCachedAppsAndOpensThem() throws InterruptedException {
        cache("splash1_json", "time_of_get_app_splash", 1);
        notFirstRun();
        // Starts the activity with the same intent the launcher would use.
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();

        GridView grid = start.findViewById(R.id.more_apps);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Beta", name(grid, 1));
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals("market://details?id=beta", viewed(start));

        // The request code and the permission are checked as the activity left them after setup.
        assertEquals(124, shadowOf(start).getLastRequestedPermission().requestCode);
        assertTrue(Arrays.asList(shadowOf(start).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        start.findViewById(R.id.start).performClick();
        started(start, MainsplshActivity.class);

        idleFor(3000);
        assertEquals(View.GONE, start.findViewById(R.id.ll_Ad_Progress1).getVisibility());
        settle();
        // A 1-hour-old cache combined with notFirstRun() is expected to cause no list GET and no
        // POST at all.
        assertEquals(0, requestsTo("GET /ws/service/") + requestsTo("POST"));
    }

    @Test
    public void firstRunPostsTheDeviceOnce() throws InterruptedException {
        cache("splash1_json", "time_of_get_app_splash", 1);
        Robolectric.buildActivity(StartActivity.class).setup();
        // The trailing space restricts the count to this exact path.
        waitFor(() -> requestsTo("POST /ws/service/storeGCM/sample_vendor_2019 ") == 1);
        // get(0) assumes the POST is the first request; the 1-hour-old cache means no list GET
        // comes before it.
        assertTrue(requests.get(0).contains("app_id=67"));
        assertFalse(context().getSharedPreferences(context().getPackageName(), Context.MODE_PRIVATE).getBoolean("is_first_time", true));

        // A second launch after the flag is cleared must not post again.
        Robolectric.buildActivity(StartActivity.class).setup();
        settle();
        assertEquals(1, requestsTo("POST"));
    }

    @Test
    public void promoListIsFetchedAgainOnlyAfterSixHours() throws InterruptedException {
        notFirstRun();
        // A 5-hour-old list must be kept; the 7-hour case below must trigger a fetch, so the
        // cutoff lies between the two.
        cache("splash1_json", "time_of_get_app_splash", 5);
        GridView grid = Robolectric.buildActivity(StartActivity.class).setup().get().findViewById(R.id.more_apps);
        settle();
        assertEquals(0, requestsTo("GET /ws/service/app_link/main_4/67"));
        assertEquals(2, grid.getAdapter().getCount());

        cache("splash1_json", "time_of_get_app_splash", 7);
        GridView fetched = Robolectric.buildActivity(StartActivity.class).setup().get().findViewById(R.id.more_apps);
        // The adapter may be set or replaced only once the fetch completes, so the wait checks it
        // for null before counting.
        waitFor(() -> fetched.getAdapter() != null && fetched.getAdapter().getCount() == 3);
        assertEquals(1, requestsTo("GET /ws/service/app_link/main_4/67"));
        assertEquals("Gamma", name(fetched, 2));
    }

    @Test
    public void anEmptyPromoListIsAskedForOnceMoreOnly() throws InterruptedException {
        notFirstRun();
        cache("splash1_json", "time_of_get_app_splash", 1);
        // Overwrites only the list and keeps the 1-hour timestamp, so the empty list alone
        // triggers the fetch.
        settings().edit().putString("splash1_json", NO_APPS).commit();
        promoList = NO_APPS;
        Robolectric.buildActivity(StartActivity.class).setup();
        settle();
        settle();
        settle();
        // After several settles there is still only one GET: an empty reply does not lead to
        // another request.
        assertEquals(1, requestsTo("GET /ws/service/app_link/main_4/67"));
    }

    @Test
    public void homeSplashOpensEachScreen() throws InterruptedException {
        // Seeds the static list directly, so the home splash has an app to show without running
        // StartActivity.
        StartActivity.apps.add(new AppItem("Alpha", "market://details?id=alpha",
                "http://appservice.example/ws/images/a.png", "http://appservice.example/ws/images/ab.png"));
        cache("exit_json", "time_of_get_app_EXIT", 1);
        MainsplshActivity home = Robolectric.buildActivity(MainsplshActivity.class).setup().get();

        assertEquals("Alpha", ((TextView) home.findViewById(R.id.ad_appname)).getText().toString());
        assertEquals(4f, ((RatingBar) home.findViewById(R.id.ad_stars)).getRating(), 0f);
        ImageView banner = home.findViewById(R.id.ad_banner);
        // Waits for the banner bytes to be loaded into the view.
        waitFor(() -> banner.getDrawable() != null);
        home.findViewById(R.id.ad_call_to_install).performClick();
        assertEquals("market://details?id=alpha", viewed(home));

        home.findViewById(R.id.start).performClick();
        started(home, MainActivity.class);
        home.findViewById(R.id.more).performClick();
        assertEquals(AppConstants.developerUrl, viewed(home));
        home.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=com.ixlevex.gpsareacalculator", viewed(home));
        home.findViewById(R.id.privacy).performClick();
        started(home, WebActivity.class);

        // the device's media store, which takes the shared banner
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        Uri imageUri = Uri.parse("content://media/external/images/media/1");
        // The share flow is expected to write its image to this URI; the shadow resolver captures
        // the written bytes in image.
        shadowOf(home.getContentResolver()).registerOutputStream(imageUri, image);
        home.findViewById(R.id.share).performClick();
        // Takes the next queued intent; the share intent is wrapped in the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertEquals(AppConstants.playStoreUrl, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(imageUri, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(image.size() > 0);

        // With a connection, back opens the exit screen and finishes the home splash.
        home.onBackPressed();
        started(home, BackActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeSplashOfflineAsksToConnectAndForTwoBacks() {
        goOffline();
        MainsplshActivity home = Robolectric.buildActivity(MainsplshActivity.class).setup().get();
        home.findViewById(R.id.rate).performClick();
        assertEquals("Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        // Offline, rate shows a toast and queues no intent.
        assertNull(shadowOf(home).getNextStartedActivity());

        // The first back only warns; the second finishes without opening the exit screen.
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void privacyPageShowsThePolicy() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        // The content view is cast to WebView, so the test expects the WebView to be set directly
        // as the content view.
        WebView page = (WebView) shadowOf(web).getContentView();
        assertEquals(AppConstants.privacyUrl, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void exitScreenListsAppsAndAsksForARating() {
        cache("exit_json", "time_of_get_app_EXIT", 1);
        BackActivity exit = Robolectric.buildActivity(BackActivity.class).setup().get();
        GridView grid = exit.findViewById(R.id.gvAppList);
        assertEquals("Alpha", name(grid, 0));
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals("market://details?id=alpha", viewed(exit));

        exit.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        ImageView firstStar = rating.findViewById(R.id.smile_1);
        rating.findViewById(R.id.smile_3).performClick();
        // getCreatedFromResId shows which drawable resource the first star now uses after the
        // third one is tapped.
        assertEquals(R.drawable.star1, shadowOf(firstStar.getDrawable()).getCreatedFromResId());
        // A rating of 3 opens nothing; ratings of 4 and 5 open the store page.
        assertNull(shadowOf(exit).getNextStartedActivity());
        rating.findViewById(R.id.smile_4).performClick();
        assertEquals("market://details?id=com.ixlevex.gpsareacalculator", viewed(exit));
        rating.findViewById(R.id.smile_5).performClick();
        assertEquals("market://details?id=com.ixlevex.gpsareacalculator", viewed(exit));

        rating.findViewById(R.id.btn_no).performClick();
        // "No" goes back to StartActivity and finishes the exit screen.
        started(exit, StartActivity.class);
        assertTrue(exit.isFinishing());
    }

    @Test
    public void exitScreenAsksForAnEmptyListOnceMoreOnly() throws Exception {
        cache("exit_json", "time_of_get_app_EXIT", 1);
        settings().edit().putString("exit_json", NO_APPS).commit();
        // the exit list is asked for over TLS; this end of it counts the connections and closes them
        AtomicInteger connections = new AtomicInteger();
        // Bound to loopback with a backlog of 50; try-with-resources closes the socket after the
        // settles.
        try (ServerSocket exitService = new ServerSocket(443, 50, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try {
                    while (true) {
                        // Each connection is closed at once, so the TLS handshake fails and any
                        // retry shows up as a new connection.
                        exitService.accept().close();
                        connections.incrementAndGet();
                    }
                } catch (IOException closed) {
                }
            }).start();
            Robolectric.buildActivity(BackActivity.class).setup();
            settle();
            settle();
            settle();
        }
        // Exactly one connection is expected: the empty cached list is asked for once and is not
        // retried.
        assertEquals(1, connections.get());
    }

    @Test
    public void exitScreenYesLeavesTheApp() {
        BackActivity exit = Robolectric.buildActivity(BackActivity.class).setup().get();
        exit.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // "Yes" finishes the exit screen and dismisses the rating dialog.
        assertTrue(exit.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
