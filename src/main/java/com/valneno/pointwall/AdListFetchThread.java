/*
 * Background thread that fetches the ad list from the wall server, caches the raw response in
 * QSdkManager.adListJson, and posts it with what 15 to ShowActivity's static UI handler so the
 * list can be rendered.
 */
package com.valneno.pointwall;

import android.os.Message;

/**
 * 同步广告列表数据
 */
final class AdListFetchThread extends Thread {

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
			// A null response posts nothing and leaves the cached list unchanged.
			if(datalist != null){
				QSdkManager.adListJson = datalist;
				Message msg = ShowActivity.mUiHandler.obtainMessage();
				msg.obj = datalist;
				msg.what = 15;
				ShowActivity.mUiHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
