// Stand-in for the Youmi ad SDK (net.youmi.android.AdManager): plain, shows and loads no ads.
package net.youmi.android;

import android.content.Context;

public class AdManager {

    private static AdManager instance;

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void init(String appId, String appSecret, boolean testMode) {
    }
}
