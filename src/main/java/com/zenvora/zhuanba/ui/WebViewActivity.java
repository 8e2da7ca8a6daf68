/*
 * Shows the page named by the "url" extra and lets the user share "content" and "share_img" to
 * four platforms through ShareSDK. An https start URL and any followed https link on APP_URL's
 * host are loaded by POST with the user's uid and token; other links load normally. The share
 * button builds a bottom DialogHelper sheet whose four items call back into onClick. Each item
 * builds ShareParams, registers this activity as the listener and closes the sheet. The three
 * listener callbacks send a Message through UIHandler to handleMessage, which shows a toast for
 * the outcome.
 */
package com.zenvora.zhuanba.ui;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.utils.UIHandler;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.DialogHelper;
import com.zenvora.zhuanba.util.T;

import java.util.HashMap;

/**
 * Handler.Callback is implemented so that UIHandler.sendMessage can hand share outcomes back to
 * handleMessage.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends AsyncActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback {
	private WebView web;
	/**
	 * These are read once in onCreate; content and share_img go into every share, while url is
	 * only loaded.
	 */
	private String url, content, share_img;
	private DialogHelper dh;
	/**
	 * dh is rebuilt on each share tap, and onClick dismisses it, so the share items only act while
	 * a sheet built by showShare is showing.
	 */
	private Platform.ShareParams sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_webview);
		setTitle("网页活动");
		setLeft(R.drawable.ic_back_normal);
		setRight(R.drawable.ic_share_normal);
		content = getIntent().getExtras().getString("content");
		url = getIntent().getExtras().getString("url");
		share_img = getIntent().getExtras().getString("share_img");
		initView();
		ShareSDK.initSDK(this);
	}

	public void onRightClick(View v) {
		super.onRightClick(v);
		showShare();
	}

	/**
	 * A new dialog is built on every tap and replaces the previous reference in dh.
	 */
	private void showShare() {
		dh = new DialogHelper(this);
		dh.setCancel(true);
		dh.setGravity(Gravity.BOTTOM);
		dh.setAnimation(R.style.DialogExitAnim);
		dh.setView(R.layout.dialog_share);
		dh.setOnClickClose(R.id.tv_cancel);
		dh.setViewValue(R.id.tv_weibo, this);
		dh.setViewValue(R.id.tv_weixin, this);
		dh.setViewValue(R.id.tv_wechatmoments, this);
		dh.setViewValue(R.id.tv_qq, this);
		dh.show();
	}

	public void onLeftClick(View v) {
		super.onLeftClick(v);
		onBackPressed();
	}

	private void initView() {
		web = (WebView) findViewById(R.id.web);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {
			// Reload followed https links on the app's own host as a POST carrying the user's uid and token
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				if (!isAppHost(link)) {
					return false;
				}
				// Returning true stops the WebView's own GET. The body is form text; for example,
				// uid 42 and token abc give "uid=42&token=abc".
				view.postUrl(link, ("uid=" + User.getUserInfo().getUid() + "&token=" + T.getToken()).getBytes());
				return true;
			}
		});
		// Only the scheme decides here: any https url gets the POST with uid and token, and
		// anything else gets a plain GET.
		if ("https".equalsIgnoreCase(Uri.parse(url).getScheme())) {
			web.postUrl(url, ("uid=" + User.getUserInfo().getUid() + "&token=" + T.getToken()).getBytes());
		} else {
			web.loadUrl(url);
		}
	}

	/**
	 * Only its host is used, as the host that isAppHost compares links against.
	 */
	private static final String APP_URL = "https://www.app-host.example/app_api/getAppToJson";

	/**
	 * Returns true only for a non-null link whose scheme is https and whose host equals APP_URL's
	 * host, both compared without regard to case; an http link or a link on another host returns
	 * false, so the WebView loads it itself.
	 */
	private static boolean isAppHost(String link) {
		if (link == null) {
			return false;
		}
		Uri uri = Uri.parse(link);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		return host != null && "https".equalsIgnoreCase(scheme)
				&& host.equalsIgnoreCase(Uri.parse(APP_URL).getHost());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_qq:
			sp = new Platform.ShareParams();
			sp.setTitle(getString(R.string.app_name));
			sp.setTitleUrl(getString(R.string.share_weixin_url));
			sp.setText(content);
			sp.setImageUrl(share_img);
			Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
			qq.setPlatformActionListener(this);
			qq.share(sp);
			// The sheet closes as soon as sharing starts; the outcome arrives later through
			// onComplete, onError or onCancel.
			dh.dismiss();
			break;
		case R.id.tv_weibo:
			sp = new Platform.ShareParams();
			sp.setText(content);
			sp.setSiteUrl(getString(R.string.share_weibo_url));
			sp.setImageUrl(share_img);
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			weibo.setPlatformActionListener(this);
			weibo.share(sp);
			dh.dismiss();
			break;
		case R.id.tv_weixin:
			sp = new Platform.ShareParams();
			sp.setText(content);
			sp.setUrl(getString(R.string.share_weixin_url));
			sp.setImageUrl(share_img);
			sp.setTitle(getString(R.string.app_name));
			// WeChat friends receive a webpage share with a title, while Moments below uses
			// SHARE_TEXT with the same text, URL and image.
			sp.setShareType(Platform.SHARE_WEBPAGE);
			Platform weixin = ShareSDK.getPlatform(this, Wechat.NAME);
			weixin.setPlatformActionListener(this);
			weixin.share(sp);
			dh.dismiss();
			break;
		case R.id.tv_wechatmoments:
			sp = new Platform.ShareParams();
			sp.setText(content);
			sp.setUrl(getString(R.string.share_weixin_url));
			sp.setImageUrl(share_img);
			sp.setShareType(Platform.SHARE_TEXT);
			Platform wechatmoments = ShareSDK.getPlatform(this, WechatMoments.NAME);
			wechatmoments.setPlatformActionListener(this);
			wechatmoments.share(sp);
			dh.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// arg1 holds the outcome code set by the callbacks: 1 is complete, 2 is error and 3 is
		// cancel. arg2 and obj are set but not read here.
		switch (msg.arg1) {
		case 1:
			T.toast("分享成功");
			break;
		case 2:
			T.toast("分享失败");
			break;
		case 3:
			T.toast("取消分享");
			break;
		}
		return false;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// The stack trace is only printed; the user sees just the generic failure toast.
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}
}
