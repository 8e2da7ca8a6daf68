package com.garnetec.sdk.download;

import android.os.Handler;
import android.os.Message;

final class DownloadHandler extends Handler {

    final DownloadTask owner;

    DownloadHandler(DownloadTask downloadtask) {
        super();
        owner = downloadtask;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
