/*
 * Downloads an ad's APK on its own thread, opens the system installer on it and sets up install
 * and activation reporting. While the bytes stream in, the loop writes the shared progress field
 * and ProgressTask pushes it to uiHandler every second. After writing, an already-installed
 * package gets a completion message and, if not yet reported, an InstallReportThread; otherwise
 * InstallWatchTask polls every 2 seconds. The Handlers are field initializers, so the object must
 * be built on a thread with a Looper, and startToast reaches that thread through handler.
 */
package com.garnetec.sdk.download;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.netlib.core.http.UrlParams;
import com.valneno.pointwall.QSdkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用下载任务
 */
public final class DownloadTask extends Thread {
    /**
     * Built once in the constructor; every report runnable uses it as the base query string.
     */
    String displayAdURLParams;
    boolean dotsToggle = true;
    /**
     * Created on the constructing thread, so posts through it run there rather than on this
     * download thread.
     */
    Handler handler = new Handler();
    Timer progressTimer = new Timer();
    private String url;
    private String storageDir = "";
    int timeNeed;
    String packageName;
    /**
     * Percent from 0 to 100, written by the download loop and read by ProgressTask on the timer
     * thread.
     */
    int progress;
    String adId;
    Context context;
    Handler uiHandler;
    String fileName;
    private Timer pollTimer;
    String trackId;
    private String appTitle;
    Handler progressHandler = new DownloadHandler(DownloadTask.this);

    /**
     * Builds a PendingIntent for an empty intent with FLAG_ACTIVITY_REORDER_TO_FRONT, using
     * request code 0 and the given flags.
     */
    private PendingIntent getDefalutIntent(int flags) {
        PendingIntent pendingIntent;
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        pendingIntent = PendingIntent.getActivity(this.context, 0, intent,
                flags);
        return (pendingIntent);
    }

    @Override
    public final void run() {
        handler.post(startToast);
        // Progress ticks start at once and repeat every 1000 ms until ProgressTask sees 100 and
        // cancels the timer.
        progressTimer.schedule(new ProgressTask(this), 0, 1000);
        // The stats entry keyed by the file name holds 1 here and 2 once install handling is set
        // up; "<fileName>dStart" records the start time.
        new PrefStore(context, "qumiAppStats").putInt("" + fileName,
                1);
        new PrefStore(context, "qumiAppStats").putLong(
                "" + fileName + "dStart", System.currentTimeMillis());
        HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(url);
        try {
            HttpResponse response = client.execute(get);
            // A non-200 status is turned into an IOException so it takes the same failure path as
            // a network error.
            if (response.getStatusLine().getStatusCode() != 200) {
                throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
            }
            HttpEntity entity = response.getEntity();
            // getContentLength returns a negative value when unknown; progress then stays at 0
            // until it is forced to 100.
            long length = entity.getContentLength();
            InputStream is = entity.getContent();
            FileOutputStream fileOutputStream = null;
            if (is != null) {
                // storageDir was chosen in the constructor: the external storage root when
                // mounted, else the app files directory.
                File file = new File(storageDir + File.separator + fileName
                        + ".apk");
                if (!file.exists()) {
                    File rootFile = new File(context.getFilesDir().getPath());
                    rootFile.mkdirs();
                }
                // 无外部存储时安装包在应用目录：安装器可读，别的应用不可写
                context.openFileOutput(fileName + ".apk",
                        Context.MODE_APPEND
                                | Context.MODE_WORLD_READABLE);
                fileOutputStream = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                int ch = -1;
                int count = 0;
                while ((ch = is.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, ch);
                    count += ch;
                    // For example, 512000 bytes of 1024000 gives 50; the float math avoids integer
                    // truncation to 0.
                    if (length > 0) {
                        progress = (int) ((count * 100f) / length);
                    }
                }
            }
            fileOutputStream.flush();
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
            // Forced to 100 so ProgressTask sees completion even when the length was unknown.
            progress = 100;
            File file2 = new File(AppHelper.getDownloadDir(QSdkManager.ctx) + File.separator
                    + fileName + ".apk");
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK is needed because the installer is started from a
            // non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file2),
                    "application/vnd.android.package-archive");
            QSdkManager.ctx.startActivity(intent);
            // ActiveCheckTask reports activations only for packages marked with "in<package>" = 1.
            new PrefStore(context, "qumiads").putInt("in" + packageName, 1);
            boolean flg = AppHelper.isInstalled(packageName, adId);
            pollTimer = new Timer();
            // An already-installed package skips polling and posts the same rate-100, status-4
            // message that InstallWatchTask sends on detection.
            if (flg) {
                String rp = new PrefStore(context, "qumiinsan")
                        .getValue(adId + "anins");
                Message msg = uiHandler.obtainMessage();
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("rate", 100);
                    jObj.put("adid", adId);
                    jObj.put("status", 4);
                } catch (JSONException e1) {
                }
                msg.obj = jObj.toString();
                msg.what = 7;
                uiHandler.sendMessage(msg);
                // No stored "<adId>anins" value means no install report has succeeded yet;
                // InstallReportThread stores "1" on success.
                if (rp == null) {
                    new InstallReportThread(this).start();
                } else if (rp.equalsIgnoreCase("1")) {
                }
                if (pollTimer != null) {
                    pollTimer.cancel();
                }
            } else {
                InstallWatchTask task = new InstallWatchTask(this,
                        this.fileName, packageName, adId, pollTimer,
                        trackId, appTitle);
                // The first check runs after 2 s and then every 2 s; the task or
                // InstalledCheckThread cancels pollTimer once the install is reported.
                pollTimer.schedule(task, 2000, 2000);
            }
            new PrefStore(context, "qumiAppStats").putInt("" + fileName,
                    2);
            // The download report goes out only after a successful write; the failure paths below
            // send none.
            new Thread(new ClickReportRunnable(this)).start();
        } catch (ClientProtocolException e2) {
            // 下载失败：停止进度，页面提示“下载失败”
            progressTimer.cancel();
            uiHandler.sendEmptyMessage(5);
        } catch (IOException e2) {
            // Same handling as the protocol failure: stop the progress ticks and send message 5 to
            // the page.
            progressTimer.cancel();
            uiHandler.sendEmptyMessage(5);
        }
    }

    public DownloadTask(String url, int adId, String fileName,
                        String packageName, String trackId, String appTitle,
                        String timeNeed, Handler uiHandler) {
        this.uiHandler = uiHandler;
        this.url = url;
        // Kept as a string because it is concatenated into keys and queries; report runnables
        // parse it back with Integer.parseInt.
        this.adId = String.valueOf(adId);
        displayAdURLParams = UrlParams.build();
        progress = 0;
        this.fileName = fileName;
        this.packageName = packageName;
        // QSdkManager.ctx must already be set, since storageDir and the PendingIntent below depend
        // on it.
        context = QSdkManager.ctx;
        this.trackId = trackId;
        // A timeNeed that is not numeric throws NumberFormatException here, before any download
        // starts.
        this.timeNeed = Integer.parseInt(timeNeed);
        this.appTitle = appTitle;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            storageDir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        } else {
            storageDir = context.getFilesDir().getPath();
        }
        pendingIntent = getDefalutIntent(PendingIntent.FLAG_ONE_SHOT);
    }

    private PendingIntent pendingIntent;
    final Runnable startToast = new ToastRunnable(this);

}
