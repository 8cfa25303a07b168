/*
 * Drives the library as a game would: it fetches interstitial ads, prints each ad and the app-open
 * flag, then loads twice. Each load prints its result and any activity it started, and opens that
 * screen under Robolectric. It needs a server reachable at the configured address, and it prints
 * and returns early when the fetch does not succeed. Results arrive as posts to the main looper,
 * so await must idle that looper between checks.
 */
package com.veldanix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import com.veldanix.promotion.CustomInterstitial;
import com.veldanix.promotion.PromotionActivity;
import com.veldanix.promotion.PromotionManager;
import com.veldanix.promotion.R;
import com.veldanix.promotion.Result;
import com.veldanix.promotion.Waterfall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Does the Unity game's part against the stand-in ad server (stubs/AdServer.java), under
 * Robolectric. Run by the README's example command, not by its test command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /** Runs the main thread, as the game's would, until the library calls back. */
    private static <T> Result<T> await(AtomicReference<Result<T>> result) throws InterruptedException {
        // Up to 1000 rounds of 20 ms, about 20 seconds, before giving up and returning null.
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    private static void load(Activity activity, PromotionManager manager) throws InterruptedException {
        AtomicReference<Result<CustomInterstitial>> loaded = new AtomicReference<>();
        manager.DownloadIfNecessaryAndDisplayVideo(json -> System.out.println("OnResult: " + json), loaded::set);
        Result<CustomInterstitial> result = await(loaded);
        System.out.println("Load: " + (result == null ? "no answer" : result.getClass().getSimpleName()));

        // The next intent started from the host activity, which is null when the load started
        // nothing.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent != null) {
            System.out.println("Started " + intent.getComponent().getShortClassName());
            for (String key : intent.getExtras().keySet()) {
                System.out.println("  " + key + " = " + intent.getStringExtra(key));
            }
            // setup runs onCreate with the captured intent, so the printed video path shows which
            // file the screen was given.
            PromotionActivity screen = Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
            System.out.println("Screen plays " + shadowOf((VideoView) screen.findViewById(R.id.video)).getVideoPath());
        }
    }

    @Test
    public void run() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PromotionManager manager = new PromotionManager(activity);

        AtomicReference<Result<Waterfall>> fetched = new AtomicReference<>();
        manager.FetchInterstitialAds(fetched::set);
        Result<Waterfall> result = await(fetched);
        if (!(result instanceof Result.Success)) {
            System.out.println("Fetch: " + (result == null ? "no answer" : "Error") + " (is the stand-in running?)");
            return;
        }
        for (Waterfall.AdData ad : ((Result.Success<Waterfall>) result).data.getApps()) {
            System.out.println("Waterfall ad: " + ad.getAppBundle() + " (" + ad.getAdName() + ")");
        }
        System.out.println("HasAppOpenAdvertisement: " + manager.HasAppOpenAdvertisement());

        load(activity, manager);
        // Loading again moves on to the next ad, as PromotionManagerTest expects.
        load(activity, manager);
    }
}
