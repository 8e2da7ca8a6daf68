/*
 * Pages through three full-screen guide images; on the last page a button finishes the guide.
 * Whether finishing routes into the app or just closes depends on fromAbout. onCreate works out
 * fromAbout before the button saves the current version code.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvora.zhuanba.App;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.GuideActivityAdapter;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.SharedPreferencesHelper;

import java.util.List;

/**
 * 引导页：新版本第一次启动时由LogoActivity打开，看完保存版本号后按启动页的规则进入；
 * 从“关于”里的功能介绍打开时，看完直接返回
 */
public class GuideActivity extends AsyncActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final int[] PICS = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
    private ViewPager vp_guide;
    private TextView tv_guide_start;
    private boolean fromAbout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_guide);
        // 版本号已经保存过，说明不是新版本第一次启动，而是从“关于”进来的
        fromAbout = SharedPreferencesHelper.getInt("VersionCode", 0, true) == App.getVersionCode();
        List<View> views = New.list();
        for (int pic : PICS) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(pic);
            views.add(iv);
        }
        vp_guide = find(R.id.vp_guide);
        vp_guide.setAdapter(new GuideActivityAdapter(views));
        vp_guide.addOnPageChangeListener(this);
        tv_guide_start = find(R.id.tv_guide_start);
        tv_guide_start.setOnClickListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // 最后一页才显示进入按钮
        tv_guide_start.setVisibility(position == PICS.length - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_guide_start:
                // Saving the version first means the next launch no longer counts as a first start
                // on this version, whichever way the guide is closed.
                SharedPreferencesHelper.putInt("VersionCode", App.getVersionCode(), true);
                if (!fromAbout) {
                    gotoMainActivity();
                }
                finish();
                break;
        }
    }

    /**
     * 同LogoActivity：已登录进首页，新用户进新人红包，老用户去登录
     */
    private void gotoMainActivity() {
        // Login state is checked first; after that, whether a username is saved decides between
        // the new-user red packet page and login.
        Intent toMain;
        if (User.isLogin()) {
            toMain = new Intent(this, MainActivity.class);
        } else if (TextUtils.isEmpty(SharedPreferencesHelper.getString("username", ""))) {//新用户
            toMain = new Intent(this, NewUserRedBagActivity.class);
        } else {//老用户
            toMain = new Intent(this, LoginActivity.class);
        }
        startActivity(toMain);
    }
}
