/*
 * Stores three app settings through SharedPreferencesHelper: a delete-package flag, the last
 * network type as a word, and the switch mode as a word. Setters turn small integer codes into
 * those words.
 */
package com.zenvora.zhuanba.util;

/**
 * The single instance is built when the class loads; each setting is read from preferences when asked for.
 */
public class SettingsHelper {

    public String MODE = "MODE";
    public static final String KEY_PACKAGE = "deletePackage";
    public String Net = "Net";
    public static SettingsHelper mInstance = new SettingsHelper();
    private SettingsHelper() {
    }

    public static SettingsHelper getInstance() {
        return mInstance;
    }


    public boolean isDeletePackage() {
        // Returns false until setDeletePackage has stored a value.
        return SharedPreferencesHelper.getBoolean(KEY_PACKAGE, false);
    }

    /**
     * 获取上次的网络
     */
    public String getOldNet() {
        // Returns nonet until setNet has stored a value.
        return SharedPreferencesHelper.getString(Net, "nonet");
    }

    /**
     * 设置网络
     */
    public void setNet(int net) {
        // 1 stores wifi, 2 mobile and 3 nonet; any other code writes nothing and the previous
        // value stays.
        switch (net) {
            case 1:
                SharedPreferencesHelper.putString(Net, "wifi");
                break;
            case 2:
                SharedPreferencesHelper.putString(Net, "mobile");
                break;
            case 3:
                SharedPreferencesHelper.putString(Net, "nonet");
                break;
        }

    }

    /**
     * 获取切换的模式
     */
    public String getChangeModel() {
        // Returns null when no mode was ever saved, and an empty string after setChangeModelToSP
        // got a code other than 1 to 3.
        return SharedPreferencesHelper.getString(MODE, null);

    }

    /**
     * 保存切换的模式
     */
    public void setChangeModelToSP(int changemodel) {

        // 1 stores wtm, 2 mtw and 3 breakNet. Any other value clears it (no change).
        switch (changemodel) {
            case 1:
                SharedPreferencesHelper.putString(MODE, "wtm");
                break;
            case 2:
                SharedPreferencesHelper.putString(MODE, "mtw");
                break;
            case 3:
                SharedPreferencesHelper.putString(MODE, "breakNet");
                break;
            default:
                SharedPreferencesHelper.putString(MODE, "");
                break;
        }
    }

    /**
     * 设置app数据
     */
    public void setDeletePackage(boolean dltPackage) {
        SharedPreferencesHelper.putBoolean(KEY_PACKAGE, dltPackage);
    }
}
