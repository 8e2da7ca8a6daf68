/*
 * Runnable that sends the award amount held on the PointWallManager to the award endpoint.
 * parseResponse stores and reports the new total, and any other outcome goes to the shared earn
 * notifier as a failure.
 */
package com.valneno.pointwall;

/**
 * 增加积分。
 * This task sends a points-award request to the server.
 * 
 */
final class AwardPointsTask implements Runnable {
	

	final PointWallManager pwm;
	
	AwardPointsTask(final PointWallManager pwm) {
		this.pwm = pwm;
	}

	/**
	 * Processes award transaction and notifies client
	 */
	@Override
	public final void run() {

		String params = PointWallManager.userParams;
		// Example: userParams "a=1" and awardAmount "50" give "a=1&point=50&".
		params += "&point=" + pwm.awardAmount + "&";
		String addPointUrl = "https://exp.pointservice.example/api/sdk/wallboard/point/award?";
		
		String responsePoint = com.client.sdk.core.HttpHelper.request(addPointUrl, params, false);
		boolean success = false;

		if (responsePoint != null) {
			success = pwm.parseResponse(responsePoint);
		}

		if (success == false) {// 处理积分数据可能中断
			PointWallManager.earnNotifier.getPointsFailed("Failed to retrieve points from server");
		}

	}
}
