// Stand-in for the ad-wall SDK's com.base.data.prefs.PrefsStore: long values in SharedPreferences.
// getLong's default is 1111111111, the "never unpacked" value PointWallManager tests for.
package com.base.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    private static final long DEFAULT_LONG = 1111111111L;

    private final SharedPreferences prefs;

    public PrefsStore(Context context, String name) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public long getLong(String key) {
        return prefs.getLong(key, DEFAULT_LONG);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }
}
