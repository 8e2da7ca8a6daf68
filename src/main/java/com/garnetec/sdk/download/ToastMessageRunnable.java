/*
 * Shows its message as a long toast with QSdkManager.ctx, so it must run on a Looper thread. A
 * null message becomes the text "null" through concatenation; only an empty one is skipped.
 */
package com.garnetec.sdk.download;

import android.widget.Toast;

import com.valneno.pointwall.QSdkManager;

final class ToastMessageRunnable implements Runnable {

    private final String message;

    ToastMessageRunnable(String message) {
        this.message = message;
    }

    @Override
    public final void run() {
        String mm = "" + this.message;
        if (mm != null && mm.length() > 0)
            Toast.makeText(QSdkManager.ctx, mm, Toast.LENGTH_LONG).show();
    }
}
