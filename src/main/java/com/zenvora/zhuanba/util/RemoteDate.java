/*
 * Keeps an estimate of the server's clock. A response carrying the time in seconds sets a
 * millisecond value, and a one-second timer then advances it. currentTimeMillis() returns that
 * value, or the device clock while it is zero. After finish() stops the timer, the stored value no
 * longer advances.
 */
package com.zenvora.zhuanba.util;

import android.annotation.SuppressLint;

import com.zenvora.zhuanba.ui.AsyncFragment;
import com.zenvora.zhuanba.ui.IAsync;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 远程服务器时间
 */

@SuppressLint("ValidFragment")
public class RemoteDate extends AsyncFragment {
    private static final RemoteDate mInstance = new RemoteDate();

    private long currentTimeMillis;

    private Timer mTimer;
    private TimerTask mTask;

    private RemoteDate() {
        currentTimeMillis = 0;
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                // Zero means there is no server time yet, so the value stays zero until a response
                // arrives.
                if (currentTimeMillis != 0) {
                    currentTimeMillis += 1000;
                }
            }
        };
        mTimer.schedule(mTask, 0, 1000);
    }

    @Override
    public void onResponse(IAsync.ResponseData res) {
        super.onResponse(res);
        if (res != null) {
            try {
                // Content of 5 becomes 5000. Unparsable or null content resets the value to zero,
                // so the device clock is used again.
                currentTimeMillis = Long.parseLong(res.getContent()) * 1000;
            } catch (NumberFormatException e) {
                currentTimeMillis = 0;
            }
        }
    }

    public static RemoteDate getInstance() {
        return mInstance;
    }

    public static long currentTimeMillis() {
        return mInstance.currentTimeMillis == 0 ?
                System.currentTimeMillis() : mInstance.currentTimeMillis;
    }

    public static void finish() {
        if (mInstance == null || mInstance.mTimer == null) {
            return;
        }
        if (mInstance.mTimer != null) {
            mInstance.mTimer.purge();
            mInstance.mTimer.cancel();
        }
        mInstance.mTimer = null;
        mInstance.mTask = null;
    }
}
