// Stand-in for com.tencent.bugly.beta.Beta (crashreport_upgrade 1.4.2): plain, installs no hot-fix.
// Replaces the AAR's class: its installTinker() needs Tinker (com.tencent.tinker.*), which no
// registry serves (NoClassDefFoundError); see README.
package com.tencent.bugly.beta;

public class Beta {

    public static void installTinker() {
    }
}
