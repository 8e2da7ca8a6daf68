package com.garnetec.sdk.download;

import com.valneno.pointwall.ShowActivity;

import java.util.TimerTask;

final class RewardGrantTask extends TimerTask {

    final RewardScheduleRunnable owner;
    private final int balancePoint;
    private final int point;

    RewardGrantTask(RewardScheduleRunnable rewardschedulerunnable, int point,
                    int p1) {
        super();
        owner = rewardschedulerunnable;
        this.balancePoint = point;
        this.point = p1;
    }

    @Override
    public final void run() {
        ShowActivity.qumiNotifier.earnedPoints(balancePoint,
                point);
    }
}
