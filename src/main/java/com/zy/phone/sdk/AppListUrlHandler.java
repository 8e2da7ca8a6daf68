package com.zy.phone.sdk;

import android.os.Handler;
import android.os.Message;

final class AppListUrlHandler extends Handler {
    final SDKActivity activity;

    AppListUrlHandler(SDKActivity activity) {
        this.activity = activity;
    }

    /**
     * Every message triggers the same reload; its what and contents are ignored.
     */
    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // Builds the app list address from the stored settings and loads it
        this.activity.appListUrl = (SDKActivity.preferences.getString("applist_url", "") + this.activity.tokenPrefix + SDKActivity.preferences.getString("Token", "") + this.activity.appCodePrefix + SDKActivity.preferences.getString("AppCode", "") + this.activity.versionPrefix + "1.2.1");
        // Missing settings fall back to empty strings, so the address is still built with that
        // part blank; the version segment is fixed.
        this.activity.webView.loadUrl(this.activity.appListUrl);
    }
}
