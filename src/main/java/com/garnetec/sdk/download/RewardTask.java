/*
 * Fires once from RewardDelayRunnable's timer and hands the balance and points to
 * ShowActivity.qumiNotifier.earnedPoints. The notifier is not checked again at firing time.
 */
package com.garnetec.sdk.download;

import com.valneno.pointwall.ShowActivity;

import java.util.TimerTask;

final class RewardTask extends TimerTask {

    final RewardDelayRunnable owner;
    private final int balancePoint;
    private final int point;

    RewardTask(RewardDelayRunnable rewardDelayRunnable, int balancePoint, int point) {
        owner = rewardDelayRunnable;
        this.balancePoint = balancePoint;
        this.point = point;
    }

    @Override
    public final void run() {
        ShowActivity.qumiNotifier.earnedPoints(balancePoint,
                point);
    }
}
