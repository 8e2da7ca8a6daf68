/*
 * Runnable that sends the manager's spend amount to the spend endpoint and passes any reply to
 * parseResponse, which stores and reports the new total.
 */
package com.valneno.pointwall;

/**
 * 消费积分.
 * This task sends a Points-deduct (spend) transaction to the server for processing.
 * 
 */
final class SpendPointsTask implements Runnable {

	final PointWallManager pwm;
	
	SpendPointsTask(final PointWallManager pwm) {
		this.pwm = pwm;
	}
	
	/**
	 * Processes the spend transaction and notifies the client
	 */
	@Override
	public final void run() {

		String params = PointWallManager.userParams;
		params += "&point=" + pwm.spendAmount + "&";
		
		String spendPointsUrl = "https://exp.pointservice.example/api/sdk/wallboard/point/spend?";
		String spendPointsResult = com.client.sdk.core.HttpHelper.request(spendPointsUrl, params, false);
		if(spendPointsResult != null) {
			// A reply that fails to parse triggers no failure callback here; only a null response
			// reaches getPointsFailed.
			pwm.parseResponse(spendPointsResult);
		} else { // 请求失败
			PointWallManager.earnNotifier.getPointsFailed("处理积分失败,请检查网络,确保积分足够消费");
		}

	}
}
