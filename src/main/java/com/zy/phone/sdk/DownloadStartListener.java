package com.zy.phone.sdk;

import android.webkit.DownloadListener;

final class DownloadStartListener implements DownloadListener {
    final SDKActivity activity;

    DownloadStartListener(SDKActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the URL is passed on; user agent, disposition, MIME type and length are dropped.
     */
    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        this.activity.startDownload(url);
    }

}
