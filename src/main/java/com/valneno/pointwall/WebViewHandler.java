/*
 * Handler that loads msg.obj as a URL or script into ShowActivity's static web view for codes 0
 * and 12, skipping when the web view is null, and shows msg.obj as a toast for code 2.
 */
package com.valneno.pointwall;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class WebViewHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			if (ShowActivity.webView != null) {
				ShowActivity.webView
						.loadUrl("" + msg.obj);
			}
			break;
		case 2:
			Toast.makeText(ShowActivity.ctx,msg.obj + "", Toast.LENGTH_LONG).show();

			break;
		case 12:
			if (ShowActivity.webView != null) {
				try{
				ShowActivity.webView
						.loadUrl("" + msg.obj);
				}catch (Exception e) {
				
				}
			}

			break;


		}
	}
}
