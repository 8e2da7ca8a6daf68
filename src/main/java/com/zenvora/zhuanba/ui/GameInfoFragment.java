/*
 * Renders the info tab of the game detail screen: demo notes, game description, a daily and a
 * special mission list, and four recommended games. The caller must hand over data through
 * loadData before the view is created, because onViewCreated runs initViews, which reads those
 * fields directly and then calls drawMission, drawSpecialMission and drawGameLike. Any exception
 * on that path finishes the host activity. Tapping a special mission checks the download state,
 * the mission's online flag and its submit state before opening MissionSubmitActivity.
 */
package com.zenvora.zhuanba.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.MissionAdapter;
import com.zenvora.zhuanba.adapter.SpecialMissionAdapter;
import com.zenvora.zhuanba.model.DailyMissionBean;
import com.zenvora.zhuanba.model.GameBean;
import com.zenvora.zhuanba.model.GameDetailBean;
import com.zenvora.zhuanba.model.MissionBean;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏详情界面游戏详情
 */
public class GameInfoFragment extends AsyncFragment implements
		AdapterView.OnItemClickListener {
	private GameDetailActivity mActivity;
	private LinearLayout ll_demo_info, ll_game_intro,
			ll_like1, ll_like2, ll_like3, ll_like4;
	/**
	 * These views are static, so they belong to the class rather than an instance; each initViews
	 * run overwrites them with the views of the newest fragment.
	 */
	public static RelativeLayout rl_line;
	public static ListView lv_mission;
	public static ListView lv_mission_special;
	public static TextView tv_special_mission_title;
	private TextView tv_demo_explain, tv_game_intro;
	private RoundedImageView ic_icon1, ic_icon2, ic_icon3, ic_icon4;
	private TextView tv_name1, tv_name2, tv_name3, tv_name4, tv_sum1, tv_sum2,
			tv_sum3, tv_sum4;
	/**
	 * The four slot lists are parallel by index: position i in each list is the icon, name, count
	 * and click area of recommended game i.
	 */
	private List<TextView> tv_sumList = new ArrayList<TextView>();
	private List<TextView> tv_nameList = new ArrayList<TextView>();
	private List<RoundedImageView> icList = new ArrayList<RoundedImageView>();
	private List<LinearLayout> llList = new ArrayList<LinearLayout>();
	private GameBean mBean;
	/**
	 * Filled by drawSpecialMission and drawMission; they are only appended to, so each extra call
	 * adds the same entries again.
	 */
	private List<MissionBean.MissionInfo> missionInfos = new ArrayList<MissionBean.MissionInfo>();
	private List<DailyMissionBean.DailyMissionInfo> mDailyMissionInfos = new ArrayList<DailyMissionBean.DailyMissionInfo>();
	private MissionAdapter missionAdapter;
	private SpecialMissionAdapter specialMissionAdapter;
	private GameDetailBean.GameDetailInfo info;
	private LayoutInflater inflater;
	private MissionBean mMissionBean;
	/**
	 * Static download flag; when it is non-empty it overrides info.getIs_down() in onItemClick.
	 */
	public static String is_dl;
	private DailyMissionBean mDailyMissionBean;

	public GameInfoFragment() {
		super();
	}

	/**
	 * Adapters come from the caller; with the no-arg constructor both stay null, and
	 * drawSpecialMission then hides the special list and its divider line.
	 */
	@SuppressLint({ "NewApi", "ValidFragment" })
	public GameInfoFragment(MissionAdapter missionAdapter,
			SpecialMissionAdapter specialMissionAdapter) {
		super();
		this.missionAdapter = missionAdapter;
		this.specialMissionAdapter = specialMissionAdapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		return inflater
				.inflate(R.layout.fmt_game_info, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (GameDetailActivity) activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Failures such as a null info (loadData not called) or fewer than four recommended games
		// are caught here and close the activity instead of leaving a half-filled screen.
		try {
			initViews(getView());
		} catch (Exception e) {
			e.printStackTrace();
			mActivity.finish();
		}
	}

	public void drawMission() {
		// Copies the daily entries only when a bean exists; lv_mission still gets the adapter from
		// the constructor either way.
		if (mDailyMissionBean != null
				&& (mDailyMissionBean.getList() != null || mDailyMissionBean
						.getInfo().size() != 0)) {
			for (DailyMissionBean.DailyMissionInfo info : mDailyMissionBean.getInfo()) {
				mDailyMissionInfos.add(info);
			}
		}
		lv_mission.setAdapter(missionAdapter);
		T.setListViewHeightBasedOnChildren(lv_mission);
	}

	public void drawSpecialMission() {
		if (mMissionBean != null
				&& (mMissionBean.getList() != null || mMissionBean.getInfo()
						.size() != 0)) {
			for (MissionBean.MissionInfo info : mMissionBean.getInfo()) {
				missionInfos.add(info);
			}
		}
		// A null adapter means no special missions are shown, so the list and the rl_line
		// separator are both removed from the layout.
		if (specialMissionAdapter != null) {
			lv_mission_special.setAdapter(specialMissionAdapter);
			T.setListViewHeightBasedOnChildren(lv_mission_special);
		} else {
			lv_mission_special.setVisibility(View.GONE);
			rl_line.setVisibility(View.GONE);
		}
	}

	public void drawGameLike() {
		// Requires at least four entries in mBean.getInfo(); further entries are ignored. For an
		// entry whose count_dl is 120 the count shows as "120次下载".
		for (int i = 0; i < 4; i++) {
			ViewHelper.display(icList.get(i), mBean.getInfo().get(i).getIcon());
			tv_nameList.get(i).setText(mBean.getInfo().get(i).getName());
			tv_sumList.get(i).setText(
					mBean.getInfo().get(i).getCount_dl() + "次下载");
			// Copied into a final local per iteration so each slot's listener opens its own game,
			// passed to the new GameDetailActivity under "id".
			final String mId = mBean.getInfo().get(i).getId();
			llList.get(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), GameDetailActivity.class);
					intent.putExtra("id", mId);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * info and mBean are read here without null checks, so loadData must have run first. The lists
	 * are emptied, then filled with this view's slots in order 1 to 4, which drawGameLike reads as
	 * indexes 0 to 3.
	 */
	private void initViews(View root) throws Exception {
		ll_demo_info = (LinearLayout) root.findViewById(R.id.ll_demo_info);
		rl_line = (RelativeLayout) root.findViewById(R.id.rl_line);
		tv_demo_explain = (TextView) root.findViewById(R.id.tv_demo_explain);
		ll_game_intro = (LinearLayout) root.findViewById(R.id.ll_game_intro);
		tv_game_intro = (TextView) root.findViewById(R.id.tv_game_intro);
		tv_special_mission_title = (TextView) root
				.findViewById(R.id.tv_special_mission_title);
		lv_mission = (ListView) root.findViewById(R.id.lv_mission);
		lv_mission_special = (ListView) root
				.findViewById(R.id.lv_mission_special);
		lv_mission_special.setOnItemClickListener(this);

		ll_like1 = (LinearLayout) root.findViewById(R.id.ll_like1);
		ll_like2 = (LinearLayout) root.findViewById(R.id.ll_like2);
		ll_like3 = (LinearLayout) root.findViewById(R.id.ll_like3);
		ll_like4 = (LinearLayout) root.findViewById(R.id.ll_like4);
		llList.clear();
		llList.add(ll_like1);
		llList.add(ll_like2);
		llList.add(ll_like3);
		llList.add(ll_like4);

		ic_icon1 = (RoundedImageView) root.findViewById(R.id.ic_icon1);
		ic_icon2 = (RoundedImageView) root.findViewById(R.id.ic_icon2);
		ic_icon3 = (RoundedImageView) root.findViewById(R.id.ic_icon3);
		ic_icon4 = (RoundedImageView) root.findViewById(R.id.ic_icon4);
		icList.clear();
		icList.add(ic_icon1);
		icList.add(ic_icon2);
		icList.add(ic_icon3);
		icList.add(ic_icon4);

		tv_name1 = (TextView) root.findViewById(R.id.tv_name1);
		tv_name2 = (TextView) root.findViewById(R.id.tv_name2);
		tv_name3 = (TextView) root.findViewById(R.id.tv_name3);
		tv_name4 = (TextView) root.findViewById(R.id.tv_name4);
		tv_nameList.clear();
		tv_nameList.add(tv_name1);
		tv_nameList.add(tv_name2);
		tv_nameList.add(tv_name3);
		tv_nameList.add(tv_name4);

		tv_sum1 = (TextView) root.findViewById(R.id.tv_sum1);
		tv_sum2 = (TextView) root.findViewById(R.id.tv_sum2);
		tv_sum3 = (TextView) root.findViewById(R.id.tv_sum3);
		tv_sum4 = (TextView) root.findViewById(R.id.tv_sum4);
		tv_sumList.clear();
		tv_sumList.add(tv_sum1);
		tv_sumList.add(tv_sum2);
		tv_sumList.add(tv_sum3);
		tv_sumList.add(tv_sum4);
		// Called only after lv_mission, lv_mission_special and rl_line are found, since both
		// methods set adapters or visibility on them.
		drawMission();
		drawSpecialMission();

		// 演示说明
		if (!TextUtils.isEmpty(info.getSwxx())) {
			tv_demo_explain.setText(info.getSwxx());
		}
		// 游戏介绍
		if (!TextUtils.isEmpty(info.getGame_desc())) {
			// The intro block is made visible only when a description exists.
			ll_game_intro.setVisibility(View.VISIBLE);
			tv_game_intro.setText(info.getGame_desc());
		}

		// 推荐游戏
		drawGameLike();
	}

	/**
	 * Only stores references and draws nothing; it has to run before onViewCreated, and calling it
	 * afterwards does not refresh the screen.
	 */
	public void loadData(GameDetailBean.GameDetailInfo mGameDetailInfo, GameBean mGame,
			MissionBean mMission, DailyMissionBean mDailyMissionBean) {
		info = mGameDetailInfo;
		this.mBean = mGame;
		this.mMissionBean = mMission;
		this.mDailyMissionBean = mDailyMissionBean;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is taken from the special list's own adapter at the tapped position.
		final MissionBean.MissionInfo missInfo = (MissionBean.MissionInfo) lv_mission_special
				.getAdapter().getItem(position);
		// 需先完成下载试玩
		if (TextUtils.isEmpty(is_dl) ? !"0".equals(info.getIs_down())
				: !"0".equals(is_dl)) {
			// An online_status of "1" stops here with a toast, before any state check.
			if ("1".equals(missInfo.getOnline_status())) {
				T.toast("该任务已下线，试试别的吧！");
				return;
			}
			Intent intent = new Intent(getActivity(),
					MissionSubmitActivity.class);
			// Only state "0" opens the submit screen, with request code 0; any other state shows
			// the already-submitted toast.
			if ("0".equals(missInfo.getState())) {
				intent.putExtra("config_id", missInfo.getConfig_id());
				intent.putExtra("id", missInfo.getId());
				intent.putExtra("des_img", missInfo.getDes_img());
				startActivityForResult(intent, 0);
			} else {
				T.toast("该任务您已提交过，去看看其他任务吧！");
			}
		} else {
			T.toast("请先完成下载试玩任务！");
		}
	}
}
