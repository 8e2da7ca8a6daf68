package com.valneno.pointwall;

/**
 * 积分回调：积分增加、消费的结果，以及体验广告后到账的积分。
 */
public interface QEarnNotifier {

	/** 积分操作成功，points 为服务器上的积分总数 */
	void getPoints(int points);

	/** 积分操作失败 */
	void getPointsFailed(String error);

	/** 体验广告获得积分：balance 为到账后的积分余额，point 为本次获得的积分 */
	void earnedPoints(int balance, int point);
}
