/*
 * Holds the bridge types: the callback the game implements, the event record it receives as JSON,
 * and the event kinds.
 */
package com.veldanix.promotion;

/**
 * The types that the Unity game uses through its Android bridge.
 */
public class Unity3d {

    /**
     * Implemented by the game; OnResult receives each event as NativeData JSON.
     */
    public interface EventResultCallback {
        void OnResult(String json);

        /**
         * One event's fields; the activity turns them into JSON with JSONLoader, and the tests
         * read them back by these field names, such as eventType and promotedBundleId.
         */
        class NativeData {
            public String eventType;
            public String deviceId;
            public String bundleId;
            public String promotedBundleId;
            public String videoUrl;
            public String dateTime;
            public String storeId;
            public String adFormat;
            public String adName;

            public NativeData(String eventType, String deviceId, String bundleId, String promotedBundleId, String videoUrl,
                              String dateTime, String storeId, String adFormat, String adName) {
                this.eventType = eventType;
                this.deviceId = deviceId;
                this.bundleId = bundleId;
                this.promotedBundleId = promotedBundleId;
                this.videoUrl = videoUrl;
                this.dateTime = dateTime;
                this.storeId = storeId;
                this.adFormat = adFormat;
                this.adName = adName;
            }
        }
    }

    /**
     * The constant's name, via toString, becomes eventType in the JSON, so renaming a constant
     * changes what the game receives.
     */
    public enum EventType {
        ImpressionInter,
        ClickInter
    }
}
