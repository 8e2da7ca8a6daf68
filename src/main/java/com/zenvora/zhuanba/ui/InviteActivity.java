/*
 * Shows the signed-in user's invitation summary: name and avatar, total invited friends and
 * reward, and four per-level rows of rate, count and reward. onCreate finds the views, fills the
 * user header and attaches shadows. It then posts a request tagged 1, or, with no network, shows
 * the no-network panel in place of the content. onResponse parses the JSON reply with Gson and
 * writes the totals. Clicks open the share screen, a level detail screen or an introduction
 * screen, and the retry text repeats the request once the network is back.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.makeramen.RoundedImageView;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.InviteFriendTotalBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.model.UserBean;
import com.zenvora.zhuanba.util.ActivityUtil;
import com.zenvora.zhuanba.util.DialogHelper;
import com.zenvora.zhuanba.util.FormatCurrency;
import com.zenvora.zhuanba.util.L;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.view.shadowview.ShadowProperty;
import com.zenvora.zhuanba.view.shadowview.ShadowViewHelper;

import java.util.List;

public class InviteActivity extends AsyncActivity implements View.OnClickListener{
    private RoundedImageView iv_avatar;
    private TextView tv_username,tv_btn;
    private TextView tv_remind_total, tv_number_total, tv_reward_total, tv_percent_level1, tv_invite_number_level1, tv_reward_level1, tv_percent_level2, tv_invite_number_level2, tv_reward_level2,
            tv_percent_level3, tv_invite_number_level3, tv_reward_level3, tv_percent_level4, tv_invite_number_level4, tv_reward_level4;
    private LinearLayout ll_title,ll_1,ll_2,ll_3,ll_4,ll_5,ll_6,ll_7,sv_invite,null_layout;
    private TextView null_text;
    private String uid;
    private RequestParams params;
    private Intent intent;

    /**
     * Created together with the activity on the main thread, so the delayed runnables start their
     * activities on that thread.
     */
    Handler handle = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_invite);
        setTitle("邀请");
        // initView must run first, because initUserInfo and initLinearLayoutShadow use the views
        // it finds.
        initView();
        setLeft(R.drawable.slt_ic_back);
        initUserInfo();
        initLinearLayoutShadow();
        // A null network state means no connection: no request is made and only the no-network
        // panel with its retry text is shown.
        if (T.netState()!=null){
            initPerform();
        }else {
            null_layout.setVisibility(View.VISIBLE);
            sv_invite.setVisibility(View.GONE);
        }
    }

    private void initPerform() {
        // Nothing is requested when no user is logged in, so the figures stay as the layout
        // defines them.
        if (User.isLogin()){
            uid = User.getUserInfo().getUid();
            params = new RequestParams();
            params.addBodyParameter("uid", uid);
            params.addBodyParameter("token", T.getToken());
            L.i(uid);
            // The request carries tag 1, which onResponse switches on, and false as its last
            // argument.
            addRequestPost("https://www.app.example/app_api/invite_total/",params,1,false).request();
        }
    }

    @Override
    public void onResponse(IAsync.ResponseData data) {
        super.onResponse(data);
        // The generic getTag cast lets the Integer tag unbox straight into an int.
        int tag = data.getTag();
        switch (tag) {
            case 1:
                Gson gson = new Gson();
                // Gson yields null for null or empty content, such as a failed request whose
                // content was never set. The null check below then leaves the screen unchanged.
                InviteFriendTotalBean inviteTotalBean = gson.fromJson(data.getContent(), InviteFriendTotalBean.class);
                if (inviteTotalBean!=null&&inviteTotalBean.getInfo()!=null){
                    int reward_total = inviteTotalBean.getInfo().getReward_total();
                    int invite_number_total = inviteTotalBean.getInfo().getUser_total();
                    tv_reward_total.setText("为您赚得了"+reward_total+"U币");
                    tv_number_total.setText("您邀请了"+invite_number_total+"位好友");
                    // The headline figure is the same reward total, converted to a string and
                    // passed through FormatCurrency.formatMoney.
                    tv_remind_total.setText(FormatCurrency.formatMoney(reward_total + ""));
                    // Rows are read by index, one list entry per level row, so the list must hold
                    // at least four entries in level order.
                    List<InviteFriendTotalBean.InfoEntity.LevelTotalEntity> level_total = inviteTotalBean.getInfo().getLevel_total();
                    String invite_percent_level1 = level_total.get(0).getReward_rate();
                    int invite_number_level1 = level_total.get(0).getUser_count();
                    int invite_reward_level1 = level_total.get(0).getReward_sum();
                    tv_percent_level1.setText(invite_percent_level1);
                    tv_invite_number_level1.setText(invite_number_level1 + "");
                    tv_reward_level1.setText(invite_reward_level1 + "U币");
                    String invite_percent_level2 = level_total.get(1).getReward_rate();
                    int invite_number_level2 = level_total.get(1).getUser_count();
                    int invite_reward_level2 = level_total.get(1).getReward_sum();
                    tv_percent_level2.setText(invite_percent_level2);
                    tv_invite_number_level2.setText(invite_number_level2 + "");
                    tv_reward_level2.setText(invite_reward_level2 + "U币");
                    String invite_percent_level3 = level_total.get(2).getReward_rate();
                    int invite_number_level3 = level_total.get(2).getUser_count();
                    int invite_reward_level3 = level_total.get(2).getReward_sum();
                    tv_percent_level3.setText(invite_percent_level3);
                    tv_invite_number_level3.setText(invite_number_level3 + "");
                    tv_reward_level3.setText(invite_reward_level3 + "U币");
                    String invite_percent_level4 = level_total.get(3).getReward_rate();
                    int invite_number_level4 = level_total.get(3).getUser_count();
                    int invite_reward_level4 = level_total.get(3).getReward_sum();
                    tv_percent_level4.setText(invite_percent_level4);
                    tv_invite_number_level4.setText(invite_number_level4 + "");
                    tv_reward_level4.setText(invite_reward_level4 + "U币");
                }
                break;
            default:
                break;
        }
    }

    private void initLinearLayoutShadow() {
        // The four level rows share the same shadow color, a 1dp downward offset and a 3dp radius,
        // converted to pixels for this screen.
        ShadowViewHelper.bindShadowHelper(new ShadowProperty().setShadowColor(0x77000000).setShadowDy(T.dip2px(this, 1f)).setShadowRadius(T.dip2px(this, 3f)),ll_1);
        ShadowViewHelper.bindShadowHelper(new ShadowProperty().setShadowColor(0x77000000).setShadowDy(T.dip2px(this, 1f)).setShadowRadius(T.dip2px(this, 3f)),ll_2);
        ShadowViewHelper.bindShadowHelper(new ShadowProperty().setShadowColor(0x77000000).setShadowDy(T.dip2px(this, 1f)).setShadowRadius(T.dip2px(this, 3f)),ll_3);
        ShadowViewHelper.bindShadowHelper(new ShadowProperty().setShadowColor(0x77000000).setShadowDy(T.dip2px(this, 1f)).setShadowRadius(T.dip2px(this, 3f)),ll_4);
        // The title row gets its own shadow color and an extra trailing argument of 0.
        ShadowViewHelper.bindShadowHelper(new ShadowProperty().setShadowColor(0xffffff).setShadowDy(T.dip2px(this, 1f)).setShadowRadius(T.dip2px(this, 3f)),ll_title,0);
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        onBackPressed();
    }

    private void initView() {
        sv_invite = find(R.id.sv_invite);
        null_layout = find(R.id.ll_nonet);
        null_text = find(R.id.tv_nonet_retry);
        tv_remind_total = find(R.id.tv_remind_total);
        tv_number_total = find(R.id.tv_number_total);
        tv_reward_total = find(R.id.tv_reward_total);
        tv_percent_level1 = find(R.id.tv_percent_level1);
        tv_invite_number_level1 = find(R.id.tv_invite_number_level1);
        tv_reward_level1 = find(R.id.tv_reward_level1);
        tv_percent_level2 = find(R.id.tv_percent_level2);
        tv_invite_number_level2 = find(R.id.tv_invite_number_level2);
        tv_reward_level2 = find(R.id.tv_reward_level2);
        tv_percent_level3 = find(R.id.tv_percent_level3);
        tv_invite_number_level3 = find(R.id.tv_invite_number_level3);
        tv_reward_level3 = find(R.id.tv_reward_level3);
        tv_percent_level4 = find(R.id.tv_percent_level4);
        tv_invite_number_level4 = find(R.id.tv_invite_number_level4);
        tv_reward_level4 = find(R.id.tv_reward_level4);
        tv_username = find(R.id.tv_username);
        iv_avatar = find(R.id.iv_avatar);
        tv_btn = find(R.id.tv_btn);
        ll_title = find(R.id.ll_title);
        ll_1 = find(R.id.ll_1);
        ll_2 = find(R.id.ll_2);
        ll_3 = find(R.id.ll_3);
        ll_4 = find(R.id.ll_4);
        ll_5 = find(R.id.ll_5);
        ll_6 = find(R.id.ll_6);
        ll_7 = find(R.id.ll_7);
        // One LayoutParams instance is shared by five layouts, so any later change to it affects
        // all of them. The negative bottom margin pulls each following view up by 5dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = T.dip2px(-5f);
        ll_1.setLayoutParams(params);
        ll_2.setLayoutParams(params);
        ll_3.setLayoutParams(params);
        ll_4.setLayoutParams(params);
        ll_title.setLayoutParams(params);
        // Every clickable view routes to onClick, which dispatches on the view id.
        null_text.setOnClickListener(this);
        tv_btn.setOnClickListener(this);
        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        ll_3.setOnClickListener(this);
        ll_4.setOnClickListener(this);
        ll_5.setOnClickListener(this);
        ll_6.setOnClickListener(this);
        ll_7.setOnClickListener(this);
    }

    private void initUserInfo() {
        // Shows the nickname whenever it is non-empty, and the username otherwise.
        UserBean.UserInfo userInfo = User.getUserInfo();
        String userPicUrl = userInfo.getHpic();
        String nickName = userInfo.getNickname();
        String userName = userInfo.getUsername();
        if (TextUtils.isEmpty(nickName)) {
            tv_username.setText(userName);
        } else {
            tv_username.setText(nickName);
        }
        // Only values starting with "http" are loaded from the network; anything else, including
        // an empty value, shows the default avatar.
        if (!TextUtils.isEmpty(userPicUrl)&&userPicUrl.startsWith("http")) {
            BitmapUtils bitmapUtils = new BitmapUtils(this);
            bitmapUtils.display(iv_avatar,userPicUrl);
        } else {
            iv_avatar.setBackgroundResource(R.drawable.ic_default_avatar);
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh detail intent is built on every click. The delayed runnables read this field
        // when they run, not when they are posted.
        intent = new Intent(this,InviteDetailActivity.class);
        switch (v.getId()){
            case R.id.tv_btn:
                //分享给好友
                handle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(InviteActivity.this,ShareToFriendsActivity.class));
                    }
                },400);
                break;
            case R.id.ll_1:
                //跳入详情页
                intent.putExtra("type","1");
                handle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(intent);
                    }
                },300);
                break;
            case R.id.ll_2:
                intent.putExtra("type","2");
                handle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(intent);
                    }
                },300);
                break;
            case R.id.ll_3:
                intent.putExtra("type","3");
                handle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(intent);
                    }
                },300);
                break;
            case R.id.ll_4:

                intent.putExtra("type","4");
                handle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(intent);
                    }
                },300);
                break;
            case R.id.ll_6:
                //跳入介绍页
                ActivityUtil.gotoNewActivity(this,InviteIntroductionActivity.class,"type","1");
                break;
            case R.id.ll_7:
                ActivityUtil.gotoNewActivity(this,InviteIntroductionActivity.class,"type","2");
                break;
            case R.id.tv_nonet_retry:
                // On retry, the request is resent and the content shown again only when a network
                // is present. Otherwise a network-state dialog appears and the no-network panel
                // stays.
                if (T.netState()!=null){
                    initPerform();
                    null_layout.setVisibility(View.GONE);
                    sv_invite.setVisibility(View.VISIBLE);
                }else {
                    DialogHelper.showNetStateChangeDialog(this).show();
                }
                break;
        }
    }
}
