/*
 * Shows the withdrawal notes from a fixed layout under the title 提现须知. Tapping the left back icon
 * finishes the activity.
 */
package com.zenvora.zhuanba.ui;

import android.os.Bundle;
import android.view.View;

import com.zenvora.zhuanba.R;

/**
 * 提现须知界面
 */
public class WithdrawNeedKnowActivity extends AsyncActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_withdraw_need_konw);
        setTitle("提现须知");
        setLeft(R.drawable.ic_back_normal);
    }

    @Override
    public void onLeftClick(View leftView) {
        super.onLeftClick(leftView);
        finish();
    }
}
