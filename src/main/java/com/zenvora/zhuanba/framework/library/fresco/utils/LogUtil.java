/*
 * Thin wrappers over android.util.Log at five priority levels, all writing under one fixed tag.
 * Each method first checks WholeConfig.isDebug() and writes nothing when it returns false. A null
 * or empty message is replaced by a fixed placeholder text rather than passed on.
 */
package com.zenvora.zhuanba.framework.library.fresco.utils;

import android.text.TextUtils;
import android.util.Log;

import com.zenvora.zhuanba.framework.library.fresco.config.WholeConfig;

public class LogUtil {

    public static void v(String msg) {
        // The debug check comes first, so outside debug mode even the placeholder is never
        // written.
        if (WholeConfig.isDebug()) {
            // TextUtils.isEmpty is true for both null and "", so either case still produces a
            // visible log line.
            if (TextUtils.isEmpty(msg)) {
                Log.v("devuser1_p2p", "日志为空");
            } else {
                Log.v("devuser1_p2p", msg);
            }
        }
    }

    public static void d(String msg) {
        if (WholeConfig.isDebug()) {
            if (TextUtils.isEmpty(msg)) {
                Log.d("devuser1_p2p", "日志为空");
            } else {
                Log.d("devuser1_p2p", msg);
            }
        }
    }

    public static void i(String msg) {
        if (WholeConfig.isDebug()) {
            if (TextUtils.isEmpty(msg)) {
                Log.i("devuser1_p2p", "日志为空");
            } else {
                Log.i("devuser1_p2p", msg);
            }
        }
    }

    public static void w(String msg) {
        if (WholeConfig.isDebug()) {
            if (TextUtils.isEmpty(msg)) {
                Log.w("devuser1_p2p", "日志为空");
            } else {
                Log.w("devuser1_p2p", msg);
            }
        }
    }

    public static void e(String msg) {
        if (WholeConfig.isDebug()) {
            if (TextUtils.isEmpty(msg)) {
                Log.e("devuser1_p2p", "日志为空");
            } else {
                Log.e("devuser1_p2p", msg);
            }
        }
    }
}
