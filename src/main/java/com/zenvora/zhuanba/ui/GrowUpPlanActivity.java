/*
 * Shows a growth plan of five task rows (game, league, exchange, recharge, invite), each with
 * progress, a reward and a claim state sent by the server, and lets the user claim a row's reward.
 * onCreate binds the views and sends the plan request. onResponse handles Tag 0 by filling the
 * rows and the shared ids map, and Tag 1 by handling the claim result. A tap in onClick claims
 * with the id stored for that row's type. A successful claim plays the reward effects and asks for
 * the plan again 500 ms later, and that response clears the pending-claim flags. dismissTip slides
 * the whole layout on a timer to show or hide the tip line above the rows.
 */
package com.zenvora.zhuanba.ui;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.BaseBean;
import com.zenvora.zhuanba.model.GrowUpPlanBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.DialogHelper;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.Tag;
import com.zenvora.zhuanba.view.FlowerEffect.FlowerAnimation;
import com.zenvora.zhuanba.view.toastaboveview.GoodView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens to clicks on all five rows itself. Results of both requests come back through
 * onResponse, told apart by the Tag each request was created with.
 */
public class GrowUpPlanActivity extends AsyncActivity implements View.OnClickListener {
    /**
     * The suffixes 1 to 5 map to the game, league, exchange, recharge and invite rows in that
     * order. isPress marks the row whose claim is pending. isAvailable marks rows the last plan
     * response made claimable.
     */
    private boolean isPress1 = false, isPress2 = false, isPress3 = false, isPress4 = false, isPress5 = false;
    private boolean isAvailable1 = false, isAvailable2 = false, isAvailable3 = false, isAvailable4 = false,isAvailable5 = false;
    /**
     * Floating text shown over a claimed row's reward label. initView sets its colour to red.
     */
    private GoodView goodView;
    private RelativeLayout rl_animation_flower;
    /**
     * Full-size effect view that initView adds to rl_animation_flower. It is started once for each
     * row rewarded by a successful claim.
     */
    private FlowerAnimation flowerAnimation;
    private TextView tv_finish_tip,tv_game_text1,tv_game_text2,
            tv_ll_text1,tv_ll_text2,tv_exchange_text1,tv_exchange_text2,
            tv_recharge_text1,tv_recharge_text2,tv_recharge_text3,
            tv_invite_text1,tv_invite_text2,
            tv_game_progress,tv_game_reward,
            tv_ll_progress,tv_ll_reward,
            tv_exchange_progress,tv_exchange_reward,
            tv_recharge_progress,tv_recharge_reward,
            tv_invite_progress,tv_invite_reward;
    /**
     * The five clickable rows. A row whose tag is "finish" has nothing left to claim. A row is
     * disabled while its claim is in flight. ll_all_layout is the container that dismissTip
     * scrolls.
     */
    private LinearLayout ll_game,ll_ll,ll_exchange,ll_recharge,ll_invite, ll_all_layout;
    private ImageView  iv_game_finish,
            iv_ll_finish,iv_exchange_finish,
            iv_recharge_finish,iv_invite_finish;
    //需要截取的id，按任务类型（game、league、exchange、recharge、invite）存放
    private Map<String, String> ids = new HashMap<>();

    /**
     * Timer and task of the scroll animation now running. Each dismissTip call cancels the old
     * pair, if any, before it makes new ones. The task body reads these fields to stop itself.
     */
    private Timer timer;
    private TimerTask task;
    private Handler handler = new Handler();
    /**
     * requestFinish is set when a plan response with a non-empty list arrives, and cleared by the
     * first claim tap after it. This hides the tip at most once per plan load.
     */
    private boolean hasShow, requestFinish;
    /**
     * Shared between dismissTip and its timer task. It counts the pixels scrolled so far and is
     * reset to 0 whenever an animation stops or is replaced.
     */
    private int scrollOffset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_grow_up_plan);
        setTitle("成长计划");
        setLeft(R.drawable.slt_ic_back);

        // initView binds every view that the response handler writes to, so it has to run before
        // the first request is sent.
        initView();
        requestPlan();
    }
    /**
     * Posts uid and token and tags the request 0. If no user is logged in, nothing is sent, and
     * the rows keep their layout defaults with no claim possible.
     */
    private void requestPlan() {
        if (User.isLogin()){
            RequestParams params = new RequestParams();
            params.addBodyParameter("uid",User.getUserInfo().getUid());
            params.addBodyParameter("token",User.getUserInfo().getToken());
            addRequestPost("https://www.app-host.example/app_api/get_gameplan/",params, Tag.create(0), false).request();
        }
    }

    /**
     * Posts uid, token and the plan id taken from ids for the tapped row's type, tagged 1. Like
     * requestPlan, it sends nothing when no user is logged in.
     */
    private void requestPlanReward(String plan_id) {
        if (User.isLogin()){
            RequestParams params = new RequestParams();
            params.addBodyParameter("uid",User.getUserInfo().getUid());
            params.addBodyParameter("token",User.getUserInfo().getToken());
            params.addBodyParameter("plan_id",plan_id);
            addRequestPost("https://www.app-host.example/app_api/get_gameplan_reward/",params, Tag.create(1), false).request();
        }
    }

    /**
     * Sends each result to one case by tag.what. Case 0 is the plan list and case 1 is a claim.
     */
    @Override
    public void onResponse(IAsync.ResponseData data) {
        super.onResponse(data);
        Tag tag = data.getTag();
        switch (tag.what) {
            case 0:
                // Any plan response, even a failed one, ends the pending claim, so the next tap
                // starts with all five flags cleared.
                isPress1 = false;
                isPress2 = false;
                isPress3 = false;
                isPress4 = false;
                isPress5 = false;
                if (data.isSucceed()){
                    GrowUpPlanBean growUpPlanBean = New.parseJson(data.getContent(), GrowUpPlanBean.class);
                    // Only a parsed bean whose state is "success" changes the screen. Any other
                    // result leaves the rows as they were and shows no toast.
                    if (growUpPlanBean != null && "success".equals(growUpPlanBean.getState())){
                        List<GrowUpPlanBean.GrowUpPlanInfo> growUpPlanInfos = growUpPlanBean.getInfo();
                        // An empty or null list keeps the old ids and row state and does not touch
                        // requestFinish.
                        if (growUpPlanInfos != null && growUpPlanInfos.size() != 0){
                            // Cleared before refilling so that a type missing from the new list
                            // has no stale id for onClick to claim with.
                            ids.clear();
                            // Lets the next claim tap call dismissTip(true) once.
                            requestFinish = true;
                            for (GrowUpPlanBean.GrowUpPlanInfo growUpPlanInfo : growUpPlanInfos) {
                                // Entries with a null id or typeid are skipped; each row claims the
                                // id the server sent for its own type, whatever the order.
                                if (growUpPlanInfo.getId()!= null && growUpPlanInfo.getTypeid()!= null) {
                                    ids.put(growUpPlanInfo.getTypeid(), growUpPlanInfo.getId());
                                    // single_state 1 enables the row's texts, and onClick reads
                                    // the reward label's enabled state as "claimable". 0 disables
                                    // them. 2 shows the finish badge and tags the row "finish" but
                                    // leaves the enabled state as the previous response set it.
                                    // Any other value only updates the progress and reward text.
                                    switch (growUpPlanInfo.getTypeid()){
                                        case "game":
                                            tv_game_progress.setText(growUpPlanInfo.getTask_status());
                                            // The reward label is a one-character prefix, then the
                                            // money, then the unit. getReward depends on this
                                            // layout: for money 5 it shows "+5" followed by the
                                            // unit.
                                            tv_game_reward.setText("奖"+growUpPlanInfo.getMoney()+"U币");
                                            if (growUpPlanInfo.getSingle_state() == 1){
                                                tv_game_progress.setEnabled(true);
                                                tv_game_reward.setEnabled(true);
                                                tv_game_text1.setEnabled(true);
                                                tv_game_text2.setEnabled(true);
                                                isAvailable1 = true;
                                            }
                                            else if (growUpPlanInfo.getSingle_state() == 0){
                                                isAvailable1 = false;
                                                tv_game_progress.setEnabled(false);
                                                tv_game_reward.setEnabled(false);
                                                tv_game_text1.setEnabled(false);
                                                tv_game_text2.setEnabled(false);
                                            }
                                            else if (growUpPlanInfo.getSingle_state() == 2){
                                                isAvailable1 = false;
                                                iv_game_finish.setVisibility(View.VISIBLE);
                                                ll_game.setTag("finish");
                                            }
                                            break;
                                        // Same pattern as the game row, using the ll_ views and
                                        // the suffix 2.
                                        case "league":
                                            tv_ll_progress.setText(growUpPlanInfo.getTask_status());
                                            tv_ll_reward.setText("奖"+growUpPlanInfo.getMoney()+"U币");
                                            if (growUpPlanInfo.getSingle_state() == 1){
                                                tv_ll_progress.setEnabled(true);
                                                tv_ll_reward.setEnabled(true);
                                                tv_ll_text1.setEnabled(true);
                                                tv_ll_text2.setEnabled(true);
                                                isAvailable2 = true;
                                            }
                                            else if (growUpPlanInfo.getSingle_state() == 0){
                                                isAvailable2 = false;
                                                tv_ll_progress.setEnabled(false);
                                                tv_ll_reward.setEnabled(false);
                                                tv_ll_text1.setEnabled(false);
                                                tv_ll_text2.setEnabled(false);
                                            }
                                            else if (growUpPlanInfo.getSingle_state() == 2){
                                                isAvailable2 = false;
                                                iv_ll_finish.setVisibility(View.VISIBLE);
                                                ll_ll.setTag("finish");
                                            }
                                            break;
                                        // Same pattern, using the exchange views and the suffix 3.
                                        case "exchange":
                                            tv_exchange_progress.setText(growUpPlanInfo.getTask_status());
                                            tv_exchange_reward.setText("奖"+growUpPlanInfo.getMoney()+"U币");
                                            if (growUpPlanInfo.getSingle_state() == 1){
                                                tv_exchange_progress.setEnabled(true);
                                                tv_exchange_reward.setEnabled(true);
                                                tv_exchange_text1.setEnabled(true);
                                                tv_exchange_text2.setEnabled(true);
                                                isAvailable3 = true;
                                            }
                                            else if (growUpPlanInfo.getSingle_state() == 0){
                                                isAvailable3 = false;
                                                tv_exchange_progress.setEnabled(false);
                                                tv_exchange_reward.setEnabled(false);
                                                tv_exchange_text1.setEnabled(false);
                                                tv_exchange_text2.setEnabled(false);
                                            }
                                            else if (growUpPlanInfo.getSingle_state() == 2){
                                                isAvailable3 = false;
                                                iv_exchange_finish.setVisibility(View.VISIBLE);
                                                ll_exchange.setTag("finish");
                                            }
                                            break;
                                        // Same pattern with the suffix 4. This row has a third
                                        // text view that is enabled and disabled with the others.
                                        case "recharge":
                                            tv_recharge_progress.setText(growUpPlanInfo.getTask_status());
                                            tv_recharge_reward.setText("奖"+growUpPlanInfo.getMoney()+"U币");
                                            if (growUpPlanInfo.getSingle_state() == 1){
                                                tv_recharge_progress.setEnabled(true);
                                                tv_recharge_reward.setEnabled(true);
                                                tv_recharge_text1.setEnabled(true);
                                                tv_recharge_text2.setEnabled(true);
                                                tv_recharge_text3.setEnabled(true);
                                                isAvailable4 = true;
                                            }
                                            else if (growUpPlanInfo.getSingle_state() == 0){
                                                isAvailable4 = false;
                                                tv_recharge_progress.setEnabled(false);
                                                tv_recharge_reward.setEnabled(false);
                                                tv_recharge_text1.setEnabled(false);
                                                tv_recharge_text2.setEnabled(false);
                                                tv_recharge_text3.setEnabled(false);
                                            }
                                            else if (growUpPlanInfo.getSingle_state() == 2){
                                                isAvailable4 = false;
                                                iv_recharge_finish.setVisibility(View.VISIBLE);
                                                ll_recharge.setTag("finish");
                                            }
                                            break;
                                        // Same pattern, using the invite views and the suffix 5.
                                        case "invite":
                                            tv_invite_progress.setText(growUpPlanInfo.getTask_status());
                                            tv_invite_reward.setText("奖"+growUpPlanInfo.getMoney()+"U币");
                                            if (growUpPlanInfo.getSingle_state() == 1){
                                                tv_invite_progress.setEnabled(true);
                                                tv_invite_reward.setEnabled(true);
                                                tv_invite_text1.setEnabled(true);
                                                tv_invite_text2.setEnabled(true);
                                                isAvailable5 = true;
                                            }
                                            else if (growUpPlanInfo.getSingle_state() == 0){
                                                isAvailable5 = false;
                                                tv_invite_progress.setEnabled(false);
                                                tv_invite_reward.setEnabled(false);
                                                tv_invite_text1.setEnabled(false);
                                                tv_invite_text2.setEnabled(false);
                                            }
                                            else if (growUpPlanInfo.getSingle_state() == 2){
                                                isAvailable5 = false;
                                                iv_invite_finish.setVisibility(View.VISIBLE);
                                                ll_invite.setTag("finish");
                                            }
                                            break;
                                    }
                                }
                            }
                            // If any row is claimable, the tip slides into view. Otherwise it
                            // turns INVISIBLE, which keeps its space in the layout, unlike the
                            // GONE it starts as.
                            if (isAvailable1 || isAvailable2 || isAvailable3 || isAvailable4 || isAvailable5) {
                                dismissTip(false);
                            }else {
                                tv_finish_tip.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                }else {
                    T.toast("服务器连接失败，请稍后重试");
                }
                break;
            // Claim result. Success and failure both hide the progress dialog and re-enable all
            // five rows, which undoes the disabling onClick applied to the tapped row.
            case 1:
                if(data.isSucceed()){
                    DialogHelper.hidePbarDialog();
                    ll_game.setEnabled(true);
                    ll_ll.setEnabled(true);
                    ll_exchange.setEnabled(true);
                    ll_recharge.setEnabled(true);
                    ll_invite.setEnabled(true);
                    // Parsed with New.parse, while the plan response uses New.parseJson.
                    BaseBean baseBean = New.parse(data.getContent(), BaseBean.class);
                    if (baseBean != null && baseBean.isSuccess()){
                        // The isPress flags still hold the tapped row here, because the plan
                        // request that resets them has not run yet. So only a row that was pressed
                        // and is still claimable gets the flower, the floating amount and the
                        // toast.
                        if (tv_game_reward.isEnabled() && isPress1){
                            getReward(tv_game_reward);
                        }
                        if (tv_ll_reward.isEnabled() && isPress2){
                            getReward(tv_ll_reward);
                        }
                        if (tv_exchange_reward.isEnabled() && isPress3){
                            getReward(tv_exchange_reward);
                        }
                        if (tv_recharge_reward.isEnabled() && isPress4){
                            getReward(tv_recharge_reward);
                        }
                        if (tv_invite_reward.isEnabled() && isPress5){
                            getReward(tv_invite_reward);
                        }
                        // Asks for the plan again after 500 ms so the rows show the new progress.
                        // For example, a fully claimed row may come back with state 2 and get its
                        // finish badge. That response also clears the isPress flags.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestPlan();
                            }
                        },500);
                    }else if (baseBean != null) {
                        T.toast(baseBean.getMsg());
                    }
                }else {
                    // A failed request shows no toast and does not ask for the plan again, so the
                    // isPress flags stay set until the next plan response.
                    DialogHelper.hidePbarDialog();
                    ll_game.setEnabled(true);
                    ll_ll.setEnabled(true);
                    ll_exchange.setEnabled(true);
                    ll_recharge.setEnabled(true);
                    ll_invite.setEnabled(true);
                }
                break;
        }
    }

    private void initView() {
        // Sets up the floating-text helper and places the flower effect view over the whole
        // animation container.
        goodView = new GoodView(this);
        goodView.setTextColor(getResources().getColor(R.color.red));
        rl_animation_flower = (RelativeLayout) findViewById(R.id.rl_animation_flower);
        flowerAnimation = new FlowerAnimation(this);
        flowerAnimation.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        rl_animation_flower.addView(flowerAnimation);

        tv_finish_tip = (TextView) findViewById(R.id.tv_finish_tip);
        // Kept GONE until the first plan response decides whether it is shown.
        tv_finish_tip.setVisibility(View.GONE);
        ll_all_layout = (LinearLayout) findViewById(R.id.ll_all_layout);
        iv_game_finish = (ImageView) findViewById(R.id.iv_game_finish);
        iv_ll_finish = (ImageView) findViewById(R.id.iv_ll_finish);
        iv_exchange_finish = (ImageView) findViewById(R.id.iv_exchange_finish);
        iv_recharge_finish = (ImageView) findViewById(R.id.iv_recharge_finish);
        iv_invite_finish = (ImageView) findViewById(R.id.iv_invite_finish);

        ll_game = (LinearLayout) findViewById(R.id.ll_game);
        ll_ll = (LinearLayout) findViewById(R.id.ll_ll);
        ll_exchange = (LinearLayout) findViewById(R.id.ll_exchange);
        ll_recharge = (LinearLayout) findViewById(R.id.ll_recharge);
        ll_invite = (LinearLayout) findViewById(R.id.ll_invite);
        // All five rows share onClick, which picks the branch by view id.
        ll_game.setOnClickListener(this);
        ll_ll.setOnClickListener(this);
        ll_exchange.setOnClickListener(this);
        ll_recharge.setOnClickListener(this);
        ll_invite.setOnClickListener(this);

        tv_game_text1 = (TextView) findViewById(R.id.tv_game_text1);
        tv_game_text2 = (TextView) findViewById(R.id.tv_game_text2);

        tv_ll_text1 = (TextView) findViewById(R.id.tv_ll_text1);
        tv_ll_text2 = (TextView) findViewById(R.id.tv_ll_text2);

        tv_exchange_text1 = (TextView) findViewById(R.id.tv_exchange_text1);
        tv_exchange_text2 = (TextView) findViewById(R.id.tv_exchange_text2);

        tv_recharge_text1 = (TextView) findViewById(R.id.tv_recharge_text1);
        tv_recharge_text2 = (TextView) findViewById(R.id.tv_recharge_text2);
        tv_recharge_text3 = (TextView) findViewById(R.id.tv_recharge_text3);

        tv_invite_text1 = (TextView) findViewById(R.id.tv_invite_text1);
        tv_invite_text2 = (TextView) findViewById(R.id.tv_invite_text2);

        tv_game_progress = (TextView) findViewById(R.id.tv_game_progress);
        tv_game_reward = (TextView) findViewById(R.id.tv_game_reward);

        tv_ll_progress = (TextView) findViewById(R.id.tv_ll_progress);
        tv_ll_reward = (TextView) findViewById(R.id.tv_ll_reward);

        tv_exchange_progress = (TextView) findViewById(R.id.tv_exchange_progress);
        tv_exchange_reward = (TextView) findViewById(R.id.tv_exchange_reward);

        tv_recharge_progress = (TextView) findViewById(R.id.tv_recharge_progress);
        tv_recharge_reward = (TextView) findViewById(R.id.tv_recharge_reward);

        tv_invite_progress = (TextView) findViewById(R.id.tv_invite_progress);
        tv_invite_reward = (TextView) findViewById(R.id.tv_invite_reward);

    }
    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        // The back icon closes the screen.
        this.finish();
    }

    /**
     *
     * @param isDismiss 是否还原回去
     */
    private void dismissTip(final boolean isDismiss) {
        // With isDismiss true, it scrolls ll_all_layout up by 3 px every 15 ms until the offset
        // passes the tip's height, which hides the tip. With false, it counts down from the tip's
        // height so the layout moves back toward scroll 0. The tip is made visible first in both
        // cases.
        tv_finish_tip.setVisibility(View.VISIBLE);
        // Stops an animation already running so two tasks never move the layout at once.
        // scrollOffset is reset so the new one starts from 0.
        if (timer != null && task != null) {
            scrollOffset = 0;
            task.cancel();
            timer.cancel();
        }
        timer = new Timer();
        task = new TimerTask() {
            // Captured when the task is created. If the tip has not been laid out yet, its height
            // is 0, and the task stops on its first tick because scrollOffset 3 is already greater
            // than 0.
            int remainingScroll = tv_finish_tip.getHeight();

            @Override
            public void run() {
                // scrollOffset grows on every tick in both modes. This lets the first check below
                // stop the hide and the show animations alike.
                scrollOffset += 3;
                if (isDismiss){
                    ll_all_layout.scrollTo(0, scrollOffset);
                }else {
                    remainingScroll -= 3;
                    ll_all_layout.scrollTo(0,-remainingScroll);
                }
                // Example with a tip 60 px high: after 20 ticks (300 ms) the offset is 60 and the
                // loop goes on. On tick 21 it reaches 63, which is greater than 60, so the task
                // and timer are cancelled and the offset goes back to 0.
                if (scrollOffset > tv_finish_tip.getHeight()) {
                    task.cancel();
                    timer.cancel();
                    scrollOffset = 0;
                } else if (remainingScroll < 0) {
                    task.cancel();
                    timer.cancel();
                    remainingScroll = tv_finish_tip.getHeight();
                }
            }
        };
        // Starts at once and repeats every 15 ms until the task cancels itself or the next call
        // replaces it.
        timer.schedule(task, 0, 15);
    }
    /**
     * Plays the flower effect, floats the row's reward amount above its label and shows a centred
     * toast. It is called once for each rewarded row.
     */
    private void getReward(TextView tv) {
        flowerAnimation.startAnimation();
        // substring(1) drops the label's first character. For example, a label ending in "5U币"
        // becomes "+5U币".
        goodView.setText("+"+tv.getText().toString().substring(1));
        goodView.show(tv);
        T.centerToast("恭喜,领奖成功!");
    }
    /**
     * Each row either refuses a tap (finished or not yet claimable) or starts a claim. After the
     * switch, the tip is hidden if a claim started and a fresh plan has arrived.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_game:
                // A row the last plan response marked as state 2 only shows a toast and returns at
                // once. This return also skips the tip check at the end of the method.
                if ("finish".equals((String)ll_game.getTag())){
                    T.toast("已领取了该任务的所有奖励，挑战其他任务吧");
                    return;
                }
                // The reward label is enabled only after a response with state 1 for this row, so
                // this is the claimable check.
                if (tv_game_reward.isEnabled()){
                    DialogHelper.showPbarDialog(this);
                    // Disabled so repeat taps cannot send a second claim while this one is in
                    // flight. Both branches of the claim response enable it again.
                    ll_game.setEnabled(false);
                    // The flag comes from the row's pressed state at click time. The claim
                    // response uses it to decide which row gets the reward effects.
                    isPress1 = ll_game.isPressed();
                    // ids holds plan ids by type. It is empty until a plan response with a
                    // non-empty list has arrived.
                    requestPlanReward(ids.get("game"));
                }else {
                    // Not claimable: clears the flag, shows a toast and shakes the row left and
                    // right, repeating once.
                    isPress1 = false;
                    T.toast("请先完成任务再来领奖哦");
                    ObjectAnimator shake = T.shakeLeftRight(ll_game);
                    shake.setRepeatCount(1);
                    shake.start();
                }
                break;
            // Same flow as the game row, claiming with the "league" id and flag 2.
            case R.id.ll_ll:
                if ("finish".equals((String)ll_ll.getTag())){
                    T.toast("已领取了该任务的所有奖励，挑战其他任务吧");
                    return;
                }
                if (tv_ll_reward.isEnabled()){
                    DialogHelper.showPbarDialog(this);
                    ll_ll.setEnabled(false);
                    isPress2 = ll_ll.isPressed();
                    requestPlanReward(ids.get("league"));
                }else {
                    isPress2 = false;
                    T.toast("请先完成任务再来领奖哦");
                    ObjectAnimator shake = T.shakeLeftRight(ll_ll);
                    shake.setRepeatCount(1);
                    shake.start();
                }
                break;
            // Same flow, claiming with the "exchange" id and flag 3.
            case R.id.ll_exchange:
                if ("finish".equals((String)ll_exchange.getTag())){
                    T.toast("已领取了该任务的所有奖励，挑战其他任务吧");
                    return;
                }
                if (tv_exchange_reward.isEnabled()){
                    DialogHelper.showPbarDialog(this);
                    ll_exchange.setEnabled(false);
                    isPress3 = ll_exchange.isPressed();
                    requestPlanReward(ids.get("exchange"));
                }else {
                    isPress3 = false;
                    T.toast("请先完成任务再来领奖哦");
                    ObjectAnimator shake = T.shakeLeftRight(ll_exchange);
                    shake.setRepeatCount(1);
                    shake.start();
                }
                break;
            // Same flow, claiming with the "recharge" id and flag 4.
            case R.id.ll_recharge:
                if ("finish".equals((String)ll_recharge.getTag())){
                    T.toast("已领取了该任务的所有奖励，挑战其他任务吧");
                    return;
                }
                if (tv_recharge_reward.isEnabled()){
                    DialogHelper.showPbarDialog(this);
                    ll_recharge.setEnabled(false);
                    isPress4 = ll_recharge.isPressed();
                    requestPlanReward(ids.get("recharge"));
                }else {
                    isPress4 = false;
                    T.toast("请先完成任务再来领奖哦");
                    ObjectAnimator shake = T.shakeLeftRight(ll_recharge);
                    shake.setRepeatCount(1);
                    shake.start();
                }
                break;
            // Same flow, claiming with the "invite" id and flag 5.
            case R.id.ll_invite:
                if ("finish".equals((String)ll_invite.getTag())){
                    T.toast("已领取了该任务的所有奖励，挑战其他任务吧");
                    return;
                }
                if (tv_invite_reward.isEnabled()){
                    DialogHelper.showPbarDialog(this);
                    ll_invite.setEnabled(false);
                    isPress5 = ll_invite.isPressed();
                    requestPlanReward(ids.get("invite"));
                }else {
                    isPress5 = false;
                    T.toast("请先完成任务再来领奖哦");
                    ObjectAnimator shake = T.shakeLeftRight(ll_invite);
                    shake.setRepeatCount(1);
                    shake.start();
                }
                break;
        }
        // Hides the tip on the first claim tap after each plan load. Clearing requestFinish keeps
        // later taps from running the animation again until the next plan response sets it.
        if ((isPress1 || isPress2 || isPress3 || isPress4 || isPress5) && requestFinish){
            dismissTip(true);
            requestFinish = false;
        }
    }
}
