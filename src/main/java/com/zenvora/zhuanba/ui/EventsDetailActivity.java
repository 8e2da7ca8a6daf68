/*
 * Shows one activity announcement with its text, images, winning comments and a paged list of
 * latest comments, plus a jump-to-floor box, a comment entry and a share dialog. initDatas queues
 * three POST requests that share the same id parameter and are tagged 0, 1 and 2. onResponse
 * dispatches on that tag to fill the header view, the winners list and the main list, and
 * allRequestFinished then hides the progress dialog and ends the pull-up state. The detail bean
 * parsed for tag 0 is shared state that sharing, the floor jump and edit navigation all read
 * later. Share SDK callbacks are posted through UIHandler into handleMessage, which shows a toast
 * and, for logged-in users, logs the share.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.mob.tools.utils.UIHandler;
import com.zenvora.zhuanba.App;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.EventsCommentAdapter;
import com.zenvora.zhuanba.adapter.QuickAdapter;
import com.zenvora.zhuanba.model.ActivityCommentBean;
import com.zenvora.zhuanba.model.ActivityCommentListBean;
import com.zenvora.zhuanba.model.ActivityDetailBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.DataController;
import com.zenvora.zhuanba.util.DialogHelper;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.Tag;
import com.zenvora.zhuanba.view.MyGridView;
import com.zenvora.zhuanba.view.MyListView;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshBase;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公告详情
 */
public class EventsDetailActivity extends AsyncActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback {

    /**
     * Grid of detail images backed by imgData; each map holds a single "img" key that the adapter
     * binds to iv_img.
     */
    private MyGridView gv_img;
    private QuickAdapter mImgAdapter;
    private List<Map<String, Object>> imgData;

    private TextView tv_title;
    private TextView tv_avatar_name;
    private TextView tv_avatar_time;
    private TextView tv_content;
    private TextView tv_sum;
    private TextView tv_edt;
    private TextView tv_msg;
    private TextView tv_confirm;
    private TextView tv_cancel;
    private EditText et_edt;

    private LinearLayout ll_msg;
    private RelativeLayout rl_skip;
    private RelativeLayout rl_edt;
    private LinearLayout ll_new;
    private LinearLayout ll_win;
    private MyListView lv_win;

    /**
     * Kept from the tag 0 response; onClick, gotoEdtAct, gotoListAct and onActivityResult all read
     * getInfo() from it, so they rely on that response having arrived.
     */
    private ActivityDetailBean mActivityDetailBean;
    private ActivityCommentBean mCommentBean;
    /**
     * The list the main ListView shows; load-more merges into it, and a fresh first page replaces
     * it.
     */
    private ActivityCommentListBean mCommentListBean;
    /**
     * Set together with mCommentListBean on every replace; the refresh check below only tests it
     * for null.
     */
    private ActivityCommentListBean firstBean;
    /**
     * Body holding only id, shared by the three initial posts and used as the base for load-more
     * parameters; onActivityResult replaces it.
     */
    private RequestParams params;
    private PullToRefreshListView mPullListView;
    private ListView mListView;
    private EventsCommentAdapter mNewAdapter;
    private EventsCommentAdapter mWinAdapter;
    private String actid;
    private DialogHelper dh;
    private Platform.ShareParams sp;
    /**
     * Split image URLs kept so the grid click listener can hand the whole array to
     * ImageViewActivity.
     */
    private String[] imgs;
    /**
     * Only the exact string "true" changes back navigation in onBackPressedSupport.
     */
    private String isFromHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_events_detail);
        setTitle("公告详情");
        setLeft(R.drawable.slt_ic_back);
        setRight(R.drawable.slt_ic_share);
        actid = getIntent().getStringExtra("id");
        isFromHome = getIntent().getStringExtra("isFromHome");
        // initViews must run first because initDatas attaches the image adapter to gv_img, which
        // initViews inflates.
        initViews();
        initDatas();
        ShareSDK.initSDK(this);
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        imgData = New.list();
        mImgAdapter = new QuickAdapter(this, imgData,
                R.layout.item_activity_detail_img, new String[]{"img"}, new int[]{R.id.iv_img});
        gv_img.setAdapter(mImgAdapter);
        params = new RequestParams();
        params.addBodyParameter("id", actid);
        // The three posts share params and differ only by tag what 0, 1 and 2, which onResponse
        // switches on; only the last call chains request().
        addRequestPost("https://zhushou.example/app/activity/activity_info/", params, Tag.create(0));
        addRequestPost("https://zhushou.example/app/activity/activity_comment_info/", params, Tag.create(1));
        addRequestPost("https://zhushou.example/app/activity/activity_comment_list/", params, Tag.create(2)).request();
        // Hidden again in allRequestFinished once the batch completes.
        DialogHelper.showPbarDialog(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        mPullListView = find(R.id.pt_list);
        mListView = mPullListView.getRefreshableView();
        mListView.setDivider(null);
        // The detail fields, image grid, winners list and latest-comments heading live in a
        // separately inflated view added as the list header, so they scroll together with the
        // comments.
        View view = App.getView(R.layout.act_events_detail_content);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_avatar_name = (TextView) view.findViewById(R.id.tv_avatar_name);
        tv_avatar_time = (TextView) view.findViewById(R.id.tv_avatar_time);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        gv_img = (MyGridView) view.findViewById(R.id.gv_img);
        lv_win = (MyListView) view.findViewById(R.id.lv_win);
        ll_win = (LinearLayout) view.findViewById(R.id.ll_win);
        ll_new = (LinearLayout) view.findViewById(R.id.ll_new);
        mListView.addHeaderView(view);
        // Until the tag 2 response sets mNewAdapter, the list shows only the header.
        mListView.setAdapter(null);
        mListView.setSelector(R.drawable.transparent);

        // Pull-down refresh is off, so the empty onPullDownToRefresh is never needed; only
        // scrolling to the bottom loads more.
        mPullListView.setPullRefreshEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Tag 2 with arg1 REQUEST_LOAD_MORE makes onResponse append the page instead of
                // replacing the list; DataController.buildLoadMoreUrl derives the parameters from
                // params and the current list bean.
                addRequestPost("https://zhushou.example/app/activity/activity_comment_list/",
                        DataController.buildLoadMoreUrl(params, mCommentListBean), Tag.create(2, REQUEST_LOAD_MORE)).request();
            }
        });

        ll_msg = find(R.id.ll_msg);
        rl_edt = find(R.id.rl_edt);
        tv_edt = find(R.id.tv_edt);
        tv_msg = find(R.id.tv_msg);
        rl_skip = find(R.id.rl_skip);
        tv_cancel = find(R.id.tv_cancel);
        tv_confirm = find(R.id.tv_confirm);
        tv_sum = find(R.id.tv_sum);
        et_edt = find(R.id.et_edt);
        // All four views route to the shared onClick switch, where ll_msg and tv_cancel swap
        // between the entry bar and the jump bar.
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        tv_edt.setOnClickListener(this);
        ll_msg.setOnClickListener(this);
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        onBackPressed();
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        showShare();
    }

    /**
     * 分享
     */
    private void showShare() {
        // A new dialog is built on every tap and kept in dh so that each share case in onClick can
        // dismiss it; the four platform ids registered here match those cases.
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

    @Override
    public void onResponse(IAsync.ResponseData data) {
        super.onResponse(data);
        Tag tag = data.getTag();
        // what values 0, 1 and 2 are the tags created in initDatas and on load-more; any other tag
        // is ignored.
        switch (tag.what) {
            case 0:
                mActivityDetailBean = New.parse(data.getContent(), ActivityDetailBean.class);
                if (mActivityDetailBean.isSuccess()) {
                    ActivityDetailBean.ActivityDetailInfo mInfo = mActivityDetailBean.getInfo();
                    tv_title.setText(mInfo.getAname());
                    tv_avatar_name.setText(mInfo.getWriter());
                    tv_avatar_time.setText(mInfo.getPubdate());
                    tv_content.setText(mInfo.getContent());
                    // Shows the total floor count, e.g. comment_total "12" gives 共12楼; the floor
                    // check in onClick uses the same value as its upper bound.
                    tv_sum.setText("共" + mInfo.getComment_total() + "楼");
                    if (!TextUtils.isEmpty(mInfo.getExpimg())) {
                        initInfoImageData(mInfo);
                    }
                    // When status is "进行中" the comment entry bar shows; any other status shows the
                    // jump bar and removes its cancel button, so the user cannot switch back to
                    // commenting.
                    if (mInfo.getStatus().equals("进行中")) {
                        rl_skip.setVisibility(View.GONE);
                        rl_edt.setVisibility(View.VISIBLE);
                    } else {
                        rl_skip.setVisibility(View.VISIBLE);
                        rl_edt.setVisibility(View.GONE);
                        tv_cancel.setVisibility(View.GONE);
                    }
                    // With zero comments no floor exists, so the jump confirm button is disabled.
                    if (mInfo.getComment_total().equals("0")) {
                        tv_confirm.setEnabled(false);
                    }
                } else {
                    // A failed detail response closes the screen, because later actions all need
                    // mActivityDetailBean.getInfo().
                    T.toast("活动信息或服务器错误，请稍后再试！");
                    onBackPressed();
                }
                break;
            case 1:
                mCommentBean = New.parse(data.getContent(), ActivityCommentBean.class);
                if (mCommentBean.isSuccess()) {
                    ActivityCommentBean.ActivityComment mInfo = mCommentBean.getInfo();
                    // The winners section stays hidden unless the win list is non-empty.
                    if (!mInfo.getWin().isEmpty()) {
                        List<ActivityCommentBean.ActivityCommentInfo> info = mInfo.getWin();
                        initCommentData(info, mWinAdapter, lv_win);
                        ll_win.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 2:
                ActivityCommentListBean tmpBean = New.parseInfo(data.getContent(), ActivityCommentListBean.class);
                if (tmpBean.isSuccess()) {
                    // A load-more page is merged into the existing bean by
                    // DataController.loadMore, and the adapter is refreshed below.
                    if (tag.arg1 == REQUEST_LOAD_MORE) {
                        DataController.loadMore(mCommentListBean, tmpBean);
                    } else {
                        // A first-page load turns scroll loading back on before the block at the
                        // end sets its final state.
                        mPullListView.setScrollLoadEnabled(true);
                        // 新最新评论返回数据与旧数据第一条ID相同,则认为无新数据
                        if (mCommentListBean == null || firstBean == null
                                || !mCommentListBean.getInfo().get(0).getId().equals(tmpBean.getInfo().get(0).getId())) {
                            // On the first load mCommentListBean is null, so the list is always
                            // replaced here. On a later reload, a newest id equal to the current
                            // first id leads to the toast and break, which also skips the
                            // load-more toggle below.
                            mCommentListBean = tmpBean;
                            firstBean = tmpBean;
                            mNewAdapter = new EventsCommentAdapter(this, mCommentListBean.getInfo());
                            mListView.setAdapter(mNewAdapter);
                        } else {
                            T.toast("暂时没有新内容哦!");
                            break;
                        }
                    }
                    // Refreshes whichever adapter is current, after either a merge or a
                    // replacement.
                    mNewAdapter.notifyDataSetChanged();
                }
                // 判断是否加载更多或隐藏加载更多条
                if (mCommentListBean != null && mCommentListBean.getInfo() != null && !mCommentListBean.getInfo().isEmpty()) {
                    // The page size passed here is 0 when the response failed, and the response
                    // itself is passed along too.
                    mPullListView.setScrollLoadEnabled(T.isLoadMore(tmpBean.isSuccess() ? tmpBean.getInfo().size() : 0, tmpBean));
                    // The latest-comments heading is shown only while the list holds at least one
                    // comment.
                    ll_new.setVisibility(View.VISIBLE);
                } else {
                    mPullListView.setScrollLoadEnabled(false);
                    ll_new.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 初始化中奖,最新评论数据
     */
    private void initCommentData(List<ActivityCommentBean.ActivityCommentInfo> infos,
                                 EventsCommentAdapter adapter, MyListView listview) {
        adapter = new EventsCommentAdapter(this, infos);
        listview.setAdapter(adapter);
    }

    /**
     * 初始化活动详情图片数据
     */
    private void initInfoImageData(ActivityDetailBean.ActivityDetailInfo mInfo) {
        // Clearing first keeps a repeated detail response from appending duplicate cells.
        imgData.clear();
        // expimg is comma separated, e.g. "a.jpg,b.jpg" gives two maps and two grid cells, so grid
        // positions line up with indexes into imgs.
        imgs = mInfo.getExpimg().split(",");
        for (String img : imgs) {
            Map<String, Object> map = New.map();
            map.put("img", img);
            imgData.add(map);
        }
        mImgAdapter.notifyDataSetChanged();
        gv_img.setVisibility(View.VISIBLE);
        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(EventsDetailActivity.this, ImageViewActivity.class);
                // The viewer gets every image together with the tapped index, so it can open on
                // that image.
                intent.putExtra("images", imgs);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The QQ share is plain text carrying a title URL and the activity's hot picture.
            case R.id.tv_qq:
                sp = new Platform.ShareParams();
                sp.setTitle(getString(R.string.app_name));
                sp.setTitleUrl(getString(R.string.share_weixin_url));
                // The text is built from two string resources around the activity short name,
                // followed by the share URL.
                sp.setText(getString(R.string.share_gift01)
                        + mActivityDetailBean.getInfo().getShortname()
                        + getString(R.string.share_gift02)
                        + getString(R.string.share_weixin_url));
                sp.setImageUrl(mActivityDetailBean.getInfo().getHotpic());
                Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
                sp.setShareType(Platform.SHARE_TEXT);
                qq.setPlatformActionListener(this);
                qq.share(sp);
                // dh is always set here, because these share ids only exist inside the dialog that
                // showShare creates.
                dh.dismiss();
                break;
            case R.id.tv_edt:
                // A guest is sent to login and has to tap again afterwards; a logged-in user opens
                // the editor for a result.
                if (User.isLogin()) {
                    gotoEdtAct();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.ll_msg:
                rl_skip.setVisibility(View.VISIBLE);
                rl_edt.setVisibility(View.GONE);
                break;
            case R.id.tv_cancel:
                rl_skip.setVisibility(View.GONE);
                rl_edt.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_confirm:
                // Input is checked against 1 to comment_total, e.g. with total "12", "5" passes
                // while "0" and "13" are rejected; non-numeric text also fails parsing and is
                // rejected.
                String floor = et_edt.getText().toString();
                if (TextUtils.isEmpty(floor)) {
                    T.toast("您还没输入楼层呢！");
                    return;
                }
                // 超出int的楼层同样不存在
                boolean wrong;
                try {
                    wrong = Integer.parseInt(floor) > Integer.parseInt(mActivityDetailBean.getInfo().getComment_total())
                            || Integer.parseInt(floor) < 1;
                } catch (NumberFormatException e) {
                    wrong = true;
                }
                if (wrong) {
                    T.toast("您是不是填错了？该楼层在火星呢！");
                    return;
                }
                // The floor is passed on as the typed string, together with the total as a string.
                Intent intent = new Intent(this, EventsCommentFloorActivity.class);
                intent.putExtra("id", actid);
                intent.putExtra("floor", floor);
                intent.putExtra("sum", mActivityDetailBean.getInfo().getComment_total());
                startActivity(intent);
                break;
            case R.id.tv_weibo:
                // Weibo gets a site URL and no share type, and its platform is obtained without a
                // context.
                sp = new Platform.ShareParams();
                sp.setText(getString(R.string.share_activity1)
                        + mActivityDetailBean.getInfo().getShortname()
                        + getString(R.string.share_activity2)
                        + getString(R.string.share_weibo_url));
                sp.setSiteUrl(getString(R.string.share_weibo_url));
                sp.setImageUrl(mActivityDetailBean.getInfo().getHotpic());
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(this);
                weibo.share(sp);
                dh.dismiss();
                break;
            case R.id.tv_weixin:
                sp = new Platform.ShareParams();
                sp.setText(getString(R.string.share_gift01)
                        + mActivityDetailBean.getInfo().getShortname()
                        + getString(R.string.share_gift02)
                        + getString(R.string.share_weixin_url));
                sp.setUrl(getString(R.string.share_weixin_url));
                sp.setImageUrl(mActivityDetailBean.getInfo().getHotpic());
                sp.setTitle(getString(R.string.app_name));
                // WeChat friends receive a webpage share with a URL and title, while Moments below
                // uses SHARE_TEXT with the same text and URL.
                sp.setShareType(Platform.SHARE_WEBPAGE);
                Platform weixin = ShareSDK.getPlatform(this, Wechat.NAME);
                weixin.setPlatformActionListener(this);
                weixin.share(sp);
                dh.dismiss();
                break;
            case R.id.tv_wechatmoments:
                sp = new Platform.ShareParams();
                sp.setText(getString(R.string.share_gift01)
                        + mActivityDetailBean.getInfo().getShortname()
                        + getString(R.string.share_gift02)
                        + getString(R.string.share_weixin_url));
                sp.setUrl(getString(R.string.share_weixin_url));
                sp.setImageUrl(mActivityDetailBean.getInfo().getHotpic());
                sp.setShareType(Platform.SHARE_TEXT);
                Platform wechatmoments = ShareSDK.getPlatform(this, WechatMoments.NAME);
                wechatmoments.setPlatformActionListener(this);
                wechatmoments.share(sp);
                dh.dismiss();
                break;
        }
    }

    /**
     * 跳转到列表
     */
    public void gotoListAct() {
        Intent intent = new Intent(this, EventsCommentFloorActivity.class);
        intent.putExtra("id", actid);
        // Passes the activity status and its isimg flag on to the floor list.
        intent.putExtra("state", mActivityDetailBean.getInfo().getStatus());
        intent.putExtra("isimg", mActivityDetailBean.getInfo().getIsimg());
        startActivity(intent);
    }

    /**
     * 跳转到编辑页面
     */
    public void gotoEdtAct() {
        Intent intent = new Intent(this, EventsEditActivity.class);
        intent.putExtra("id", actid);
        intent.putExtra("isimg", mActivityDetailBean.getInfo().getIsimg());
        // Request code 0 matches onActivityResult, which reacts only to result code 1.
        startActivityForResult(intent, 0);
    }

    @Override
    public void allRequestFinished(Map<Object, IAsync.ResponseData> requestData) {
        super.allRequestFinished(requestData);
        // Runs once per request batch and ends both the pull-down and pull-up states, whatever the
        // outcome.
        DialogHelper.hidePbarDialog();
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == 1) {
            // Rebuilt with only id, as in initDatas, and sent as tag 2 without the load-more flag,
            // so onResponse runs the replace-or-no-news check.
            params = new RequestParams();
            params.addBodyParameter("id", actid);
            addRequestPost("https://zhushou.example/app/activity/activity_comment_list/", params, Tag.create(2)).request();
            // The count is raised locally, e.g. "12" becomes 13, and stored back so that the floor
            // check accepts the new floor.
            int total = Integer.parseInt(mActivityDetailBean.getInfo().getComment_total()) + 1;
            mActivityDetailBean.getInfo().setComment_total(total + "");
            tv_sum.setText("共" + total + "楼");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // arg1 codes come from the SDK callbacks below: onComplete sets 1, onError sets 2 and
        // onCancel sets 3.
        switch (msg.arg1) {
            case 1: {
                // 成功
                T.toast("分享成功");
                if (User.isLogin()) {
                    // After a successful share, two posts go out, tagged 3 and 4; onResponse has
                    // no case for either tag.
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("uid", User.getUserInfo().getUid());
                    params.addBodyParameter("token", T.getToken());
                    params.addBodyParameter("platform", "2");
                    addRequestPost("https://zhushou.example/app/common/share_log/", params, Tag.create(3)).request();

                    RequestParams par = new RequestParams();
                    par.addBodyParameter("uid", User.getUserInfo().getUid());
                    par.addBodyParameter("token", T.getToken());
                    par.addBodyParameter("platform", "2");
                    par.addBodyParameter("task_object", "活动");
                    par.addBodyParameter("task_type", "分享");
                    par.addBodyParameter("id", actid);
                    addRequestPost("https://zhushou.example/app/task/check_task/", par, Tag.create(4), false).request();
                    T.updateUserInfo(User.getUserInfo().getUid());
                }
            }
            break;
            case 2: {
                // 失败
                T.toast("分享失败");
            }
            break;
            case 3: {
                // 取消
                T.toast("取消分享");
            }
            break;
        }
        // Returning false reports the message as not consumed.
        return false;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // SDK callbacks only build a message and hand it to handleMessage through UIHandler, which
        // shows the toasts and sends the requests.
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
        // Unlike the other callbacks, obj carries the throwable here; handleMessage reads only
        // arg1.
        t.printStackTrace();
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = t;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onBackPressedSupport() {
        // Opened from home, back navigation launches EventsAndGiftActivity with position "0" in a
        // new task before finishing; otherwise this screen just finishes.
        if ("true".equals(isFromHome)) {
            Intent intent = new Intent(getApplicationContext(), EventsAndGiftActivity.class);
            intent.putExtra("position", "0");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }
}
