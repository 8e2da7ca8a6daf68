/*
 * Schedules the point grant after ActivateRunnable gets a success reply. It waits the
 * "<package>dur" seconds stored in the qumiads prefs plus 2 and then lets RewardTask call the
 * notifier once. For example, a dur of 10 gives 12000 ms.
 */
package com.garnetec.sdk.download;

import java.util.Timer;

final class RewardDelayRunnable implements Runnable {
    final ActivateRunnable owner;
    private final String packageName;
    private final int point;
    private final int balancePoint;

    RewardDelayRunnable(ActivateRunnable activateRunnable,
                        String packageName, int balancePoint, int point) {
        owner = activateRunnable;
        this.packageName = packageName;
        this.balancePoint = balancePoint;
        this.point = point;
    }

    @Override
    public final void run() {
        int ft = new PrefStore(owner.owner.context, "qumiads")
                .getInt(packageName + "dur");
        // A negative stored value becomes 1, giving a 3-second wait.
        if (ft < 0) {
            ft = 1;
        }
        Timer timerx = new Timer();
        RewardTask tk = new RewardTask(this, balancePoint,
                point);
        timerx.schedule(tk, (ft + 2) * 1000);
    }
}
