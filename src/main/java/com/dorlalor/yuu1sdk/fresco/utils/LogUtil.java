/*
 * Wraps android.util.Log with one fixed tag, so that every level logs only while WholeConfig
 * reports debug mode. A null or empty message is swapped for a fixed placeholder, so the call
 * still leaves a visible line.
 */
package com.dorlalor.yuu1sdk.fresco.utils;

import android.text.TextUtils;
import android.util.Log;

import com.dorlalor.yuu1sdk.fresco.config.WholeConfig;

public class LogUtil {

    /**
     * Checks the flag on each call, so WholeConfig.setIsDebug takes effect at once; d, i, w and e
     * follow the same two steps at their own level.
     */
    public static void v(String message) {
        if (WholeConfig.isDebug()) {
            if (TextUtils.isEmpty(message)) {
                Log.v("yuu1_p2p", "日志为空");
            } else {
                Log.v("yuu1_p2p", message);
            }
        }
    }

    public static void d(String message) {
        if (WholeConfig.isDebug()) {
            if (TextUtils.isEmpty(message)) {
                Log.d("yuu1_p2p", "日志为空");
            } else {
                Log.d("yuu1_p2p", message);
            }
        }
    }

    public static void i(String message) {
        if (WholeConfig.isDebug()) {
            if (TextUtils.isEmpty(message)) {
                Log.i("yuu1_p2p", "日志为空");
            } else {
                Log.i("yuu1_p2p", message);
            }
        }
    }

    public static void w(String message) {
        if (WholeConfig.isDebug()) {
            if (TextUtils.isEmpty(message)) {
                Log.w("yuu1_p2p", "日志为空");
            } else {
                Log.w("yuu1_p2p", message);
            }
        }
    }

    public static void e(String message) {
        if (WholeConfig.isDebug()) {
            if (TextUtils.isEmpty(message)) {
                Log.e("yuu1_p2p", "日志为空");
            } else {
                Log.e("yuu1_p2p", message);
            }
        }
    }
}
