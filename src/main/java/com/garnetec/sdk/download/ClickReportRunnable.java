/*
 * Sends a one-off "downloaded" report with the DownloadTask's ad and track id, tagged
 * from=wallboard. It ignores the reply and prints and drops any exception.
 */
package com.garnetec.sdk.download;

import com.netlib.core.http.HttpRequest;

final class ClickReportRunnable implements Runnable {

    final DownloadTask owner;

    ClickReportRunnable(DownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            String urlStr = "https://service.offers.example/index.php/api/sdk/clickedandroid/downloaded?";
            String paramStr = owner.displayAdURLParams + "&ad_id=" + owner.adId + "&track_id=" + owner.trackId
                    + "&from=wallboard&";
            HttpRequest.send(urlStr, paramStr, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
