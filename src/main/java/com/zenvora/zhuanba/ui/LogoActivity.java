/*
 * Splash screen that asks the server for an app upgrade before deciding where the user goes next.
 * onCreate posts the upgrade request with tag 0 and shows a network dialog when offline, and
 * onNetStateChanged resends the request once the network returns. onResponse either opens
 * UpdateActivity with the offered version or, when nothing is offered or the request fails, calls
 * checkIsFirst. checkIsFirst opens the guide on a version change, or plays the logo animation that
 * ends in gotoMainActivity. deleteApk removes a leftover package file and uses the games_sum
 * counters read in onCreate.
 */
package com.zenvora.zhuanba.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.App;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.database.DatabaseHelper;
import com.zenvora.zhuanba.model.DownloadModel;
import com.zenvora.zhuanba.model.UpdateBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.DialogHelper;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.Request;
import com.zenvora.zhuanba.util.SharedPreferencesHelper;
import com.zenvora.zhuanba.util.T;

import java.io.File;
import java.util.Map;

public class LogoActivity extends AsyncActivity {

    public static LogoActivity act;
    private UpdateBean mBean;
    private UpdateBean.UpdateInfo info;
    /**
     * Read once, when this class is first loaded; onDestroy finishes that activity if it was
     * non-null then.
     */
    private static UpdateActivity upAct = UpdateActivity.upAct;
    private RequestParams params;
    private ImageView iv_actor;
    private TextView iv_font;
    /**
     * Set true on every onResponse path that goes on to checkIsFirst, and checked when the
     * animation ends to decide whether to leave this screen.
     */
    private boolean updateChecked = false;
    /**
     * Guards the no-upgrade branch of onResponse so that checkIsFirst runs at most once from
     * there.
     */
    private boolean checkedIsFirst = false;
    private DialogHelper.ThreeButtonDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_logo);
        ShareSDK.initSDK(this);
        // The request is posted even without network; its failure answer is then ignored and
        // onNetStateChanged sends a fresh one.
        requestUpdate();
        if (!T.isNetworkAvailable()) {//无网络
            if (dialog == null) {
                dialog = DialogHelper.showNetStateChangeDialog(this);
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
        act = this;
        // These counters are compared in deleteApk; MainActivity saves the current games_sum as
        // old_games_sum on each launch.
        games_sum = SharedPreferencesHelper.getInt("games_sum", 0, true);
        old_games_sum = SharedPreferencesHelper.getInt("old_games_sum", 0, true);
    }

    public void requestUpdate() {
        params = new RequestParams();
        params.addBodyParameter("platform", "2");
        params.addBodyParameter("ver", T.getVersionName());
        addRequestPost("https://assistant-api.example/app/common/upgrade/", params, 0, false).request();
    }

    @Override
    public void allRequestFinished(Map<Object, IAsync.ResponseData> responseDatas) {
        super.allRequestFinished(responseDatas);
    }

    /**
     * Compares the current version code with the one stored under VersionCode, which is 0 when
     * absent. Example: stored 48 and current 49 opens GuideActivity and closes this screen, while
     * stored 49 and current 49 plays the animation.
     */
    public void checkIsFirst() {
        checkedIsFirst = true;
        int versionCode = App.getVersionCode();
        int oldversionCode = SharedPreferencesHelper.getInt("VersionCode", 0, true);
        // Moving from exactly code 49 to 50 also clears the bitmap cache, the request cache, the
        // cached user bean and all preferences before the guide opens.
        if (versionCode == 50 && oldversionCode == 49) {
            App.getInstance().getBitmapUtils().clearCache();
            Request.cache.clear();
            User.mBean = null;
            SharedPreferencesHelper.clearall(true);
        }
        if (versionCode != oldversionCode && versionCode != 0) {
            Intent toGuide = new Intent(this, GuideActivity.class);
            startActivity(toGuide);
            finish();
        } else
        // 版本号相等进入首页
        {
            startAnimation();
        }

    }

    @Override
    public void onNetStateChanged(int state, String netStateBak) {
        // Reacts only when the previous state was "nonet" and the new state is not 3: it closes
        // the offline dialog and retries the upgrade request.
        if (state != 3 && netStateBak.equals("nonet")) {
            if (dialog != null) {
                dialog.dismiss();
            }
            requestUpdate();
        }

    }

    /**
     * Plays the text slide-in (800 ms) and then the logo drop (1000 ms) one after the other, about
     * 1.8 s in all, and navigates once the whole set ends.
     */
    public void startAnimation() {
        iv_actor = (ImageView) findViewById(R.id.iv_logo_actor);
        iv_font = (TextView) findViewById(R.id.iv_logo_font);
        final AnimatorSet actorAnimator = new AnimatorSet();
        // The logo starts 300 dp above its place, converted to pixels, and falls to 0 while fading
        // from half to full opacity; the bounce interpolator makes it rebound at the end.
        actorAnimator.playTogether(ObjectAnimator.ofFloat(iv_actor, "translationY", T.dip2px(-300.0f), 0),
                ObjectAnimator.ofFloat(iv_actor, "alpha", 0.5f, 1.0f));
        actorAnimator.setInterpolator(new BounceInterpolator());
        actorAnimator.setDuration(1000);
        actorAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                iv_actor.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        AnimatorSet fontAnimator = new AnimatorSet();
        // The text starts 300 dp to the left and fully transparent; the anticipate-overshoot
        // interpolator pulls it back first and passes its resting place before settling.
        fontAnimator.playTogether(ObjectAnimator.ofFloat(iv_font, "translationX", T.dip2px(-300.0f), 0),
                ObjectAnimator.ofFloat(iv_font, "alpha", 0.0f, 1.0f));
        fontAnimator.setInterpolator(new AnticipateOvershootInterpolator());
        fontAnimator.setDuration(800);
        fontAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                iv_font.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(fontAnimator, actorAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Leaves only once the upgrade check has completed; otherwise the user stays here
                // and sees a toast.
                if (updateChecked)
                    gotoMainActivity();
                else
                    T.toast("当前网络不稳定，请检查后重试！");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        animatorSet.start();
    }

    /**
     * 跳转到MainActivity
     */
    private void gotoMainActivity() {
        Intent toMain;
        // Logged-in users go to MainActivity. Others go to NewUserRedBagActivity when no username
        // is stored, and to LoginActivity when one is. finish() then drops the splash from the
        // back stack.
        if (User.isLogin()) {
            toMain = new Intent(this, MainActivity.class);
        } else if (TextUtils.isEmpty(SharedPreferencesHelper.getString("username", ""))) {//新用户
            toMain = new Intent(this, NewUserRedBagActivity.class);
        } else {//老用户
            toMain = new Intent(this, LoginActivity.class);
        }
        startActivity(toMain);
        finish();

    }

    @Override
    public void onResponse(IAsync.ResponseData respData) {
        super.onResponse(respData);
        if (respData.isSucceed()) {
            int tag = respData.getTag();
            switch (tag) {
                case 0:
                    // open_red_bag is stored true only when red_packet_status is exactly 1; any
                    // other value stores false.
                    mBean = New.parse(respData.getContent(), UpdateBean.class);
                    if (mBean.isSuccess()) {
                        if (mBean.getRed_packet_status() == 1) {
                            SharedPreferencesHelper.putBoolean("open_red_bag", true);
                        } else {
                            SharedPreferencesHelper.putBoolean("open_red_bag", false);
                        }
                        info = mBean.getInfo();
                        updateChecked = true;
                        // No info means no upgrade is offered, so package cleanup runs for the
                        // running version and the flow continues to checkIsFirst.
                        if (info == null) {
                            deleteApk(null);
                            if (!checkedIsFirst) {
                                checkIsFirst();
                            }
                            return;
                        }
                        // With an offer, the new version becomes lastVersion and UpdateActivity
                        // takes over; this screen is not finished here.
                        deleteApk(info.getVer());//删除更新缓存的apk文件

                        Intent toUpdate = new Intent(this, UpdateActivity.class);
                        toUpdate.putExtra("from", "logo");
                        toUpdate.putExtra("ver", info.getVer());
                        toUpdate.putExtra("msg", info.getMsg());
                        toUpdate.putExtra("src", info.getSrc());
                        toUpdate.putExtra("isMust", info.getUpdate());
                        startActivity(toUpdate);
                    } else {
                        updateChecked = true;
                        deleteApk(null);
                        if (T.isNetworkAvailable()) {
                            checkIsFirst();
                        }
                    }
                    break;

                default:
                    break;
            }
        } else {
            // A failed request moves on only when the network is up; while offline,
            // onNetStateChanged resends the request later.
            if (T.isNetworkAvailable()) {
                updateChecked = true;
                checkIsFirst();
            }
        }
    }

    private int games_sum;
    private int old_games_sum;

    /**
     * 删除更新后遗留的老安装包
     *
     * @param ver 服务器返回的新版本号，可为空
     */
    private void deleteApk(final String ver) {
        // Example with ver "2.1": a lastVersion of "2.1" leaves nothing to delete; "2.0" deletes
        // T.getPath("2.0"); the default "0" deletes the path for the running version. Without ver,
        // the running version's path is deleted and that version is stored.
        String lastVersion = SharedPreferencesHelper.getString("lastVersion", "0", true);
        String path = null;
        if (!TextUtils.isEmpty(ver)) {
            if (lastVersion.equals(ver)) {
                path = null;
            } else if (!lastVersion.equals("0")) {
                path = T.getPath(lastVersion);
            } else {
                path = T.getPath(App.getVersionName());
            }
            SharedPreferencesHelper.putString("lastVersion", ver, true);
        } else {
            path = T.getPath(App.getVersionName());
            SharedPreferencesHelper.putString("lastVersion", App.getVersionName(), true);
        }

        // A null path makes new File throw, and the empty catch absorbs that and any other
        // failure, so nothing is deleted.
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
                // After a deletion, T.reduceShare runs for games_sum only when the counter has
                // grown since MainActivity's snapshot, and the DownloadModel row with id "-1" is
                // removed if present.
                if (games_sum > old_games_sum) {
                    T.reduceShare("games_sum");
                }
                if (DatabaseHelper.findById(DownloadModel.class, "-1") != null) {
                    DatabaseHelper.delete(DatabaseHelper.findById(DownloadModel.class, "-1"));
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (upAct != null) upAct.finish();
    }

}
