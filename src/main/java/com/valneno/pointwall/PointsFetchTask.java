/*
 * Runnable that requests the current point total with the shared user parameters and passes any
 * reply to parseResponse, which stores the total and reports it through the notifier. When the
 * request returns null or the reply does not parse, this task makes no notifier callback; it only
 * reads the locally stored total.
 */
package com.valneno.pointwall;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 积分同步类
 * This task fetches the current points total from the server.
 * 
 */
final class PointsFetchTask implements Runnable {
	
	
	final PointWallManager pwm;
	
	PointsFetchTask(final PointWallManager pwm) {
		this.pwm = pwm;
	}

	@Override
	public final void run() {
    	
		boolean success = false;
		String getPointsUrl = "https://exp.pointservice.example/api/sdk/wallboard/point/get?";
		String pointResult = com.client.sdk.core.HttpHelper.request(getPointsUrl, PointWallManager.userParams, false);
		if (pointResult != null) {
			success = pwm.parseResponse(pointResult);
		}
		
		if (!success) {
			SharedPreferences sp = PointWallManager.appContext.getSharedPreferences("qumiPointsPrefrences", Context.MODE_PRIVATE);
			int point = sp.getInt("qumiOfferPoints", 0);
			
		}
	}
}
