/*
 * Shows a pull-to-refresh list of games with extra tasks and opens GameDetailActivity for the
 * tapped row. Pull-down and pull-up both post to the same endpoint with request tag what 0.
 * Pull-up also marks arg1 with REQUEST_LOAD_MORE and builds paging params from the current bean.
 * In onResponse a fresh page replaces mGameBean and a load-more page is merged into it. The row
 * maps are then rebuilt from the whole bean each time. allRequestFinished ends whichever refresh
 * indicator is running.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.QuickAdapter;
import com.zenvora.zhuanba.model.GameAddTaskBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.DataController;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.Tag;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshBase;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshListView;

import java.util.List;
import java.util.Map;

public class AddTaskFragment extends AsyncFragment implements
		AdapterView.OnItemClickListener {
	private View mView;
	private PullToRefreshListView mPullListView;
	private ListView mListView;

	/**
	 * Holds every loaded page: replaced on a refresh, merged into on a load-more.
	 */
	private GameAddTaskBean mGameBean;

	/**
	 * Backing rows for the adapter, cleared and refilled on every successful reply.
	 */
	private List<Map<String, Object>> groupData;
	private QuickAdapter adapter;
	private RequestParams params;
	private LinearLayout null_layout;
	private TextView null_text;
	private GameAddTaskBean firstBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fmt_add_task, container, false);
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}

	private void initViews() {
		null_layout = find(R.id.null_layout);
		null_text = find(R.id.null_text);
		null_text.setText("暂时没有追加任务数据！");
		mPullListView = (PullToRefreshListView) mView.findViewById(R.id.ptr_list);
		mListView = mPullListView.getRefreshableView();
		mListView.setVerticalScrollBarEnabled(false);
		groupData = New.list();
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				performRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The paging params come from fresh uid/token params plus the current mGameBean.
				// arg1 REQUEST_LOAD_MORE makes onResponse merge the reply instead of replacing the
				// list.
				addRequestPost("https://www.appserver.example/app_api/get_add_task/", DataController.buildLoadMoreUrl(initParams(), mGameBean), Tag.create(0, REQUEST_LOAD_MORE), false)
						.request();
			}
		});
		mListView.setDivider(null);
		mListView.setOnItemClickListener(this);
		// Binds the four map keys to the four views in order. The "id" key is not bound and is
		// only read on click.
		adapter = new QuickAdapter(getActivity(), groupData, R.layout.item_game_add_task
				,
				new String[] { "name", "icon", "task_name", "task_reward" }, new int[] { R.id.tv_name, R.id.iv_icon,
						R.id.tv_count, R.id.tv_reward });
		mListView.setAdapter(adapter);
		mPullListView.doPullRefreshing(true, 500);
	}

	private RequestParams initParams() {
		// Rebuilt on every call, so the token is read again for each request.
		params = new RequestParams();
		params.addBodyParameter("uid", User.getUserInfo().getUid());
		params.addBodyParameter("token",T.getToken());
		return params;
	}

	private void performRequest() {
		addRequestPost("https://www.appserver.example/app_api/get_add_task/", initParams(), Tag.create(0), false).request();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the game id stored under "id" in onResponse.
		String mId = String.valueOf((((Map<String, String>) parent.getItemAtPosition(position)).get("id")));
		Intent intent = new Intent();
		intent.setClass(getActivity(), GameDetailActivity.class);
		intent.putExtra("id", mId);
		startActivity(intent);
	}

	@Override
	public void onResponse(ResponseData data) {
		super.onResponse(data);
		Tag tag = data.getTag();
		switch (tag.what) {
		case 0:
			GameAddTaskBean tmpBean = New.parse(data.getContent(), GameAddTaskBean.class);
			if (tmpBean.isSuccess()) {
				// A load-more reply is merged into the current bean. Any other successful reply
				// becomes the new bean and the first-page copy.
				if (tag.arg1 == REQUEST_LOAD_MORE) {
					DataController.loadMore(mGameBean, tmpBean);
				} else {
					mGameBean = tmpBean;
					firstBean = tmpBean;
				}
				groupData.clear();
				// Rebuilds all rows from the merged bean, so earlier pages stay listed after a
				// load-more.
				for (GameAddTaskBean.GameAddTaskInfo info : mGameBean.getInfo()) {
					Map<String, Object> map = New.map();
					map.put("id", info.getGid());
					map.put("name", info.getName());
					map.put("icon", info.getIcon());
					map.put("task_name", info.getTask_name());
					// A task_reward of 5 is shown as "获得5U币".
					map.put("task_reward", "获得" + info.getTask_reward() + "U币");
					groupData.add(map);
				}
				adapter.notifyDataSetChanged();
			}
			// Also runs after a failed reply: the empty view then reflects whatever data was
			// loaded before.
			if(mGameBean != null && !mGameBean.getInfo().isEmpty()){
				null_layout.setVisibility(View.GONE);
			} else{
				null_layout.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void allRequestFinished(Map<Object, ResponseData> requestData) {
		super.allRequestFinished(requestData);
		// Completes both directions because the tags are not checked here.
		mPullListView.onPullUpRefreshComplete();
		mPullListView.onPullDownRefreshComplete();
	}
}
