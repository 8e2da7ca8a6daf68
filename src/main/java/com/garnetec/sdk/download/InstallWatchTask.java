/*
 * Polls every 2 seconds, on DownloadTask's pollTimer, until PackageManager knows the downloaded
 * package. Each check that finds it posts message 7 with rate 100 and status 4 and starts
 * ActiveCheckTask once. It then deletes the APK if it sits in internal storage and either starts
 * InstalledCheckThread or, when "1" is already stored under "<adId>anins", cancels the timer.
 * InstalledCheckThread cancels the timer once the server answers, so checks repeat only while
 * reporting fails. ActiveCheckTask, ActivateReportRunnable and InstalledCheckThread read the
 * package-visible fields.
 */
package com.garnetec.sdk.download;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Message;

import com.valneno.pointwall.ShowActivity;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

final class InstallWatchTask extends TimerTask {
    final DownloadTask owner;
    /**
     * DownloadTask's pollTimer; this task and InstalledCheckThread both cancel it.
     */
    Timer timer;
    String adId;
    String fileName;
    String appTitle;
    String appPackage;
    private int remainingChecks;
    private boolean finished;
    /**
     * Set on the first detection; touched only on this timer's thread.
     */
    private boolean activeCheckStarted;
    String trackId;

    public InstallWatchTask(DownloadTask owner, String fileName,
                            String packagename, String adId, Timer timer, String trackId,
                            String appTitle) {
        this.owner = owner;
        this.appPackage = packagename;
        this.adId = adId;
        remainingChecks = 5;
        finished = false;
        this.timer = timer;
        this.trackId = trackId;
        this.fileName = fileName;
        this.appTitle = appTitle;
    }

    /**
     * NameNotFoundException means the package is not installed, so it maps to false.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageInfo packageInfo;
        try {
            packageInfo = owner.context.getPackageManager()
                    .getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        if (packageInfo == null)
            return false;
        else
            return true;
    }

    @Override
    public final void run() {
        if (!finished) {
            boolean isinstall = isPackageInstalled(appPackage);
            if (isinstall) {
                Message msg = owner.uiHandler.obtainMessage();
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("rate", 100);
                    jObj.put("adid", owner.adId);
                    jObj.put("status", 4);
                } catch (JSONException e1) {
                }
                msg.obj = jObj.toString();
                msg.what = 7;
                // This message is sent on every check that finds the package, until the timer is
                // cancelled.
                owner.uiHandler.sendMessage(msg);
                // 安装上报失败时下次检查会重来，激活检查只开一次
                if (!activeCheckStarted) {
                    activeCheckStarted = true;
                    // A separate Timer, so activation checks keep running after the polling timer
                    // is cancelled.
                    Timer timer = new Timer();
                    ActiveCheckTask task = new ActiveCheckTask(this, timer);
                    timer.schedule(task, 2000, 2000);
                }
                // Chosen the same way as DownloadTask's storageDir, so it points at the same APK.
                String storageDir = "";
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    storageDir = Environment.getExternalStorageDirectory()
                            .getAbsolutePath();
                } else {
                    storageDir = ShowActivity.ctx.getFilesDir().getPath();
                }
                // The APK is deleted only when external storage is not mounted, meaning the copy
                // is in the internal files directory. Deleting a file that is already gone just
                // returns false, so repeat checks are harmless.
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    File file = new File(storageDir + File.separator
                            + this.fileName + ".apk");
                    file.delete();
                }

                String installed = new PrefStore(owner.context, "qumiinsan")
                        .getValue(adId + "anins");
                // Null means no successful install report yet, so each check starts a report
                // thread until the timer is cancelled.
                if (installed == null) {
                    new InstalledCheckThread(this).start();
                } else {
                    if (installed.equalsIgnoreCase("1")) {
                        if (this.timer != null) {
                            this.timer.cancel();
                        }
                    }
                }
            }
        }
    }
}
