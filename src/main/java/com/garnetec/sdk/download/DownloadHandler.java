/*
 * A Handler bound to a DownloadTask that takes ProgressTask's completion message; it passes every
 * message to the base Handler and does nothing more with it.
 */
package com.garnetec.sdk.download;

import android.os.Handler;
import android.os.Message;

final class DownloadHandler extends Handler {

    final DownloadTask owner;

    DownloadHandler(DownloadTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
