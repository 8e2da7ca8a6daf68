/*
 * Shows the invite rules page, and the "type" extra picks which text to hide: "1" hides the
 * how-to-invite text, "2" hides the rules, and any other value keeps both.
 */
package com.zenvora.zhuanba.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvora.zhuanba.R;

/**
 * 
 * @ClassName: InviteIntroductionActivity
 * @Description: 邀请好友说明
 */
public class InviteIntroductionActivity extends AsyncActivity {

    private TextView tv_invite_rule;
    private TextView tv_how_to_invite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_invite_introduction);
        tv_invite_rule = find(R.id.tv_invite_rule);
        tv_how_to_invite = find(R.id.tv_how_to_invite);
        setTitle("规则说明");
        setLeft(R.drawable.ic_back_normal);

        String type = getIntent().getStringExtra("type");
        // A switch on a String calls equals on it, so this needs a non-null "type" extra.
        switch (type) {
            case "1":
                tv_how_to_invite.setVisibility(View.GONE);
                break;
            case "2":
                tv_invite_rule.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }
}
