/*
 * Drives the app's home screen, a fragment showing a rotating banner, a scrolling notice line, the
 * signed-in user's balance figures, a four-item shortcut grid and recommendation tiles. Attach
 * prepares the grid data and the notice spacer. onCreateView then inflates the layout, injects the
 * views and posts POST requests through AsyncFragment, each with an integer tag. onResponse
 * switches on that tag (1 user info, 2 notices, 3 new-user state, 4 recommendations, 5 banner) to
 * update the views. Pull-to-refresh and becoming visible again re-send most requests, and tag 4
 * stores recommended ids in SharedPreferences that the click handler later reads to pick a
 * destination.
 */
package com.zenvora.zhuanba.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ant.liao.GifView;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.makeramen.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.MainGridAdapter;
import com.zenvora.zhuanba.framework.ui.activity.BrowserActivity;
import com.zenvora.zhuanba.model.BannerBean;
import com.zenvora.zhuanba.model.HomeUserInfo;
import com.zenvora.zhuanba.model.MainGridItemBean;
import com.zenvora.zhuanba.model.NewEventAndGameBean;
import com.zenvora.zhuanba.model.NewUserMustSeeBean;
import com.zenvora.zhuanba.model.NoticeBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.ActivityUtil;
import com.zenvora.zhuanba.util.FormatCurrency;
import com.zenvora.zhuanba.util.L;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.SharedPreferencesHelper;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.view.MarqueeText;
import com.zenvora.zhuanba.view.MyGridView;
import com.zenvora.zhuanba.view.explosionfield.ExplosionField;
import com.dorlalor.yuu1sdk.router.Yuu1SDK;
import com.zyyoona7.lib.EasyPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment is its own click listener for the tiles, avatar, logo and popup items, its own item
 * listener for the shortcut grid, and its own touch listener for the root view.
 */
public class HomeFragment extends AsyncFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {

    @InjectView(R.id.iv_home_logo)
    ImageView ivHomeLogo;
    @InjectView(R.id.gv_new_user)
    GifView gvNewUser;
    @InjectView(R.id.iv_home_about)
    ImageView ivHomeAbout;
    @InjectView(R.id.cb_main)
    ConvenientBanner cbMain;
    @InjectView(R.id.tv_main_marquee)
    MarqueeText tvMainMarquee;
    @InjectView(R.id.iv_home_photo)
    RoundedImageView ivHomePhoto;
    @InjectView(R.id.tv_main_username)
    TextView tvMainUsername;
    @InjectView(R.id.tv_total_rmb)
    TextView tvTotalRmb;
    @InjectView(R.id.tv_total_u)
    TextView tvTotalU;
    @InjectView(R.id.tv_home_total_money)
    TextView tvHomeTotalMoney;
    @InjectView(R.id.tv_home_today_income)
    TextView tvHomeTodayIncome;
    @InjectView(R.id.tv_home_friends)
    TextView tvHomeFriends;
    @InjectView(R.id.gv_main)
    MyGridView gvMain;
    @InjectView(R.id.tv_part1_title)
    TextView tvPart1Title;
    @InjectView(R.id.tv_part1_desc)
    TextView tvPart1Desc;
    @InjectView(R.id.include1)
    RelativeLayout include1;
    @InjectView(R.id.tv_part2_title)
    TextView tvPart2Title;
    @InjectView(R.id.tv_part2_desc)
    TextView tvPart2Desc;
    @InjectView(R.id.include2)
    RelativeLayout include2;
    @InjectView(R.id.include3)
    RelativeLayout include3;
    @InjectView(R.id.include4)
    RelativeLayout include4;
    @InjectView(R.id.srl_main)
    SmartRefreshLayout srlMain;
    @InjectView(R.id.ll_money_info)
    LinearLayout ll_money_info;
    @InjectView(R.id.ll_home_recommend)
    LinearLayout ll_home_recommend;


    /**
     * Filled by initData and handed to MainGridAdapter in initGridView; onItemClick maps positions
     * 0 to 3 to the order in which initData adds the entries.
     */
    private List<MainGridItemBean> mainGridItemBeanList = new ArrayList<>();


    /**
     * Holds at most one joined notice string, the one last passed to the marquee, so that an
     * unchanged notice can be recognised and the marquee is not reset.
     */
    private List<String> msgList = new ArrayList<>();
    private Gson gson = new Gson();
    /**
     * A run of full-width spaces built by initSpace and placed between consecutive notices, so
     * each notice is separated from the next by about one screen width.
     */
    private String space = "";
    /**
     * Set in onAttach by casting the host activity, so this fragment must be hosted by
     * MainActivity; onClick relies on that for switchTab.
     */
    private MainActivity mContext;
    private RequestParams params;
    private String uid;
    /**
     * True only when the latest joined notice differs from the one stored in msgList.
     */
    private boolean hasSysMsg;
    private int index;
    private View mView;
    private RequestParams params3;
    private Dialog dialog;

    private EasyPopup mCirclePop;
    private ExplosionField mExplosionField;

    private Timer timer;
    private TimerTask task;


    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private RequestParams bannerParams;
    /**
     * Click targets for the banner pages, replaced as a whole by the tag 5 response; position i
     * here matches position i in bannerImgs because both are built from the same list in the same
     * order.
     */
    private List<BannerBean.BannerInfo> bannerInfos = new ArrayList<>();
    /**
     * The exact list object that initBanner passes to setPages, so the tag 5 handler clears and
     * refills it in place instead of assigning a new list, then notifies the banner.
     */
    private List<String> bannerImgs = new ArrayList<>();


    /**
     * initSpace and initData run here, before onCreateView, so the spacer and the grid list are
     * ready when the views are built.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = (MainActivity) activity;
        initSpace();
        initData();
    }


    /**
     * The count is the screen width in pixels divided by the pixel size of 12sp, with integer
     * division. For example, a 1080-pixel-wide screen where T.sp2px returns 36 gives 30 full-width
     * spaces. mContext must already be set, since it is passed to T.sp2px.
     */
    private void initSpace() {

        StringBuffer buffer = new StringBuffer();
        for (int j = 0; j < getResources().getDisplayMetrics().widthPixels / T.sp2px(mContext, 12); j++) {
            buffer.append("　");
        }

        space = buffer.toString();
    }

    /**
     * Appends four entries in a fixed order: withdraw, ranking, growth plan and trial record.
     * onItemClick's positions 0 to 3 depend on this order.
     */
    public void initData() {
        mainGridItemBeanList.add(new MainGridItemBean("提现", "\ue67d", Color.parseColor("#0099ff")));
        mainGridItemBeanList.add(new MainGridItemBean("排行榜", "\ue66f", Color.parseColor("#92B808")));
        mainGridItemBeanList.add(new MainGridItemBean("成长计划", "\ue50f", Color.parseColor("#F79C2C")));
        mainGridItemBeanList.add(new MainGridItemBean("试玩记录", "\ue6ce", Color.parseColor("#F16200")));
    }


    /**
     * Binds the banner to bannerImgs, which is still empty at this point; the creator makes one
     * NetImageHolderView per page. A click looks up the bannerInfos entry at the same position and
     * routes on its target: "1" opens game detail, "3" opens event detail, "4" opens target_id as
     * a URL in BrowserActivity, and any other value does nothing.
     */
    public void initBanner() {
        cbMain.setPages(new CBViewHolderCreator<NetImageHolderView>() {
            @Override
            public NetImageHolderView createHolder() {
                return new NetImageHolderView();
            }
        }, bannerImgs)
                //设置指示器的方向
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        cbMain.setcurrentitem(0);

        cbMain.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                if ("1".equals(bannerInfos.get(position).getTarget())) {
                    Intent intent = new Intent(mContext, GameDetailActivity.class);
                    intent.putExtra("isFromHome", "true");
                    intent.putExtra("id", bannerInfos.get(position).getTarget_id());
                    startActivity(intent);
                } else if ("3".equals(bannerInfos.get(position).getTarget())) {
                    Intent intent = new Intent(mContext, EventsDetailActivity.class);
                    intent.putExtra("isFromHome", "true");
                    intent.putExtra("id", bannerInfos.get(position).getTarget_id());
                    startActivity(intent);
                } else if ("4".equals(bannerInfos.get(position).getTarget())) {
                    ActivityUtil.gotoNewActivity(mContext, BrowserActivity.class, "url", bannerInfos.get(position).getTarget_id());
                }
            }
        });
    }


    /**
     * Every shortcut first checks User.isLogin; when the user is logged out, the tap does nothing
     * here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                if (User.isLogin()) {
                    ActivityUtil.gotoNewActivity(mContext, WithdrawActivity.class);
                }
                break;
            case 1:
                if (User.isLogin()) {
                    ActivityUtil.gotoNewActivity(mContext, BangActivity.class);
                }
                break;
            case 2:
                if (User.isLogin()) {
                    ActivityUtil.gotoNewActivity(getActivity(), GrowUpPlanActivity.class);
                }
                break;
            case 3:
                if (User.isLogin()) {
                    ActivityUtil.gotoNewActivity(getActivity(), MyGameTrialActivity.class);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Needs the injected gvMain and the list already filled by initData, so it is called from
     * onCreateView after ButterKnife.inject.
     */
    public void initGridView() {
        gvMain.setAdapter(new MainGridAdapter(getActivity(),
                mainGridItemBeanList, R.layout.item_gv_main));
        gvMain.setOnItemClickListener(this);
    }


    /**
     * Auto-rotation every 4000 ms starts each time the fragment resumes and is stopped in onStop,
     * so the banner does not turn while the fragment is off screen.
     */
    @Override
    public void onResume() {
        cbMain.startTurning(4000);
        super.onResume();
    }

    //停止轮播
    @Override
    public void onStop() {
        super.onStop();
        cbMain.stopTurning();
    }

    /**
     * Injection must come first, because initBanner, initGridView and every response handler write
     * to injected fields. The requests sent here only return later, through onResponse. The root
     * view's touch listener consumes every touch that reaches it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fmt_home, container, false);
        ButterKnife.inject(this, mView);
        initBanner();
        initGridView();
        performNotice();
        performRequest();
        requestBanner();//广告栏数据
        requestUserCategory();
        requestNewEventAndGame();
        mView.setOnTouchListener(this);
        return mView;

    }

    /**
     * 请求广告栏数据
     */
    private void requestBanner() {
        // Banner request sent with platform "2" and pos "2" under tag 5, whose result fills the
        // banner in onResponse.
        bannerParams = new RequestParams();
        bannerParams.addBodyParameter("platform", "2");
        bannerParams.addBodyParameter("pos", "2");
        addRequestPost("https://helper.portal.example/app/common/banner_info/", bannerParams, 5, false);
    }

    /**
     * Recommendation request under tag 4; its response sets the two recommendation tiles and the
     * stored hd_id and game_id.
     */
    private void requestNewEventAndGame() {
        RequestParams params4 = new RequestParams();
        params4.addBodyParameter("platform", "2");
        addRequestPost("https://helper.portal.example/app/common/get_recommend_config/", params4, 4, false).request();
    }

    /**
     * When the fragment is shown again, it re-requests notices, user info, new-user state and
     * recommendations. The banner is not re-requested here; that happens only on view creation and
     * pull-to-refresh.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            performNotice();
            performRequest();
            requestUserCategory();
            requestNewEventAndGame();
        }

    }


    /**
     * Sent under tag 3 only when logged in, with the user's uid and token; when logged out,
     * nothing is sent and the new-user views keep their current state.
     */
    private void requestUserCategory() {

        if (User.isLogin()) {
            params3 = new RequestParams();
            params3.addBodyParameter("uid", User.getUserInfo().getUid());
            params3.addBodyParameter("token", T.getToken());
            addRequestPost("https://www.gamesite.example/app_api/app_reguser_statue/", params3, 3, false);
        }


    }


    private void initGuideView() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Notice request under tag 2; unlike the user requests, it needs no login.
     */
    public void performNotice() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("platform", "2");
        addRequestPost("https://www.gamesite.example/app_api/push_notice/", params, 2, false);
    }


    /**
     * Each case handles one request tag. A response with an unknown tag is ignored.
     */
    @Override
    public void onResponse(IAsync.ResponseData data) {
        super.onResponse(data);
        int tag = data.getTag();
        switch (tag) {
            case 1:
                // A JSON parse failure is logged and leaves homeUserInfo null, so none of the
                // views change.
                HomeUserInfo homeUserInfo = null;
                try {
                    homeUserInfo = gson.fromJson(data.getContent(),
                            HomeUserInfo.class);
                } catch (Exception e) {
                    L.e(e.getMessage());
                }
                if (homeUserInfo != null && "success".equals(homeUserInfo.state)) {
                    // Shows the nickname, and falls back to the username when the nickname is
                    // empty.
                    if (TextUtils.isEmpty(homeUserInfo.info.nickname)) {
                        tvMainUsername.setText(homeUserInfo.info.username);
                    } else {
                        tvMainUsername.setText(homeUserInfo.info.nickname);
                    }
                    tvTotalU.setText("合计U币：" + homeUserInfo.info.score + "U");

                    tvHomeTotalMoney.setText(FormatCurrency.formatTotalMoney(homeUserInfo.info.expend));
                    // Both tvTotalU and tvTotalRmb are derived from info.score, the first raw with
                    // a "U" suffix and the second converted by FormatCurrency.formatMoney.
                    tvTotalRmb.setText("账户余额：" + FormatCurrency.formatMoney(homeUserInfo.info.score) + "¥");

                    tvHomeFriends.setText(homeUserInfo.info.invite_num);
                    // A missing today_profit is shown as "0" instead of being formatted.
                    if (homeUserInfo.info.today_profit != null) {
                        tvHomeTodayIncome.setText(FormatCurrency.formatTotalMoney(homeUserInfo.info.today_profit));
                    } else {
                        tvHomeTodayIncome.setText("0");
                    }

                    // The avatar is loaded from the network only when hpic is non-empty and starts
                    // with "http"; otherwise the default avatar drawable is shown.
                    if (!TextUtils.isEmpty(homeUserInfo.info.hpic) && homeUserInfo.info.hpic.startsWith("http")) {
                        BitmapUtils bitmapUtils = new BitmapUtils(mContext);
                        bitmapUtils.display(ivHomePhoto, homeUserInfo.info.hpic);
                    } else {
                        ivHomePhoto.setImageResource(R.drawable.ic_default_avatar);
                    }
                }
                break;
            case 2:
                // Ends the pull-to-refresh spinner; tag 4 does the same, so whichever of those two
                // responses arrives first stops it.
                if (srlMain.isRefreshing()) {
                    srlMain.finishRefresh();
                }
                if (data.isSucceed()) {
                    NoticeBean noticeBean = null;
                    try {
                        noticeBean = gson.fromJson(data.getContent(),
                                NoticeBean.class);
                    } catch (Exception e) {
                        L.i(e.getMessage());
                    }
                    if (noticeBean != null && noticeBean.getState().equals("success")) {
                        List<NoticeBean.NoticeInfoBean> noticeList = noticeBean.getInfo();
                        if (noticeList != null) {
                            if (noticeList.size() > 0) {
                                tvMainMarquee.setVisibility(View.VISIBLE);
                                // Joins all notice contents with the spacer between them and none
                                // after the last. For example, contents A, B and C become A +
                                // space + B + space + C.
                                msg = "";
                                for (int i = 0; i < noticeList.size(); i++) {
                                    if (i == noticeList.size() - 1) {
                                        msg += noticeList.get(i).getContent();
                                    } else {
                                        msg += noticeList.get(i).getContent() + space;
                                    }
                                }
                                // 公告是否有变化
                                if (msgList.contains(msg)) {
                                    hasSysMsg = false;
                                } else {
                                    msgList.clear();
                                    hasSysMsg = true;
                                }
                                if (hasSysMsg) {
                                    msgList.add(msg);
                                    tvMainMarquee.setData(msgList);
                                }
                            } else {
                                // An empty or missing notice list hides the marquee.
                                tvMainMarquee.setVisibility(View.GONE);
                            }
                        } else {
                            tvMainMarquee.setVisibility(View.GONE);
                        }


                    }

                }
                break;
            case 3:
                if (data.isSucceed()) {

                    // The first matching branch wins. When shiwan_state is not "1" and reg_state
                    // is "1", isNewUser is set to "1". When shiwan_state is "1",
                    // newUserCanWithdraw is set to "1". Only when both shiwan_state and reg_state
                    // are not "1" is tixian_state checked: "2" hides the gif, shows the logo and
                    // writes "0" to both flags. Any other state leaves everything unchanged.
                    NewUserMustSeeBean newUserBean = New.parse(data.getContent(), NewUserMustSeeBean.class);
                    if (newUserBean.isSuccess()) {
                        NewUserMustSeeBean.NewUserMustInfo newUserInfo = newUserBean.getInfo();
                        if (newUserInfo != null && !"1".equals(newUserInfo.getShiwan_state()) && "1".equals(newUserInfo.getReg_state())) {
                            initGuideView();
                            SharedPreferencesHelper.putString("isNewUser", "1", true);
                        } else if (newUserInfo != null && "1".equals(newUserInfo.getShiwan_state())) {
                            SharedPreferencesHelper.putString("newUserCanWithdraw", "1", true);
                        } else if (newUserInfo != null && "2".equals(newUserInfo.getTixian_state())) {
                            gvNewUser.setVisibility(View.GONE);
                            ivHomeLogo.setVisibility(View.VISIBLE);
                            SharedPreferencesHelper.putString("isNewUser", "0", true);
                            SharedPreferencesHelper.putString("newUserCanWithdraw", "0", true);
                        }
                    } else {
                        // An unsuccessful bean and a failed request both end the same way: hide
                        // the new-user gif, show the logo and store isNewUser "0".
                        gvNewUser.setVisibility(View.GONE);
                        ivHomeLogo.setVisibility(View.VISIBLE);
                        SharedPreferencesHelper.putString("isNewUser", "0", true);
                    }
                } else {
                    gvNewUser.setVisibility(View.GONE);
                    ivHomeLogo.setVisibility(View.VISIBLE);
                    SharedPreferencesHelper.putString("isNewUser", "0", true);
                }
                break;
            case 4:
                if (srlMain.isRefreshing()) {
                    srlMain.finishRefresh();
                }

                if (data.isSucceed()) {
                    // Entries of type "recommend_hd" fill the first tile and store hd_id, and
                    // entries of type "recommend_game" fill the second and store game_id. An empty
                    // description stores "0" and shows fixed fallback text, and onClick treats "0"
                    // as "no specific item". Entries with a null name are skipped, and a type that
                    // never appears leaves its tile text and stored id unchanged.
                    NewEventAndGameBean eventAndGameBean = New.parseJson(data.getContent(), NewEventAndGameBean.class);
                    if (eventAndGameBean != null && "success".equals(eventAndGameBean.getState())) {
                        if (eventAndGameBean.getInfo() != null && eventAndGameBean.getInfo().size() != 0) {
                            List<NewEventAndGameBean.NewEAGInfo> newEAGInfos = eventAndGameBean.getInfo();
                            for (NewEventAndGameBean.NewEAGInfo newEAGInfo : newEAGInfos) {
                                if (newEAGInfo.getName() != null && "recommend_hd".equals(newEAGInfo.getType())) {
                                    if (!TextUtils.isEmpty(newEAGInfo.getDesc())) {
                                        tvPart1Title.setText(newEAGInfo.getName());
                                        tvPart1Desc.setText(newEAGInfo.getDesc());
                                        SharedPreferencesHelper.putString("hd_id", newEAGInfo.getId(), true);
                                    } else {
                                        SharedPreferencesHelper.putString("hd_id", "0", true);
                                        tvPart1Title.setText("最新活动");
                                        tvPart1Desc.setText("热门活动奖励多多");
                                    }

                                } else if (newEAGInfo.getName() != null && "recommend_game".equals(newEAGInfo.getType())) {
                                    if (!TextUtils.isEmpty(newEAGInfo.getDesc())) {
                                        tvPart2Title.setText(newEAGInfo.getName());
                                        tvPart2Desc.setText(newEAGInfo.getDesc());
                                        SharedPreferencesHelper.putString("game_id", newEAGInfo.getId(), true);
                                    } else {
                                        SharedPreferencesHelper.putString("game_id", "0", true);
                                        tvPart2Title.setText("热门新游");
                                        tvPart2Desc.setText("爆款手游极限畅玩");
                                    }

                                }

                            }
                        }

                    }
                }

                break;
            case 5:
                // 广告数据请求结果

                if (data.isSucceed()) {
                    // A non-empty result replaces bannerInfos, refills bannerImgs in place from
                    // each entry's image and notifies the banner. An empty result hides the
                    // banner, and a failed request leaves it as it was.
                    BannerBean bannerBean = New.parse(data.getContent(), BannerBean.class);
                    if (bannerBean.isSuccess()) {
                        if (bannerBean.getInfo() != null && bannerBean.getInfo().size() != 0) {
                            bannerImgs.clear();
                            bannerInfos = bannerBean.getInfo();
                            cbMain.setVisibility(View.VISIBLE);
                            for (BannerBean.BannerInfo bannerInfo : bannerInfos) {
                                bannerImgs.add(bannerInfo.getBimg());
                            }
                            cbMain.notifyDataSetChanged();
                        } else {
                            cbMain.setVisibility(View.GONE);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Working buffer for the joined notice text in the tag 2 handler; it is reset to an empty
     * string before each build.
     */
    String msg = "";
    private Handler handleView = new Handler();

    /**
     * Called from onViewCreated, after injection. The gif is shown at 20dp square with 15dp left
     * and 10dp top margins. The new RelativeLayout.LayoutParams replace the old ones, which
     * assumes gvNewUser sits inside a RelativeLayout.
     */
    private void initViews() {
        gvNewUser.setGifImage(R.drawable.ic_new_user_guide);
        gvNewUser.setShowDimension(T.dip2px(20), T.dip2px(20));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = T.dip2px(15);
        layoutParams.topMargin = T.dip2px(10);

        gvNewUser.setLayoutParams(layoutParams);

        ll_home_recommend.setOnClickListener(this);
        gvNewUser.setOnClickListener(this);
        ivHomePhoto.setOnClickListener(this);
        ivHomeAbout.setOnClickListener(this);
        ivHomeLogo.setOnClickListener(this);
        include1.setOnClickListener(this);
        include2.setOnClickListener(this);
        include3.setOnClickListener(this);
        include4.setOnClickListener(this);

        // Load-more is finished at once with a zero delay. Refresh re-sends four requests
        // (requestUserCategory is not among them), and the spinner is ended by the tag 2 or tag 4
        // response.
        srlMain.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                refreshlayout.finishLoadmore(0);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                performNotice();
                performRequest();
                requestBanner();
                requestNewEventAndGame();
            }
        });

        // The popup is built once per view; its three items share this fragment's click handler,
        // whose tv_pop cases dismiss it after opening the browser.
        mCirclePop = new EasyPopup(getActivity())
                .setContentView(R.layout.zb_item_home_more_list)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.4f)
                .createPopup();
        mCirclePop.getView(R.id.tv_pop1).setOnClickListener(this);
        mCirclePop.getView(R.id.tv_pop2).setOnClickListener(this);
        mCirclePop.getView(R.id.tv_pop3).setOnClickListener(this);


    }

    /**
     * Sent under tag 1 only when logged in; it keeps the uid and params in fields. When logged
     * out, nothing is sent and the balance views keep their previous text.
     */
    public void performRequest() {
        if (User.isLogin()) {
            params = new RequestParams();
            uid = User.getUserInfo().getUid();
            params.addBodyParameter("uid", uid);
            params.addBodyParameter("token", T.getToken());
            addRequestPost("https://www.gamesite.example/app_api/user_info/", params, 1, false);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gv_new_user:
                ActivityUtil.gotoNewActivity(mContext, NewUserMustSeeActivity.class);
                break;
            case R.id.iv_home_about:
                mCirclePop.showAtAnchorView(ivHomeAbout, 2, 4, T.dip2px(10), 0);
                break;
            case R.id.iv_home_photo:
                ActivityUtil.gotoNewActivity(mContext, AccountInfoActivity.class);
                break;

            case R.id.ll_home_recommend:
                ActivityUtil.gotoNewActivity(mContext, InviteActivity.class);
                break;


            // Requires login. An hd_id of "0", whether from the default or written by tag 4 for an
            // empty description, opens the event list at position "0"; any other id opens that
            // event's detail screen.
            case R.id.include1:
                if (User.isLogin()) {
                    String hd_id = SharedPreferencesHelper.getString("hd_id", "0", true);
                    if ("0".equals(hd_id)) {
                        ActivityUtil.gotoNewActivity(mContext, EventsAndGiftActivity.class, "position", "0");
                    } else {
                        Intent intent = new Intent(mContext, EventsDetailActivity.class);
                        intent.putExtra("isFromHome", "true");
                        intent.putExtra("id", hd_id);
                        startActivity(intent);
                    }
                }
                break;
            // Requires login. A game_id of "0" switches MainActivity to tab 1. An id containing
            // "cpl" goes to Yuu1SDK with every "cpl" removed, so "cpl123" becomes "123". Any other
            // id opens GameDetailActivity.
            case R.id.include2:
                if (User.isLogin()) {
                    String game_id = SharedPreferencesHelper.getString("game_id", "0", true);
                    if ("0".equals(game_id)) {
                        mContext.switchTab(1);
                    } else {
                        if (game_id.startsWith("cpl")) {
                            Yuu1SDK.getInstance().showGameDetailActivity(getActivity(), game_id.replace("cpl", ""));
                        } else {
                            Intent intent = new Intent(mContext, GameDetailActivity.class);
                            intent.putExtra("isFromHome", "true");
                            intent.putExtra("id", game_id);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.include3:
                ActivityUtil.gotoNewActivity(mContext, InviteActivity.class);
                break;

            case R.id.include4:
                ActivityUtil.gotoNewActivity(mContext, NewSignInActivity.class);
                break;

            // Each popup item opens a fixed page in BrowserActivity and then dismisses the popup.
            case R.id.tv_pop1:
                ActivityUtil.gotoNewActivity(mContext, BrowserActivity.class, "url", "http://m.gamesite.example/flsd/?zb");
                mCirclePop.dismiss();
                break;

            case R.id.tv_pop2:
                ActivityUtil.gotoNewActivity(mContext, BrowserActivity.class, "url", "http://shop.gamesite.example/?zb");
                mCirclePop.dismiss();
                break;

            case R.id.tv_pop3:
                ActivityUtil.gotoNewActivity(mContext, BrowserActivity.class, "url", "http://h5.gamesite.example/?zb");
                mCirclePop.dismiss();
                break;


            default:
                break;
        }


    }


    /**
     * createView builds one ImageView and keeps it, and UpdateUI loads the page's URL into that
     * same view, so each holder shows one page and createView must run before UpdateUI. Glide
     * shows default_glide while loading and on error, and caches on disk.
     */
    public class NetImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            //设置图片拉伸类型
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            Glide.with(context)
                    .load(data)
                    .error(R.drawable.default_glide)
                    .placeholder(R.drawable.default_glide)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
    }


    /**
     * Returns true for every event, so touches that reach the root view are consumed there and not
     * passed on.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //点击阻止冒泡
        return true;
    }

    /**
     * Pairs with ButterKnife.inject in onCreateView: the injected view fields are nulled once the
     * view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }


}
