/*
 * Shows a loaded interstitial from the file paths and ad fields carried as intent extras, then
 * reports a click and opens the store page. onCreate binds the video and three images, and the
 * play image's listener calls OnPlayClicked. OnPlayClicked reads the same intent again, sends a
 * ClickInter event as JSON to the game's callback held in the shared CallbackHandler, and then
 * starts the store intent whether or not a callback is set.
 */
package com.veldanix.promotion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.VideoView;

import com.veldanix.promotion.Unity3d.EventResultCallback;
import com.veldanix.promotion.Unity3d.EventType;

/**
 * The interstitial screen: plays the video and shows the header, logo and play images that
 * PromotionManager passes as file paths. Tapping play reports a click and opens the store page.
 */
public class PromotionActivity extends Activity {

    /**
     * The game's callbacks, shared through CallbackHandler.
     */
    public static class PromotionActivityCallbacks {
        /**
         * Read at click time, not in onCreate, so a value set after the screen opens still
         * receives the click; null skips the report but the store page still opens.
         */
        public EventResultCallback onEventResultCallbackCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion_activity);
        Intent intent = getIntent();

        VideoView videoView = findViewById(R.id.video);
        videoView.setVideoPath(intent.getStringExtra("videoFilePath"));
        videoView.start();

        ((ImageView) findViewById(R.id.header)).setImageBitmap(BitmapFactory.decodeFile(intent.getStringExtra("headerFilePath")));
        ((ImageView) findViewById(R.id.logo)).setImageBitmap(BitmapFactory.decodeFile(intent.getStringExtra("logoFilePath")));
        ImageView play = findViewById(R.id.play);
        play.setImageBitmap(BitmapFactory.decodeFile(intent.getStringExtra("playFilePath")));
        play.setOnClickListener(view -> OnPlayClicked());
    }

    private void OnPlayClicked() {
        Intent intent = getIntent();
        String bundleId = intent.getStringExtra("bundleId");
        EventResultCallback callback = CallbackHandler.getInstance().callbacks.onEventResultCallbackCallback;

        if (callback != null) {
            // Filled as PromotionManager.GetData fills the impression.
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            // Arguments follow NativeData's order: the host app's package becomes bundleId, the
            // promoted bundle fills both promotedBundleId and storeId, and the format is fixed to
            // Inter.
            EventResultCallback.NativeData data = new EventResultCallback.NativeData(EventType.ClickInter.toString(), deviceId, getPackageName(), bundleId, intent.getStringExtra("videoURL"), PromotionManager.GetCurrentDateAndTime(), bundleId, "Inter", intent.getStringExtra("AdName"));
            callback.OnResult(new JSONLoader().getJsonFromEvent(data));
        }

        // Comes after the report, so the callback sees the click before the store intent starts.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + bundleId)));
    }
}
