/*
 * Checks that the screen shows the files named in its extras, and that tapping play reports a
 * ClickInter event and then opens the store page. Images are written as real PNGs of distinct
 * widths, so each ImageView can be matched to its extra by the decoded bitmap's width. The game's
 * callback is replaced with a list through the shared CallbackHandler before the activity is
 * built.
 */
package com.veldanix.promotion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PromotionActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Width is the marker: 5, 6 and 7 tell header, logo and play apart, and the height is fixed at
     * 4.
     */
    private String image(String name, int width) throws Exception {
        File file = folder.newFile(name);
        ImageIO.write(new BufferedImage(width, 4, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    private static int shownWidth(PromotionActivity activity, int id) {
        // Assumes setImageBitmap left a BitmapDrawable; the cast fails otherwise.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void showsAdAndReportsClickBeforeOpeningStore() throws Exception {
        // The video path need not exist, since only the path handed to VideoView is compared.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionActivity.class)
                .putExtra("videoFilePath", "/cache/interstitial/video/com.example.first.mp4")
                .putExtra("headerFilePath", image("header.png", 5))
                .putExtra("logoFilePath", image("logo.png", 6))
                .putExtra("playFilePath", image("play.png", 7))
                .putExtra("bundleId", "com.example.first")
                .putExtra("videoURL", "http://localhost/first.mp4")
                .putExtra("waterfallName", "main")
                .putExtra("AdName", "first ad");
        List<String> events = new ArrayList<>();
        // The singleton is static shared state, so this list stays installed after the test; the
        // activity reads it only when play is clicked.
        CallbackHandler.getInstance().callbacks.onEventResultCallbackCallback = events::add;

        PromotionActivity activity = Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
        assertEquals("/cache/interstitial/video/com.example.first.mp4", shadowOf((VideoView) activity.findViewById(R.id.video)).getVideoPath());
        assertEquals(5, shownWidth(activity, R.id.header));
        assertEquals(6, shownWidth(activity, R.id.logo));
        assertEquals(7, shownWidth(activity, R.id.play));

        activity.findViewById(R.id.play).performClick();
        // The click event is the first and only entry, since onCreate reports nothing.
        JsonObject click = JsonParser.parseString(events.get(0)).getAsJsonObject();
        assertEquals("ClickInter", click.get("eventType").getAsString());
        assertEquals(activity.getPackageName(), click.get("bundleId").getAsString());
        assertEquals("com.example.first", click.get("promotedBundleId").getAsString());
        assertEquals("http://localhost/first.mp4", click.get("videoUrl").getAsString());
        assertEquals("first ad", click.get("adName").getAsString());

        // The store intent is the only activity this screen starts, so it is the next one
        // recorded.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.first", store.getDataString());
    }
}
