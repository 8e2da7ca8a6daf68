package com.zy.phone.sdk;

import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {
    final SDKActivity activity;

    ProgressChromeClient(SDKActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        // Activity.setProgress uses a 0 to 10000 range, so a WebView progress of 45 becomes 4500.
        this.activity.setProgress(progress * 100);
        this.activity.progressBar.updateProgress(progress);
        if (progress == 100) {
            // The page stays hidden behind the bar until fully loaded.
            this.activity.progressBar.setVisibility(View.GONE);
            this.activity.webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The WebChromeClient here declares only onProgressChanged. These single-, two- and
     * three-argument forms are plain methods that forward the same callback.
     */
    public final void openFileChooser(ValueCallback callback) {
        this.activity.chooseFile(callback);
    }

    public final void openFileChooser(ValueCallback callback, String acceptType) {
        this.activity.chooseFile(callback);
    }

    public final void openFileChooser(ValueCallback callback, String acceptType, String capture) {
        this.activity.chooseFile(callback);
    }

}
