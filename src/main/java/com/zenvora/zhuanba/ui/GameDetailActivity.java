/*
 * Shows one game's detail screen and drives its download button, trial-play rewards and sharing.
 * performRequest posts the game-info request (tag 0); a successful reply chains the tag 2 request,
 * and that reply builds the header, the screenshots and three fragment pages, or refreshes only
 * the mission lists once the pages exist. When a user is logged in, the tag 7 and tag 9 requests
 * are registered alongside and fill mMissionBean and mDailyMissionBean, which the mission adapters
 * read when tag 2 is handled. The button label follows the DownloadModel stored under mId and the
 * DownloadService callbacks. Trial play time is tracked through GetService and an EventBus result
 * before Lollipop, and through usage stats on Lollipop and later; each path reports through tag 8.
 * Share results go through UIHandler into handleMessage.
 */
package com.zenvora.zhuanba.ui;

import android.app.Service;
import android.app.usage.UsageStats;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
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
import com.zenvora.zhuanba.adapter.GuideActivityAdapter;
import com.zenvora.zhuanba.adapter.MissionAdapter;
import com.zenvora.zhuanba.adapter.SimpleFragmentPagerAdapter;
import com.zenvora.zhuanba.adapter.SpecialMissionAdapter;
import com.zenvora.zhuanba.database.DatabaseHelper;
import com.zenvora.zhuanba.model.BaseBean;
import com.zenvora.zhuanba.model.DailyMissionBean;
import com.zenvora.zhuanba.model.DownloadModel;
import com.zenvora.zhuanba.model.GameBean;
import com.zenvora.zhuanba.model.GameDetailBean;
import com.zenvora.zhuanba.model.GameTimeBean;
import com.zenvora.zhuanba.model.MissionBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.service.DownloadService;
import com.zenvora.zhuanba.service.GetService;
import com.zenvora.zhuanba.util.DialogHelper;
import com.zenvora.zhuanba.util.DownloadServiceConnection;
import com.zenvora.zhuanba.util.L;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.SharedPreferencesHelper;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.ViewHelper;
import com.zenvora.zhuanba.view.ChildViewPager;
import com.zenvora.zhuanba.view.PullGameDetailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the listener for the pull view, the tab group, clicks, download progress, share
 * callbacks and the UIHandler messages that those share callbacks post.
 */
public class GameDetailActivity extends AsyncActivity implements
		PullGameDetailView.OnTurnListener, RadioGroup.OnCheckedChangeListener,
		View.OnClickListener, DownloadService.DownloadListener, PlatformActionListener, Handler.Callback {
	/**
	 * The same list instance is handed to mAdapter, so loadFragments refills it in place and then
	 * notifies the adapter. onDestroy sets it to null, so nothing may touch it after destroy.
	 */
	private List<BaseFragment> fragments = New.list();
	private TextView tv_down, tv_msg, tv_name, tv_game_info;
	private RoundedImageView iv_icon;
	private ChildViewPager view_pager;
	private ImageView iv_icon2;
	private RatingBar ratingbar;
	private SimpleFragmentPagerAdapter mAdapter;
	private GameDetailBean mGameDetailBean;
	/**
	 * Set only by a successful tag 7 reply. It stays null, and the special-mission list stays
	 * hidden, until that reply has arrived before tag 2 is handled.
	 */
	private MissionBean mMissionBean;
	/**
	 * Set only by a successful tag 9 reply. It is read by the mission adapter, the download click,
	 * serviceState and getTimeFromUsage, each of which checks it for null.
	 */
	private DailyMissionBean mDailyMissionBean;
	private PullGameDetailView mPullGameDetailView;
	private View v_actionbar, vheads;
	private RadioGroup menuGroup;
	private RequestParams params;
	private String[] imgs;
	private List<View> views;
	private GuideActivityAdapter vpAdapter;
	private ViewPager vp;
	private GameDetailBean.GameDetailInfo gameDetailInfo;
	private DownloadModel mModel;
	private GiftListFragment giftListFragment;
	private GameCommentFragment gameCommentFragment;
	private GameInfoFragment gameInfoFragment;
	private GameCommonQuestionFragment gameCommonQuestionFragment;
	private ImageView vhead;
	/**
	 * mId comes from the "id" extra and is used as the game id in requests and as the database key
	 * of this game's DownloadModel.
	 */
	private String mId,uid;
	private boolean isNoData;
	private String isFromHome;
	/**
	 * Never assigned or read in the code shown here.
	 */
	private List<MissionBean.MissionInfo> missionInfos = new ArrayList<>();
	/**
	 * Rebuilt on every getMissionAdapter call, and the returned adapter holds this same list.
	 * Building a second adapter therefore also changes the rows of the first one.
	 */
	private List<DailyMissionBean.DailyMissionInfo> dailyMissionInfos = new ArrayList<>();
	/**
	 * Static, so a result posted by an EventBus event is visible to every instance of this screen.
	 */
	public static boolean isFinish = false;
	private Intent intent;

	/**
	 * Held in seconds: getTimeFromUsage multiplies the mission's minutes by 60 before comparing
	 * them with foreground time.
	 */
	private int daily_task_time;
	private String daily_task_id;

	private String gameName;

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_gamedetail);
		EventBus.getDefault().register(this);// 开始网络请求之前就要注册eventbus
		setTitle("游戏详情");
		setLeft(R.drawable.slt_ic_back);
		setRight(R.drawable.slt_ic_share);
		// Both extras may be null when the launching intent omits them. mId is then used as is in
		// requests and in the database lookup.
		mId = getIntent().getStringExtra("id");
		isFromHome = getIntent().getStringExtra("isFromHome");
		// initViews must run before performRequest, because the replies write into the views found
		// here and into the adapter created here.
		initViews();
		performRequest();
		// The SDK is initialised here, before any share click can reach ShareSDK.getPlatform in
		// onClick.
		ShareSDK.initSDK(this);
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

	private Platform.ShareParams sp;
	private DialogHelper dh;

	/**
	 * Builds a bottom share sheet whose platform entries send their clicks to onClick. The sheet
	 * is kept in the dh field so that each share case can dismiss it. downloadGame also writes dh,
	 * so the field always holds the dialog shown most recently.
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
		// 顶部大图
		vhead = (ImageView) findViewById(R.id.view_head);
		iv_icon2 = (ImageView) findViewById(R.id.iv_icon2);
		vheads = findViewById(R.id.view_head_s);// 窗口中上方View

		// 控件（上方）下载消息栏
		tv_down = (TextView) findViewById(R.id.tv_btn_download);
		tv_msg = (TextView) findViewById(R.id.tv_btn_msg);

		// 信息
		iv_icon = (RoundedImageView) findViewById(R.id.iv_icon);
		tv_name = (TextView) findViewById(R.id.tv_name);
		ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		tv_game_info = (TextView) findViewById(R.id.tv_game_info);

		// menuGroup 上层界面menu切换
		menuGroup = (RadioGroup) findViewById(R.id.menuGroup);

		//中间菜单栏
		v_actionbar = findViewById(R.id.v_actionbar);

		//底层fragment切换
		view_pager = (ChildViewPager) findViewById(R.id.view_pager);

		// 游戏照片
		vp = (ViewPager) findViewById(R.id.guide_activity_vp);

		//翻页内容
		mPullGameDetailView = (PullGameDetailView) findViewById((R.id.scroll_view));
		mPullGameDetailView.setOnTurnListener(this);
		mPullGameDetailView.setHeader(vheads);

		// 下载
		bindService(new Intent(this, DownloadService.class),
				DownloadServiceConnection.getInstance().addListener(this),
				Service.BIND_AUTO_CREATE);
		// Null when this game has no saved download record. The download button then shows "下载"
		// and its first click goes down the new-download path.
		mModel = DatabaseHelper.findById(DownloadModel.class, mId);
		tv_down.setOnClickListener(this);
		tv_msg.setOnClickListener(this);
		updateDownloadState();

		//给向上按钮加点击事件
		vhead.setEnabled(true);
		vhead.setOnClickListener(this);


		// The adapter starts with an empty list. Pages only appear after loadFragments fills the
		// list and calls notifyDataSetChanged.
		mAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		// 设置适配器到ViewPager
		view_pager.setAdapter(mAdapter);
		menuGroup.setOnCheckedChangeListener(this);
		// A limit of 3 keeps all three pages alive, so changing tabs does not rebuild a fragment
		// or lose its state.
		view_pager.setOffscreenPageLimit(3);
		ChildViewPager.mPager = view_pager;
		view_pager.setOnPageChangeListener(pageChangeListener);
		view_pager.setCurrentItem(0);
	}

	/**
	 * Keeps the tabs and the buttons in step with swipes. Calling menuGroup.check fires
	 * onCheckedChanged, which calls setCurrentItem again. The mBroadcasting flag makes any
	 * onPageSelected nested inside that chain return at once instead of repeating the work.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		boolean mBroadcasting = false;

		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);
			if (!mBroadcasting) {
				mBroadcasting = true;
				switch (position) {
					// Pages 0 and 1 show the download button, and page 2 swaps it for the message
					// button that opens FeedBackActivity.
					case 0:
						menuGroup.check(R.id.rb_game_info);
						tv_down.setVisibility(View.VISIBLE);
						tv_msg.setVisibility(View.GONE);
						break;
					case 1:
						menuGroup.check(R.id.rb_game_gift);
						tv_down.setVisibility(View.VISIBLE);
						tv_msg.setVisibility(View.GONE);
						break;
					case 2:
						menuGroup.check(R.id.rb_game_comment);
						tv_down.setVisibility(View.GONE);
						tv_msg.setVisibility(View.VISIBLE);
						break;
					default:
						break;
				}
				mBroadcasting = false;
			}
		}
	};

	/**
	 * Rebuilds the three pages in the fixed order 0 info, 1 gifts, 2 questions, which the tab
	 * mapping in onCheckedChanged and pageChangeListener assumes. New fragment objects replace the
	 * old ones on every call.
	 */
	public void loadFragments(GameDetailBean.GameDetailInfo info, GameBean bean, MissionBean missionBean, DailyMissionBean dailyMissionBean) {
		if (fragments == null) {
			fragments = New.list();
		}
		fragments.clear();
		// The special adapter may be null when no milestone missions arrived, so GameInfoFragment
		// receives null in that case.
		gameInfoFragment = new GameInfoFragment(getMissionAdapter(info),getSpecialMissionAdapter(info));
		gameInfoFragment.setTitle("游戏信息");
		gameInfoFragment.loadData(info,bean,missionBean,dailyMissionBean);
		fragments.add(gameInfoFragment);

		giftListFragment = new GiftListFragment();
		Bundle bd = new Bundle();
		bd.putString("null_string", "相关礼包");
		bd.putString("gifttype", "1");
		// The gift list receives its request parameters as a serialized map. uid and token are
		// added only for a logged-in user, and "gifttype" is set both in the map and as a separate
		// argument.
		HashMap<String, String> map = new HashMap<>();
		map.put("platform", "2");
		if (User.isLogin()) {
			uid = User.getUserInfo().getUid();
			map.put("uid", uid);
			map.put("token", T.getToken());
		}
		map.put("gamename", info.getName());
		map.put("gifttype", "1");
		bd.putSerializable("params", map);
		giftListFragment.setArguments(bd);
		giftListFragment.setTitle("游戏礼包");
		fragments.add(giftListFragment);

		gameCommonQuestionFragment = new GameCommonQuestionFragment();
		Bundle cd = new Bundle();
		cd.putString("gid", info.getId());
		gameCommonQuestionFragment.setArguments(cd);
		gameCommonQuestionFragment.setTitle("问题");
		fragments.add(gameCommonQuestionFragment);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Puts one built-in "首次安装" row with id "-1" first, then appends the daily missions from
	 * mDailyMissionBean. If is_down is "1" the row gets state "1" and today_task_state "0",
	 * otherwise state "0" and today_task_state "1". For example, is_down "1" plus two daily
	 * missions gives three rows, and the first row is marked done.
	 */
	public MissionAdapter getMissionAdapter(GameDetailBean.GameDetailInfo info){
		//是否下载,1是0否
		MissionAdapter adapter = null;
		dailyMissionInfos.clear();
		DailyMissionBean.DailyMissionInfo dl_info = new DailyMissionBean.DailyMissionInfo();
		if (info.getIs_down() != null && info.getIs_down().equals("1")) {
			dl_info.setState("1");
			dl_info.setToday_task_state("0");
		}else {
			dl_info.setState("0");
			dl_info.setToday_task_state("1");
		}
		dl_info.setId("-1");
		dl_info.setTask_name("首次安装");
		dl_info.setTask_description("创建角色并试玩5分钟");
		dl_info.setTask_reward(info.getDl_back_jifen());
		dailyMissionInfos.add(dl_info);
		if (mDailyMissionBean != null && (mDailyMissionBean.getInfo() != null && mDailyMissionBean.getInfo().size() != 0)) {
			for (DailyMissionBean.DailyMissionInfo mission_info : mDailyMissionBean.getInfo()){
				dailyMissionInfos.add(mission_info);
			}
		}

		// A null is_down is passed to the adapter as "0", the same value used for not downloaded.
		if (info.getIs_down() != null) {
			adapter = new MissionAdapter(this, dailyMissionInfos, info.getIs_down());
		}else {
			adapter = new MissionAdapter(this, dailyMissionInfos, "0");
		}
		return adapter;
	}

	/**
	 * Returns null unless mMissionBean holds at least one mission. Callers hide the special list
	 * when it is null. Only the third constructor argument depends on is_down: the value itself,
	 * or "0" when it is null.
	 */
	public SpecialMissionAdapter getSpecialMissionAdapter(GameDetailBean.GameDetailInfo info){
		//是否下载,1是0否
		SpecialMissionAdapter adapter = null;
		if (info.getIs_down() != null) {
			if (mMissionBean != null && mMissionBean.getInfo().size() != 0) {
				adapter = new SpecialMissionAdapter(this, mMissionBean.getInfo(), info.getIs_down());
			}
		}else {
			if (mMissionBean != null && mMissionBean.getInfo().size() != 0) {
				adapter = new SpecialMissionAdapter(this, mMissionBean.getInfo(), "0");
			}
		}
		return adapter;
	}

	// 初始化图片的数据
	private void initImageData(String imgUrls) {
		// The snapshot string is split on commas, one full-size page per URL: "a.jpg,b.jpg" gives
		// two pages. An empty string still yields one element, so imgs[0] exists after this call.
		imgs = imgUrls.split(",");
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		views = new ArrayList<View>();
		for (int i = 0; i < imgs.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			ViewHelper.display(iv, imgs[i]);
			iv.setScaleType(ScaleType.FIT_XY);
			views.add(iv);
			// Tapping a screenshot brings the detail panel back with an upward animation. This
			// undoes what onTurn and the header tap hide.
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					lp.topMargin = T.dip2px(0f);
					vp.setLayoutParams(lp);
					Animation in = AnimationUtils.loadAnimation(
							GameDetailActivity.this, R.anim.pull_up_in);
					mPullGameDetailView.setAnimation(in);
					mPullGameDetailView.setVisibility(View.VISIBLE);
					vhead.setVisibility(View.VISIBLE);
					v_actionbar.setVisibility(View.VISIBLE);
					vhead.setEnabled(true);
				}
			});
		}

		// adapter数据
		vp = (ViewPager) findViewById(R.id.guide_activity_vp);
		vpAdapter = new GuideActivityAdapter(views);
		vp.setAdapter(vpAdapter);
	}

	/**
	 * Fills the page from the game data. gameDetailInfo is set here, which is what downloadGame
	 * requires and what onDownload compares against.
	 */
	public void loadGameDetailInfo(GameDetailBean.GameDetailInfo info,
								   GameBean bean, MissionBean missionBean, DailyMissionBean dailyMissionBean) {
		loadFragments(info,bean,missionBean, dailyMissionBean);
		// viewpager的fragment顺序 0：游戏信息 1：游戏礼包 2：问题
		ViewHelper.display(iv_icon, info.getIcon());
		tv_name.setText(info.getName());
		tv_name.setVisibility(View.VISIBLE);
		tv_game_info.setText("版本：" + info.getVersion() + " | " + info.getSize()
				+ " " + info.getCount_dl() + "人下载");
		tv_game_info.setVisibility(View.VISIBLE);
		// Float.parseFloat throws for a null or non-numeric score, so the server must always send
		// a number here.
		ratingbar.setRating(Float.parseFloat(info.getScore()));
		ratingbar.setVisibility(View.VISIBLE);
		initImageData(info.getSnapshot());
		setGameName(info.getName());
		gameDetailInfo = info;
		// Uses the first screenshot as the large header image. This relies on initImageData having
		// just filled imgs.
		ViewHelper.display(vhead, imgs[0]);
	}

	@Override
	public void onResponse(IAsync.ResponseData data) {
		super.onResponse(data);
		int tag = data.getTag();
		switch (tag) {
			case 0:
				// A successful game-info reply sets the button to "下载" and requests the like data
				// as tag 2. The page is built only when that second reply arrives. A failed reply
				// shows a toast and leaves the screen.
				mGameDetailBean = New.parse(data.getContent(), GameDetailBean.class);
				if (mGameDetailBean.isSuccess()) {
					tv_down.setText("下载");
					// 下载，喜欢，不喜欢
					params = new RequestParams();
					params.addBodyParameter("id", mId);
					params.addBodyParameter("platform", "2");
					addRequestPost(
							"https://api.gamebox.example/app/game/game_like/",
							params, 2).request();
				} else {
					T.toast("游戏信息或服务器错误，请稍后再试！");
					onBackPressed();
				}
				break;
			case 2:
				// The first tag 2 reply builds the whole page. Later replies, after a refresh,
				// only swap the adapters on GameInfoFragment's static views, so those views must
				// already exist.
				GameBean gameBean = New.parse(data.getContent(), GameBean.class);
				if (gameBean.isSuccess()) {
					if (gameInfoFragment == null) {
						loadGameDetailInfo(mGameDetailBean.getInfo(), gameBean, mMissionBean, mDailyMissionBean);
					} else {
						GameInfoFragment.lv_mission.setAdapter(getMissionAdapter(mGameDetailBean.getInfo()));
						GameInfoFragment.is_dl = mGameDetailBean.getInfo().getIs_down();
						// getSpecialMissionAdapter runs twice here, once for the null check and
						// once for the adapter that is actually set. Each call builds a new
						// adapter.
						if (getSpecialMissionAdapter(mGameDetailBean.getInfo()) != null){
							GameInfoFragment.lv_mission_special.setAdapter(getSpecialMissionAdapter(mGameDetailBean.getInfo()));
							GameInfoFragment.lv_mission_special.setVisibility(View.VISIBLE);
							GameInfoFragment.rl_line.setVisibility(View.VISIBLE);
							GameInfoFragment.tv_special_mission_title.setVisibility(View.VISIBLE);
						}else {
							GameInfoFragment.lv_mission_special.setVisibility(View.GONE);
							GameInfoFragment.rl_line.setVisibility(View.GONE);
							GameInfoFragment.tv_special_mission_title.setVisibility(View.GONE);
						}
					}

					//第一次试玩判断
					if (mGameDetailBean != null && mGameDetailBean.getInfo().getIs_down().equals("0")
							&& mModel != null && SharedPreferencesHelper.getString(mModel.getId(), "no", true).equals("yes")) {
						SharedPreferencesHelper.putString(mModel.getId(), "no", true);
						requestInstall();
					}
				}

				// Runs even when the tag 2 reply failed, so the button still matches the saved
				// download state.
				updateDownloadState();
				break;
			case 3:
				// Handles the reply to posting a comment and reloads the comment list on success.
				BaseBean baseBean = New.parse(data.getContent(), BaseBean.class);
				if (baseBean.isSuccess()) {
					T.toast("评论成功");
					gameCommentFragment.refreshListView();
				} else {
					T.toast(baseBean.getMsg());
				}
				break;
			case 7: //游戏里程碑
				// The local variable hides the field, so the field changes only on success,
				// through this.mMissionBean.
				MissionBean mMissionBean = New.parse(data.getContent(), MissionBean.class);
				if (mMissionBean.isSuccess()) {
					this.mMissionBean = mMissionBean;
				}
				break;
			case 8:
				// A saved play-time task starts a full reload and refreshes the user info, so new
				// rewards and task states appear.
				BaseBean mBaseBean = New.parse(data.getContent(), BaseBean.class);
				if (mBaseBean.isSuccess()) {
					performRequest();
					T.toast("试玩成功，U币已送上哦！");
					T.updateUserInfo(User.getUserInfo().getUid());
				} else {
					L.e("请求失败");
				}
				break;
			case 9:
				// As with tag 7, the field is replaced only when the reply succeeds.
				DailyMissionBean mDailyMissionBean = New.parse(data.getContent(), DailyMissionBean.class);
				if (mDailyMissionBean.isSuccess()) {
					this.mDailyMissionBean = mDailyMissionBean;
				}
				break;
			case 10:
				// The page reloads whether or not the install reward succeeded. A failed reward
				// shows the server's message.
				BaseBean bean = New.parse(data.getContent(), BaseBean.class);
				if (bean.isSuccess()) {
					T.toast("安装成功，U币已送上哦！");
					T.updateUserInfo(User.getUserInfo().getUid());
				} else {
					T.toast(bean.getMsg());
				}
				performRequest();
				break;
		}
	}

	/**
	 * Resends everything. For a logged-in user it also registers the tag 7 and tag 9 task
	 * requests, and adds uid and token to the game-info post. uid is read again on every call.
	 */
	public void performRequest() {
		// 游戏信息
		params = new RequestParams();
		params.addBodyParameter("id", mId);
		if (User.isLogin()) {
			uid = User.getUserInfo().getUid();
			requestTask();
			requestDailyTask();
			params.addBodyParameter("uid", uid);
			params.addBodyParameter("token", T.getToken());
		}
		addRequestPost("https://api.gamebox.example/app/game/game_info/",
				params, 0).request();
	}

	/**
	 * Uses mModel and mGameDetailBean without checks. Both callers test that they are non-null
	 * before calling.
	 */
	private void requestInstall() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("token", T.getToken());
		params.addBodyParameter("id", mModel.getId());
		params.addBodyParameter("game_task_state", mGameDetailBean.getInfo().getGame_task_state());
		addRequestPost("https://api.gamebox.example/app/game/game_down/", params, 10).request();
	}

	/**
	 * Posts with tag 7, and onResponse parses that reply as MissionBean, the milestone list.
	 */
	private void requestDailyTask() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("gid", mId);
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("token", T.getToken());
		params.addBodyParameter("platform", "2");
		addRequestPost("https://api.gamebox.example/app/game_demo/get_game_task/", params, 7);
	}

	/**
	 * Posts with tag 9, and onResponse parses that reply as DailyMissionBean, the daily list.
	 */
	public void requestTask() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("gid", mId);
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("token", T.getToken());
		params.addBodyParameter("platform", "2");
		addRequestPost("https://api.gamebox.example/app/game_demo/get_game_time_task/", params, 9);
	}

	/**
	 * turn接口的实现，滚动页面回调的接口
	 */
	@Override
	public void onTurn() {
		// Called when the detail panel is pulled away. Hiding the panel and the bar and disabling
		// the header leaves the screenshots at full size. A screenshot tap brings the panel back.
		mPullGameDetailView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.topMargin = 0;
		vp.setLayoutParams(lp);
		vhead.setEnabled(false);
		v_actionbar.setVisibility(View.GONE);
	}

	/**
	 * OnCheckedChangeListener接口用来讲radiogroud上的图片点击事件与viewpager绑定在一起
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Tab ids map to pages 0 to 2, the reverse of pageChangeListener.
		switch (checkedId) {
			case R.id.rb_game_info:
				view_pager.setCurrentItem(0);
				break;
			case R.id.rb_game_gift:
				view_pager.setCurrentItem(1);
				break;
			case R.id.rb_game_comment:
				view_pager.setCurrentItem(2);
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A logged-in user gets either the one-time install report or a full reload, not both. A
		// logged-out user leaves this screen and is sent to LoginActivity.
		if (User.isLogin()) {
			if (mGameDetailBean != null && mGameDetailBean.getInfo().getIs_down().equals("0")
					&& mModel != null && SharedPreferencesHelper.getString(mModel.getId(), "no", true).equals("yes")) {
				SharedPreferencesHelper.putString(mModel.getId(), "no", true);
				requestInstall();
			} else {
				performRequest();
			}
		} else {
			onBackPressed();
			startActivity(new Intent(this, LoginActivity.class));
		}
		// Before Lollipop, play time comes from the sign stored by onMessageEvent. The task id is
		// the second "+" field: "abc+12" sends id "12" with tag 8.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			String gameTime = SharedPreferencesHelper.getString("gametimeover", "none");
			if (!"none".equals(gameTime) && gameTime.contains("+")) {
				String taskId = gameTime.split("\\+")[1];
				RequestParams params = new RequestParams();
				params.addBodyParameter("uid", uid);
				params.addBodyParameter("id", taskId);
				params.addBodyParameter("token", T.getToken());
				addRequestPost("https://api.gamebox.example/app/game_demo/save_user_time_task_info/",
						params, 8, false).request();
			}
		}
		// The record is read again because the download may have changed while this screen was in
		// the background. The null check skips this if the views are not ready yet.
		if (tv_down != null) {
			mModel = DatabaseHelper.findById(DownloadModel.class, mId);
			updateDownloadState();
		}
		// 5.0以上通过应用使用情况统计试玩时长
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && T.hasModule(this)) {
			getTimeFromUsage();
		}
	}

	//进前台服务
	public void serviceState() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !T.hasModule(this)) {
			if (mDailyMissionBean != null && mDailyMissionBean.getInfo() != null) {
				if (mGameDetailBean != null && mGameDetailBean.getInfo() != null && mGameDetailBean.getInfo().getIs_down().equals("1")) {
					for (DailyMissionBean.DailyMissionInfo mission : mDailyMissionBean.getInfo()) {
						if (mission.getState().equals("0")) {
							if (mission.getToday_task_state().equals("1")) {
								intent = new Intent(this, GetService.class);
								Bundle bundle = new Bundle();
								bundle.putString("uid", uid);
								bundle.putString("mid", mission.getId());
								bundle.putString("task_time", (mission.getGame_minute()));
								// With an empty package name no service starts, yet the loop still
								// stops at this first matching mission.
								if (!TextUtils.isEmpty(mGameDetailBean.getInfo().getBagname())) {
									bundle.putString("bag_name", mGameDetailBean.getInfo().getBagname());
									intent.putExtra("packge_name", bundle);
									startService(intent);
								}
								break;
							}
						}
					}
				}
			}
		}
	}

	//Android 5.0 以上
	public void getTimeFromUsage() {
		if (T.getUsageStats(this) == null) {
			DialogHelper dh = new DialogHelper(this);
			dh.setView(R.layout.dialog_exchange_finish);
			dh.setCancel(true);
			dh.setViewValue(R.id.tv_content, "检测到您的设备是安卓5.0以上的系统，可能存在奖励获取不到的情况，建议您按照以下步骤进行设置。完成设置后，就能顺利获得奖励了。\n" + "\n" + "请在“设置”--“安全”--“有权查看使用情况的应用”选择“乐玩宝”--“开启”");
			dh.setViewValue(R.id.tv_text01, "确定");
			dh.setClick(R.id.tv_text01, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dh.dismiss();
				}
			});
			dh.setViewValue(R.id.tv_text02, "去设置");
			dh.setClick(R.id.tv_text02, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
					startActivity(intent);
					dh.dismiss();
				}
			});
			dh.show();
		} else {
			if (mGameDetailBean != null && mGameDetailBean.getInfo() != null && mGameDetailBean.getInfo().getIs_down().equals("1")) {
				List<UsageStats> queryUsageStats = T.getUsageStats(this);
				for (final UsageStats usageStats : queryUsageStats) {
					if (mGameDetailBean != null && mGameDetailBean.getInfo() != null && mGameDetailBean.getInfo().getIs_down().equals("1")) {
						if (!TextUtils.isEmpty(mGameDetailBean.getInfo().getBagname()) && usageStats.getPackageName().equals(mGameDetailBean.getInfo().getBagname())) {
							// Reset for each matching entry, so a mission found for an earlier
							// entry is not reused when none is found now.
							daily_task_time = 0;
							daily_task_id = "";
							if (mDailyMissionBean != null) {
								for (DailyMissionBean.DailyMissionInfo mission : mDailyMissionBean.getInfo()) {
									if (mission.getState().equals("0") && mission.getToday_task_state().equals("1")) {
										// Integer.parseInt throws if game_minute is null or not a
										// number.
										daily_task_time = Integer.parseInt(mission.getGame_minute()) * 60;
										daily_task_id = mission.getId();
										break;
									}
								}
							} else {
								T.toast("网络不给力哦,请稍后重试");
							}
							if (!TextUtils.isEmpty(daily_task_id) && daily_task_time != 0
									&& (usageStats.getTotalTimeInForeground() / 1000) >= daily_task_time) {
								params = new RequestParams();
								params.addBodyParameter("uid", uid);
								params.addBodyParameter("token", T.getToken());
								params.addBodyParameter("id", daily_task_id);
								addRequestPost("https://api.gamebox.example/app/game_demo/save_user_time_task_info/",
										params, 8, false).request();
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		unbindService(DownloadServiceConnection.getInstance().removeListener(this));
		if (fragments != null) {
			for (int i = 0; i < fragments.size(); i++) {
				if (fragments.get(i) != null) {
					fragments.set(i, null);
				}
			}
		}
		fragments.clear();
		fragments = null;
		if (vp != null) {
			vp.destroyDrawingCache();
			vp = null;
		}
	}

	/**
	 * Runs only after gameDetailInfo is loaded. With a record, the action depends on its state: 0,
	 * 3 and 5 start a download, 4 installs, 6 launches the game and reports a launch task with tag
	 * 4, and 1 and 2 stop the download. Without a record, it starts a new download.
	 */
	private void downloadGame() {
		if (gameDetailInfo != null) {
			tv_down.setEnabled(true);
			if (mModel != null) {
				switch (mModel.getState()) {
					case 0:
					case 3:
					case 5:
						DownloadService.download(this, mModel);
						break;
					case 4:
						tv_down.setText("安装");
						T.install(this, mModel.getPath());
						break;
					case 6:
						tv_down.setText("启动");
						T.openApplication(this, mModel.getPackageName());
						if (User.isLogin()) {
							RequestParams params = new RequestParams();
							params.addBodyParameter("uid", User.getUserInfo().getUid());
							params.addBodyParameter("token", T.getToken());
							params.addBodyParameter("task_object", "游戏");
							params.addBodyParameter("task_type", "启动");
							params.addBodyParameter("id", mId);
							params.addBodyParameter("platform", "2");
							addRequestPost("https://api.gamebox.example/app/task/check_task/", params, 4, false).request();
						}
						break;
					case 1:
					case 2:
						DownloadService.stop(this, mModel);
						break;
				}
			} else {
				// && binds tighter than ||, so the warning shows when game_task_state is "-1", or
				// when a non-zero limit has been reached. For example, limit "100" with 120
				// downloads shows it. Integer.parseInt throws on non-numeric counts.
				if (!TextUtils.isEmpty(mGameDetailBean.getInfo().getGame_task_state()) && mGameDetailBean.getInfo().getGame_task_state().equals("-1")
						|| !mGameDetailBean.getInfo().getLimit_number().equals("0")
						&& Integer.parseInt(mGameDetailBean.getInfo().getCount_dl()) >= Integer.parseInt(mGameDetailBean.getInfo().getLimit_number())) {
					dh = new DialogHelper(this);
					dh.setView(R.layout.dialog_exchange_finish);
					dh.setCancel(true);
					dh.setViewValue(R.id.tv_content, "游戏当前招募已满，下载后不会获得任何奖励，确认继续下载？");
					dh.setViewValue(R.id.tv_text01, "取消");
					dh.setClick(R.id.tv_text01, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dh.dismiss();
						}
					});
					// Confirming starts the download anyway. This button's label is not set here,
					// so it keeps the layout's text.
					dh.setClick(R.id.tv_text02, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							toDownloadGame();
							dh.dismiss();
						}
					});
					dh.show();
				} else {
					toDownloadGame();
				}
			}
		} else {
			T.toast("获取数据失败");
		}
	}

	/**
	 * Creates a new record keyed by mId from the loaded game info and starts it. Later state
	 * changes arrive through onDownload.
	 */
	public void toDownloadGame() {
		mModel = gameDetailInfo.createDownloadModel(mId);
		DownloadService.download(this, mModel);
		tv_down.setText("下载");
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_btn_download:
				// With a record in state 6 and a pending daily mission, the click starts time
				// tracking and launches the game. Otherwise it falls back to downloadGame, which
				// still handles launching through state 6.
				if (mModel == null) {
					downloadGame();
				} else {//mModel不为空
					boolean played = false;
					if (mDailyMissionBean != null) {
						for (DailyMissionBean.DailyMissionInfo mission : mDailyMissionBean.getInfo()) {
							if (mission.getState().equals("0") && mission.getToday_task_state().equals("1") && mModel != null) {
								if (mGameDetailBean != null && mModel.getState() == 6) {
									serviceState();
									T.openApplication(this, mModel.getPackageName());
									played = true;
									break;
								}
							}
						}
					}
					if (!played) {//没有可做的每日任务
						downloadGame();
					}
				}
				break;
			case R.id.tv_btn_msg:
				startActivity(new Intent(this, FeedBackActivity.class));
				break;
			// The header tap collapses the detail panel with a downward animation and enables the
			// screenshots. It is disabled afterwards so that a second tap cannot repeat the
			// collapse.
			case R.id.view_head:
				vhead.setEnabled(false);
				Animation out = AnimationUtils.loadAnimation(this,
						R.anim.slide_out_to_bottom);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				lp.topMargin = 0;
				vp.setLayoutParams(lp);
				mPullGameDetailView.setAnimation(out);
				mPullGameDetailView.setVisibility(View.GONE);
				v_actionbar.setVisibility(View.GONE);
				break;
			case R.id.tv_weibo:
				// Every share case builds fresh parameters from the loaded game, uses this
				// activity as the result listener, and then dismisses the sheet kept in dh.
				sp = new Platform.ShareParams();
				sp.setText(getString(R.string.share_down1) + mGameDetailBean.getInfo().getName() + getString(R.string.share_down2) + getString(R.string.share_weibo_url));
				sp.setSiteUrl(getString(R.string.share_weibo_url));
				sp.setImageUrl(mGameDetailBean.getInfo().getIcon());
				Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				weibo.setPlatformActionListener(this);
				weibo.share(sp);
				dh.dismiss();
				break;
			case R.id.tv_weixin:
				sp = new Platform.ShareParams();
				sp.setText(getString(R.string.share_gift01) + mGameDetailBean.getInfo().getName() + getString(R.string.share_gift02) + getString(R.string.share_weixin_url));
				sp.setUrl(getString(R.string.share_weixin_url));
				ViewHelper.display(iv_icon2, mGameDetailBean.getInfo().getIcon());
				((BitmapDrawable) iv_icon2.getDrawable()).getBitmap();
				sp.setImageUrl(mGameDetailBean.getInfo().getIcon());
				sp.setTitle(getString(R.string.app_name));
				sp.setShareType(Platform.SHARE_WEBPAGE);
				Platform weixin = ShareSDK.getPlatform(this,
						Wechat.NAME);
				weixin.setPlatformActionListener(this);
				weixin.share(sp);
				dh.dismiss();
				break;
			case R.id.tv_wechatmoments:
				sp = new Platform.ShareParams();
				sp.setText(getString(R.string.share_gift01) + mGameDetailBean.getInfo().getName() + getString(R.string.share_gift02) + getString(R.string.share_weixin_url));
				sp.setUrl(getString(R.string.share_weixin_url));
				sp.setImageUrl(mGameDetailBean.getInfo().getIcon());
				sp.setShareType(Platform.SHARE_TEXT);
				Platform wechatmoments = ShareSDK.getPlatform(this,
						WechatMoments.NAME);
				wechatmoments.setPlatformActionListener(this);
				wechatmoments.share(sp);
				dh.dismiss();
				break;
			case R.id.tv_qq:
				sp = new Platform.ShareParams();
				sp.setTitle(getString(R.string.app_name));
				sp.setTitleUrl(getString(R.string.share_weixin_url));
				sp.setText(getString(R.string.share_gift01) + mGameDetailBean.getInfo().getName() + getString(R.string.share_gift02) + getString(R.string.share_weixin_url));
				sp.setImageUrl(mGameDetailBean.getInfo().getIcon());
				Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
				qq.setPlatformActionListener(this);
				qq.share(sp);
				dh.dismiss();
				break;
		}
	}

	/**
	 * Maps the record state to the button label: 0 "下载", 2 a rounded percent, 3 "暂停", 4 "安装", 5
	 * "重新下载", 6 "启动". State 1 and any other value leave the label unchanged. With no record the
	 * label is "下载".
	 */
	private void updateDownloadState() {
		if (mModel != null) {
			switch (mModel.getState()) {
				case 0:
					if (mGameDetailBean != null) {
						tv_down.setText("下载");
					} else {
						tv_down.setText("下载");
					}
					break;
				case 4:
					tv_down.setText("安装");
					break;
				case 2:
					tv_down.setText(T.roundFloat(mModel.getProgress()) + "%");
					break;
				case 1:
					break;
				case 6:
					tv_down.setText("启动");
					break;
				case 3:
					tv_down.setText("暂停");
					break;
				case 5:
					tv_down.setText("重新下载");
					break;
			}
		} else {
			tv_down.setText("下载");
		}
	}

	@Override
	public void onDownload(DownloadModel model, Object tag) {
		if (gameDetailInfo != null && model.getUrl().equals(gameDetailInfo.getAndroid_dl())) {
			mModel = model;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					tv_down.setEnabled(true);
					updateDownloadState();
				}
			});
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.arg1) {
			case 1: {
				T.toast("分享成功");
				if (User.isLogin()) {
					RequestParams params = new RequestParams();
					params.addBodyParameter("uid", User.getUserInfo().getUid());
					params.addBodyParameter("token", T.getToken());
					params.addBodyParameter("platform", "2");
					addRequestPost("https://api.gamebox.example/app/common/share_log/", params, 5);

					RequestParams params1 = new RequestParams();
					params1.addBodyParameter("uid", User.getUserInfo().getUid());
					params1.addBodyParameter("token", T.getToken());
					params1.addBodyParameter("task_object", "游戏");
					params1.addBodyParameter("platform", "2");
					params1.addBodyParameter("task_type", "分享");
					params1.addBodyParameter("id", mId);
					addRequestPost("https://api.gamebox.example/app/task/check_task/", params1, 6, false).request();

					T.updateUserInfo(User.getUserInfo().getUid());
				}

			}
			break;
			case 2: {
				T.toast("分享失败");
			}
			break;
			case 3: {
				T.toast("取消分享");
			}
			break;
		}
		return false;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// The share callbacks only wrap their result in a Message and hand it to
		// UIHandler.sendMessage, so the toasts and requests run in handleMessage.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action,
						   HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		// The error case carries the throwable in obj instead of the platform. handleMessage reads
		// only arg1.
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void allRequestFinished(Map<Object, IAsync.ResponseData> requestData) {
		super.allRequestFinished(requestData);
		// Called after a batch of requests finishes. With no network the screen closes after a
		// warning.
		if (!T.isNetworkAvailable()) {
			T.toast("当前网络不稳定!");
			onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result of RESULT_OK reloads the page, whatever the request code.
		switch (resultCode) {
			case RESULT_OK:
				performRequest();
				break;
		}
	}

	@Override
	public void onBackPressedSupport() {
		finish();

	}

	//eventbus 在发送线程中处理事件，界面操作切到主线程
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onMessageEvent(final GameTimeBean event) {
		switch (event.type) {
			case "0":
				isFinish = true;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						T.toast("已试玩成功，返回乐玩宝领奖吧");
						SharedPreferencesHelper.putString("gametimeover", event.sign);

					}
				});
				break;
			case "1":
				break;
			case "2":
				isFinish = false;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						T.toast("真可惜，您的试玩时间未达到要求哦，再多玩玩吧!");
					}
				});
				break;
		}
	}
}
