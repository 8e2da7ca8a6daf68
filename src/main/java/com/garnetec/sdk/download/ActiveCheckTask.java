/*
 * Polls every 2 seconds, on a timer started by InstallWatchTask, to see whether the watched app is
 * active, choosing the platform check by SDK level. On the first active sighting it posts message
 * 16 with the app title to ShowActivity's UI handler and then cancels its own timer whatever else
 * happens. Before cancelling, it starts an ActivateReportRunnable if DownloadTask marked the
 * package with "in<package>" = 1 and the last attempt is at least 20 seconds old. When
 * QSdkManager.throttleActivateReports is set, it also skips the report if a successful report was
 * stamped within 30 seconds.
 */
package com.garnetec.sdk.download;

import android.os.Build;
import android.os.Message;

import com.valneno.pointwall.QSdkManager;
import com.valneno.pointwall.ShowActivity;

import java.util.Timer;
import java.util.TimerTask;

final class ActiveCheckTask extends TimerTask {
    final InstallWatchTask owner;
    /**
     * The timer running this task; cancelling it ends all further checks.
     */
    private final Timer timer;

    ActiveCheckTask(InstallWatchTask owner, Timer timer) {
        super();
        this.owner = owner;
        this.timer = timer;
    }

    @Override
    public final void run() {
        boolean isActive;
        // KITKAT_WATCH is API 20, so API 21 and later use isAppActive and older devices use the
        // legacy check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            isActive = AppHelper.isAppActive(owner.owner.context, owner.appPackage);
        } else {
            isActive = AppHelper.isAppActiveLegacy(owner.owner.context, owner.appPackage);
        }
        if (isActive) {
            String mm = "" + owner.appTitle;
            Message msg = ShowActivity.mUiHandler.obtainMessage();
            msg.what = 16;
            msg.obj = mm;
            ShowActivity.mUiHandler.sendMessage(msg);
            PrefStore qumiact = new PrefStore(owner.owner.context, "qumiactan");
            // The count written by the last successful ActivateReportRunnable is sent as-is in the
            // next report.
            int activeCount = qumiact.getInt(owner.adId + "actcount");
            long previousTime = qumiact.getLong(owner.adId + "acttime");
            PrefStore isin = new PrefStore(owner.owner.context, "qumiads");
            int isinstall = isin.getInt("in" + owner.appPackage);
            if (isinstall == 1) {
                long nowms = System.currentTimeMillis();
                long dur = nowms - previousTime;
                // 距上次激活不足 20 秒时不上报
                if (dur < 20000) {
                } else {
                    // The attempt time is stamped before the request is sent, so a failed report
                    // still counts toward the 20-second window.
                    new PrefStore(owner.owner.context, "qumiactan").putLong(
                            "" + owner.adId + "acttime",
                            System.currentTimeMillis());
                    if (QSdkManager.throttleActivateReports) {
                        Timer rewardTimer = new Timer();
                        int rewardDuration = 0;
                        rewardDuration = new PrefStore(owner.owner.context, "qumiads")
                                .getInt(owner.appPackage + "dur");
                        long acttimelongAnn = new PrefStore(owner.owner.context,
                                "qumiactan").getLong(owner.adId
                                + "acttimeann");
                        long nowmillis = System.currentTimeMillis();
                        long k = nowmillis - acttimelongAnn;
                        // For example, a successful report at t = 0 and a check at t = 25 s gives
                        // k = 25000, which is at most 30000, so the timer is cancelled with no
                        // report.
                        if (k <= 30000) {
                            timer.cancel();
                            return;
                        }
                    }
                    // adId came from String.valueOf(int) in DownloadTask, so parseInt round-trips
                    // it; fileName is sent as the ad name.
                    new Thread(new ActivateReportRunnable(owner, Integer
                            .parseInt(owner.adId), activeCount, owner.trackId,
                            owner.fileName, owner.appPackage)).start();
                }
            }
            timer.cancel();
        }

    }
}
