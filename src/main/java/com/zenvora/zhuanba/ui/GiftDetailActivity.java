/*
 * Shows one gift package's details and lets the user claim it, get a recycled code, copy a code
 * they already hold, or share the gift to QQ, Weibo or WeChat. initViews posts the detail request
 * (tag 0), and onResponse fills the views and enables tv_get. After that, tv_get's label is the
 * state that onClick dispatches on: the copy label copies the stored code, 淘号 posts the
 * recycled-code request (tag 2), and any other label opens a purchase dialog that posts the claim
 * request (tag 1). The dh field is shared by every dialog, so each handler dismisses whichever
 * dialog was built last. Share results come back through the listener callbacks and are routed
 * into handleMessage.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.http.RequestParams;
import com.makeramen.RoundedImageView;
import com.mob.tools.utils.UIHandler;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.AmoyBean;
import com.zenvora.zhuanba.model.GetGiftBean;
import com.zenvora.zhuanba.model.GiftDetailBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.CommonUtils;
import com.zenvora.zhuanba.util.DialogHelper;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.SharedPreferencesHelper;
import com.zenvora.zhuanba.util.Tag;
import com.zenvora.zhuanba.util.ViewHelper;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives network responses through AsyncActivity, view clicks, ShareSDK share results and the
 * Handler messages those results are turned into.
 */
public class GiftDetailActivity extends AsyncActivity implements View.OnClickListener,
        PlatformActionListener, Handler.Callback {
    /**
     * Filled only after a successful tag 0 response; tv_get also works as the state flag read by
     * onClick.
     */
    private TextView tv_name, tv_remain, tv_price, tv_time, tv_lbnr, tv_lqfs, tv_state, tv_size,
            tv_down, tv_get;
    private ImageView iv_android, iv_ios, iv_web;
    private RoundedImageView iv_icon;
    /**
     * Reused for the share sheet, the purchase dialog and both code dialogs; each new dialog
     * replaces the previous reference.
     */
    private DialogHelper dh;
    /**
     * Gift id taken from the launching Intent; it is sent with every gift request.
     */
    private String id;
    private ProgressBar pb_remain;
    private Platform.ShareParams sp;
    /**
     * Last parsed detail response; the click handlers read it, so they assume the tag 0 request
     * has already succeeded.
     */
    private GiftDetailBean mBean;
    private RelativeLayout rl_gameinfo;
    /**
     * Passed back through setResult as an int after a successful claim, so it must hold a numeric
     * string when giftReceived is true.
     */
    private String type;
    /**
     * Set only after a tag 1 claim succeeds; it tells the back handler to report a result to the
     * caller.
     */
    private boolean giftReceived = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initViews, because initViews sends id with the detail request.
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        setContentView(R.layout.act_giftdetail);
        setTitle("礼包详情");
        setLeft(R.drawable.slt_ic_back);
        setRight(R.drawable.slt_ic_share);
        initViews();
        // Sets up ShareSDK before any share-sheet click can call ShareSDK.getPlatform.
        ShareSDK.initSDK(this);
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        onBackPressed();
    }

    @Override
    public void onBackPressedSupport() {

        if (giftReceived) {
            // The result code is the parsed type extra, e.g. "2" becomes 2. If no gift was
            // claimed, no result is set.
            setResult(Integer.parseInt(type));
        }

        super.onBackPressedSupport();
    }


    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        showShare();
    }

    @Override
    public void onUserChanged(User user) {
        super.onUserChanged(user);
        // Rebinds the views and posts the detail request again with the new user's uid and token,
        // so the label and stored code match the current account.
        initViews();
    }

    /**
     * Builds the bottom share sheet. Its four platform buttons route to this activity's onClick,
     * and each of those branches dismisses dh.
     */
    private void showShare() {
        dh = new DialogHelper(this);
        dh.setCancel(true);
        dh.setGravity(Gravity.BOTTOM);
        dh.setAnimation(R.style.DialogExitAnim);
        dh.setView(R.layout.dialog_share);
        dh.setOnClickClose(R.id.tv_cancel);
        dh.setViewValue(R.id.tv_weibo, this);
        dh.setViewValue(R.id.tv_weixin, this);
        dh.setViewValue(R.id.tv_wechatmoments, this);
        dh.setViewValue(R.id.tv_qq, this);
        dh.show();
    }

    private void initViews() {
        rl_gameinfo = find(R.id.rl_gameinfo);
        tv_name = find(R.id.tv_name);
        tv_remain = find(R.id.tv_remain);
        tv_price = find(R.id.tv_price);
        tv_time = find(R.id.tv_time);
        tv_lbnr = find(R.id.tv_lbnr);
        tv_lqfs = find(R.id.tv_lqfs);
        tv_get = find(R.id.tv_get);
        iv_android = find(R.id.iv_android);
        iv_ios = find(R.id.iv_ios);
        iv_web = find(R.id.iv_web);
        tv_state = find(R.id.tv_state);
        tv_size = find(R.id.tv_size);
        iv_icon = find(R.id.iv_icon);
        pb_remain = find(R.id.pb_remain);
        tv_down = find(R.id.tv_down);
        tv_down.setOnClickListener(this);
        tv_get.setOnClickListener(this);
        // The token and uid are added only when logged in; anonymous users still get the detail,
        // but without a personal code.
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id);
        if (User.isLogin()) {
            String uid = User.getUserInfo().getUid();
            params.addBodyParameter("token", CommonUtils.getToken());
            params.addBodyParameter("uid", uid);
        }
        addRequestPost("https://api.example/app/gift/gift_info/", params, Tag.create(0)).request();
        // The progress dialog is hidden once the tag 0 response arrives.
        DialogHelper.showPbarDialog(this);
    }

    @Override
    public void onResponse(IAsync.ResponseData data) {
        super.onResponse(data);
        Tag tag = data.getTag();
        switch (tag.what) {
            case 0:
                // Tag 0 is the detail response. It fills the views and enables tv_get on success,
                // and leaves the screen on failure.
                mBean = New.parseInfo(data.getContent(), GiftDetailBean.class);
                DialogHelper.hidePbarDialog();
                if (mBean.isSuccess()) {
                    GiftDetailBean.GiftDetailInfo mInfo = mBean.getInfo();
                    ViewHelper.setViewValue(iv_icon, mInfo.getIcon());
                    tv_remain.setText(mInfo.getRemain() + "/" + mInfo.getTotal());

                    // Values of 100000 or more are shown in units of 10000, truncated. For
                    // example, 250000 gives 250000/100000 = 2, so the price shows 250000/10000 =
                    // 25 with the 万 suffix. Anything below 100000 is printed in full using the
                    // locale's integer grouping.
                    if ((Long.parseLong(mInfo.getConsume())) / 100000 >= 1) {
                        tv_price.setText(Long.parseLong(mInfo.getConsume()) / 10000 + "万U币");
                    } else {
                        tv_price.setText(NumberFormat.getIntegerInstance().format(
                                Long.parseLong(mInfo.getConsume()))
                                + "U币");
                    }
                    tv_time.setText(mInfo.getStime() + " — " + mInfo.getEtime());
                    tv_lbnr.setText(Html.fromHtml(mInfo.getContent()));
                    tv_lqfs.setText(Html.fromHtml(mInfo.getHowget()));
                    tv_name.setText(mInfo.getName());

                    int progress = 0;
                    // The bar shows the remaining share as a percentage. For example, remain 30
                    // and total 120 give round(0.25*100) = 25. With nothing left, the bar is 0 and
                    // the label switches to 淘号. The total == 0 branch avoids dividing by zero.
                    if (mInfo.getRemain() == 0) {
                        progress = 0;
                        tv_get.setText("淘号");
                    } else if (mInfo.getTotal() == 0) {
                        progress = 0;
                    } else {
                        progress = CommonUtils.roundToInt((Double.valueOf(mInfo.getRemain())
                                / Double.valueOf(mInfo.getTotal())) * 100);
                    }
                    pb_remain.setProgress(progress);
                    // The game row is shown only when type, size and game id are all non-empty.
                    // tv_down later opens the game using that id.
                    if (!TextUtils.isEmpty(mInfo.getGame_type())
                            && !TextUtils.isEmpty(mInfo.getSize())
                            && !TextUtils.isEmpty(mInfo.getGame_id())) {
                        rl_gameinfo.setVisibility(View.VISIBLE);
                        tv_state.setText("类型：" + mInfo.getGame_type());
                        tv_size.setText("大小：" + mInfo.getSize());
                    }
                    setGiftPlatform(mInfo.getPlatform());
                    // A non-empty number means this user already holds a code. This overrides the
                    // 淘号 label set above, so the copy action takes priority.
                    if (!TextUtils.isEmpty(mBean.getInfo().getNumber())) {
                        tv_get.setText("复制礼包码");
                    }
                    // tv_get is enabled only here, so claiming cannot start before a successful
                    // detail load.
                    tv_get.setEnabled(true);
                } else {
                    CommonUtils.toast("礼包信息或服务器错误，请稍后再试！");
                    onBackPressed();
                }
                break;
            case 1:
                // Tag 1 is the claim response. On success it shows the code in a copy dialog and
                // refreshes the user's data, because the claim spent U币.
                GetGiftBean mGetGiftBean = New.parseInfo(data.getContent(), GetGiftBean.class);
                if (mGetGiftBean.isSuccess()) {
                    final String cdKey = mGetGiftBean.getInfo().getNumber();
                    dh = new DialogHelper(this);
                    dh.setView(R.layout.item_dialog_copykey);
                    dh.setCancel(true);
                    dh.setViewValue(R.id.tv_cdkey, cdKey);
                    dh.setViewValue(R.id.ll_copy, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CommonUtils.copyToClipboard(cdKey);
                            dh.dismiss();

                        }
                    });
                    dh.show();
                    CommonUtils.updateUserInfo(User.getUserInfo().getUid());
                    giftReceived = true;
                    CommonUtils.toast("领取成功！");
                    tv_get.setText("复制礼包码");
                    // Stores the new code in mBean, so a later tap on the copy label copies this
                    // code without another request.
                    mBean.getInfo().setNumber(cdKey);

                    // The first claim only calls addShare for the myGift_invar key. Once that
                    // stored int is non-zero, later claims set the myMarket_dot flag instead.
                    if (SharedPreferencesHelper.getInt("myGift_invar", 0, true) == 0) {
                        CommonUtils.addShare("myGift_invar");
                    } else {
                        SharedPreferencesHelper.putBoolean("myMarket_dot", true);
                    }

                } else {
                    CommonUtils.toast(mGetGiftBean.getMsg());
                }
                break;
            case 2:
                // Tag 2 is the recycled-code response. It arrives either from the 淘号 tap or from
                // the change button inside an already open recycled-code dialog.
                AmoyBean mAmoyGetGiftBean = New.parseInfo(data.getContent(), AmoyBean.class);
                if (mAmoyGetGiftBean.isSuccess()) {
                    final String cdKey = mAmoyGetGiftBean.getInfo().getNumber();
                    // When the change button re-requested while the dialog was open, the existing
                    // dialog is updated in place: the spinner is hidden and the code is shown.
                    // Otherwise a new dialog is built.
                    if (dh != null && dh.isShowing()) {
                        dh.findViewById(R.id.pro).setVisibility(View.GONE);
                        dh.findViewById(R.id.tv_msg).setVisibility(View.VISIBLE);
                        dh.findViewById(R.id.tv_cdkey).setVisibility(View.VISIBLE);
                        dh.setViewValue(R.id.tv_cdkey, "礼包码：" + cdKey);
                    } else {
                        dh = new DialogHelper(this);
                        dh.setView(R.layout.item_dialog_amoy_copykey);
                        dh.setCancel(true);
                        dh.setViewValue(R.id.tv_cdkey, "礼包码：" + cdKey);
                    }
                    // Both listeners are reattached on each response, and they capture this
                    // response's cdKey, so the copy action copies the latest code.
                    dh.setViewValue(R.id.copy, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CommonUtils.copyToClipboard(cdKey);
                            dh.dismiss();

                        }
                    });
                    dh.setViewValue(R.id.change, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Without a network connection, the button opens Wi-Fi settings
                            // instead of posting the request.
                            if (CommonUtils.isNetworkAvailable()) {
                                dh.findViewById(R.id.pro).setVisibility(View.VISIBLE);
                                dh.findViewById(R.id.tv_msg).setVisibility(View.GONE);
                                dh.findViewById(R.id.tv_cdkey).setVisibility(View.GONE);
                                String uid = User.getUserInfo().getUid();
                                RequestParams params = new RequestParams();
                                params.addBodyParameter("id", id);// 礼包ID
                                params.addBodyParameter("uid", uid);
                                params.addBodyParameter("token", CommonUtils.getToken());
                                addRequestPost("https://api.example/app/gift/get_used_gift/", params,
                                        Tag.create(2), true).request();
                            } else {
                                Intent intent = new Intent(
                                        Settings.ACTION_WIFI_SETTINGS);
                                startActivity(intent);
                            }
                        }
                    });
                    dh.show();
                } else {
                    CommonUtils.toast("该礼包未参加淘号功能！");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Share branches read mBean, so they assume the detail load succeeded, and they dismiss
        // dh, which the share sheet set.
        switch (v.getId()) {
            case R.id.tv_qq:
                sp = new Platform.ShareParams();
                sp.setTitle(getString(R.string.app_name));
                sp.setTitleUrl(getString(R.string.share_weixin_url));// 标题的超链接
                sp.setText(getString(R.string.share_gift01) + mBean.getInfo().getName()
                        + getString(R.string.share_gift02) + getString(R.string.share_weixin_url));
                sp.setImageUrl(mBean.getInfo().getIcon());
                Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
                qq.setPlatformActionListener(this); // 设置分享事件回调
                qq.share(sp);
                dh.dismiss();

                break;
            case R.id.tv_down:
                Intent i = new Intent(this, GameDetailActivity.class);
                i.putExtra("id", mBean.getInfo().getGame_id());
                startActivity(i);
                break;
            case R.id.tv_get:
                // Anonymous users are sent to login. Once the user changes, onUserChanged reloads
                // the screen.
                if (!User.isLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                // Compares the button's current text with the labels set in onResponse; the label
                // chooses the action.
                if (tv_get.getText().toString().equals("复制礼包码")) {
                    CommonUtils.copyToClipboard(mBean.getInfo().getNumber());

                } else if (tv_get.getText().toString().equals("淘号")) {
                    String uid = User.getUserInfo().getUid();
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("id", id);// 礼包ID
                    params.addBodyParameter("uid", uid);
                    params.addBodyParameter("token", CommonUtils.getToken());
                    addRequestPost("https://api.example/app/gift/get_used_gift/", params, Tag.create(2), true)
                            .request();
                } else {
                    // Any other label means the gift can still be claimed. This opens a
                    // confirmation dialog that shows the name and the U币 cost.
                    dh = new DialogHelper(this);
                    dh.setView(R.layout.item_dialog_getgift);
                    dh.setCancel(true);
                    dh.setViewValue(R.id.tv_gamename, mBean.getInfo().getName());
                    dh.setViewValue(R.id.tv_gold, "需要U币：" + mBean.getInfo().getConsume());
                    dh.setViewValue(R.id.linear1, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The claim request is sent only when the score is strictly greater
                            // than the cost. For example, score 500 with cost 500 shows the
                            // shortage toast.
                            if (User.getUserInfo().getScore()
                                    > Long.parseLong(mBean.getInfo().getConsume())) {
                                String uid = User.getUserInfo().getUid();
                                RequestParams params = new RequestParams();
                                params.addBodyParameter("id", id);// 礼包ID
                                params.addBodyParameter("uid", uid);
                                params.addBodyParameter("token", CommonUtils.getToken());
                                addRequestPost("https://api.example/app/gift/get_gift/", params,
                                        Tag.create(1)).request();
                                dh.dismiss();
                            } else {
                                CommonUtils.toast("U币不足");
                            }
                        }
                    });
                    dh.setViewValue(R.id.linear, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dh.dismiss();
                        }
                    });
                    dh.show();
                }
                break;
            case R.id.tv_weibo:
                sp = new Platform.ShareParams();
                // The Weibo share puts the link both in the text and in the site URL.
                sp.setText(getString(R.string.share_gift01) + mBean.getInfo().getName()
                        + getString(R.string.share_gift02) + getString(R.string.share_weibo_url));
                sp.setSiteUrl(getString(R.string.share_weibo_url));
                sp.setImageUrl(mBean.getInfo().getIcon());
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(this); // 设置分享事件回调
                weibo.share(sp);
                dh.dismiss();
                break;
            case R.id.tv_weixin:
                sp = new Platform.ShareParams();
                sp.setText(getString(R.string.share_gift01) + mBean.getInfo().getName()
                        + getString(R.string.share_gift02) + getString(R.string.share_weixin_url));
                sp.setUrl(getString(R.string.share_weixin_url));
                sp.setImageUrl(mBean.getInfo().getIcon());
                sp.setTitle(getString(R.string.app_name));
                // WeChat friends get a webpage card with a title, while the moments branch below
                // shares as SHARE_TEXT.
                sp.setShareType(Platform.SHARE_WEBPAGE);
                Platform weixin = ShareSDK.getPlatform(this,
                        Wechat.NAME);
                weixin.setPlatformActionListener(this); // 设置分享事件回调
                weixin.share(sp);
                dh.dismiss();
                break;
            case R.id.tv_wechatmoments:
                sp = new Platform.ShareParams();
                sp.setText(getString(R.string.share_gift01) + mBean.getInfo().getName()
                        + getString(R.string.share_gift02) + getString(R.string.share_weixin_url));
                sp.setUrl(getString(R.string.share_weixin_url));
                sp.setImageUrl(mBean.getInfo().getIcon());
                sp.setShareType(Platform.SHARE_TEXT);
                Platform wechatmoments = ShareSDK.getPlatform(this,
                        WechatMoments.NAME);
                wechatmoments.setPlatformActionListener(this); // 设置分享事件回调
                wechatmoments.share(sp);
                dh.dismiss();
                break;
        }
    }

    /**
     * Platform codes follow the inline comment: 1 is iOS, 2 is Android, 3 is both, and 4 is wap.
     * These calls only make icons visible; any other code shows no icon.
     */
    private void setGiftPlatform(int platform) {
        switch (platform) {
            case 1:// 1：ios 2：安卓 3：ios 、安卓 4：wap
                iv_ios.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv_android.setVisibility(View.VISIBLE);
                break;
            case 3:
                iv_ios.setVisibility(View.VISIBLE);
                iv_android.setVisibility(View.VISIBLE);
                break;
            case 4:
                iv_web.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    public void allRequestFinished(Map<Object, IAsync.ResponseData> requestData) {
        super.allRequestFinished(requestData);
        // After all pending requests finish, a missing network connection closes the screen,
        // because its contents could not be loaded.
        if (!CommonUtils.isNetworkAvailable()) {
            CommonUtils.toast("当前网络不稳定!");
            onBackPressed();
        }
    }

    /**
     * 分享结果处理
     */
    @Override
    public boolean handleMessage(Message msg) {
        // arg1 carries the result code set by the share callbacks below: 1 for complete, 2 for
        // error, 3 for cancel.
        switch (msg.arg1) {
            case 1: {
                // 成功
                CommonUtils.toast("分享成功");
                // Only logged-in users get the follow-up requests: a task check with tag 4 for the
                // 礼包 share task and a user-info refresh. onResponse ignores these tags through
                // default.
                if (User.isLogin()) {
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("uid", User.getUserInfo().getUid());
                    params.addBodyParameter("token", CommonUtils.getToken());
                    params.addBodyParameter("platform", "2");
                    addRequestPost("https://api.example/app/common/share_log/", params, Tag.create(3));
                    RequestParams params1 = new RequestParams();
                    params1.addBodyParameter("uid", User.getUserInfo().getUid());
                    params1.addBodyParameter("token", CommonUtils.getToken());
                    params1.addBodyParameter("task_object", "礼包");
                    params1.addBodyParameter("platform", "2");
                    params1.addBodyParameter("task_type", "分享");
                    params1.addBodyParameter("id", id);
                    addRequestPost("https://api.example/app/task/check_task/", params1, Tag.create(4), false)
                            .request();
                    CommonUtils.updateUserInfo(User.getUserInfo().getUid());
                }
            }
            break;
            case 2: {
                // 失败
                CommonUtils.toast("分享失败");
            }
            break;
            case 3: {
                // 取消
                CommonUtils.toast("取消分享");
            }
            break;
        }
        // Returning false reports the message as not consumed.
        return false;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Each callback packs its result code into arg1 and hands the message to UIHandler with
        // this activity as callback. The toast and the follow-up requests therefore run in
        // handleMessage, not inside the ShareSDK listener.
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);

    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);

    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();
        // Unlike the other callbacks, this one puts the Throwable in obj rather than the platform;
        // handleMessage never reads obj.
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = t;
        UIHandler.sendMessage(msg, this);

    }
}
