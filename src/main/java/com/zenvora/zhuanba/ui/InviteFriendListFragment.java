/*
 * Lists the invited friends of one level in a pull-to-refresh list and fetches them page by page
 * from the invite_detail endpoint. The hosting screen passes the level as "type" and a label as
 * "null_string"; onViewCreated reads both, builds the adapter and starts an automatic pull-down
 * refresh. Every request uses tag what 0, with REQUEST_LOAD_MORE in arg1 for pages after the
 * first. onResponse either replaces or extends iBean and then rebuilds groupData from it, so iBean
 * is the state that pull-up checks and that the next page is built from.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.QuickAdapter;
import com.zenvora.zhuanba.model.InviteFriendLevelBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.DataController;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.Tag;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshBase;

import java.util.List;
import java.util.Map;

public class InviteFriendListFragment extends PullListFragment implements AdapterView.OnItemClickListener {
	private QuickAdapter	adapter;
	/**
	 * Rows shown by the adapter; each map holds "username", "reward" and "time", and only
	 * onResponse fills them.
	 */
	private List<Map<String, Object>>	groupData;
	private String			type;
	private String			uid;

	private InviteFriendLevelBean	iFirstBean;
	private InviteFriendLevelBean	iBean;
	private RequestParams	params;

	private LinearLayout	null_layout;
	private TextView		null_text;

	private String	null_string;

	private String	icon_src;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		type = getValue("type");
		null_string = getValue("null_string");
		null_layout = find(R.id.null_layout);
		null_text = find(R.id.null_text);
		// With "一级好友" as the label this reads "暂时没有一级好友数据！".
		null_text.setText("暂时没有" + null_string + "数据！");

		setMode(2);
		groupData = New.list();

		adapter = new QuickAdapter(getActivity(), groupData, R.layout.item_invite_list, new String[] {
			"username",
			"reward",
			"time" },
			new int[] {
				R.id.tv_name,
				R.id.tv_reward,
				R.id.tv_time });
		setAdapter(adapter);
		setOnItemClickListener(this);

		uid = User.getUserInfo().getUid();

		getPullToRefreshList().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				performRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With no successful first page there is nothing to continue from, so the spinner
				// stops and no request is sent.
				if (iBean == null || !iBean.isSuccess()) {
					onRefreshComplete();
					return;
				}

				RequestParams params = new RequestParams();
				params.addBodyParameter("level", type);
				params.addBodyParameter("uid", uid);
				params.addBodyParameter("token", T.getToken());

				// DataController builds the load-more body from these fields and the last page in
				// iBean; arg1 marks the request so onResponse appends instead of replacing.
				addRequestPost("https://www.app-server.example/app_api/invite_detail/",  DataController.buildLoadMoreUrl(params, iBean), Tag.create(0, REQUEST_LOAD_MORE)).request();
			}

		});
		// Starts the first pull-down, which calls performRequest.
		getPullToRefreshList().doPullRefreshing(true, 500);

	}

	private void performRequest() {
		params = new RequestParams();
		params.addBodyParameter("level", type);
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("token", T.getToken());
		addRequestPost("https://www.app-server.example/app_api/invite_detail/", params, Tag.create(0)).request();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches on return only while the main screen's bottom bar is on tab position 3.
		if(MainActivity.mInstance.bottombar.getCurrentTabPosition() == 3) {
			performRequest();
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String mId = (String) ((Map<String, Object>) parent.getItemAtPosition(position)).get("id");
		// 好友行只有用户名、奖励和时间，没有可打开的奖品id
		if (mId == null) {
			return;
		}
		Intent intent = new Intent(getActivity(), PrizeDetailActivity.class);
		intent.putExtra("id", mId);
		icon_src = (String) groupData.get(position).get("icon");
		intent.putExtra("img", icon_src);
		startActivity(intent);
	}

	@Override
	public void onResponse(IAsync.ResponseData data) {

		super.onResponse(data);
		Tag tag = data.getTag();

		switch (tag.what) {
			case 0:
				InviteFriendLevelBean inviteLevelBean = New.parse(data.getContent(), InviteFriendLevelBean.class);
				if (inviteLevelBean.isSuccess()) {
					if (tag.arg1 == REQUEST_LOAD_MORE) {
						// Merges the new page into iBean; the row rebuild below reads iBean, so
						// the list shows every page loaded so far.
						DataController.loadMore(iBean, inviteLevelBean);
					} else {
						if (iBean != null && iFirstBean != null){
							if (!iBean.getInfo().isEmpty() && !inviteLevelBean.getInfo().isEmpty()
									&& iBean.getInfo().get(0).getInvite_uid().equals(inviteLevelBean.getInfo().get(0).getInvite_uid())) {
								// 相同uid
								getPullToRefreshList().setScrollLoadEnabled(T.isLoadMore(inviteLevelBean.getInfo().size(), iBean));
							}
						}
						getPullToRefreshList().setScrollLoadEnabled(true);
						// A fresh first page replaces any earlier pages.
						iBean = inviteLevelBean;
						iFirstBean = inviteLevelBean;
					}
					groupData.clear();
					for (InviteFriendLevelBean.InfoEntity info : iBean.getInfo()) {
						Map<String, Object> map =New.map();
						map.put("username",info.getInvite_username());
						map.put("reward", info.getReward_sum() + "U币");
						// invite_time is in seconds: "1500000000" becomes 1500000000000 ms before
						// it is formatted as yyyy-MM-dd.
						map.put("time", T.millisecondToTime(Long.parseLong(info.getInvite_time()) * 1000L, "yyyy-MM-dd"));
						groupData.add(map);
					}
					adapter.notifyDataSetChanged();
				}
				// Also reached when the request failed: with no earlier data the empty message
				// shows, and with earlier data the old rows stay.
				if (iBean == null || iBean.getInfo().isEmpty()) {
					null_layout.setVisibility(View.VISIBLE);
					getPullToRefreshList().setScrollLoadEnabled(false);
				}

				else {
					null_layout.setVisibility(View.GONE);
					getPullToRefreshList().setScrollLoadEnabled(
							T.isLoadMore(inviteLevelBean.getInfo().size(), inviteLevelBean));
				}
				break;
			default:
				break;
		}
	}
}
