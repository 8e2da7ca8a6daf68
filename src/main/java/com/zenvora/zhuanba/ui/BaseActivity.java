/*
 * Serves as the base for the app's activities. Around resume and pause it reports page start and
 * end to two analytics SDKs, and it keeps a shared title bar (left, title, right, balance and
 * progress views) in step with cached values. The user-changed receiver lives from onCreate to
 * onDestroy; if the activity is paused, it queues the action so that onResume replays it to the
 * activity and to the last attached BaseFragment. The network receiver lives only while resumed:
 * it records the kind of connection switch, lets subclasses react through onNetStateChanged, and
 * stops or restarts downloads.
 */
package com.zenvora.zhuanba.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.zenvora.zhuanba.App;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.framework.utils.StatusBarUtil;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.receiver.GlobalReceiver;
import com.zenvora.zhuanba.receiver.NetworkStateReceiver;
import com.zenvora.zhuanba.service.DownloadService;
import com.zenvora.zhuanba.util.DialogHelper;
import com.zenvora.zhuanba.util.L;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.SettingsHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class BaseActivity extends SupportActivity {

    private TextView v_title, v_right, v_left,v_balance;
    private int titleBg = 0, rLeft = 0, rRight = 0;
    private CharSequence sTitle, sLeft = "", sRight = "",sBalance="";
    private ProgressBar v_progress;
    private LinearLayout ll_balance;
    private DialogHelper.ThreeButtonDialog dialog;

    /**
     * Broadcast actions that arrived while the activity was not resumed; onResume drains them.
     */
    private List<String> mActions = New.list();

    private boolean isResume = false;

    public boolean isResume() {
        return isResume;
    }

    /**
     * Duplicates are dropped, so three user changes while paused lead to a single onUserChanged
     * call on resume.
     */
    private void addAction(String action) {
        if (!mActions.contains(action)) {
            mActions.add(action);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        StatService.onPageStart(this, this.getClass().getSimpleName());
        isResume = true;
        // Loops over a copy because the body removes entries from mActions, which would break
        // iteration over the list itself.
        for (String action : new ArrayList<String>(mActions)) {
            if (GlobalReceiver.ACTION_ON_USER_CHANGED.equals(action)) {
                onUserChanged(User.getInstance());
                if(BaseFragment.getInstance()!=null)
                    BaseFragment.getInstance().onUserChanged(User.getInstance());
            }
            // Every queued action is removed once seen, including actions the loop does not
            // recognise.
            mActions.remove(action);
        }
        // Registered here and unregistered in onPause, so network changes that happen while the
        // activity is in the background are never delivered to it.
        registerReceiver(mNetStateReceiver, NetworkStateReceiver.getIntentFilter());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        StatService.onPageEnd(this, this.getClass().getSimpleName());
        isResume = false;
        unregisterReceiver(mNetStateReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives user changes for the activity's whole life, so it must defer work until resume.
     * App.isUserReplace is set whether or not the activity is visible.
     */
    private GlobalReceiver mGlobalReceiver = new GlobalReceiver() {
        @Override
        public void onUserChanged(User user) {
            App.isUserReplace = true;
            if (isResume) {
                BaseActivity.this.onUserChanged(user);
                if(BaseFragment.getInstance()!=null)
                    BaseFragment.getInstance().onUserChanged(User.getInstance());
            } else {
                BaseActivity.this.addAction(GlobalReceiver.ACTION_ON_USER_CHANGED);
            }
        }
    };
    private NetworkStateReceiver mNetStateReceiver = new NetworkStateReceiver() {
        /**
         * 设置切换的模式
         * 当前模式 : wifi ,mobile,nonet
         * 转换模式 : wtm (从 wifi 到 mobile) mtw (从 mobile 到 wifi)
         */
        @Override
        public void setChangeModel(int curr_net) {
            super.setChangeModel(curr_net);
            // 上次广播存的切换模式只属于那次切换，先清掉
            SettingsHelper.getInstance().setChangeModelToSP(0);
            final String oldNet = SettingsHelper.getInstance().getOldNet();
            // Called after the stored model is cleared and before setNet at the end, so an
            // override sees the cleared model and the previous network name in oldNet.
            onNetStateChanged(curr_net,oldNet);
            // Only the listed transitions store a new change model (2, 1 or 3). Moving to the same
            // state, or from "nonet", only logs and leaves it cleared.
            if (curr_net==1) {
                if (oldNet.equals("mobile")) {
                    L.e("流量变wifi");
                    SettingsHelper.getInstance().setChangeModelToSP(2);
                } else if (oldNet.equals("nonet")) {
                    L.e("断网重连wifi");
                }
            } else if (curr_net==2) {
                if (oldNet.equals("wifi")) {
                    L.e("wifi变流量");
                    SettingsHelper.getInstance().setChangeModelToSP(1);
                } else if (oldNet.equals("nonet")) {
                    L.e("断网重连流量");
                }
            } else if (curr_net==3) {
                if (oldNet.equals("wifi") || oldNet.equals("mobile")) {
                    L.e("有网到断开");
                    SettingsHelper.getInstance().setChangeModelToSP(3);
                }
            }
            // A restart takes the string form of the change model: "wtm" or "mtw" stops all
            // downloads and resumes them with the application context, and "breakNet" only stops
            // them. Nothing happens when no download is running.
            if (!DownloadService.allNotRunning()) {// 有下载任务时才处理
                String changemodel = SettingsHelper.getInstance().getChangeModel();
                if (changemodel.equals("wtm") || changemodel.equals("mtw")) {
                    DownloadService.stopAll();
                    L.e("暂停，继续");
                    DownloadService.downloadAll(App.getInstance().getApplicationContext());
                } else if (changemodel.equals("breakNet")) {
                    L.e("走广播，断网啦");
                    DownloadService.stopAll();
                }
            }
            // Stored last, so every getOldNet read during this call still returns the state before
            // this broadcast.
            SettingsHelper.getInstance().setNet(curr_net);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        // statusBarLightMode is only called on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.statusBarLightMode(this);
        }
        // Paired with the unregister call in onDestroy. Registering here rather than in onResume
        // is what lets paused activities queue user changes.
        registerReceiver(mGlobalReceiver, GlobalReceiver.getIntentFilter());
        L.e("当前类名" + getLocalClassName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mGlobalReceiver);
    }

    public void onUserChanged(User user) {

    }

    /**
     * Called from the network receiver with the new state code and the previous network name.
     * Losing a connection from "wifi" or "mobile" stores model 3 and shows a new dialog, which
     * replaces the reference to any earlier one. Moving to any state other than 3 from "nonet"
     * dismisses only the dialog held in that reference. Overrides that skip super lose this dialog
     * handling.
     */
    public void onNetStateChanged(int currnet ,String oldnet){
        if (currnet==3) {
            if (oldnet.equals("wifi") || oldnet.equals("mobile")) {
                SettingsHelper.getInstance().setChangeModelToSP(3);
                dialog = DialogHelper.showNetStateChangeDialog(this);
                if(!dialog.isShowing())
                    dialog.show();
            }
        }
        if (currnet!=3&&oldnet.equals("nonet")&&dialog!=null) {
            dialog.dismiss();
        }
    }

    /**
     * The cast is unchecked: if the view's type does not match, the caller's assignment throws
     * ClassCastException, and a missing id yields null.
     */
    public <T extends View> T find(int id) {
        return (T) findViewById(id);
    }

    /**
     * The header views are looked up again each time a layout is set. Values given to the setters
     * before this call are cached and applied here.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initActionbar();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        sTitle = title;
        resetActionbar();
    }

    public void setTitleBackground(int res) {
        titleBg = res;
        resetActionbar();
    }

    /**
     * Any header view may be absent from the layout; each one is bound only if found, and later
     * updates skip the missing ones.
     */
    private void initActionbar() {
        v_left = (TextView) findViewById(R.id.v_left);
        v_title = (TextView) findViewById(R.id.v_title);
        v_right = (TextView) findViewById(R.id.v_right);
        ll_balance=(LinearLayout)findViewById(R.id.ll_balance);
        v_balance=(TextView)findViewById(R.id.v_balance);
        v_progress = (ProgressBar) findViewById(R.id.v_progress);
        if (v_left != null)
            v_left.setOnClickListener(clickListener);
        if (v_right != null)
            v_right.setOnClickListener(clickListener);
        if (ll_balance != null)
            ll_balance.setOnClickListener(clickListener);
        resetActionbar();
    }

    /**
     * Pushes every cached header value to whichever views exist; each setter calls it. A resource
     * id of 0 removes the left or right background, but titleBg 0 leaves any earlier title
     * background in place.
     */
    protected void resetActionbar() {
        if (v_title != null)
            v_title.setText(sTitle);
        if (v_left != null) {
            v_left.setBackgroundResource(rLeft);
            v_left.setText(sLeft);
        }

        if (v_right != null) {
            v_right.setBackgroundResource(rRight);
            v_right.setText(sRight);
        }
        if (titleBg != 0 && v_title != null)
            v_title.setBackgroundResource(titleBg);
        if(v_balance!=null){
            v_balance.setText(sBalance);
        }
    }

    public void setLeft(int res) {
        rLeft = res;
        resetActionbar();
    }

    public void setRight(CharSequence title) {
        sRight = title;
        resetActionbar();
    }

    public void setLeft(CharSequence title) {
        sLeft = title;
        resetActionbar();
    }

    public void setRight(int res) {
        rRight = res;
        resetActionbar();
    }

    public View getLeft() {
        return v_left;
    }

    public TextView getRight() {
        return v_right;
    }

    /**
     * Unlike the setters, this and the three methods below do not check for null, so the layout
     * must contain the view they touch.
     */
    public void hideTitle() {
        v_title.setVisibility(View.GONE);
    }

    public void showTitle() {
        v_title.setVisibility(View.VISIBLE);
    }

    /**
     * The progress bar and the right view take turns: one becomes visible when the other is
     * hidden.
     */
    public void hidePbar() {
        v_progress.setVisibility(View.GONE);
        v_right.setVisibility(View.VISIBLE);
    }

    public void showPbar() {
        v_progress.setVisibility(View.VISIBLE);
        v_right.setVisibility(View.GONE);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.v_left:
                    onLeftClick(v);
                    break;
                case R.id.v_right:
                    onRightClick(v);
                    break;
                default:
                    break;
            }
        }
    };

    public void onLeftClick(View v) {

    }

    public void onRightClick(View v) {

    }

    /**
     * Uses reflection to read a vendor-specific window flag and call setExtraFlags with that flag
     * as the mask, which sets the bit for dark mode or clears it. On devices without that class,
     * the exception is caught and printed, and the window is left unchanged.
     */
    public void setStatusBarDarkMode(boolean isDarkmode, Activity activity){
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), isDarkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
