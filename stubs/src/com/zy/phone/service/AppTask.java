// Stand-in for the ad-wall service's com.zy.phone.service.AppTask: state of one trial-app task.
package com.zy.phone.service;

public class AppTask {

    private String name;
    private long openTime;
    private boolean showTip = true;
    private boolean needRegister;

    public String getName() {
        return name;
    }

    /** When the trial app was opened (ms); 0 while not opened. */
    public long getOpenTime() {
        return openTime;
    }

    public boolean isShowTip() {
        return showTip;
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }

    public boolean isNeedRegister() {
        return needRegister;
    }
}
