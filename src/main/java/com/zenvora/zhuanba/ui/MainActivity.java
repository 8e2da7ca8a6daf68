/*
 * Home screen that holds four root fragments switched by a bottom tab bar. onCreate builds or
 * restores the fragments and sizes the status bar strip. It registers the user's uid as a JPush
 * tag, starts Yuu1SDK with the same uid, and adds itself to App.list so that a double back press
 * can finish every listed activity. It also saves games_sum as old_games_sum for LogoActivity's
 * cleanup and follows any push payload in the launch intent. onResponse handles a tag-0 upgrade
 * answer by opening UpdateActivity marked "setting".
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dorlalor.yuu1sdk.router.Yuu1SDK;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;
import com.zenvora.zhuanba.App;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.framework.library.util.ResReflectUtil;
import com.zenvora.zhuanba.framework.library.util.Tools;
import com.zenvora.zhuanba.framework.ui.fragment.second.SecondFragment;
import com.zenvora.zhuanba.model.UpdateBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.DataController;
import com.zenvora.zhuanba.util.DialogHelper;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.SharedPreferencesHelper;
import com.zenvora.zhuanba.util.T;

import java.util.LinkedHashSet;
import java.util.Set;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 平台主页，四个模块
 */
public class MainActivity extends AsyncActivity implements View.OnClickListener {
    /**
     * Indices into mFragments, matched to the tab ids in the select listener.
     */
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    public static final int FOURTH = 3;
    private SupportFragment[] mFragments = new SupportFragment[4];
    public static int BEFORE_INDEX = MainActivity.THIRD;

    /**
     * Gives the v_status_bar view the height of the system status bar. Before API 23 the platform
     * cannot draw dark status bar icons, so a white strip is turned grey. The cast requires the
     * view's background to be a ColorDrawable.
     */
    private void initStatusbar() {
        View view = findViewById(ResReflectUtil.getId("v_status_bar"));
        if (view != null) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param.height = Tools.getStatusBarHeight(this);
            view.setLayoutParams(param);
            if (Build.VERSION.SDK_INT < 23) {
                if (((ColorDrawable) view.getBackground()).getColor() == Color.WHITE) {
                    view.setBackgroundColor(Color.parseColor("#cccccc"));
                }
            }
        }
    }

    public void initWidget(Bundle savedInstanceState) {
        // On first creation the four fragments are built and loaded with FIRST visible. After
        // recreation the fragment manager already holds them, so they are looked up by class
        // instead of being added twice.
        if (savedInstanceState == null) {
            mFragments[FIRST] = HomeFragment.newInstance();
            mFragments[SECOND] = SecondFragment.newInstance();
            mFragments[THIRD] = ChangeFragment.newInstance();
            mFragments[FOURTH] = MyAssistantFragment.newInstance();

            loadMultipleRootFragment(R.id.contentContainer, FIRST,
                    mFragments[FIRST], mFragments[SECOND], mFragments[THIRD],
                    mFragments[FOURTH]);
        } else {
            mFragments[FIRST] = findFragment(HomeFragment.class);
            mFragments[SECOND] = findFragment(SecondFragment.class);
            mFragments[THIRD] = findFragment(ChangeFragment.class);
            mFragments[FOURTH] = findFragment(MyAssistantFragment.class);
        }

        initBottomBar();
    }

    public BottomBar bottombar;

    public void initBottomBar() {
        bottombar = (BottomBar) findViewById(R.id.bottomBar);
        // Assumes the bar has exactly four tabs, at positions 0 to 3.
        for (int i = 0; i < 4; i++) {
            bottombar.getTabAtPosition(i).setGravity(Gravity.CENTER);
        }
        bottombar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                switch (tabId) {
                    case R.id.tab_first:
                        showHideFragment(mFragments[FIRST]);
                        break;
                    case R.id.tab_second:
                        showHideFragment(mFragments[SECOND]);
                        break;
                    case R.id.tab_third:
                        showHideFragment(mFragments[THIRD]);
                        break;
                    case R.id.tab_fourth:
                        showHideFragment(mFragments[FOURTH]);
                        // Selecting the fourth tab again refreshes it through showInvar and
                        // doRequest, but only after that fragment has set hasDoResume.
                        if (((MyAssistantFragment) mFragments[FOURTH]).hasDoResume) {
                            ((MyAssistantFragment) mFragments[FOURTH]).showInvar();
                            ((MyAssistantFragment) mFragments[FOURTH]).doRequest();
                        }
                        break;
                }
            }
        });

        bottombar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(@IdRes int tabId) {
            }
        });
    }

    public void switchTab(int position) {
        // Does nothing until initBottomBar has assigned bottombar.
        if (bottombar != null) {
            bottombar.selectTabAtPosition(position, true);
        }
    }

    private static LinearLayout mDragLayout;
    public static MainActivity mInstance;
    private boolean is_jpush = false;
    public static String index;
    private int type_jpush = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        initWidget(savedInstanceState);
        initStatusbar();
        initJPushTags();
        Yuu1SDK.getInstance().init(getApplicationContext(), getString(R.string.yuu1sdk_channel_app_id), getString(R.string.yuu1sdk_channel_app_key), User.getUserInfo().getUid(), true);
        App.list.add(this);

        games_sum = SharedPreferencesHelper.getInt("games_sum", 0, true);// 安装、更新时减去
        // Saved as old_games_sum so that LogoActivity.deleteApk can tell whether games_sum has
        // grown since this launch.
        SharedPreferencesHelper.putInt("old_games_sum", games_sum, true);
        initViews();
        initJpush();
    }

    private Set<String> tagSet;

    /**
     * 初始化JPush极光tag推送
     */
    private void initJPushTags() {
        // The uid is the only tag, and the alias is passed as null.
        tagSet = new LinkedHashSet<String>();
        tagSet.add(User.getUserInfo().getUid());

        JPushInterface.setAliasAndTags(getApplicationContext(), null, tagSet,
                new TagAliasCallback() {
                    @Override
                    public void gotResult(int code, String alias, Set<String> tags) {
                        switch (code) {
                            // Result code 6002 repeats the whole registration after 60 s (60 *
                            // 1000 ms); any other code ends the retries.
                            case 6002:
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        initJPushTags();
                                    }
                                }, 60 * 1000);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    @Override
    public void onResponse(IAsync.ResponseData respData) {
        super.onResponse(respData);
        int tag = respData.getTag();
        switch (tag) {
            case 0:
                // The progress dialog is hidden before parsing, so it closes whatever the result.
                DialogHelper.hidePbarDialog();
                UpdateBean mBean = New.parse(respData.getContent(),
                        UpdateBean.class);
                if (mBean.isSuccess()) {

                    UpdateBean.UpdateInfo info = mBean.getInfo();

                    // A successful answer without info means there is no newer version, so the
                    // server message is shown instead.
                    if (info == null) {
                        T.toast(mBean.getMsg());
                        return;
                    }
                    Intent toUpdate = new Intent(this, UpdateActivity.class);
                    toUpdate.putExtra("from", "setting");
                    toUpdate.putExtra("ver", info.getVer());
                    toUpdate.putExtra("msg", info.getMsg());
                    toUpdate.putExtra("src", info.getSrc());
                    toUpdate.putExtra("isMust", info.getUpdate());
                    startActivity(toUpdate);
                } else {
                    T.toast(mBean.getMsg());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Time of the last back press that showed the exit toast; it stays 0 until then.
     */
    private long exitTime = 0;

    private void initViews() {
        mInstance = MainActivity.this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.isDestroy = true;
    }

    @Override
    public void onClick(View v) {
    }

    // 极光推送跳转
    public void initJpush() {
        // A push tap arrives with is_jpush true, a type_jpush number and an id.
        // DataController.getClassByLinkTo turns the type, passed as a string, and the id into an
        // Intent; nothing opens when it returns null.
        is_jpush = getIntent().getBooleanExtra("is_jpush", false);
        if (is_jpush == true) {
            type_jpush = getIntent().getIntExtra("type_jpush", 0);
            String id = getIntent().getStringExtra("id");
            Intent intent = DataController.getClassByLinkTo(
                    MainActivity.this, type_jpush + "", id);
            if (intent != null)
                startActivity(intent);
        }
    }

    private int games_sum;

    @Override
    public void onBackPressedSupport() {
        // Example: presses at 0 ms and 1500 ms finish every non-null activity in App.list, while
        // presses at 0 ms and 2500 ms only show the toast twice and restart the timer.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            T.toastAnyway(this, "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            for (int i = 0; i < App.list.size(); i++) {
                if (App.list.get(i) != null) {
                    App.list.get(i).finish();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For a user flagged isNewUser "1", guideDismiss is set to "1" whenever this screen
        // resumes or pauses.
        if ("1".equals(SharedPreferencesHelper.getString("isNewUser", "0", true))) {
            SharedPreferencesHelper.putString("guideDismiss", "1", true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if ("1".equals(SharedPreferencesHelper.getString("isNewUser", "0", true))) {
            SharedPreferencesHelper.putString("guideDismiss", "1", true);
        }
    }
}
