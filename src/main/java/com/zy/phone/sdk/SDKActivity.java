/*
 * open saves the list URL, token and app code to private preferences and starts the activity.
 * onCreate builds a progress bar above a WebView with JavaScript enabled, wires helper clients
 * that receive this activity, and passes further work to AppListUrlHandler through a message.
 * startDownload and chooseFile are package-visible entry points. A file choice stays pending in
 * fileCallback until onActivityResult answers it.
 */
package com.zy.phone.sdk;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * 应用推荐页：WebView 打开应用列表（地址由设置里的 applist_url、Token、AppCode 拼成），
 * 页面上的下载交给系统下载管理器，页面要上传文件时打开文件选择。
 */
public class SDKActivity extends Activity {

    static final String PREFS = "zy_sdk";
    private static final int CHOOSE_FILE = 1;

    /**
     * This is static and set in onCreate, so it is null until an SDKActivity has been created.
     */
    static SharedPreferences preferences;

    String appListUrl;
    /**
     * The first piece starts with ? and the others with &, so together they form a query only when
     * appended in this order.
     */
    String tokenPrefix = "?token=";
    String appCodePrefix = "&appcode=";
    String versionPrefix = "&version=";
    String adsIntroUrl;
    boolean outsideAdsIntro = true;
    WebView webView;
    PageProgressBar progressBar;
    private ValueCallback fileCallback;

    /**
     * 存下应用列表地址、Token、AppCode，打开推荐页。
     */
    public static void open(Context context, String appListUrl, String token, String appCode) {
        // commit writes synchronously, so the values are stored before the activity that reads
        // them starts.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("applist_url", appListUrl)
                .putString("Token", token).putString("AppCode", appCode).commit();
        Intent intent = new Intent(context, SDKActivity.class);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        progressBar = new PageProgressBar(this);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = new WebView(this);
        // Starts hidden, under the progress bar.
        webView.setVisibility(View.INVISIBLE);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new PageWebViewClient(this));
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.setDownloadListener(new DownloadStartListener(this));
        // The message is queued, so AppListUrlHandler handles it only after onCreate returns.
        new AppListUrlHandler(this).sendEmptyMessage(0);
    }

    /** 交给系统下载管理器，下载完成的通知可点开安装 */
    void startDownload(String url) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The file name from the URL path becomes the notification title.
        request.setTitle(uri.getLastPathSegment());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
        Toast.makeText(this, "开始下载", Toast.LENGTH_SHORT).show();
    }

    void chooseFile(ValueCallback callback) {
        // The callback is kept until the picker returns; a new call replaces any callback still
        // pending.
        fileCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "选择文件"), CHOOSE_FILE);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHOOSE_FILE && fileCallback != null) {
            // Answers with the picked Uri, or with null when the pick was cancelled or returned no
            // data, so the page gets an answer either way. The callback is then cleared so it
            // fires only once.
            fileCallback.onReceiveValue(resultCode == RESULT_OK && data != null ? data.getData() : null);
            fileCallback = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the activity only when there is
        // none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
