package com.veldanix.promotion;

/**
 * The ad server's addresses. Its base address is the system property
 * "veldanix.promotion.server", http://localhost:8080 by default.
 */
public class URLHelper {

    public static String getWaterfallURL(String adType, String bundleId) {
        String server = System.getProperty("veldanix.promotion.server", "http://localhost:8080");
        return server + "/waterfall/" + adType + "/" + bundleId;
    }
}
