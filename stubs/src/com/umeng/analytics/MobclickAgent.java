// Stand-in for Umeng analytics 6.x (com.umeng.analytics.MobclickAgent): plain, records and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static class UMAnalyticsConfig {

        /**
         * Keeps none of its arguments, unlike Umeng's config, which carries the app key and
         * channel to startWithConfigure.
         */
        public UMAnalyticsConfig(Context context, String appKey, String channelId, EScenarioType type) {
        }
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onProfileSignIn(String userId) {
    }

    public static void onProfileSignOff() {
    }
}
