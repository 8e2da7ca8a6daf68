/*
 * Sends a one-off pre-download report for an ad id and track id to its own host. It builds fresh
 * base parameters with UrlParams.build() instead of taking a DownloadTask's, ignores the reply and
 * prints any exception. Unlike the other reports, its query has no trailing ampersand.
 */
package com.garnetec.sdk.download;

import com.netlib.core.http.HttpRequest;
import com.netlib.core.http.UrlParams;

final class PreDownloadThread extends Thread {

    private final String adId;
    private final String trackId;

    PreDownloadThread(String adId, String trackId) {
        this.adId = adId;
        this.trackId = trackId;
    }

    @Override
    public final void run() {
        try {
            String urlStr = "https://pre.offers.example/index.php/api/sdk/clickedandroid/downloadbefore?";
            String paramStr = UrlParams.build() + "&ad_id=" + adId + "&track_id=" + trackId;
            HttpRequest.send(urlStr, paramStr, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
