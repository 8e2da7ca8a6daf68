// Stand-in for the point-wall SDK's com.client.sdk.core.UserParams: the device query string sent with every request.
package com.client.sdk.core;

import com.sdk.core.util.DeviceParams;

public final class UserParams {

    private UserParams() {
    }

    public static String build() {
        return DeviceParams.getQueryString();
    }
}
