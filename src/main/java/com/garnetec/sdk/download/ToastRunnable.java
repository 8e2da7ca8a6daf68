/*
 * Shows the long "download started" toast with the DownloadTask's context; DownloadTask.run posts
 * it through its handler.
 */
package com.garnetec.sdk.download;

import android.widget.Toast;

final class ToastRunnable implements Runnable {

    final DownloadTask owner;

    ToastRunnable(DownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Toast.makeText(owner.context, "应用已经开始下载", Toast.LENGTH_LONG).show();
    }
}
