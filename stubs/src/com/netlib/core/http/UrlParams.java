// Stand-in for the ad-wall SDK's com.netlib.core.http.UrlParams: the device query string sent with every report.
package com.netlib.core.http;

import com.sdk.core.util.DeviceParams;

public final class UrlParams {

    private UrlParams() {
    }

    public static String build() {
        return DeviceParams.getQueryString();
    }
}
