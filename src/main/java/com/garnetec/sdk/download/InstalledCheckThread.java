/*
 * Sends the install report for an InstallWatchTask. Once a reply with a "state" field parses, it
 * cancels the watch timer, and on success it stores "1" under "<adId>anins" so later checks skip
 * reporting. A null reply or an exception is swallowed, leaving the timer running so the next
 * check retries.
 */
package com.garnetec.sdk.download;

import com.netlib.core.http.HttpRequest;
import com.valneno.pointwall.ShowActivity;

import org.json.JSONObject;

final class InstalledCheckThread extends Thread {
    final InstallWatchTask owner;

    InstalledCheckThread(InstallWatchTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            String urlStr = "https://service.offers.example/index.php/api/sdk/clickedandroid/installed?";
            String paramStr = owner.owner.displayAdURLParams + "&ad_id=" + owner.adId + "&track_id=" + owner.trackId + "&";
            String data = HttpRequest.send(urlStr, paramStr, true);
            if (data != null) {
                JSONObject dataObj = new JSONObject(data);
                // If "state" is missing, this throws before the cancel, so the timer keeps
                // polling.
                String state = dataObj.getString("state");
                // 服务器已答复，不再检查；网络失败时定时器留着，下次检查再上报
                if (owner.timer != null)
                    owner.timer.cancel();
                String dataStr = dataObj.getString("data");
                JSONObject jsonObj = new JSONObject(dataStr);
                // A reply that lacks these fields throws after the timer is cancelled, so success
                // is not stored and no retry follows.
                String return_point = jsonObj.getString("return_point");
                int point = jsonObj.getInt("point");
                if (!state.equalsIgnoreCase("success")) {
                    if (state.equalsIgnoreCase("error")) {
                    }
                } else {
                    new PrefStore(owner.owner.context, "qumiinsan").putValue("" + owner.adId + "anins", "1");
                    if (return_point.equalsIgnoreCase("true")) {
                        if (ShowActivity.qumiNotifier != null) {
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
