/*
 * Shows an article in a WebView from one of two sources. A "url" extra is fetched with request tag
 * 0 and its JSON gives the HTML and title. A "webUrl" extra is loaded straight into the WebView.
 * The title extra, or a default, is shown until a fetched article supplies its own. The back key
 * steps through web history before leaving the screen. A progress bar tracks page loading.
 */
package com.zenvora.zhuanba.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.WebBean;
import com.zenvora.zhuanba.util.New;

public class BBSActivity extends AsyncActivity {

	private WebView web;
	private String url;
	private String title;
	private String webUrl;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web);
		web = (WebView) findViewById(R.id.web);
		setLeft(R.drawable.slt_ic_back);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		webUrl = getIntent().getStringExtra("webUrl");
		
		// JavaScript and plugins are turned on for the loaded pages.
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setPluginState(WebSettings.PluginState.ON);
		if (title != null) {
			setTitle(title);
		} else {
			setTitle("文章详情");
		}
		
		if (url != null) {
			// Fetched with the default options, cancelOther and cacheAble both true; the reply
			// arrives in onResponse case 0.
			addRequest(url, 0).request();
		}
		
		if (webUrl != null) {
			// Loads each clicked link in this same WebView. It only applies when a webUrl was
			// given.
			web.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return super.shouldOverrideUrlLoading(view, url);
				}
			});
			web.loadUrl(webUrl);
		}

		web.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Consumes only the key-down of back, and only when there is page history.
				// Otherwise the activity handles back as usual.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
					handled = true;
					web.goBack();
				}
				return handled;
			}
		});
		web.setWebChromeClient(new WebChromeClient());// 加载进度
	}

	public class WebChromeClient extends android.webkit.WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			// Any progress below 100 keeps the bar shown; 100 hides it.
			if (newProgress == 100) {
				hidePbar();
			} else {
				showPbar();
			}

			super.onProgressChanged(view, newProgress);
		}
	}

	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		onBackPressed();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses and resumes the WebView along with the activity.
		web.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		web.onResume();
	}

	@Override
	public void onResponse(ResponseData data) {
		super.onResponse(data);
		int tag = data.getTag();
		switch (tag) {
		case 0:
			WebBean bean = New.parse(data.getContent(), WebBean.class);
			if (bean.isSuccess()) {
				// Loads the HTML with no base URL, so relative links in the content have nothing
				// to resolve against.
				web.loadDataWithBaseURL(null, bean.getContent(), "text/html", "utf-8", null);
				// The fetched title replaces the one from the intent.
				setTitle(bean.getTitle());
			}
			break;
		default:
			break;
		}
	}
}
