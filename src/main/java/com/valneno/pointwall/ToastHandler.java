/*
 * Handler for UI-thread work chosen by what: fixed toasts about experience time and submission,
 * toasts of the msg.obj text, a wall refresh, and pushing an ad list into ShowActivity's web view.
 * Unknown codes are ignored.
 */
package com.valneno.pointwall;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

final class ToastHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 10:

			Toast.makeText(ShowActivity.ctx,
					"广告体验时间不足,请继续体验以获得积分", Toast.LENGTH_SHORT).show();
			break;
		case 11:
			Toast.makeText(ShowActivity.ctx,"再体验一会儿，奖励马上就到哦「" + msg.obj + "」", Toast.LENGTH_SHORT)
					.show();
			break;
		case 12:
			Toast.makeText(ShowActivity.ctx,"提交成功，即将返回", Toast.LENGTH_SHORT).show();
			break;
		case 13:
			com.client.sdk.core.SdkStatus.ready.booleanValue();
        	break;
		case 14:
			ShowActivity.refreshWall();
			break;
		case 15:
			// Same check as MessageHandler case 1: the list is reparsed so only well-formed JSON
			// reaches anData, but pageIndex is not touched here.
			String adList = (String) msg.obj;
			try {
				ShowActivity.webView.loadUrl("javascript:anData(" + new JSONObject(adList).toString() + ")");
			} catch (JSONException e) {

			}
			break;
		case 16:
			Toast.makeText(ShowActivity.ctx,msg.obj + "", Toast.LENGTH_LONG).show();
			break;

		}

	}
}
