/*
 * Screen titled "更多" with a back button and two rows: the first opens GrowUpPlanActivity and the
 * second opens MyGameTrialActivity.
 */
package com.zenvora.zhuanba.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.util.ActivityUtil;

public class MainMoreActivity extends AsyncActivity implements View.OnClickListener {
    @InjectView(R.id.ll_more1)
    LinearLayout llMore1;
    @InjectView(R.id.ll_more2)
    LinearLayout llMore2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_more);
        // Injection must follow setContentView so the ids resolve, and precede initEvent, which
        // sets listeners on the injected fields.
        ButterKnife.inject(this);
        setLeft(R.drawable.ic_back_normal);
        setTitle("更多");
        initEvent();
    }

    private void initEvent() {
        llMore1.setOnClickListener(this);
        llMore2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_more1:
                ActivityUtil.gotoNewActivity(this, GrowUpPlanActivity.class);
                break;
            case R.id.ll_more2:
                ActivityUtil.gotoNewActivity(this, MyGameTrialActivity.class);
                break;
        }
    }

    @Override
    public void onLeftClick(View view) {
        super.onLeftClick(view);
        finish();
    }
}
