// Stand-in for the ad-wall SDK's com.sdk.core.util.DeviceParams: the device query string
// (key=value pairs joined by '&', values URL-encoded), read from android.os.Build.
package com.sdk.core.util;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public final class DeviceParams {

    private DeviceParams() {
    }

    public static String getQueryString() {
        return "os=android"
                + "&os_version=" + encode(Build.VERSION.RELEASE)
                + "&sdk_int=" + Build.VERSION.SDK_INT
                + "&brand=" + encode(Build.BRAND)
                + "&model=" + encode(Build.MODEL)
                + "&lang=" + encode(Locale.getDefault().getLanguage());
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
