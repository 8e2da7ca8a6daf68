package com.garnetec.sdk.download;

import com.netlib.core.http.HttpRequest;

final class ClickReportRunnable implements Runnable {

    final DownloadTask owner;

    ClickReportRunnable(DownloadTask downloadtask) {
        owner = downloadtask;
    }

    @Override
    public final void run() {
        try {
            String urlStr = "https://service.offers.example/index.php/api/sdk/clickedandroid/downloaded?";
            String paramStr = new StringBuilder(String.valueOf(
                    owner.displayAdURLParams)).append("&ad_id=").append(owner.adId).append(
                    "&track_id=").append(owner.trackId).append("&from=wallboard&")
                    .toString();
            HttpRequest.send(urlStr, paramStr, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
