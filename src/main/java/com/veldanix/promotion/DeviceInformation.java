/*
 * Gathers device, OS, app and locale details and turns them into HTTP request headers. HeaderName
 * holds the header names, the getters read Build, the app's resources and package and the locale,
 * and getHeaders combines these values into one map. The Context passed in must stay usable for as
 * long as the getters are called.
 */
package com.veldanix.promotion;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceInformation
{
    public final class HeaderName {
        public static final String deviceVersion = "X-Device-Version";
        public static final String osVersion = "X-OS-Version";
        public static final String sdkVersion = "X-SDK-Version";
        public static final String bundleId = "X-Bundle-Id";
        public static final String appOpenAdvertisement = "X-AppOpen-Enabled";
        public static final String acceptLanguage = "Accept-Language";
        public static final String country = "X-Country";
    }

    private Context context;

    public DeviceInformation(Context context) {
        this.context = context;
    }

    public String getDeviceVersion() {
        return Build.MODEL;
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getSDKVersion() {
        // Reads the framework_version string resource, so it needs a Context whose resources
        // include that string.
        return context.getResources().getString(R.string.framework_version);
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * The country comes from the resource configuration's locale, which can differ from the
     * default Locale used for Accept-Language.
     */
    public String getCountry() {
        Configuration config = context.getResources().getConfiguration();
        return config.locale.getCountry();
    }

    public String getBundleId() {
        return context.getPackageName();
    }

    /**
     * Converts the underscore form to hyphens, so en_US becomes en-US.
     */
    public String getAcceptLanguage() {
        Locale locale = Locale.getDefault();
        if (locale == null) {
            return null;
        }
        return locale.toString().replace("_", "-");
    }

    /**
     * Each call builds a new map. Accept-Language is left out when there is no default locale, and
     * the other values are stored as returned, even when empty.
     */
    public Map<String, String> getHeaders() {
        final String language = getAcceptLanguage();
        final Map<String, String> headers = new HashMap<String, String>(){
            {
                put(HeaderName.deviceVersion, getDeviceVersion());
                put(HeaderName.osVersion, getOSVersion());
                put(HeaderName.sdkVersion, getSDKVersion());
                put(HeaderName.bundleId, getBundleId());
                put(HeaderName.country, getCountry());
                if (language != null) {
                    put(HeaderName.acceptLanguage, language);
                }
            }
        };

        return headers;
    }

}
