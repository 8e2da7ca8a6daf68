/*
 * Runs every second on DownloadTask's progressTimer and posts the current progress to uiHandler as
 * message 7, a JSON object with rate, adid and status 2. When progress reaches 100, it records
 * "<fileName>dFinishTime", cancels its timer and sends message 1 to progressHandler. The last tick
 * therefore still reports rate 100 with status 2 before stopping.
 */
package com.garnetec.sdk.download;

import android.os.Message;

import com.valneno.pointwall.QSdkManager;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

final class ProgressTask extends TimerTask {

    final DownloadTask owner;

    ProgressTask(DownloadTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        Message message = new Message();
        message.what = 0;
        if (owner.dotsToggle) {
            owner.dotsToggle = false;
            message.obj = owner.progress + "..";
        } else {
            owner.dotsToggle = true;
            message.obj = owner.progress + "...";
        }
        Message msg = owner.uiHandler.obtainMessage();
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("rate", owner.progress);
            jObj.put("adid", owner.adId);
            jObj.put("status", 2);
        } catch (JSONException e) {
        }
        msg.obj = jObj.toString();

        msg.what = 7;
        owner.uiHandler.sendMessage(msg);
        // Progress can reach 100 from the last read when the length is known, slightly before the
        // file is closed, or when DownloadTask forces it after writing.
        if (owner.progress == 100) {
            message.what = 1;
            new PrefStore(QSdkManager.ctx,
                    "qumiAppStats").putLong("" + owner.fileName
                    + "dFinishTime", System.currentTimeMillis());
            owner.progressTimer.cancel();
            owner.progressHandler.sendEmptyMessage(1);
        }
    }

}
