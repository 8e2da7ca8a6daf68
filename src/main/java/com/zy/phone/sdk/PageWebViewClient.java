package com.zy.phone.sdk;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zy.phone.service.AppTask;
import com.zy.phone.service.AppTaskManager;

final class PageWebViewClient extends WebViewClient {
    final SDKActivity activity;

    PageWebViewClient(SDKActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // lastIndexOf returns -1 only when "AdsIntro" is absent, so this matches the text anywhere
        // in the URL.
        if (url.lastIndexOf("AdsIntro") >= 0) {
            this.activity.outsideAdsIntro = false;
        } else {
            this.activity.outsideAdsIntro = true;
        }

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            // Returning true without loading means schemes such as intent: or market: are neither
            // opened nor passed to another app.
            return true;
        } else {
            if (url.lastIndexOf("AdsIntro") >= 0) {
                this.activity.adsIntroUrl = url;
                this.activity.outsideAdsIntro = false;
            } else {
                this.activity.outsideAdsIntro = true;
                String packageName;
                AppTask task;
                // LOLLIPOP_MR1 is API 22, so older devices skip the task lookup.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    packageName = AppTaskManager.getInstance().getCurrentPackageName();
                    task = AppTaskManager.getInstance().getTask(packageName);
                    // The tip shows only for a task that has been opened (openTime above 0).
                    // Clearing showTip first means later links do not repeat it.
                    if (task != null && task.getOpenTime() > 0L && task.isShowTip()) {
                        task.setShowTip(false);
                        if (task.isNeedRegister()) {
                            // This message says the app must be registered first and then tried
                            // for 2 minutes to earn the reward. The other message says the reward
                            // has not been earned yet.
                            Toast.makeText(activity, "该应用《" + task.getName() + "》需先注册，注册后试用2分钟  即可获得奖励", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(activity, "真可惜,《" + task.getName() + "》的奖励还未得到，请再多用会吧", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            // The link is loaded by hand and true is returned, so every http(s) link stays in this
            // WebView.
            view.loadUrl(url);
            return true;
        }
    }

}
