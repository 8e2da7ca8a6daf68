/*
 * Shows the new-user red packet and claims it once the user is logged in. onCreate registers
 * userReceiver and calls requestRedBag when the saved open_red_bag flag is on. The receiver calls
 * the same method again when a user change arrives while someone is logged in. onResponse uses
 * only the message: when logged in, the claim has finished, so it toasts and closes; otherwise the
 * message is shown as the offer text.
 */
package com.zenvora.zhuanba.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.BaseBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.receiver.GlobalReceiver;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.SharedPreferencesHelper;
import com.zenvora.zhuanba.util.T;

/**
 * 新人红包：没保存过用户名的新用户启动后来到这里。红包活动开着（open_red_bag）时显示新人红包，
 * 注册（RegisterActivity）登录后领取到账户；已有账号的点右上角去登录
 */
public class NewUserRedBagActivity extends AsyncActivity implements View.OnClickListener {

    private View ll_red_bag;
    private TextView tv_red_bag_msg;
    private TextView tv_register;
    /**
     * Read once in onCreate from preferences with a default of false, so a later change to the
     * flag does not affect this screen.
     */
    private boolean openRedBag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_new_user_red_bag);
        setTitle("新人红包");
        setRight("登录");
        ll_red_bag = find(R.id.ll_red_bag);
        tv_red_bag_msg = find(R.id.tv_red_bag_msg);
        tv_register = find(R.id.tv_register);
        tv_register.setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so the page reacts to logins that happen
        // while it is still in the back stack.
        registerReceiver(userReceiver, new IntentFilter(GlobalReceiver.ACTION_ON_USER_CHANGED));
        openRedBag = SharedPreferencesHelper.getBoolean("open_red_bag", false);
        if (openRedBag) {
            requestRedBag();
        } else {
            ll_red_bag.setVisibility(View.GONE);
        }
    }

    /**
     * 未登录时查看新人红包，登录后领取
     */
    private void requestRedBag() {
        RequestParams params = new RequestParams();
        // A logged-in request carries uid and token so the packet can be credited; without them
        // the same call only fetches the offer.
        if (User.isLogin()) {
            params.addBodyParameter("uid", User.getUserInfo().getUid());
            params.addBodyParameter("token", T.getToken());
        }
        params.addBodyParameter("device_id", T.getDeviceId(this));
        params.addBodyParameter("platform", "2");
        addRequestPost("https://api-main.example/app/red_packet/user_red_packet", params, 0, false).request();
    }

    /**
     * 注册成功后RegisterActivity登录并打开首页，这时领取新人红包并关闭本页
     */
    private BroadcastReceiver userReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores user changes that leave nobody logged in, such as a logout.
            if (!User.isLogin()) {
                return;
            }
            if (openRedBag) {
                requestRedBag();
            } else {
                // With the red packet turned off there is nothing to claim, so the page only
                // closes.
                finish();
            }
        }
    };

    @Override
    public void onResponse(IAsync.ResponseData data) {
        super.onResponse(data);
        // The message is used either way; the login state decides whether the reply was the claim
        // or the preview.
        BaseBean bean = New.parse(data.getContent(), BaseBean.class);
        if (User.isLogin()) {
            T.toast(bean.getMsg());
            finish();
        } else {
            tv_red_bag_msg.setText(bean.getMsg());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register:
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("from", "new");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        startActivity(new Intent(this, LoginActivity.class));
        // Closes this page, so pressing back from login does not return to the offer.
        finish();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(userReceiver);
        super.onDestroy();
    }
}
