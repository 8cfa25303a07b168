/*
 * Holds the parsed ad list; Gson fills the private fields by reflection, so the field names must
 * match the JSON keys.
 */
package com.veldanix.promotion;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad server's waterfall JSON, parsed with Gson: {"apps": [{"appBundle": ..., ...}, ...]}.
 */
public class Waterfall {
    /**
     * Stays this empty list when the JSON has no apps key, because Gson runs the default
     * constructor before filling fields.
     */
    private List<AdData> apps = new ArrayList<>();

    public List<AdData> getApps() {
        return apps;
    }

    /**
     * One ad: the promoted app's bundle, the four media URLs, and the waterfall and ad names that
     * are passed on to the screen's extras.
     */
    public static class AdData {
        private String appBundle;
        private String videoUrl;
        private String headerImageUrl;
        private String logoImageUrl;
        private String playImageUrl;
        private String waterfallName;
        private String adName;

        public String getAppBundle() {
            return appBundle;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getHeaderImageUrl() {
            return headerImageUrl;
        }

        public String getLogoImageUrl() {
            return logoImageUrl;
        }

        public String getPlayImageUrl() {
            return playImageUrl;
        }

        public String getWaterfallName() {
            return waterfallName;
        }

        public String getAdName() {
            return adName;
        }
    }
}
