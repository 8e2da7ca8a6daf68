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
            String displayAdURLParams2 = UrlParams.build();
            String paramStr = new StringBuilder(String.valueOf(displayAdURLParams2)).append("&ad_id=").append(adId)
                    .append("&track_id=").append(trackId).toString();
            HttpRequest.send(urlStr, paramStr, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
