/*
 * Builds and drives the signed-in user's assistant page: a profile header, today's task pager,
 * badge dots, a promotional banner and avatar upload. On first resume, doRequest posts the
 * user-center request; its response is dispatched by tag number in onResponse, refreshes the
 * cached User, then starts the plan and today-task requests. Every request result comes back
 * through onResponse, keyed by the Tag number it was created with. The avatar flow passes through
 * onClick, onActivityResult and cropImage, then through two chained responses (tag 1, then tag 2).
 * Several fields, notably params and mImageViews, are overwritten by whichever step runs last.
 */
package com.zenvora.zhuanba.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.lidroid.xutils.http.RequestParams;
import com.makeramen.RoundedImageView;
import com.zenvora.zhuanba.App;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.TodayTaskPageAdapter;
import com.zenvora.zhuanba.model.BannerBean;
import com.zenvora.zhuanba.model.BaseBean;
import com.zenvora.zhuanba.model.GrowUpPlanBean;
import com.zenvora.zhuanba.model.TodayTaskBean;
import com.zenvora.zhuanba.model.UploadBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.model.UserBean;
import com.zenvora.zhuanba.receiver.GlobalReceiver;
import com.zenvora.zhuanba.util.DataController;
import com.zenvora.zhuanba.util.DialogHelper;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.PictureUtils;
import com.zenvora.zhuanba.util.SharedPreferencesHelper;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.Tag;
import com.zenvora.zhuanba.util.ViewHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MyAssistantFragment extends AsyncFragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Holds the last parsed user-center response (tag 0); only its info fields are copied into the
     * cached User.
     */
    private UserBean mUserBean;
    /**
     * Holds the last today-task response (tag 5); the claim button reads its total-mission state,
     * so it stays null until the first response arrives.
     */
    private TodayTaskBean mTaskBean;

    private RoundedImageView iv_avatar, iv_banner;
    private ImageView iv_prefect_info,right_invar;
    private TextView tv_name;
    private TextView tv_money;
    private TextView tv_remind;
    private LinearLayout ll_money;
    private RelativeLayout rl_my_gift;
    private TextView tv_down;

    private LinearLayout ll_my_bottom;
    private TextView tv_banner_name;

    /**
     * Static, so it is shared by every instance and stays true once any banner response succeeds;
     * nothing in this class sets it back to false.
     */
    public static boolean hasBanner = false;

    private ProgressBar today_task_pb;
    private ViewPager today_task_vp;

    private TodayTaskPageAdapter todayTaskAdapter;

    private LinearLayout vp_point;//滑动点

    private ImageView mImageView = null;//圆点
    /**
     * Holds one dot per pager page. It is rebuilt by initTodayTaskPages and read by the page
     * listener, so its length always equals the current page count.
     */
    private ImageView[] mImageViews = null;//滑动点集合

    /**
     * Holds the child fragments currently shown by the pager; initTodayTaskPages removes and
     * replaces them all on every refresh.
     */
    private List<TodayTaskFragment> mFragment = new ArrayList<>();//今日任务容器

    private ImageView my_task_invar,my_gift_invar,my_game_invar,red_bag_invar;

    /**
     * Shared by several request builders and reassigned before each post, so it only ever holds
     * the most recent request's body.
     */
    private RequestParams params,todayTaskParams ;
    private RelativeLayout rl_my_game;
    private RelativeLayout rl_my_ubi;
    private TextView tv_get_today_task;
    public LinearLayout ll_name;
    private LinearLayout ll_my_question;
    private LinearLayout ll_grab_redbag;
    private ProgressBar v_progress;
    private ImageView v_right;
    //设置引入资源的头像根目录
    public static final String AVATAR_PATH = App.getApplicationDirectory() + File.separator + "avatar.png";
    public static final String AVATAR_TEMP_PATH = App.getApplicationDirectory() + File.separator + "avatar_temp.png";
    private View iv_divi;
    //拍照返回码
    public static final int IMAGE_CAPTURE = 5;
    //拍照剪裁返回码
    public static final int IMAGE_CAPTURE_CROP = 8;
    //结果码
    public static final int RESULT_OK = Activity.RESULT_OK;
    //选择相册返回码
    public static final int IMAGE_SELECT_PHOTO = 4;

    /**
     * Serves as the camera's output target and as the input to the first crop, so both steps share
     * the temporary avatar file.
     */
    private Uri imageUri = Uri.fromFile(new File(AVATAR_TEMP_PATH));
    /**
     * Guards against posting a second photo-edit request while one is pending; set in tag 1 and
     * cleared when the tag 2 response arrives.
     */
    public boolean hasChangePhoto = false;
    /**
     * Set by doRequest, so onResume loads data only the first time; later refreshes must call
     * doRequest directly.
     */
    public boolean hasDoResume = false;
    /**
     * Holds the display density and is used to turn dp sizes into pixels for the page dots.
     */
    private float mScale;

    /**
     * Created when the avatar is tapped; the camera and gallery handlers dismiss it, so those two
     * clicks only arrive after it has been shown.
     */
    private DialogHelper dh;
    private View mView;
    private Context mContext;
    /**
     * The first banner entry; both banner click listeners read it when clicked, not when they are
     * created.
     */
    private BannerBean.BannerInfo info;
    private RequestParams bannerParams;

    /**
     * Returns a fragment with an empty argument bundle; the fragment reads no arguments.
     */
    public static MyAssistantFragment newInstance() {
        Bundle args = new Bundle();
        MyAssistantFragment fragment = new MyAssistantFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers the root as its own touch listener; onTouch returns true, so touches on empty
        // areas are consumed here.
        mView = inflater.inflate(R.layout.fmt_assistant, container, false);
        mView.setOnTouchListener(this);
        // Takes its context from the MainActivity static instance, not from getActivity(); onClick
        // later casts it to Activity to check isFinishing.
        mContext = MainActivity.mInstance;
        ShareSDK.initSDK(mContext);
        mScale = mContext.getResources().getDisplayMetrics().density;
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        right_invar = (ImageView) view.findViewById(R.id.right_invar);
        v_right = (ImageView) view.findViewById(R.id.iv_right);
        v_progress = (ProgressBar) view.findViewById(R.id.v_progress);
        initViews();
        // Opening the message screen resets the stored message_ver flag to 0, which hides the red
        // dot the next time initUserView runs.
        v_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.isLogin()){
                    getActivity().startActivity(new Intent(getActivity(), MyMessageActivity.class));
                    SharedPreferencesHelper.putInt("message_ver",0,true);
                }else {
                    gotoLogin();
                }
            }
        });
    }

    /**
     * Loads data only on the first resume, because doRequest sets hasDoResume and nothing in this
     * class clears it.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(!hasDoResume){
            doRequest();
        }

    }

    /**
     * The flag is set before the request is sent, so a failed request does not cause a retry on
     * the next resume.
     */
    public void doRequest(){
        hasDoResume = true;
        showInvar();
        performRequest();
    }


    /**
     * Swaps the message icon for a spinner until the tag 0 response arrives; hideLoading runs only
     * when that response succeeds.
     */
    public void performRequest() {
        String uid = User.getUserInfo().getUid();
        params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("token", T.getToken());
        // Uses tag 0, so the reply is handled by the first case of onResponse.
        addRequestPost("https://zhushou.portal.example/app/user/u_center/", params, Tag.create(0), false).request();
        showLoading();
    }

    /**
     * Shows either the spinner or the message icon, never both; hideLoading reverses this.
     */
    private void showLoading() {
        v_progress.setVisibility(View.VISIBLE);
        v_right.setVisibility(View.GONE);
    }

    public void hideLoading() {
        v_progress.setVisibility(View.GONE);
        v_right.setVisibility(View.VISIBLE);
    }

    /**
     * Called only after a successful user-center reply. It prepares the growth-plan request (tag
     * 7) and the today-task request (tag 5), each with its own parameter object.
     */
    private void requestToday() {
        params = new RequestParams();
        params.addBodyParameter("uid", User.getUserInfo().getUid());
        params.addBodyParameter("token", User.getUserInfo().getToken());
        addRequestPost("https://www.service.example/app_api/get_gameplan/", params, Tag.create(7), false);

        todayTaskParams = new RequestParams();
        todayTaskParams.addBodyParameter("uid", User.getUserInfo().getUid());
        todayTaskParams.addBodyParameter("token", T.getToken());
        addRequestPost("https://www.service.example/app_api/today_task/", todayTaskParams, Tag.create(5), false).request();
    }

    /**
     * Redraws the header from the cached User, not from the response, so it still shows the last
     * known data when a refresh fails.
     */
    public void initUserView() {
        if (User.isLogin()) {
            if (TextUtils.isEmpty(User.getUserInfo().getHpic())) {
                iv_avatar.setImageResource(R.drawable.ic_default_avatar);
            } else {
                ViewHelper.display(iv_avatar, User.getUserInfo().getHpic());
            }

            if (!TextUtils.isEmpty(User.getUserInfo().getNickname())) {
                tv_name.setText(User.getUserInfo().getNickname());
            } else {
                tv_name.setText("未输入昵称");
            }

            iv_prefect_info.setVisibility(View.GONE);
            tv_money.setVisibility(View.VISIBLE);
            ll_money.setClickable(true);

            //显示U币余额
            if (User.getUserInfo().getScore() == -1) {
                tv_remind.setText("0U币");
            } else {
                // Uses the default locale's integer grouping, so in an English locale a score of
                // 12345 shows as "12,345U币"; a score of -1 shows as zero instead.
                tv_remind.setText(NumberFormat.getIntegerInstance().format(User.getUserInfo().getScore()) + "U币");
            }

            // A positive message count sets the stored flag to 1. The flag stays 1 until the
            // message screen is opened, so the red dot persists across refreshes even after the
            // count drops.
            if(User.getUserInfo().getMessage() > 0){
                SharedPreferencesHelper.putInt("message_ver",1, true);
            }

            if(SharedPreferencesHelper.getInt("message_ver",0, true) == 1){
                right_invar.setVisibility(View.VISIBLE);
            }else{
                right_invar.setVisibility(View.GONE);
            }
        } else {
            // The logged-out state hides the task and message dots but leaves the gift dot to
            // showInvar.
            tv_name.setText("未登录");
            iv_avatar.setImageResource(R.drawable.ic_default_avatar);
            iv_prefect_info.setVisibility(View.VISIBLE);
            my_task_invar.setVisibility(View.GONE);
            right_invar.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the views and wires the click handlers; it must run before any response arrives,
     * because onResponse writes to these fields.
     */
    private void initViews() {
        iv_divi = find(R.id.iv_divi);

        today_task_vp = find(R.id.today_task_vp);
        today_task_pb = find(R.id.today_task_pb);
        vp_point = find(R.id.vp_point);
        // Only page selection matters; the dots are updated from this callback.
        today_task_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //设置当前选项的背景颜色
                for (int i = 0; i < mImageViews.length; i++) {
                    // Gives the focus drawable only to the selected page's dot. With two pages,
                    // selecting page 1 clears dot 0 and highlights dot 1.
                    if (position != i) {
                        mImageViews[i].setBackgroundResource(R.drawable.ic_black_banner_dot);
                    } else {
                        mImageViews[position].setBackgroundResource(R.drawable.ic_black_banner_dot_focus);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ll_name = find(R.id.ll_name);
        ll_name.setOnClickListener(this);
        ll_money = find(R.id.ll_money);
        ll_my_bottom = find(R.id.ll_my_bottom);
        ll_my_bottom.setOnClickListener(this);

        rl_my_gift = find(R.id.rl_my_gift);
        rl_my_game = find(R.id.rl_my_game);
        rl_my_ubi = find(R.id.rl_my_ubi);

        rl_my_gift.setOnClickListener(this);
        rl_my_game.setOnClickListener(this);
        rl_my_ubi.setOnClickListener(this);


        tv_get_today_task = find(R.id.tv_get_today_task);
        tv_get_today_task.setOnClickListener(this);
        LinearLayout ll_my_task = find(R.id.ll_my_task);
        ll_my_question = find(R.id.ll_my_question);
        ll_my_question.setOnClickListener(this);
        ll_grab_redbag = find(R.id.ll_grab_redbag);
        View red_bag_line = find(R.id.red_bag_line);

        /**对红包功能进行处理*/
        if (SharedPreferencesHelper.getBoolean("open_red_bag", false)) {
            // The red-envelope row and its divider are shown only when the stored open_red_bag
            // flag is true. The flag is read once, when the views are created.
            ll_grab_redbag.setVisibility(View.VISIBLE);
            red_bag_line.setVisibility(View.VISIBLE);
        } else {
            ll_grab_redbag.setVisibility(View.GONE);
            red_bag_line.setVisibility(View.GONE);
        }

        LinearLayout ll_mini_game = find(R.id.ll_mini_game);
        LinearLayout ll_my_set = find(R.id.ll_my_set);

        ll_my_task.setOnClickListener(this);
        ll_grab_redbag.setOnClickListener(this);
        ll_mini_game.setOnClickListener(this);
        ll_my_set.setOnClickListener(this);

        my_task_invar = find(R.id.my_task_invar);
        my_gift_invar = find(R.id.my_gift_invar);
        my_game_invar = find(R.id.my_game_invar);
        red_bag_invar = find(R.id.red_bag_invar);
        iv_prefect_info = find(R.id.iv_prefect_info);
        iv_avatar = find(R.id.iv_avatar);
        iv_banner = find(R.id.iv_2);
        tv_name = find(R.id.tv_name);
        tv_down = find(R.id.down_now);
        tv_money = find(R.id.tv_money);
        tv_banner_name = find(R.id.tv_banner_name);
        tv_remind = find(R.id.tv_remind);
        tv_down.setOnClickListener(this);
        iv_avatar.setOnClickListener(this);
    }

    /**
     * The red-envelope dot stays visible until the row has been tapped once, because that tap
     * stores click_red_bag permanently. The gift dot follows a stored counter and is hidden when
     * logged out.
     */
    public void showInvar() {
        if (!SharedPreferencesHelper.getBoolean("click_red_bag", false)) {
            red_bag_invar.setVisibility(View.VISIBLE);
        } else {
            red_bag_invar.setVisibility(View.GONE);
        }

        if(User.isLogin()){
            if(SharedPreferencesHelper.getInt("myGift_invar",0, true) > 0){
                my_gift_invar.setVisibility(View.VISIBLE);
            }else{
                my_gift_invar.setVisibility(View.GONE);
            }
        }else{
            my_gift_invar.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on the tag number given when each request was posted: 0 user center, 1 upload, 2
     * photo edit, 3 banner, 4 share, 5 today tasks, 6 reward claim, 7 growth plan.
     */
    @Override
    public void onResponse(IAsync.ResponseData data) {
        super.onResponse(data);
        Tag tag = data.getTag();
        switch (tag.what) {
            /* 取用户信息 */
            case 0:
                // A failed transport skips parsing and the spinner reset but still falls through
                // to initUserView.
                if (data.isSucceed()) {
                    mUserBean = New.parse(data.getContent(), UserBean.class);
                    hideLoading();
                    // Copies only selected fields into the cached User; other cached fields such
                    // as the avatar and nickname are not changed here.
                    if (mUserBean.isSuccess()) {
                        User.getUserInfo().setIs_complete(mUserBean.getInfo().getIs_complete());
                        User.getUserInfo().setIs_sign(mUserBean.getInfo().getIs_sign());
                        User.getUserInfo().setMessage(mUserBean.getInfo().getMessage());
                        User.getUserInfo().setTask_ver(mUserBean.getInfo().getTask_ver());
                        User.getUserInfo().setScore(mUserBean.getInfo().getScore());

                        // Converts the boolean share flag into the 1/0 int that the User model
                        // stores; tag 4 sets the same field to 1.
                        if(mUserBean.getInfo().getUser_share()){
                            User.getUserInfo().setUser_share(1);
                        }else{
                            User.getUserInfo().setUser_share(0);
                        }

                        // The task and plan requests start only after a successful user-center
                        // reply, so when that reply fails the task pager keeps its previous pages.
                        requestToday();
                    }
                }
                // Runs whether or not the request succeeded, so the header always reflects the
                // cached User.
                initUserView();
                break;
            //上传头像
            case 1:
                // Unlike the other cases, this parses without first checking isSucceed. On
                // success, the uploaded URL goes into a photo-edit request whose tag carries the
                // URL to case 2.
                UploadBean uploadbean = New.parse(data.getContent(), UploadBean.class);
                if (uploadbean.isSuccess()) {
                    params = new RequestParams();
                    params.addBodyParameter("uid", User.getUserInfo().getUid());
                    params.addBodyParameter("hpic", uploadbean.getUrl());
                    params.addBodyParameter("token", T.getToken());
                    // Sends the edit request only when none is pending; a second upload reply that
                    // arrives first is dropped.
                    if (!hasChangePhoto) {
                        hasChangePhoto = true;
                        addRequestPost("https://www.service.example/app_api/edit_photo/", params, Tag.create(2, uploadbean.getUrl()), false).request();
                    }
                } else {
                    T.toast(uploadbean.getMsg());
                }
                break;
            //更新头像
            case 2:
                // Clears the pending flag first, so a failed edit still allows the next attempt.
                hasChangePhoto = false;
                BaseBean bean = New.parse(data.getContent(), BaseBean.class);
                if (bean.isSuccess()) {
                    T.toast("上传头像成功!");
                    User.getUserInfo().setHpic(String.valueOf(tag.obj));
                    User.putUserBean();
                } else {
                    T.toast(bean.getMsg());
                }
                // Redraws from the cached avatar, so after a failure the old picture stays in
                // place.
                ViewHelper.setViewValue(iv_avatar, User.getUserInfo().getHpic());
                // Broadcasts the user-changed action even when the edit failed.
                getActivity().sendBroadcast(new Intent(GlobalReceiver.ACTION_ON_USER_CHANGED));
                break;
            //获取banner
            case 3:
                // Banner widgets are shown only when the reply is a success; a failed transport or
                // an unsuccessful reply hides the divider, the banner row and the button.
                if (data.isSucceed()) {
                    BannerBean bannerBean = New.parse(data.getContent(), BannerBean.class);
                    if (bannerBean.isSuccess()) {
                        hasBanner = true;
                        iv_divi.setVisibility(View.VISIBLE);
                        ll_my_bottom.setVisibility(View.VISIBLE);
                        tv_down.setVisibility(View.VISIBLE);

                        // Uses only the first banner entry; the name label reads that same
                        // element.
                        info = bannerBean.getInfo().get(0);
                        tv_banner_name.setText(bannerBean.getInfo().get(0).getBname());

                        // Both the banner row and its button open the same destination built by
                        // DataController; a null intent is ignored. The row's listener replaces
                        // the fragment-level one set in initViews.
                        if (info != null) {
                            /** 加载banner图片 */
                            ViewHelper.display(iv_banner, info.getBimg());
                            /** 设置点击立即玩 */
                            ll_my_bottom.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = DataController.getClassByLinkTo(getActivity(), info.getTarget(), info.getTarget_id(),info.getBname());
                                    if (intent != null) {
                                        startActivity(intent);
                                    }
                                }
                            });

                            // Identical to the row handler, so tapping the button or the row leads
                            // to the same place.
                            tv_down.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = DataController.getClassByLinkTo(getActivity(), info.getTarget(), info.getTarget_id(),info.getBname());
                                    if (intent != null) {
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    }else{
                        // Hides the three banner views but leaves hasBanner unchanged.
                        iv_divi.setVisibility(View.GONE);
                        ll_my_bottom.setVisibility(View.GONE);
                        tv_down.setVisibility(View.GONE);
                    }
                }else{
                    iv_divi.setVisibility(View.GONE);
                    ll_my_bottom.setVisibility(View.GONE);
                    tv_down.setVisibility(View.GONE);
                }
                break;

            case 4:
                // Marks the user as having shared and confirms it with a toast; an unsuccessful
                // reply does nothing.
                BaseBean baseBean_share = New.parse(data.getContent(), BaseBean.class);
                if(baseBean_share.isSuccess()){
                    User.getUserInfo().setUser_share(1);
                    T.toast("分享成功！");
                }
                break;
            //获取今日任务
            case 5:
                if (data.isSucceed()) {
                    // The total-mission label is written only for a successful reply with a total
                    // mission. "领取N U币" is replaced by the already-claimed text when total_state
                    // is "2".
                    mTaskBean = New.parse(data.getContent(), TodayTaskBean.class);
                    if (mTaskBean.isSuccess() && mTaskBean.getTotalMission() != null) {
                        //总任务是否完成
                        if(mTaskBean.getTotalMission().getGain_ucoin() != null){
                            tv_get_today_task.setText("领取" + mTaskBean.getTotalMission().getGain_ucoin() +"U币");
                        }
                        if(mTaskBean.getTotalMission().getTotal_state().equals("2")){
                            tv_get_today_task.setText("今日已领");
                        }
                    }
                    // Maps each server mission, by its mission_name, to a display row: title,
                    // progress text, target text and single state. An unknown name keeps the
                    // "null" placeholder, so the list size always equals the server list size.
                    List<TodayTaskBean.TodayTaskInfo> infos = new ArrayList<>();
                    if (mTaskBean.getInfo() != null && !mTaskBean.getInfo().isEmpty()) {

                        for(TodayTaskBean.TodayTaskInfo mInfo:mTaskBean.getInfo()){
                            TodayTaskBean.TodayTaskInfo tempInfo = new TodayTaskBean.TodayTaskInfo("null","0","0","0");
                            if(mInfo.getMission_name().equals("sign")){
                                tempInfo = new TodayTaskBean.TodayTaskInfo("签了个到","签到"+mInfo.getCurrent(),mInfo.getTotal() + "次",mInfo.getSingle_state());
                            }else if(mInfo.getMission_name().equals("invite")){
                                tempInfo = new TodayTaskBean.TodayTaskInfo("邀了个请","邀请"+mInfo.getCurrent(),mInfo.getTotal() + "个好友",mInfo.getSingle_state());
                            }else if(mInfo.getMission_name().equals("money")){
                                tempInfo = new TodayTaskBean.TodayTaskInfo("赚了个钱","赚取"+mInfo.getCurrent(),mInfo.getTotal() + "U币",mInfo.getSingle_state());
                            }else if(mInfo.getMission_name().equals("quiz")){
                                // The quiz row takes its progress and state from preferences
                                // (buy_time, hasLookBuy), not from the server entry.
                                tempInfo = new TodayTaskBean.TodayTaskInfo("超了个购","在超值购页面体验"+SharedPreferencesHelper.getString("buy_time", "0"),"3分钟",SharedPreferencesHelper.getString("hasLookBuy", "0"));
                            }else if(mInfo.getMission_name().equals("league")){
                                tempInfo = new TodayTaskBean.TodayTaskInfo("联了个盟","下载"+mInfo.getCurrent(),mInfo.getTotal() + "个联盟应用",mInfo.getSingle_state());
                            }
                            infos.add(tempInfo);
                        }
                        initTodayTaskPages(infos);
                    } else {
                        // Builds five default rows with zero progress when the reply has no
                        // missions; only the quiz row may already be complete, from its stored
                        // flag.
                        for (int i = 0; i < 5; i++) {
                            TodayTaskBean.TodayTaskInfo tempInfo = new TodayTaskBean.TodayTaskInfo("null","0","0","0");
                            switch (i) {
                                case 0:
                                    tempInfo = new TodayTaskBean.TodayTaskInfo("签了个到","签到0","1次","0");
                                    break;
                                case 1:
                                    tempInfo = new TodayTaskBean.TodayTaskInfo("邀了个请","邀请0","1个好友","0");
                                    break;
                                case 2:
                                    tempInfo = new TodayTaskBean.TodayTaskInfo("赚了个钱","赚取0","1000U币","0");
                                    break;
                                case 3:
                                    tempInfo = new TodayTaskBean.TodayTaskInfo("超了个购","在超值购页面体验0","3分钟",SharedPreferencesHelper.getString("hasLookBuy", "0"));
                                    break;
                                case 4:
                                    tempInfo = new TodayTaskBean.TodayTaskInfo("联了个盟","下载0","3个联盟应用","0");
                                    break;
                            }
                            infos.add(tempInfo);
                        }
                        initTodayTaskPages(infos);
                    }
                } else {
                    // Uses the same five defaults when the transport fails, so the pager always
                    // has pages to show.
                    List<TodayTaskBean.TodayTaskInfo> infos = new ArrayList<>();
                    for (int i = 0; i < 5; i++) {
                        TodayTaskBean.TodayTaskInfo tempInfo = new TodayTaskBean.TodayTaskInfo("null","0","0","0");
                        switch (i) {
                            case 0:
                                tempInfo = new TodayTaskBean.TodayTaskInfo("签了个到","签到0","1次","0");
                                break;
                            case 1:
                                tempInfo = new TodayTaskBean.TodayTaskInfo("邀了个请","邀请0","1个好友","0");
                                break;
                            case 2:
                                tempInfo = new TodayTaskBean.TodayTaskInfo("赚了个钱","赚取0","1000U币","0");
                                break;
                            case 3:
                                tempInfo = new TodayTaskBean.TodayTaskInfo("超了个购","在超值购页面体验0","3分钟",SharedPreferencesHelper.getString("hasLookBuy", "0"));
                                break;
                            case 4:
                                tempInfo = new TodayTaskBean.TodayTaskInfo("联了个盟","下载0","3个联盟应用","0");
                                break;
                        }
                        infos.add(tempInfo);
                    }

                    initTodayTaskPages(infos);
                }
                break;
            case 6:
                // 领取任务奖励
                BaseBean baseBean = New.parse(data.getContent(), BaseBean.class);

                // The task list is refreshed whether or not the claim succeeded, so the button and
                // progress reflect the server's current state.
                if (baseBean.isSuccess()) {
                    T.toast("领取成功");
                } else {
                    T.toast(baseBean.getMsg());
                }

                // 刷新任务页面
                params = new RequestParams();
                // Reuses the today-task endpoint and tag 5, so the refresh goes through the same
                // rebuilding path as the first load.
                params.addBodyParameter("uid", User.getUserInfo().getUid());
                params.addBodyParameter("token", T.getToken());
                addRequestPost("https://www.service.example/app_api/today_task/", params, Tag.create(5), false).request();
                break;

            case 7:
                if (data.isSucceed()) {
                    // Parsed with parseJson rather than parse, and checked against a "success"
                    // state string rather than isSuccess.
                    GrowUpPlanBean growUpPlanBean = New.parseJson(data.getContent(), GrowUpPlanBean.class);
                    if (growUpPlanBean != null && "success".equals(growUpPlanBean.getState())) {
                        List<GrowUpPlanBean.GrowUpPlanInfo> growUpPlanInfos = growUpPlanBean.getInfo();

                        // An empty plan returns from onResponse without changing the task dot.
                        if (growUpPlanInfos == null || growUpPlanInfos.size() == 0) {
                            return;
                        } else {
                            // Stops at the first item whose state is 1 and shows the dot; it is
                            // hidden only for the non-1 items seen before that.
                            for (GrowUpPlanBean.GrowUpPlanInfo info: growUpPlanInfos) {
                                if (info.getSingle_state() == 1) {
                                    my_task_invar.setVisibility(View.VISIBLE);
                                    break;
                                } else {
                                    my_task_invar.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } else {
                    // A failed plan request hides the task dot.
                    my_task_invar.setVisibility(View.GONE);
                }
                break;
        }

    }

    /**
     * Splits the rows into pages of up to three, counts completed rows for the progress bar,
     * replaces the child fragments and rebuilds the dots. The list passed in is emptied as pages
     * are filled.
     */
    private void initTodayTaskPages(List<TodayTaskBean.TodayTaskInfo> info) {
        int num = 1;
        int pb = 0;
        // Page count is the ceiling of size/3, with at least one page: 5 rows give 5/3+1 = 2
        // pages, 6 give 2, 2 give 1.
        if(info.size() >= 3){
            if(info.size() % 3 == 0)
                num = info.size() / 3;
            else
                num = (info.size() / 3) + 1;
        }
        // Progress counts rows whose single state is "1". This is counted before the list is
        // consumed below, and the claim button compares it with 5.
        for (int i = 0;i < info.size(); i++){
            if(info.get(i).getSingle_state().equals("1"))
                pb++;
        }

        //清除之前的Fragment
        FragmentManager fmanager = getChildFragmentManager();
        // Old child fragments are removed and executed at once, so the new adapter never finds the
        // previous pages still attached.
        if(mFragment.size() > 0){

            FragmentTransaction ft= fmanager.beginTransaction();
            for(Fragment f:mFragment){
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            fmanager.executePendingTransactions();
        }
        // The list is cleared even when it was already empty, so mFragment only ever holds the
        // pages built below.
        mFragment.clear();

        // Allocated with the page count, so the page listener's loop bounds match the new pager.
        mImageViews = new ImageView[num];

        vp_point.removeAllViews();

        for (int i = 0; i < num; i++) {
            List<TodayTaskBean.TodayTaskInfo> mInfo = new ArrayList<>();
            // With an empty list, the page gets an empty row list.
            if(info == null || info.isEmpty()){}
            else{

                // While three or more rows remain, each pass takes the current head and removes
                // every row with the same mission name. With five distinct rows, page 0 takes
                // three and page 1 gets the remaining two through the other branch.
                if(info.size() >= 3){
                    for(int j = 0; j < 3;j++){
                        // Always reads index 0, because each pass removes the row just taken from
                        // the front of the list.
                        mInfo.add(info.get(0));
                        for(int m = 0; m < info.size();m++){
                            if(info.get(m).getMission_name().equals(mInfo.get(j).getMission_name()))
                                info.remove(m);
                        }
                    }
                }else{
                    // Fewer than three rows remaining means this is the last page, and it takes
                    // them all.
                    for(int j = 0; j < info.size();j++){
                        mInfo.add(info.get(j));
                    }
                }
            }

            // Each page fragment receives its own row list through its constructor.
            TodayTaskFragment fm = new TodayTaskFragment(mInfo);
            mFragment.add(fm);
            //4、设置滚动的圆点，使用代码动态生成
            //1、创建点对象
            mImageView = new ImageView(mContext);
            //2、设置宽高
            int imageParams = (int) (10 * mScale + 0.5f);//宽高
            // Converts dp to pixels and rounds: at density 2.0 a dot is 10*2+0.5 → 20 px with 10
            // px padding.
            int imagePadding = (int) (5 * mScale + 0.5f);//内边距
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageParams, imageParams);
            // The left margin is in raw pixels, unlike the dp-scaled size above.
            params.leftMargin = 30;
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);//拉伸填充整个View，并且显示居中
            mImageView.setLayoutParams(params);
            //3、设置内边距
            mImageView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
            //4、存到数组当中
            mImageViews[i] = mImageView;
            //5、默认选中的是第一个点
            if (i == 0) {
                mImageViews[i].setBackgroundResource(R.drawable.ic_black_banner_dot_focus);
            } else {
                mImageViews[i].setBackgroundResource(R.drawable.ic_black_banner_dot);
            }
            //6、添加到容器中
            vp_point.addView(mImageViews[i]);
        }
        // Progress is set after the pages are built; the bar's maximum is defined by the layout.
        today_task_pb.setProgress(pb);
        // Uses the child fragment manager, so the pages belong to this fragment and are removed
        // through it on the next rebuild.
        todayTaskAdapter = new TodayTaskPageAdapter(getChildFragmentManager(), mFragment);
        today_task_vp.setAdapter(todayTaskAdapter);
    }

    private void gotoLogin() {
        getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    @Override
    public void onClick(View v) {
        // Reads the login state once; most branches either open their screen or, when logged out,
        // send the user to login.
        boolean isLogin = User.isLogin();
        switch (v.getId()) {
            case R.id.ll_name:
                if (User.isLogin()) {
                    getActivity().startActivity(new Intent(getActivity(), AccountInfoActivity.class));
                } else {
                    gotoLogin();
                }
                break;
            case R.id.iv_avatar:
                if (isLogin) {
                    // Shows the avatar source sheet only while the host activity is not finishing.
                    // The sheet's camera and gallery rows route back into this method.
                    if (!((Activity) mContext).isFinishing()) {
                        dh = new DialogHelper(mContext);
                        dh.setCancel(true);
                        dh.setGravity(Gravity.BOTTOM);
                        dh.setAnimation(R.style.DialogExitAnim);
                        dh.setView(R.layout.dialog_upload_avatar);
                        dh.setOnClickClose(R.id.tv_cancel);
                        dh.setViewValue(R.id.tv_camera, this);
                        dh.setViewValue(R.id.tv_local, this);
                        dh.show();
                    }
                } else {
                    gotoLogin();
                }
                break;
            case R.id.tv_camera:
                // The camera is asked to write the full image to imageUri, so the result intent is
                // not needed to find the photo.
                if (T.externalStorageExist()) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, IMAGE_CAPTURE);
                } else {
                    T.toast("不存在sd卡");
                }
                // The sheet is dismissed on both branches, including when storage is missing.
                dh.dismiss();
                break;
            case R.id.tv_local:
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, IMAGE_SELECT_PHOTO);
                dh.dismiss();
                break;
            /** 我的有礼 */
            case R.id.rl_my_gift:
                // Opening gifts calls reduceShare on the stored gift counter that showInvar reads
                // for the gift dot.
                T.reduceShare("myGift_invar");
                startActivity(new Intent(getActivity(), MyGiftBagActivity.class));
                break;
            /** 我的游戏 */
            case R.id.rl_my_game:
                startActivity(new Intent(getActivity(), MyGameTrialActivity.class));
                break;
            /** 我的U币 */
            case R.id.rl_my_ubi:
                startActivity(new Intent(getActivity(), MyAccountActivity.class));
                break;
            /** 领取每日任务 */
            case R.id.tv_get_today_task:
                // Claiming requires all five daily tasks done (progress 5) and a loaded task
                // reply; otherwise the hint toast is shown.
                if (today_task_pb.getProgress() == 5 && mTaskBean != null) {
                    // State "1" posts a claim (tag 6), "2" reports that it has already been
                    // claimed; any other state does nothing.
                    if(mTaskBean.getTotalMission().getTotal_state().equals("1")){
                        params = new RequestParams();
                        params.addBodyParameter("uid", User.getUserInfo().getUid());
                        params.addBodyParameter("token", T.getToken());
                        params.addBodyParameter("state", "1");
                        addRequestPost("https://www.service.example/app_api/get_user_coin/", params, Tag.create(6), false).request();
                    }else if(mTaskBean.getTotalMission().getTotal_state().equals("2")){
                        T.toast("今日已领奖，明日再来吧！");
                    }
                } else {
                    T.toast("完成5项日常任务才可以领奖哦！");
                }

                break;
            case R.id.ll_my_task:
                if (isLogin) {
                    getActivity().startActivity(new Intent(getActivity(), GrowUpPlanActivity.class));
                } else {
                    gotoLogin();
                }


                break;
            case R.id.ll_grab_redbag:
                //隐藏红包标签(被跳转则不显示)
                SharedPreferencesHelper.putBoolean("click_red_bag", true);

                // The click is stored before the login check, so the red-envelope dot disappears
                // even if the user is sent to login.
                if (User.isLogin()) {
                    getActivity().startActivity(new Intent(getActivity(), GrabRedEnvelopeActivity.class));
                } else {
                    gotoLogin();
                }
                break;
            case R.id.ll_my_question:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.ll_my_set:
                getActivity().startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * After the normal destroy, it clears the support Fragment's private child-manager field by
     * reflection. If that field does not exist in the support library in use, destroy throws a
     * RuntimeException.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Looks up the field on Fragment itself, not on this subclass, because it is declared
            // privately there.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles three results in sequence: capture → crop, gallery pick → crop, crop → upload.
        // Each one checks for RESULT_OK, so a cancelled step ends the chain.
        if (requestCode == IMAGE_CAPTURE && resultCode == RESULT_OK) {
            int width = getResources().getDimensionPixelOffset(R.dimen.avatar_width);
            int height = getResources().getDimensionPixelOffset(R.dimen.avatar_height);
            cropImage(imageUri, width, height, IMAGE_CAPTURE_CROP);
        }
        if (requestCode == IMAGE_SELECT_PHOTO && resultCode == RESULT_OK) {

            String path;
            // A path containing "/external" is treated as a MediaStore content URI and turned into
            // a file path through the DATA column; anything else is used directly as a file path.
            if (data.getData().getPath().contains("/external")) {
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = mContext.getContentResolver().query(data.getData(), proj, null, null, null);
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);
            } else {
                path = data.getData().getPath();
            }
            // Both capture and gallery crop to the avatar dimensions, with the crop result code.
            int width = getResources().getDimensionPixelOffset(R.dimen.avatar_width);
            int height = getResources().getDimensionPixelOffset(R.dimen.avatar_height);
            cropImage(Uri.fromFile(new File(path)), width, height, IMAGE_CAPTURE_CROP);

        }
        if (requestCode == IMAGE_CAPTURE_CROP && resultCode == RESULT_OK) {
            // The crop was asked to return the bitmap in the "data" extra; when there are no
            // extras, the image is read from the result URI instead.
            Bundle extras = data.getExtras();
            Bitmap photo = null;
            if (extras != null) {
                photo = extras.getParcelable("data");
            } else {
                //没有附加数据时从Uri读取图片
                ContentResolver cr = getActivity().getContentResolver();
                Uri uri = data.getData();
                try {
                    photo = MediaStore.Images.Media.getBitmap(cr, uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (photo != null) {
                //控制头像大小
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 75 is ignored by Bitmap.compress; the size
                // check uses the encoded PNG length.
                photo.compress(Bitmap.CompressFormat.PNG, 75, stream);
                int length = stream.size();
                // Integer division in kilobytes: 102400 bytes gives 100 and is accepted, 103424
                // gives 101 and is rejected.
                if ((length / 1024) > 100) {
                    T.toast("图片过大!");
                } else {
                    PictureUtils.saveBitmap(photo, AVATAR_PATH);
                    String s = "";
                    // Picks "3" or "5" at random; the same value goes into the upload host name
                    // and into the url body field.
                    if (new Random().nextBoolean()) {
                        s = "3";
                    } else {
                        s = "5";
                    }
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("filedata", new File(AVATAR_PATH));
                    params.addBodyParameter("url", s);
                    params.addBodyParameter("uid", User.getUserInfo().getUid());
                    // The upload reply comes back as tag 1, which then posts the photo edit with
                    // the returned URL.
                    String url = "https://i" + s + ".portal.example/app/blv_upload.php";
                    addRequestPost(url, params, Tag.create(1), false).request();
                }
            }

        }

    }

    /**
     * Requests a square crop of the given size from the system crop action. The result comes back
     * in onActivityResult under requestCode.
     */
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);// 输出图片大小
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", "PNG");
        intent.putExtra("noFaceDetection", true);
        //通过data返回裁剪后的图片
        intent.putExtra("return-data", true);
        // Started from the fragment, so the result is delivered to this fragment's
        // onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    /**
     * Always returns true, so the root view consumes every touch that reaches it and none passes
     * on to its parent.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
