/*
 * Runs PromotionManager against a local HttpServer on a free port. The server serves a two-ad
 * waterfall and per-ad files from the served map, records the waterfall request's headers, and can
 * add the app-open header. The server system property points URLHelper at it. Each call is
 * finished by complete, which waits on the manager's executor and then idles the main looper so
 * posted callbacks run. The tests cover device headers, loading ads in turn with impressions and
 * started intents, missing waterfalls, failed files, late results of a failed load, and the
 * saved-video and saved-waterfall fallbacks.
 */
package com.veldanix.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class PromotionManagerTest {
    /**
     * Maps a path to its body; a missing key answers 404, so tests remove entries to make single
     * downloads fail.
     */
    private final Map<String, byte[]> served = new ConcurrentHashMap<>();
    /**
     * volatile because the server thread writes these fields and the test thread reads them.
     */
    private volatile Headers waterfallRequestHeaders;
    private volatile String appOpenHeader;
    /**
     * Blocks the server's answer for first-header.png while holdFirstHeader is set, until a test
     * counts it down or 20 seconds pass.
     */
    private final CountDownLatch heldHeader = new CountDownLatch(1);
    private volatile boolean holdFirstHeader;
    private HttpServer server;
    private String base;
    private String waterfallPath;
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port; the second 0 asks for the default backlog.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/waterfall/")) {
                waterfallRequestHeaders = exchange.getRequestHeaders();
                // Set by a test to check how the manager's app-open flag follows the response.
                if (appOpenHeader != null) {
                    exchange.getResponseHeaders().set("X-AppOpen-Enabled", appOpenHeader);
                }
            }
            if (holdFirstHeader && path.equals("/files/first-header.png")) {
                try {
                    heldHeader.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            byte[] body = served.get(path);
            // A length of -1 sends a 404 with no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Routes URLHelper.getWaterfallURL to this server; tearDown clears the property so later
        // runs get the default.
        System.setProperty("veldanix.promotion.server", base);

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Matches URLHelper's /waterfall/<adType>/<bundleId> with adType interstitial and the host
        // package.
        waterfallPath = "/waterfall/interstitial/" + activity.getPackageName();
        served.put(waterfallPath, ("{\"apps\":[" + ad("first") + "," + ad("second") + "]}").getBytes(StandardCharsets.UTF_8));
        for (String name : new String[]{"first", "second"}) {
            for (String file : new String[]{".mp4", "-header.png", "-logo.png", "-play.png"}) {
                // Each file's body is just its own name, for example first-logo.png for
                // /files/first-logo.png; these tests only compare paths and extras.
                served.put("/files/" + name + file, (name + file).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("veldanix.promotion.server");
    }

    /**
     * Builds one ad's JSON with the keys Gson maps; for "first" the video is
     * <base>/files/first.mp4 and adName is "first ad".
     */
    private String ad(String name) {
        return "{\"appBundle\":\"com.example." + name + "\",\"videoUrl\":\"" + base + "/files/" + name + ".mp4\","
                + "\"headerImageUrl\":\"" + base + "/files/" + name + "-header.png\",\"logoImageUrl\":\"" + base + "/files/" + name + "-logo.png\","
                + "\"playImageUrl\":\"" + base + "/files/" + name + "-play.png\",\"waterfallName\":\"main\",\"adName\":\"" + name + " ad\"}";
    }

    /**
     * Calls the job, waits for its executor to finish, then runs what it posted to the main thread.
     * The job must call back at most once.
     */
    private static <T> Result<T> complete(ExecutorService executor, Consumer<DownloadCallback<T>> job) throws Exception {
        AtomicReference<Result<T>> result = new AtomicReference<>();
        // compareAndSet fails on a second answer, so a double callback fails the test.
        job.accept(answer -> assertTrue("called back twice", result.compareAndSet(null, answer)));
        // Waits up to 20 seconds for an empty task queued after the job's downloads; idling the
        // looper then runs the callbacks they posted.
        executor.submit(() -> { }).get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return result.get();
    }

    private Result<Waterfall> fetch(PromotionManager manager) throws Exception {
        // Uses the waterfall executor, while load uses the video executor, so each waits on the
        // queue its own job uses.
        return complete(manager.executorServiceDownloadWaterfallForInter, manager::FetchInterstitialAds);
    }

    private Result<CustomInterstitial> load(PromotionManager manager) throws Exception {
        return complete(manager.executorServiceDownloadVideo, cb -> manager.DownloadIfNecessaryAndDisplayVideo(events::add, cb));
    }

    private String loadedBundle(Result<CustomInterstitial> result) {
        // Casts without checking, so an Error result fails here with a ClassCastException.
        return ((Result.Success<CustomInterstitial>) result).data.adData.getAppBundle();
    }

    @Test
    public void fetchSendsDeviceHeadersAndFollowsAppOpenHeader() throws Exception {
        PromotionManager manager = new PromotionManager(activity);
        // Set before fetching so the response carries the header.
        appOpenHeader = "true";
        Result<Waterfall> result = fetch(manager);

        List<Waterfall.AdData> apps = ((Result.Success<Waterfall>) result).data.getApps();
        assertEquals(2, apps.size());
        assertEquals("com.example.second", apps.get(1).getAppBundle());
        // The expected values are the host package, a fixed SDK version, the device model and OS
        // release, and the default locale with _ replaced by - (en_US becomes en-US).
        assertEquals(activity.getPackageName(), waterfallRequestHeaders.getFirst("X-Bundle-Id"));
        assertEquals("1.0.0", waterfallRequestHeaders.getFirst("X-SDK-Version"));
        assertEquals(Build.MODEL, waterfallRequestHeaders.getFirst("X-Device-Version"));
        assertEquals(Build.VERSION.RELEASE, waterfallRequestHeaders.getFirst("X-OS-Version"));
        assertEquals(Locale.getDefault().toString().replace("_", "-"), waterfallRequestHeaders.getFirst("Accept-Language"));
        assertTrue(manager.HasAppOpenAdvertisement());

        // A second fetch calls back too, and an answer without the header clears it.
        appOpenHeader = null;
        assertTrue(fetch(manager) instanceof Result.Success);
        assertFalse(manager.HasAppOpenAdvertisement());
    }

    @Test
    public void loadsAdsInTurnReportingImpressionAndOpeningActivity() throws Exception {
        PromotionManager manager = new PromotionManager(activity);
        fetch(manager);

        // The first load takes the first waterfall ad and reports one ImpressionInter event.
        assertEquals("com.example.first", loadedBundle(load(manager)));
        JsonObject impression = JsonParser.parseString(events.get(0)).getAsJsonObject();
        assertEquals("ImpressionInter", impression.get("eventType").getAsString());
        assertEquals(activity.getPackageName(), impression.get("bundleId").getAsString());
        assertEquals("com.example.first", impression.get("promotedBundleId").getAsString());
        assertEquals("com.example.first", impression.get("storeId").getAsString());
        assertEquals(base + "/files/first.mp4", impression.get("videoUrl").getAsString());
        assertEquals("Inter", impression.get("adFormat").getAsString());
        assertEquals("first ad", impression.get("adName").getAsString());

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PromotionActivity.class.getName(), intent.getComponent().getClassName());
        // The paths show the layout: the video goes under interstitial/video, named by bundle, and
        // the images go under common/<kind>, named by their URL's file name.
        assertTrue(intent.getStringExtra("videoFilePath").endsWith("/interstitial/video/com.example.first.mp4"));
        assertTrue(intent.getStringExtra("headerFilePath").contains("/common/header/first-header.png"));
        assertTrue(intent.getStringExtra("logoFilePath").contains("/common/logo/first-logo.png"));
        assertTrue(intent.getStringExtra("playFilePath").contains("/common/play/first-play.png"));
        assertEquals("com.example.first", intent.getStringExtra("bundleId"));
        assertEquals(base + "/files/first.mp4", intent.getStringExtra("videoURL"));
        assertEquals("main", intent.getStringExtra("waterfallName"));
        assertEquals("first ad", intent.getStringExtra("AdName"));

        // The second load moves to the next ad and adds a second event.
        assertEquals("com.example.second", loadedBundle(load(manager)));
        assertEquals(2, events.size());
        assertTrue(events.get(1).contains("\"promotedBundleId\":\"com.example.second\""));
    }

    @Test
    public void missingOrEmptyWaterfallGivesError() throws Exception {
        PromotionManager manager = new PromotionManager(activity);
        // Loading before any fetch gives Error.
        assertTrue(load(manager) instanceof Result.Error);

        // A waterfall with no apps also gives Error, and no activity is started.
        served.put(waterfallPath, "{\"apps\":[]}".getBytes(StandardCharsets.UTF_8));
        fetch(manager);
        assertTrue(load(manager) instanceof Result.Error);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedImageGivesErrorAndNextLoadMovesOn() throws Exception {
        PromotionManager manager = new PromotionManager(activity);
        fetch(manager);
        // Only the first ad's logo and play images are removed, so its video and header still
        // download.
        served.remove("/files/first-logo.png");
        served.remove("/files/first-play.png");

        // Two failed images fail the load once and move the waterfall on by one ad.
        assertTrue(load(manager) instanceof Result.Error);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("com.example.second", loadedBundle(load(manager)));
    }

    @Test
    public void lateResultsOfFailedLoadLeaveNextLoadAlone() throws Exception {
        PromotionManager manager = new PromotionManager(activity);
        fetch(manager);
        served.remove("/files/first.mp4");
        // Holds the server's header answer, so the video's 404 fails the load while that download
        // is still open.
        holdFirstHeader = true;

        // The video fails while the header of the same load is still downloading.
        AtomicReference<Result<CustomInterstitial>> failed = new AtomicReference<>();
        manager.DownloadIfNecessaryAndDisplayVideo(events::add, failed::set);
        // Polls up to 2000 times at 10 ms, idling the looper so the failure's posted callback
        // runs.
        for (int i = 0; i < 2000 && failed.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(failed.get() instanceof Result.Error);

        // The held header is released only after the next load has begun, so its late success
        // arrives while the second ad is loading.
        Result<CustomInterstitial> next = complete(manager.executorServiceDownloadVideo, cb -> {
            manager.DownloadIfNecessaryAndDisplayVideo(events::add, cb);
            heldHeader.countDown();
        });
        assertEquals("com.example.second", loadedBundle(next));
        // A single event means the released first-header result neither showed an ad nor reported
        // an impression.
        assertEquals(1, events.size());
        // The started screen carries the second ad's header, and no second activity follows.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("headerFilePath").contains("second-header"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedVideoFallsBackToSavedVideoOfWaterfallAd() throws Exception {
        PromotionManager manager = new PromotionManager(activity);
        fetch(manager);
        served.remove("/files/first.mp4");

        // Nothing saved yet: no fallback.
        assertTrue(load(manager) instanceof Result.Error);
        // This load saves com.example.second.mp4 in the video folder.
        assertEquals("com.example.second", loadedBundle(load(manager)));
        // Drains that load's started intent so the next check reads the fallback's one.
        shadowOf(activity).getNextStartedActivity();

        // The first ad comes round again and shows the saved video with the second ad's data.
        Result<CustomInterstitial> result = load(manager);
        assertEquals("com.example.second", loadedBundle(result));
        // The fallback takes the newest saved .mp4, which is the second ad's, and the second ad's
        // data comes with it.
        assertEquals("com.example.second.mp4", ((Result.Success<CustomInterstitial>) result).data.videoFile.getName());
        assertEquals("com.example.second", shadowOf(activity).getNextStartedActivity().getStringExtra("bundleId"));
    }

    @Test
    public void unreachableServerAnswersSavedWaterfallElseError() throws Exception {
        // Removing the waterfall makes the server answer 404, which gives Error when no copy is
        // saved.
        byte[] waterfall = served.remove(waterfallPath);
        assertTrue(fetch(new PromotionManager(activity)) instanceof Result.Error);

        served.put(waterfallPath, waterfall);
        // A successful fetch with a new manager saves the body for later.
        fetch(new PromotionManager(activity));
        // Stopping the server makes the next fetch fail to connect, so the saved copy answers.
        server.stop(0);

        Result<Waterfall> result = fetch(new PromotionManager(activity));
        assertEquals("com.example.first", ((Result.Success<Waterfall>) result).data.getApps().get(0).getAppBundle());
    }
}
