/*
 * Uses the platform horizontal progress style through the style attribute. updateProgress passes
 * values straight to setProgress, within the 0 to 100 range set in the constructor.
 */
package com.zy.phone.sdk;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * 页面加载进度条（水平，0 到 100）。
 */
final class PageProgressBar extends ProgressBar {

    PageProgressBar(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    void updateProgress(int progress) {
        setProgress(progress);
    }
}
