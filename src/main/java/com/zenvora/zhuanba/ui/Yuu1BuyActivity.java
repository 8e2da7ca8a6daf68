/*
 * Shows a web page in a WebView and, when its url contains one particular host, credits time spent
 * on that page per day in shared preferences: buy_time steps up at 60, 120 and 180 seconds, and
 * hasLookBuy turns to "1" at 180. A one-second Timer posts to the UI thread, which increments
 * count and hands it to a Handler that writes those marks; startTime and stopLoop own that timer.
 * A back button can be dragged within the screen size read in onCreate, and a second timer
 * counting down fadeCount dims it about three seconds after creation or after a drag. The WebView
 * sends links with certain app schemes to other apps or rewrites them to https, offers an
 * image-save popup on long press, and downloads files through FileDownloader with a progress
 * notification.
 */
package com.zenvora.zhuanba.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zenvora.zhuanba.App;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.util.SharedPreferencesHelper;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.view.ItemLongClickedPopWindow;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as click and touch listener only for iv_btn_back; a tap finishes the activity, while a drag
 * moves the button.
 */
public class Yuu1BuyActivity extends AsyncActivity implements View.OnClickListener,View.OnTouchListener{

    /**
     * Filled by ButterKnife.inject in onCreate and used from initWebView onward.
     */
    @InjectView(R.id.web)
    WebView web;

    private ProgressBar pb_loading;

    private ImageView iv_btn_back;

    /**
     * Replaced in onCreate by the intent's "url" extra, which must be present because onCreate
     * calls contains on it.
     */
    String  url = "";
    /**
     * Image url from the latest long press on an image; the popup's save action downloads whatever
     * it holds when tapped.
     */
    private String saveImgUrl;


    /**
     * Recreated by createNotice on every WebView download and updated by that download's listener;
     * a later download replaces both, and all downloads share notification id 1.
     */
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    private static final int UPDATE_NOTIFICATION_ID = 1;

    //总的返利时间
    public static final int MAX_TIME = 180;//秒
    //第一次返利时间
    public static final int  F_TIME = 60;//秒
    //第二次返利时间
    public static final int  T_TIME = 120;//秒

    /**
     * Seconds credited today, seeded from buy_time times 60: a day already at buy_time "2" resumes
     * at 120 and reaches MAX_TIME after 60 more ticks.
     */
    private int count ;

    private Timer timer;
    private TimerTask task;
    private Timer fadeTimer;
    private TimerTask fadeTask;

    /**
     * Runs on the main thread with arg1 holding the new count. Only exact values act: 60 and 120
     * record steps 1 and 2, while 180 stops the timer and records step 3 plus hasLookBuy. Any
     * other value changes nothing.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if(msg.arg1 == MAX_TIME) {
                        stopLoop();
                        // Progress is not lost here, because startTime rebuilds count from
                        // buy_time.
                        count = 0;
                        SharedPreferencesHelper.putString("buy_time", "3");
                        SharedPreferencesHelper.putString("hasLookBuy", "1");
                    }else{
                        if (msg.arg1 == F_TIME) {
                            SharedPreferencesHelper.putString("buy_time", "1");
                        } else if (msg.arg1 == T_TIME) {
                            SharedPreferencesHelper.putString("buy_time", "2");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Stops any running timer first, so two timers never increment the same count.
     */
    private void startTime() {
        stopLoop();
        //判断是否为新的一天
        String day = T.millisecondToTime(new Date().getTime(), "yyyy-MM-dd");
        // buy_day is the day buy_time and hasLookBuy count for; the first run on another day resets them.
        if(!day.equals(SharedPreferencesHelper.getString("buy_day",""))){
            SharedPreferencesHelper.putString("buy_day",day);
            SharedPreferencesHelper.putString("buy_time","0");
            SharedPreferencesHelper.putString("hasLookBuy","0");
        }

        //当天尚未完成180秒浏览
        if(SharedPreferencesHelper.getString("hasLookBuy","0").equals("0")) {
            //获取当前的买东西的时间
            count = Integer.parseInt(SharedPreferencesHelper.getString("buy_time","0")) * 60;

            // The values this class writes to buy_time are "0" to "3", so parseInt above gets a
            // digit; for example, "1" restarts count at 60, and the next mark reached is 120. Each
            // tick moves to the UI thread before incrementing, so count only changes on the same
            // thread as the handler.
            task = new TimerTask() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Message msg = Message.obtain();
                            msg.what = 0;
                            msg.arg1 = ++count;
                            handler.sendMessage(msg);
                        }
                    });
                }

            };

            // The first run comes after 1000 ms and then one runs every 1000 ms; posting delays
            // can make ticks drift, so the seconds are approximate.
            timer = new Timer();
            timer.schedule(task, 1000,1000);
        }
    }

    /**
     * purge and cancel end the timer thread, and nulling both fields lets startTime and the
     * handler call this repeatedly; with no timer, it only clears the fields.
     */
    private void stopLoop(){
        if(timer!=null) {
            timer.purge();
            timer.cancel();
        }
        timer = null; task = null;
    }


    //悬浮返回按钮
    private static int x_left = 0;
    /**
     * Static, so every instance of this activity shares these bounds; they are written in initBtn,
     * on ACTION_UP and in onDestroy.
     */
    private static int x_right = 0;
    private static int y_top = 0;
    private static int y_bottom = 0;

    private  int downX;
    private  int downY;
    /**
     * Display size in pixels, read in onCreate; onTouch keeps the dragged button within 0..width
     * and 0..height.
     */
    private int width;
    private int height;

    /**
     * Raw screen positions at press and release, compared on ACTION_UP to tell a tap from a drag.
     */
    private float x1;
    private float y1;
    private float x2;
    private float y2;

    /**
     * Runs from onCreate before the first layout pass, when the view's width and height are still
     * 0.
     */
    private void initBtn(){
        iv_btn_back = (ImageView) findViewById(R.id.iv_btn_back);
        iv_btn_back.setOnClickListener(this);
        iv_btn_back.setOnTouchListener(this);
        x_right = iv_btn_back.getWidth();
        y_bottom = iv_btn_back.getHeight();
    }

    /**
     * Fires only when onTouch returns false for the release, which happens just for taps, so a
     * drag does not finish the activity.
     */
    @Override
    public void onClick(View v) {
        this.finish();
    }


    /**
     * Raw position of the previous event, so each ACTION_MOVE shifts the view only by the distance
     * since the last one.
     */
    private int lastX;
    private int lastY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://按下
                // Restores full opacity and cancels a pending fade while the finger is down.
                iv_btn_back.getBackground().setAlpha(255);
                stopFadeLoop();
                lastX =  (int) event.getRawX();
                lastY =  (int) event.getRawY();
                x1 = event.getRawX();
                y1 = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE://移动
                int dx = ((int) event.getRawX()) - lastX;
                int dy = ((int) event.getRawY()) - lastY;

                // Every edge shifts by the same delta: left 100 with dx 30 becomes 130.
                int l = v.getLeft() + dx;
                int b = v.getBottom() + dy;
                int r = v.getRight() + dx;
                int t = v.getTop() + dy;
                // 下面判断移动是否超出屏幕
                if (r >width ) {
                    // An overflowing edge is pinned and the opposite edge is recomputed from the
                    // view's size, which keeps its size: with width 1080 and a 100 px button, r
                    // 1120 becomes 1080 and l becomes 980. The left and top checks run last, so a
                    // view larger than the screen ends at 0.
                    r = width;
                    l = r - v.getWidth();
                }
                if (b > height) {
                    b = height;
                    t = b - v.getHeight();
                }
                if (l < 0 ) {
                    l = 0;
                    r = l + v.getWidth();
                }
                if (t < 0) {
                    t = 0;
                    b = t + v.getHeight();
                }
                // Moves the view by setting its bounds directly, without changing its layout
                // params.
                v.layout(l, t, r, b);

                // Updated only after the move, so the next delta is measured from this event.
                lastX =  (int) event.getRawX();
                lastY =  (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Compared with x1 and y1 to give the total travel from press to release.
                x2 = event.getRawX();
                y2 = event.getRawY();
                x_left = iv_btn_back.getLeft();
                x_right = iv_btn_back.getRight();
                y_top = iv_btn_back.getTop();
                y_bottom = iv_btn_back.getBottom();
                // 几乎没有移动时视为点击，交给onClick处理
                if(Math.abs(x1 - x2) < 6 && Math.abs(y1 - y2) < 6){
                    // Returning false lets the view's own touch handling complete the click, so
                    // onClick runs, and the fade timer is not restarted.
                    break;
                }
                if(Math.abs(x1 - x2)>=6 && Math.abs(y1 - y2) >=6){

                }
                // Any release that is not a tap, such as 10 px across and 2 px down, resets the
                // countdown to 3 and restarts it; returning true consumes the release, so onClick
                // does not fire.
                fadeCount = 3;
                startFadeTime();
                ret = true;
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * Main-thread handler that dims the button background to alpha 100 of 255; arg1 carries the
     * value before the decrement and is not read.
     */
    private Handler fadeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The message is sent after fadeCount is decremented: ticks at 1s, 2s and 3s
                    // leave 2, 1, 0, so the button fades at about 3s. Later ticks drive fadeCount
                    // negative and change nothing.
                    if(fadeCount == 0) {
                        iv_btn_back.getBackground().setAlpha(100);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Decremented once per tick by the fade timer and set back to 3 by onTouch before each
     * restart.
     */
    public int fadeCount = 3;
    /**
     * Cancels any previous fade timer first, so a restart in mid-countdown leaves one timer
     * decrementing fadeCount. The timer keeps ticking after the fade until stopFadeLoop runs, on
     * the next press or in onPause.
     */
    private void startFadeTime() {

        stopFadeLoop();
        fadeTask = new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.arg1 = fadeCount--;
                        fadeHandler.sendMessage(msg);

                    }
                });
            }

        };

        fadeTimer = new Timer();
        fadeTimer.schedule(fadeTask, 1000,1000);

    }

    /**
     * Only the fade timer stops here; the browsing timer keeps counting while paused and stops in
     * onDestroy or at 180 seconds.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopFadeLoop();
    }

    /**
     * Follows the same pattern as stopLoop; with no timer running, it only clears the fields.
     */
    private void stopFadeLoop(){
        if(fadeTimer!=null) {
            fadeTimer.purge();
            fadeTimer.cancel();
        }
        fadeTimer = null;
        fadeTask = null;
    }


    /**
     * The order matters: inject comes before initWebView, which uses web; the screen size and
     * initBtn come before any drag; and url is read before initWebView loads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_webview_yuu1_buy);
        ButterKnife.inject(this);
        pb_loading = (ProgressBar) findViewById(R.id.pb_webview_loading);
        WindowManager wm = this.getWindowManager();
        // The full display size becomes the drag bounds in onTouch.
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        initBtn();
        // Starts the fade countdown at its initial fadeCount of 3.
        startFadeTime();
        url = getIntent().getStringExtra("url");
        initWebView();
        // Only urls containing this host start the browsing timer; any other url is shown without
        // crediting time.
        if(url.contains("gou.dorlalor.com")){
           startTime();
        }
    }

    private void initWebView(){
        WebSettings webSettings = web.getSettings();
        webSettings.setDomStorageEnabled(true);// 开启DOM存储
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setDatabaseEnabled(true); //设置开启数据库功能
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // A wide viewport with overview mode lays the page out at its own width and zooms out to
        // fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        //设置webView遇到url link时的处理
        web.setWebViewClient(new WebViewClient(){
            // Returns true when it handled the url itself, with an ACTION_VIEW intent or with
            // loadUrl; otherwise the default WebViewClient behaviour decides.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean tag = false;
                WebView.HitTestResult hitTestResult = view.getHitTestResult();

                // Any one of the three packages being installed is enough for all four listed
                // schemes to go out as ACTION_VIEW intents.
                if(T.isApkInstalled(Yuu1BuyActivity.this,"com.taobao.taobao") ||
                        T.isApkInstalled(Yuu1BuyActivity.this,"com.eg.android.AlipayGphone") ||
                        T.isApkInstalled(Yuu1BuyActivity.this,"com.tencent.mm")) {
                    //如果安装了淘宝、支付宝或微信，就交给对应应用打开
                    if (url.startsWith("taobao://m.taobao.com") || url.startsWith("tmall://") ||url.startsWith("alipays") || url.startsWith("weixin")) {
                        Yuu1BuyActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        tag = true;
                    } else {
                        // With one of the packages installed, other urls are loaded here only when
                        // there is no hit-test result; otherwise the default handling decides.
                        if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                            web.loadUrl(url);
                            tag = true;
                        }
                    }
                }else{
                    // A WebView always returns a hit-test result; the shopping apps' schemes, which it
                    // cannot load, are rewritten to https whatever the result says.
                    if(!TextUtils.isEmpty(url) && (hitTestResult == null || url.startsWith("taobao://m.taobao.com") || url.startsWith("tmall://"))){
                        if(url.startsWith("taobao://m.taobao.com")) {
                            String tempUrl = url.replace("taobao:","https:");
                            web.loadUrl(tempUrl);
                        }else if(url.startsWith("tmall://")){
                            String tempUrl = url.replace("tmall:","https:");
                            web.loadUrl(tempUrl);
                        }else{
                            web.loadUrl(url);
                        }
                        tag = true;
                    }
                }
                // true tells the WebView not to load the url itself, since the intent or loadUrl
                // has already handled it.
                if(tag) {
                    return tag;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
            // Hides the bar as a second path alongside onProgressChanged reaching 100.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pb_loading.setVisibility(View.GONE);
            }
        });

        web.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100: below 100 the bar shows that value, and at 100 it
                // hides, so a new load shows it again.
                if(newProgress == 100) {
                    pb_loading.setVisibility(View.GONE);
                }
                else{
                    pb_loading.setVisibility(View.VISIBLE);
                    pb_loading.setProgress(newProgress);
                }
            }
        });
        //加载需要显示的网页
        web.loadUrl(url);

        // Only image hits open the popup, but every non-null result returns true, so this also
        // consumes long presses on text and links.
        web.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final WebView.HitTestResult result = ((WebView) v).getHitTestResult();

                // With no hit-test result, returning false leaves the long press to default
                // handling.
                if (null == result) {
                    return false;
                }
                final ItemLongClickedPopWindow itemLongClickedPopWindow = new ItemLongClickedPopWindow(Yuu1BuyActivity.this, 5,
                        T.dip2px(120),T.dip2px(90));
                int type = result.getType();
                switch (type) {
                    case WebView.HitTestResult.IMAGE_TYPE:
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                        // For these two types, getExtra gives the image url, which is kept so the
                        // save button can read it later.
                        saveImgUrl = result.getExtra();
                        // The popup's top-left corner goes at half the WebView's width and height,
                        // for example 540,960 for a 1080x1920 WebView.
                        itemLongClickedPopWindow.showAtLocation(v, Gravity.LEFT | Gravity.TOP, web.getWidth() / 2, web.getHeight() / 2);
                        break;
                    default:
                        break;
                }

                itemLongClickedPopWindow.getView(R.id.item_longclicked_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemLongClickedPopWindow.dismiss();
                    }
                });
                itemLongClickedPopWindow.getView(R.id.item_longclicked_saveImage).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemLongClickedPopWindow.dismiss();
                        // The file name is the url text from its last separator on, so
                        // .../img/a.jpg is saved as the storage path plus "/" plus "/a.jpg".
                        FileDownloader.getImpl().create(saveImgUrl)
                                .setPath(T.getExternalStoragePath() + File.separator + saveImgUrl.substring(saveImgUrl.lastIndexOf(File.separator)))
                                .setListener(new FileDownloadListener() {

                                    @Override
                                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                                    }

                                    @Override
                                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                                    }

                                    @Override
                                    protected void completed(BaseDownloadTask task) {
                                        //弹出提示下载成功
                                        T.toast("下载完成，文件路径为："+task.getPath());
                                    }


                                    @Override
                                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                                    }

                                    @Override
                                    protected void error(BaseDownloadTask task, Throwable e) {

                                    }

                                    @Override
                                    protected void warn(BaseDownloadTask task) {

                                    }

                                    @Override
                                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                                    }

                                    @Override
                                    protected void blockComplete(BaseDownloadTask task) {

                                    }

                                    @Override
                                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                                    }
                                }).start();

                    }
                });

                return true;

            }
        });

        // Each download the page starts goes straight to FileDownloader under the app directory,
        // named the same way as saved images. createNotice must run first, because progress and
        // completed use mBuilder and mNotifyManager.
        web.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String downloadUrl, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // 通知栏显示下载进度条
                createNotice();
                FileDownloader.getImpl().create(downloadUrl)
                        .setPath(App.getApplicationDirectory() + File.separator + downloadUrl.substring(downloadUrl.lastIndexOf(File.separator)))
                        .setListener(new FileDownloadListener() {

                            @Override
                            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                            }

                            @Override
                            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                // For example, 512 of 2048 bytes gives 0.25 and shows 25%; the int
                                // cast truncates, so 99.9% shows 99.
                                double fraction = soFarBytes /(double)totalBytes;
                                mBuilder.setProgress(100,(int) (fraction * 100), false);
                                mBuilder.setContentInfo((int) (fraction * 100) + "%");
                                // Reusing UPDATE_NOTIFICATION_ID replaces the previous
                                // notification instead of adding another.
                                mNotifyManager.notify(UPDATE_NOTIFICATION_ID, mBuilder.build());
                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                // 当前进度100%，下载成功 setProgress(int max, int progress, boolean indeterminate)
                                mBuilder.setProgress(100, 100, false);
                                mBuilder.setContentInfo("100%");
                                mBuilder.setContentText("下载完成");
                                mNotifyManager.notify(UPDATE_NOTIFICATION_ID, mBuilder.build());
                                T.toast("下载完成，文件路径为："+task.getPath());

                            }


                            @Override
                            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                            }

                            @Override
                            protected void warn(BaseDownloadTask task) {

                            }

                            @Override
                            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                            }

                            @Override
                            protected void blockComplete(BaseDownloadTask task) {

                            }

                            @Override
                            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                            }
                        }).start();
            }
        });
    }

    /**
     * Builds a fresh builder with title, "0%" and the launcher icon but posts nothing; the first
     * notify comes from the download's progress or completed callback.
     */
    private void createNotice(){
        mNotifyManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle("文件下载")
                .setContentText("正在下载...")
                .setContentInfo("0%")
                .setSmallIcon(R.drawable.ic_launcher);
    }

    @Override
    public void onBackPressedSupport() {
        if(web.canGoBack()){
            web.goBack();
        }else {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLoop();
        x_left = 0;
        x_right = iv_btn_back.getWidth();
        y_top = 0;
        y_bottom = iv_btn_back.getHeight();
    }
}
