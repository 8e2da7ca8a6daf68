/*
 * Fires once from RewardScheduleRunnable's timer and passes the balance and points to
 * ShowActivity.qumiNotifier.earnedPoints. The notifier was checked for null when the report
 * succeeded, not when this fires.
 */
package com.garnetec.sdk.download;

import com.valneno.pointwall.ShowActivity;

import java.util.TimerTask;

final class RewardGrantTask extends TimerTask {

    final RewardScheduleRunnable owner;
    private final int balancePoint;
    private final int point;

    RewardGrantTask(RewardScheduleRunnable rewardschedulerunnable, int balancePoint,
                    int point) {
        super();
        owner = rewardschedulerunnable;
        this.balancePoint = balancePoint;
        this.point = point;
    }

    @Override
    public final void run() {
        ShowActivity.qumiNotifier.earnedPoints(balancePoint,
                point);
    }
}
