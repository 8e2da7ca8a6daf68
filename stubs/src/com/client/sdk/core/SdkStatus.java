// Stand-in for the point-wall SDK's com.client.sdk.core.SdkStatus: the SDK needs no setup here, so it is ready.
package com.client.sdk.core;

public final class SdkStatus {

    public static Boolean ready = Boolean.TRUE;

    private SdkStatus() {
    }
}
