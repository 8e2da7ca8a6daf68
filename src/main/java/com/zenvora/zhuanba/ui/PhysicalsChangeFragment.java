/*
 * Shows one prize category as a two-column pull-to-refresh grid and opens a detail screen for the
 * tapped prize. The category type and empty-state label come from the fragment arguments. Every
 * request posts that type with tag what 0, and a load-more request also carries REQUEST_LOAD_MORE
 * in arg1 plus paging data from DataController. onResponse keeps the accumulated result in mBean,
 * rebuilds groupData from it and refreshes the QuickAdapter, while firstBean records that a first
 * page was loaded. The pull refresh started at the end of onViewCreated performs the first load.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.QuickAdapter;
import com.zenvora.zhuanba.model.PrizeBean;
import com.zenvora.zhuanba.util.DataController;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.Tag;
import com.zenvora.zhuanba.view.HeaderGridView;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshBase;

import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

public class PhysicalsChangeFragment extends PullGridFragment implements AdapterView.OnItemClickListener{

	private RequestParams params;
	private List<Map<String, Object>> groupData;
	private QuickAdapter adapter;
	private HeaderGridView mGridView;
	private PrizeBean firstBean;
	private TextView null_text;
	private String null_string;
	private LinearLayout null_layout;
	private String type;
	private PrizeBean mBean;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		type = getValue("type");
		null_string = getValue("null_string");
		null_layout = find(R.id.null_layout);
		null_text = find(R.id.null_text);
		null_text.setText("暂时没有"+null_string+"数据！");
		setMode(2);
		groupData = New.list();
		// The keys name, remain, price and icon map in order onto the four item views; id and
		// consume are stored in each row only for onItemClick.
		adapter = new QuickAdapter(getActivity(), groupData,
				R.layout.item_physicals_change_list, new String[] { "name",
						"remain", "price", "icon" }, new int[] {
						R.id.tv_title, R.id.tv_remind, R.id.tv_score,
						R.id.iv_img });
		setOnItemClickListener(this);
		mGridView = getPullToRefreshGrid().getRefreshableView();
		mGridView.setNumColumns(2);
		mGridView.setStretchMode(HeaderGridView.STRETCH_COLUMN_WIDTH);
		mGridView.setVerticalScrollBarEnabled(false);
		mGridView.setVerticalSpacing(0);
		mGridView.setHorizontalSpacing(0);
		getPullToRefreshGrid().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<HeaderGridView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
				performRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
				// Load-more sends the category type plus paging data that DataController derives
				// from the current mBean.
				addRequestPost(
						"https://www.app-host.example/app_api/prize_list/",
						DataController.buildLoadMoreUrl(initParams(), mBean),
						Tag.create(0, REQUEST_LOAD_MORE), false).request();
			}});
		mGridView.setAdapter(adapter);
		getPullToRefreshGrid().doPullRefreshing(true, 500);
	}
	
	private RequestParams initParams(){
		params = new RequestParams();
		params.addBodyParameter("type", type);
		return params;
	}
	private void performRequest() {
		addRequestPost("https://www.app-host.example/app_api/prize_list/", initParams(), Tag.create(0),
				false).request();
	}

	@Override
	public void onResponse(IAsync.ResponseData data) {
		super.onResponse(data);
		Tag tag = data.getTag();
		switch (tag.what) {
		case 0:
			PrizeBean tmpBean = New.parse(
					data.getContent(), PrizeBean.class);
			if (tmpBean.isSuccess()) {
				// There are three outcomes. Load-more merges tmpBean into mBean. A refresh whose
				// first prize id matches the current first id shows a no-new-content toast and
				// returns without rebuilding the grid. Any other refresh replaces both mBean and
				// firstBean.
				if (tag.arg1 == REQUEST_LOAD_MORE) {
					DataController.loadMore(mBean, tmpBean);
				} else if (tmpBean != null && firstBean != null
						&& mBean.getInfo().get(0).getId()
								.equals(tmpBean.getInfo().get(0).getId())) {
					T.toast("暂时没有新内容哦!");
					getPullToRefreshGrid().setScrollLoadEnabled(
							T.isLoadMore(tmpBean.getInfo().size(),
									mBean));
					return;
				} else {
					getPullToRefreshGrid().setScrollLoadEnabled(true);
					mBean = tmpBean;
					firstBean = tmpBean;
				}
				// The grid is rebuilt from all of mBean each time, so after a load-more it lists
				// every page loaded so far.
				groupData.clear();
				for (PrizeBean.PrizeInfo info : mBean.getInfo()) {
					Map<String, Object> map = New.map();
					map.put("name", info.getName());
					map.put("icon", info.getIcon());
					map.put("remain", "" + info.getRemain());
					// The price text formats consume with the default locale's grouping, for
					// example 12000 as "12,000" in an English locale, while "consume" keeps the
					// raw digits for the detail screen.
					map.put("price", ""
							+ NumberFormat.getIntegerInstance().format(
									info.getConsume()));
					map.put("id", info.getId());
					map.put("consume_text", "兑换");
					map.put("consume", "" + info.getConsume());
					groupData.add(map);
				}
				adapter.notifyDataSetChanged();
			}
			// This runs even when tmpBean failed, in which case T.isLoadMore gets a size of 0. An
			// empty mBean shows the empty-state layout, turns off load-more and sets the grid
			// background to white.
			if (mBean != null && mBean.getInfo().size() != 0 && !mBean.getInfo().isEmpty()) {
				null_layout.setVisibility(View.GONE);
				getPullToRefreshGrid().setScrollLoadEnabled(
						T.isLoadMore(tmpBean.isSuccess() ? tmpBean.getInfo().size() : 0,
								tmpBean));
			} else {
				null_layout.setVisibility(View.VISIBLE);
				getPullToRefreshGrid().setScrollLoadEnabled(false);
				mGridView.setBackgroundColor(getResources().getColor(R.color.white));
			}
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are the maps built in onResponse. Each value passes through String.valueOf, so a
		// missing key reaches the detail screen as "null".
		Map<String, Object> map = (Map<String, Object>)parent.getItemAtPosition(position);
		String mId = String.valueOf(map.get("id"));
		String mName = String.valueOf(map.get("name"));
		String mIcon = String.valueOf(map.get("icon"));
		String mConsume = String.valueOf(map.get("consume"));
		Intent intent = new Intent();
		intent.setClass(getActivity(), GoodsDetailActivity.class);
		intent.putExtra("id", mId);
		intent.putExtra("name", mName);
		intent.putExtra("icon", mIcon);
		intent.putExtra("consume", mConsume);
		startActivity(intent);
		
	}

}
