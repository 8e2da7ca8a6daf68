// Stand-in for Baidu mobile statistics (com.baidu.mobstat.StatService): plain, records and sends nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
