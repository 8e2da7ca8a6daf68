/*
 * Shows a registration page in a WebView and adds the install channel, read by Walle and converted
 * to pinyin, as the utm_source parameter. Navigation stays inside the WebView, except that any URL
 * containing .apk shows a toast and closes the screen. JavaScript alert and confirm calls open a
 * native dialog and are always confirmed. A progress bar tracks loading and hides at 100.
 */
package com.zenvora.zhuanba.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.meituan.android.walle.WalleChannelReader;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.util.DialogHelper;
import com.zenvora.zhuanba.util.L;
import com.zenvora.zhuanba.util.T;

/*通过渠道注册*/
public class TestRegisterActivity extends AsyncActivity {

	private WebView webView;
	private ProgressBar loading_view;
	private String CHANNEL_NAME = "";
	/**
	 * Set to this in onCreate and used by the WebViewClient to finish the screen.
	 */
	private TestRegisterActivity testRegisterActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_test_register);
		setTitle("注册");
		setLeft(R.drawable.ic_back_normal);
		testRegisterActivity = this;
		initView();
	}

	/**
	 * Shows msg in a cancelable dialog with the first button hidden and the remaining button only
	 * dismissing it.
	 */
	private void createTipDialog(String msg) {
		final DialogHelper dh = new DialogHelper(this);
		dh.setView(R.layout.dialog_exchange_finish);
		dh.setCancel(true);
		dh.setViewValue(R.id.tv_content, msg);
		dh.findViewById(R.id.tv_text01).setVisibility(View.GONE);
		dh.setViewValue(R.id.tv_text2, "确定");
		dh.setClick(R.id.tv_text02, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dh.dismiss();
			}
		});
		dh.show();
	}

	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		onBackPressed();
	}

	private void initView() {
		// 读取渠道，为空时使用默认名称
		String channel = WalleChannelReader
				.getChannel(this.getApplicationContext());
		// An empty or missing channel falls back to a fixed placeholder name, so utm_source always
		// gets a value.
		if (!TextUtils.isEmpty(channel)) {
			Log.e("当前渠道：", channel);
		} else {
			channel = "未知渠道";
		}
		CHANNEL_NAME = T.getPinYin(channel);

		webView = find(R.id.web);
		loading_view = find(R.id.loading_view);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 设置支持JavaScript
		webView.loadUrl("https://www.portal.example/app_api/app_helper_inner_reg_page?utm_source="
				+ CHANNEL_NAME);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for every URL keeps all links inside this WebView: other URLs are
				// reloaded here, and an .apk link closes the screen instead of downloading.
				if (url.contains(".apk")) {
					T.toast("请登录！");
					testRegisterActivity.finish();
				} else {
					L.e("地址" + url);
					view.loadUrl(url);
				}
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					loading_view.setVisibility(View.GONE);
				} else {
					loading_view.setVisibility(View.VISIBLE);
					loading_view.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				createTipDialog(message);
				// The result is confirmed at once, so the page's script continues without waiting
				// for the dialog, and confirm() in the page always receives true.
				result.confirm();
				return true;
			}

			@Override
			public void onCloseWindow(WebView window) {
				super.onCloseWindow(window);
			}

			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog,
					boolean isUserGesture, Message resultMsg) {
				return super.onCreateWindow(view, isDialog, isUserGesture,
						resultMsg);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				createTipDialog(message);
				result.confirm();
				return true;
			}

		});

	}

}
