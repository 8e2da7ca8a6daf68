/*
 * Reports an app activation to the server for an ad that an InstallWatchTask is watching. On a
 * success reply it records the ad, advances the stored activation count and stamps the report
 * time. When the reply grants points and a notifier is registered, it starts a delayed point grant
 * through RewardScheduleRunnable, which later fires RewardGrantTask. The request parameters,
 * context and timeNeed come from owner.owner, the DownloadTask behind the watch.
 */
package com.garnetec.sdk.download;

import com.netlib.core.http.HttpRequest;
import com.valneno.pointwall.AdInfo;
import com.valneno.pointwall.AdRecorder;
import com.valneno.pointwall.ShowActivity;

import org.json.JSONException;
import org.json.JSONObject;

final class ActivateReportRunnable implements Runnable {

    /**
     * The watch task that started this report; RewardScheduleRunnable reaches the package name and
     * context through it, so it stays package-visible.
     */
    final InstallWatchTask owner;
    private final int adId;
    private final String adName;
    private final int activeCount;
    private final String packageName;
    private final String trackId;

    ActivateReportRunnable(InstallWatchTask owner, int adId,
                           int activeCount, String trackId, String adName,
                           String packageName) {
        this.owner = owner;
        this.adId = adId;
        this.activeCount = activeCount;
        this.trackId = trackId;
        this.adName = adName;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        String urlStr = "https://service.offers.example/index.php/api/sdk/clickedandroid/actived?";
        // The DownloadTask's shared base query, then the ad id, the activations already counted
        // and the track id, with a trailing ampersand; for example, ad 12 with count 0 adds
        // "&ad_id=12&active_count=0&track_id=t&".
        String params = owner.owner.displayAdURLParams + "&ad_id=" + adId + "&active_count=" + activeCount
                + "&track_id=" + trackId + "&";
        // A null reply ends the run with nothing stored, so ActiveCheckTask's timer, already
        // cancelled, will not retry.
        String data = HttpRequest.send(urlStr, params, true);
        try {
            if (data != null) {
                JSONObject dataObj = new JSONObject(data);
                String state = dataObj.getString("state");
                // The "data" field holds a JSON string and is parsed a second time. return_point
                // and balance_point are read before state is checked, so a success reply missing
                // either throws and nothing is recorded.
                String dataStr = dataObj.getString("data");
                JSONObject jsonObj = new JSONObject(dataStr);
                String return_point = jsonObj.getString("return_point");
                int balancePoint = jsonObj.getInt("balance_point");
                if (!state.equalsIgnoreCase("success")) {
                    if (state.equalsIgnoreCase("error")) {
                    }
                } else {
                    JSONObject jobj = new JSONObject();
                    // A failing put only prints its trace, and the partly filled object is still
                    // recorded below.
                    try {
                        jobj.put("adid", adId);
                        jobj.put("adname", adName);
                        jobj.put("adpackagename", packageName);
                        jobj.put("adtrackid", trackId);
                        jobj.put("timeneed", owner.owner.timeNeed);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AdInfo info = new AdInfo();
                    info.adId = "" + adId;
                    info.setAdName(adName);
                    info.setPackageName(packageName);
                    info.setTimeNeed(owner.owner.timeNeed);
                    info.setTrackId(trackId);
                    AdRecorder.record(jobj.toString());
                    // "<adId>actcount" is stored as activeCount + 1 and read back by
                    // ActiveCheckTask for the next report, so each success advances it by one. For
                    // example, a count of 0 is reported and 1 is stored.
                    PrefStore qumiact = new PrefStore(owner.owner.context, "qumiactan");
                    qumiact.putInt("" + adId
                            + "actcount", activeCount + 1);
                    long nowms = System.currentTimeMillis();
                    // "<adId>acttimeann" marks the last successful report; ActiveCheckTask
                    // compares it with its 30-second window when throttling is on.
                    qumiact.putLong("" + adId + "acttimeann", nowms);
                    if (return_point.equalsIgnoreCase("true")
                            && ShowActivity.qumiNotifier != null) {
                        // "point" is read only here, so a missing value matters only when points
                        // are returned; a point of 0 or less starts no reward.
                        int point = jsonObj.getInt("point");
                        if (point > 0) {
                            String verifycode = jsonObj
                                    .getString("verifycode");
                            // The reward wait runs on its own thread so this report thread ends at
                            // once.
                            new Thread(
                                    new RewardScheduleRunnable(this,
                                            balancePoint, point)).start();
                        }
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
}
