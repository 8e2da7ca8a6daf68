/*
 * Schedules the point grant after ActivateReportRunnable gets a success reply. It reaches the
 * watched package through owner.owner.appPackage and waits its stored "<package>dur" seconds plus
 * 2. For example, 0 gives 2000 ms and a negative value gives 3000 ms. RewardGrantTask then fires
 * once on a new Timer.
 */
package com.garnetec.sdk.download;

import java.util.Timer;

final class RewardScheduleRunnable implements Runnable {

    final ActivateReportRunnable owner;
    private final int balancePoint;
    private final int point;

    RewardScheduleRunnable(ActivateReportRunnable activatereportrunnable,
                           int balancePoint, int point) {
        owner = activatereportrunnable;
        this.balancePoint = balancePoint;
        this.point = point;
    }

    @Override
    public final void run() {
        int ft = new PrefStore(owner.owner.owner.context, "qumiads").getInt(owner.owner.appPackage
                + "dur");
        if (ft < 0) {
            ft = 1;
        }
        Timer timerx = new Timer();
        RewardGrantTask tk = new RewardGrantTask(this, balancePoint,
                point);
        timerx.schedule(tk, (ft + 2) * 1000);
    }
}
