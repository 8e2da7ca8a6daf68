/*
 * Shows one tab of the game list, picking the list through the "state" argument and drawing rows
 * through a map-based adapter. Pull-down calls performRequest, which posts initParams; pull-up
 * posts the same parameters extended by DataController from mGameBean. Both replies reach
 * onResponse, which merges or replaces mGameBean, rebuilds groupData from it and notifies the
 * adapter, while setViewValue reads groupData and state again during binding. state must be set in
 * onViewCreated before initParams, onResume or setViewValue run, since each calls equals on it.
 */
package com.zenvora.zhuanba.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.QuickAdapter;
import com.zenvora.zhuanba.model.GameBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.DataController;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.Tag;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshBase;

import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

public class GameListFragment extends PullListFragment implements AdapterView.OnItemClickListener, QuickAdapter.ViewBinder {

	/**
	 * Argument from the hosting activity: "0" lists all games, "2" unplayed and "1" played; only
	 * the last two are per-user and send login data.
	 */
	private String state;
	private ListView mListView;
	private QuickAdapter adapter;
	private RequestParams params;

	private TextView null_text;
	private LinearLayout null_layout;

	/**
	 * Accumulated list data: replaced on a fresh load, extended on load-more, and the only source
	 * that groupData is rebuilt from.
	 */
	private GameBean mGameBean;
	private GameBean firstBean;
	/**
	 * Tab badge for the unplayed count; it is null when the fragment is built through the
	 * no-argument constructor, so onResponse checks it before use.
	 */
	private TextView menu_invar;
	private String null_string;

	@SuppressLint({ "NewApi", "ValidFragment" })
	public GameListFragment(TextView invar) {
		this.menu_invar = invar;
	}

	/**
	 * No-argument form used when the platform re-creates the fragment; it leaves menu_invar null.
	 */
	public GameListFragment() {
	}

	private List<Map<String, Object>> groupData;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		state = getValue("state");
		null_string = getValue("null_string");
		null_layout = find(R.id.null_layout);
		null_text = find(R.id.null_text);
		null_text.setText("暂时没有" + null_string + "数据！");
		setMode(2);
		groupData = New.list();
		// Each key in the string array feeds the view id at the same index, e.g. "mdown" fills
		// tv_count; setViewValue takes over the rating, gold, count and size views.
		adapter = new QuickAdapter(getActivity(), groupData, R.layout.item_game_list, new String[] { "name", "icon", "escore", "size", "mdown", "score" }, new int[] { R.id.tv_name, R.id.iv_icon, R.id.rb_score, R.id.tv_size, R.id.tv_count, R.id.tv_gold });
		adapter.setViewBinder(this);
		setOnItemClickListener(this);
		mListView = getPullToRefreshList().getRefreshableView();
		getPullToRefreshList().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				performRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// arg1 REQUEST_LOAD_MORE marks a load-more reply, so onResponse appends the page instead of
				// replacing the list.
				addRequestPost("https://games.example/app/game/game_list/", DataController.buildLoadMoreUrl(initParams(), mGameBean), Tag.create(0, REQUEST_LOAD_MORE), false).request();
			}
		});
		mListView.setAdapter(adapter);
		// Starts the first load through the pull-refresh widget rather than a direct request.
		getPullToRefreshList().doPullRefreshing(true, 500);
	}

	/**
	 * Builds a new parameter set on each call and keeps it in params. Only "platform" is always
	 * sent; uid, state and token are added just for states "1" and "2" with a logged-in user, so a
	 * logged-out user's per-user tab posts the same body as the all-games tab.
	 */
	private RequestParams initParams() {
		params = new RequestParams();
		params.addBodyParameter("platform", "2");
		if (state.equals("1") || state.equals("2")) {
			if (User.isLogin()) {
				params.addBodyParameter("uid", User.getUserInfo().getUid());
				params.addBodyParameter("state", state);
				params.addBodyParameter("token", T.getToken());
			}
		}
		return params;
	}

	private void performRequest() {
		addRequestPost("https://games.example/app/game/game_list/", initParams(), Tag.create(0), false).request();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Per-user tabs reload on each resume, so coming back from another screen refreshes them;
		// the all-games tab only loads from onViewCreated and from pulls.
		if (state.equals("2") || state.equals("1")) {
			getPullToRefreshList().doPullRefreshing(true, 500);
		}
	}

	@Override
	public boolean setViewValue(View parent, View view, Object data, int position) {
		if (view.getId() == R.id.rb_score) {
			RatingBar rb = (RatingBar) view;
			// The "escore" value is the game's score and must parse as a float, such as "4.5".
			float vl = Float.parseFloat(data.toString());
			rb.setRating(vl);
			return true;
		} else if (view.getId() == R.id.tv_gold) {
			TextView tv_gold = (TextView) view.findViewById(R.id.tv_gold);
			// Full games are shown in red only on the all-games tab; on the other tabs this branch
			// leaves the text as it is.
			if ("1".equals(groupData.get(position).get("game_statue"))) {// 1
				// 满员
				if (state.equals("0")) {
					tv_gold.setTextColor(Color.RED);
					tv_gold.setText("已招募满");
				}
			} else {
				tv_gold.setText("" + groupData.get(position).get("score"));
				tv_gold.setTextColor(getResources().getColor(R.color.bg_blue));
			}
			return true;
		} else if (view.getId() == R.id.tv_count) {
			// The played tab replaces the download count with a prompt to open the trial tasks.
			TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
			if (state.equals("1")) {
				tv_count.setText("点击查看详细试玩任务");
			} else {
				tv_count.setText("" + groupData.get(position).get("mdown"));
			}
			return true;
		} else if (view.getId() == R.id.tv_size) {
			// Size is hidden on the played tab and made visible again elsewhere, because list row
			// views are reused.
			TextView tv_size = (TextView) view.findViewById(R.id.tv_size);
			if (state.equals("1")) {
				tv_size.setVisibility(View.GONE);
			} else {
				tv_size.setVisibility(View.VISIBLE);
				tv_size.setText("" + groupData.get(position).get("size"));
			}
			return true;
		}
		return false;
	}

	@Override
	public void onResponse(IAsync.ResponseData data) {
		super.onResponse(data);
		if (data.isSucceed()) {
			Tag tag = data.getTag();
			switch (tag.what) {
			case 0:
				GameBean tmpBean = New.parse(data.getContent(), GameBean.class);
				if (tmpBean.isSuccess()) {
					if (tag.arg1 == REQUEST_LOAD_MORE) {
						// The rebuild below reads mGameBean after this call, so the new page must
						// end up in the stored bean.
						DataController.loadMore(mGameBean, tmpBean);
					} else {
						if (tmpBean != null && firstBean != null && mGameBean.getInfo().get(0).getId().equals(tmpBean.getInfo().get(0).getId())) {
							getPullToRefreshList().setScrollLoadEnabled(T.isLoadMore(tmpBean.getInfo().size(), tmpBean));
						}
						// This is a fresh load (no REQUEST_LOAD_MORE), so the received page replaces the stored
						// list.
						getPullToRefreshList().setScrollLoadEnabled(true);
						// firstBean also points to this page; it is only checked for null above.
						mGameBean = tmpBean;
						firstBean = tmpBean;
					}
					// adapter result data refresh!
					groupData.clear();
					// groupData is rebuilt from the whole of mGameBean on each success, so a
					// load-more repaints every row, not just the new page.
					for (GameBean.GameInfo info : mGameBean.getInfo()) {
						Map<String, Object> map = New.map();
						map.put("name", info.getName()); // 游戏名称
						map.put("icon", info.getIcon()); // 游戏图标
						map.put("escore", info.getScore()); // 评分
						map.put("size", info.getSize()); // 游戏大小
						map.put("mdown", info.getCount_dl() + "人下载");
						map.put("game_statue", info.getGame_statue());
						if (!TextUtils.isEmpty(info.getAll_prize()) && "0".equals(info.getGame_statue())) {// xx未满员
							// Prizes of 100000 or more are shown in units of ten thousand with
							// integer division, e.g. 250000 gives "奖25万U币" and 109999 gives
							// "奖10万U币"; smaller ones show the full number with grouping, e.g.
							// 99999 as "奖99,999U币" in a locale that groups with commas.
							if ((Long.parseLong(info.getAll_prize()) / 100000) >= 1) {
								map.put("score", "奖" + Long.parseLong(info.getAll_prize()) / 10000 + "万U币");
							} else {
								map.put("score", "奖"+NumberFormat.getIntegerInstance().format(Long.parseLong(info.getAll_prize())) + "U币");
							}
						} else if (!TextUtils.isEmpty(info.getAll_prize()) && "1".equals(info.getGame_statue())) {// 1满员
							map.put("score", "已招募满");
						} else {
							map.put("score", "奖0U币");
						}
						map.put("id", info.getId());
						// Full games are dropped on the unplayed tab, so groupData can be shorter
						// than mGameBean's list; row positions follow groupData.
						if (state.equals("2") && "1".equals(info.getGame_statue())) {
							// 未试玩列表不显示已招募满的游戏
						} else {
							groupData.add(map);
						}
					}
					// The badge counts the rows actually shown, after that filter, and appears
					// only on the unplayed tab for a logged-in user.
					if (menu_invar != null) {
						if (User.isLogin() && state.equals("2")) {
							menu_invar.setVisibility(View.VISIBLE);
							menu_invar.setText("" + groupData.size());
						} else {
							menu_invar.setVisibility(View.GONE);
						}
					}
					adapter.notifyDataSetChanged();
				}
				// Checks mGameBean rather than groupData, so an unplayed tab whose games are all
				// full shows no empty layout; whether more can load is judged from the size of the
				// page just received.
				if (mGameBean == null || mGameBean.getInfo().isEmpty()) {
					null_layout.setVisibility(View.VISIBLE);
					getPullToRefreshList().setScrollLoadEnabled(false);
				} else {
					null_layout.setVisibility(View.GONE);
					getPullToRefreshList().setScrollLoadEnabled(T.isLoadMore(tmpBean.getInfo().size(), tmpBean));
				}
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
		String mId = String.valueOf(map.get("id"));
		Intent intent = new Intent();
		intent.setClass(getActivity(), GameDetailActivity.class);
		intent.putExtra("id", mId);
		startActivity(intent);
	}

}
