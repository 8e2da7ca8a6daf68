// Stand-in for com.tencent.bugly.Bugly (crashreport_upgrade 1.4.2): plain, reports nothing.
// Replaces the AAR's class: its bytecode has no stack map frames, so the JVM under Robolectric
// refuses it (VerifyError); see README.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
    }
}
