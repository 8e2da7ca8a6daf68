/*
 * Settings screen offering cache clearing, an update check, an About link and a switch that stores
 * the "deletePackage" preference. The update check posts a request with tag 0 and shows a progress
 * dialog. onResponse hides that dialog before opening UpdateActivity or reporting the result. The
 * switch takes its starting state from shared preferences, defaulting to false, and open and close
 * write it back.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.App;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.UpdateBean;
import com.zenvora.zhuanba.util.DialogHelper;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.Request;
import com.zenvora.zhuanba.util.SharedPreferencesHelper;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.view.SlideSwitch;

public class SettingsActivity extends AsyncActivity implements View.OnClickListener, SlideSwitch.SlideListener {

    private RequestParams params;
    private TextView tv_version;
    private UpdateBean mBean;
    private SlideSwitch switch_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_settings);


        setTitle("系统设置");


        setLeft(R.drawable.ic_back_normal);

        initView();

    }

    private void initView() {

        LinearLayout ll_clear_cash = (LinearLayout) findViewById(R.id.ll_clear_cash);
        LinearLayout ll_update = (LinearLayout) findViewById(R.id.ll_update);
        LinearLayout ll_about = (LinearLayout) findViewById(R.id.ll_about);

        ll_clear_cash.setOnClickListener(this);
        ll_update.setOnClickListener(this);
        ll_about.setOnClickListener(this);

        tv_version = (TextView) findViewById(R.id.tv_app_version);
        tv_version.setText(App.getVersionName());

        switch_btn = (SlideSwitch) findViewById(R.id.switch_btn);

        // Restores the switch from the saved preference. The listener is attached after the state
        // is set.
        boolean isOpen = SharedPreferencesHelper.getBoolean("deletePackage", false);
        switch_btn.setState(isOpen);
        switch_btn.setSlideListener(this);
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        onBackPressed();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ll_clear_cash:

                // Clears both the bitmap cache and Request.cache, then confirms with a toast.
                App.getInstance().getBitmapUtils().clearCache();
                Request.cache.clear();
                T.toast("清除成功!");
                break;

            case R.id.ll_update:

                params = new RequestParams();
                params.addBodyParameter("platform", "2");
                params.addBodyParameter("ver", T.getVersionName());
                // The reply comes back with tag 0, which onResponse matches. The progress dialog
                // shown next stays up until that reply arrives.
                addRequestPost("https://api.example/app/common/upgrade/", params, 0, false).request();

                DialogHelper.showPbarDialog(this);

                break;
            case R.id.ll_about:
                Intent mIntent = new Intent(this, AboutActivity.class);
                startActivity(mIntent);

        }
    }

    @Override
    public void onResponse(IAsync.ResponseData resp) {
        super.onResponse(resp);
        int tag = resp.getTag();
        switch (tag) {

            case 0:

                //更新
                DialogHelper.hidePbarDialog();

                mBean = New.parse(resp.getContent(), UpdateBean.class);

                // On success, a non-null info opens UpdateActivity with the version, message,
                // source and must-update flag. A null info shows the server's message instead.
                if (mBean.isSuccess()) {

                    UpdateBean.UpdateInfo info = mBean.getInfo();
                    if (info != null) {

                        Intent mIntent = new Intent(this, UpdateActivity.class);
                        mIntent.putExtra("from", "setting");
                        mIntent.putExtra("ver", info.getVer());
                        mIntent.putExtra("msg", info.getMsg());
                        mIntent.putExtra("src", info.getSrc());
                        mIntent.putExtra("isMust", info.getUpdate());
                        startActivity(mIntent);
                    } else {
                        T.toast(mBean.getMsg());
                    }
                } else {
                    // On failure, only this exact message is reported as already up to date. Any
                    // other failure shows nothing.
                    if ("数据解析出错".equals(mBean.getMsg()))
                        T.toast("当前已是最新版本！");
                }
                break;
        }

    }

    @Override
    public void open() {
        T.toast("开启安装后删除安装包");
        // The switch value is persisted at once under "deletePackage", the same key initView
        // reads. close writes false the same way.
        SharedPreferencesHelper.putBoolean("deletePackage", true);
    }

    @Override
    public void close() {
        T.toast("关闭安装后删除安装包");
        SharedPreferencesHelper.putBoolean("deletePackage", false);
    }
}
