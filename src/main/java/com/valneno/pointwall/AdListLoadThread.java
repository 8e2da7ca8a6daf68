/*
 * Fetches the ad list on a background thread for one ShowActivity, caches it, and hands it to the
 * activity's handler as what 1. When the reply has state success, successCode 7111 and a non-empty
 * successMessage, that message is posted as what 16 to the static UI handler to be shown. Any
 * exception sends what 0 so the activity shows its error view.
 */
package com.valneno.pointwall;

import android.os.Message;

import org.json.JSONObject;

final class AdListLoadThread extends Thread {
	
	final ShowActivity activity;
	
	AdListLoadThread(ShowActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			int partnerid = 2;
			String systemId = "androidwall";
			String urldata;
			urldata = "https://wall.pointservice.example/index.php/" + systemId
					+ "/wall/adlist?";
			String datalist = com.client.sdk.core.HttpHelper.request(urldata,
					com.client.sdk.core.UserParams.build() + "&flash="+ partnerid, true);
			if(datalist != null){
				QSdkManager.adListJson = datalist;
				Message msg = activity.mHandler.obtainMessage();
				msg.obj = datalist;
				msg.what = 1;
				activity.mHandler.sendMessage(msg);
				// The list is posted before it is parsed, so a JSON error here still sends what 0
				// after the list has been delivered.
				JSONObject json = new JSONObject(datalist);
				String	state = json.getString("state");
				if(state != null && state.equalsIgnoreCase("success")){
					String code = json.getString("successCode");
					String message = json.getString("successMessage");
					if(code.equalsIgnoreCase("7111") && message != null && !message.equalsIgnoreCase("")){
						msg = activity.mHandler.obtainMessage();
						msg.what = 16;
						msg.obj = message;
						ShowActivity.mUiHandler.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.mHandler.sendEmptyMessage(0);
		}

	}
}
