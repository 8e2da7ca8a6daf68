/*
 * Handler owned by a ShowActivity that turns background-thread messages into UI work. It shows the
 * error view, pushes the ad list, download progress and download status into the web view through
 * javascript: URLs, starts an APK download, launches the installer, and tracks which wall page is
 * showing in pageIndex. The Click_Count preference acts as a single-download lock: it is set to 1
 * when a download starts and cleared to 0 on completion (3) or failure (5).
 */
package com.valneno.pointwall;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.valneno.pointwall.apk.ApkMsgBean;
import com.valneno.pointwall.util.ConfigPrefs;
import com.valneno.pointwall.util.ToastUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

final class MessageHandler extends Handler {

	final ShowActivity activity;
	
	MessageHandler(ShowActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:

			activity.errorView.setVisibility(View.VISIBLE);
			ShowActivity.webView.setVisibility(View.GONE);
			break;
		case 1:

			String adList = (String) msg.obj;
			try {
				// Parsing and reserializing means only well-formed JSON reaches anData; an invalid
				// list is dropped silently, and pageIndex is still reset to 1.
				ShowActivity.webView.loadUrl("javascript:anData(" + new JSONObject(adList).toString() + ")");
			} catch (JSONException e) {

			}
			activity.pageIndex = 1;
			break;
		case 2:
			ApkMsgBean apkm = (ApkMsgBean)msg.obj;
			String url = apkm.downloadUrl;
			String fileName = apkm.fileName;
			// A second click while Click_Count is 1 is ignored, so only one download runs until
			// case 3 or 5 resets it.
			if (ConfigPrefs.getConfigInt(activity, "Click_Count") == 0) {
				ConfigPrefs.putConfigInt(activity, "Click_Count", 1);

				new DownloadThread(fileName, url, activity.downloadContext, activity.mHandler).start();
				ToastUtil.showToast(activity.getApplicationContext(), "开始下载");
				
			}
			break;

		case 3:
			ConfigPrefs.putConfigInt(activity, "Click_Count", 0);
			ToastUtil.showToast(
					activity.getApplicationContext(),
					"下载完成");
			String apkPath = (String) msg.obj;
			// 打开下载完成的安装包
			File apkFile = new File(apkPath);
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.addCategory("android.intent.category.DEFAULT");
			// The package-archive MIME type makes the system route the file to the package
			// installer.
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			activity.startActivityForResult(intent, 0);
			break;

		case 4:
			int pro = (Integer) msg.obj;
			ShowActivity.webView
					.loadUrl("javascript:downLoad(" + pro + ")");
			break;

		case 5:
			ConfigPrefs.putConfigInt(activity, "Click_Count", 0);
			ToastUtil.showToast(activity.getApplicationContext(),
					"下载失败");
			break;

		case 6:
			activity.finish();
			break;

		case 7:
			String downstatus = (String) msg.obj;
			if (downstatus == null || downstatus.equalsIgnoreCase("")) {
				return;
			}
			try {
				JSONObject json = new JSONObject(downstatus);
				String rate = json.getString("rate");
				String adId = json.getString("adid");
				String status = json.getString("status");
				// callback of view
				ShowActivity.webView
						.loadUrl("javascript:downloadStatus(" + rate + ","
								+ adId + "," + status + ")");
				// When rate is 100 but status is not 4, the page also gets status 3 right after
				// the raw one. For example, rate 100, adid 7 and status 2 yield
				// downloadStatus(100,7,2) and then downloadStatus(100,7,3).
				if (rate.equalsIgnoreCase("100")) {
					if (!status.equalsIgnoreCase("4")) {
						ShowActivity.webView
								.loadUrl("javascript:downloadStatus("
										+ rate + "," + adId
										+ ",3)");


					}
				}
			} catch (JSONException e) {

			}
			break;
		case 8:
			activity.loadAdList();
			break;

		case 9:
			try {
				ShowActivity.webView.loadUrl("javascript:toIndex()");
				activity.pageIndex = 1;
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case 10:

			String feedbackData = (String) msg.obj;
			ShowActivity.webView.loadUrl("javascript:feedbackData (" + feedbackData + ")");
			break;

		case 11:

			// An empty value or a URL ending in index.html gives 1, and #pagetwo and #pagethree
			// both give 2. Any other value leaves pageIndex unchanged.
			String page = (String) msg.obj;
			if (TextUtils.isEmpty(page)) {
				activity.pageIndex = 1;
			} else {
				if (page.equals("#pagetwo")) {
					activity.pageIndex = 2;
				} else if (page.equals("#pagethree")) {
					activity.pageIndex = 2;
				} else {
					if (page.endsWith("index.html")) {
						activity.pageIndex = 1;
					}
				}
			}

			break;
		case 20:
			Toast.makeText(ShowActivity.ctx,msg.obj + "", Toast.LENGTH_LONG).show();
			break;
			
		default:
			break;
		}
	}
}
