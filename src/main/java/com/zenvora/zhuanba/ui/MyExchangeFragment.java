/*
 * Lists one kind of exchange record for the current user in a pull-to-refresh list. The kind comes
 * from the "type" argument. A pull-down posts a fresh request tagged what 0. A pull-up posts a
 * load-more request built from the records already held and tagged with arg1 4096. onResponse
 * either merges the reply into mExchangeBean (load more) or replaces mExchangeBean (refresh). It
 * then rebuilds every row map in groupData from the whole bean, notifies the adapter, and switches
 * the empty layout and scroll-loading on or off.
 */
package com.zenvora.zhuanba.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.QuickAdapter;
import com.zenvora.zhuanba.model.MyExchangeBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.CommonUtils;
import com.zenvora.zhuanba.util.DataController;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.Tag;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshBase;

import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

public class MyExchangeFragment extends PullListFragment implements QuickAdapter.ViewBinder, View.OnClickListener {

	private RequestParams params;
	private MyExchangeBean firstBean;
	/**
	 * Holds every record shown so far. It is replaced on refresh and grown on load more, and
	 * firstBean is set to the same object after each refresh.
	 */
	private MyExchangeBean mExchangeBean;

	private QuickAdapter adapter;
	private List<Map<String, Object>> groupData;

	private ListView mListView;

	private String type;
	private String null_string;

	private LinearLayout null_layout;
	private TextView null_text;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The keys match those MyExchangeActivity puts in each fragment's arguments.
		type = getValue("type");
		null_string = getValue("null_string");

		null_layout = find(R.id.null_layout);
		null_text = find(R.id.null_text);
		null_text.setText("暂时没有" + null_string + "数据！");
		setMode(2);
		groupData = New.list();
		// The from and to arrays pair by position: "name" goes to tv_title, "time" to tv_time,
		// "is_verify" to tv_state and "credit" to tv_ub. The keys must match the map keys written
		// in onResponse.
		adapter = new QuickAdapter(getActivity(), groupData, R.layout.item_change_list, new String[] { "name", "time", "is_verify", "credit" }, new int[] { R.id.tv_title, R.id.tv_time,
				R.id.tv_state, R.id.tv_ub });
		adapter.setViewBinder(this);
		mListView = getPullToRefreshList().getRefreshableView();
		getPullToRefreshList().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				performRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				// Sends the current mExchangeBean, which is only assigned once a refresh response
				// has arrived. The 4096 in arg1 is what onResponse checks to merge rather than
				// replace.
				addRequestPost("https://www.shop.example/app_api/user_prize/", DataController.buildLoadMoreUrl(initParams(), mExchangeBean), Tag.create(0, 4096), false).request();
			}
		});
		mListView.setAdapter(adapter);
		// The first load goes through the same refresh path as a user pull-down.
		getPullToRefreshList().doPullRefreshing(true, 500);
	}

	private RequestParams initParams() {
		// A new object is built on every call, so uid and token are read at request time.
		params = new RequestParams();
		params.addBodyParameter("uid", User.getUserInfo().getUid());
		params.addBodyParameter("token", CommonUtils.getToken());
		params.addBodyParameter("type", type);
		return params;
	}

	private void performRequest() {
		addRequestPost("https://www.shop.example/app_api/user_prize/", initParams(), Tag.create(0), false).request();
	}

	@Override
	public boolean setViewValue(View parent, View view, Object data, int position) {
		// Only a view with id rb_score gets custom binding: its data is parsed as a float rating.
		// No bound id here is rb_score, so every view returns false.
		boolean result = false;
		switch (view.getId()) {
		case R.id.rb_score:
			RatingBar ratingBar = (RatingBar) view;
			ratingBar.setRating(Float.valueOf(data.toString()));
			result = true;
			break;
		}

		return result;
	}

	@Override
	public void onResponse(IAsync.ResponseData responseData) {
		super.onResponse(responseData);
		Tag tag = responseData.getTag();
		MyExchangeBean tmpBean;
		switch (tag.what) {
		case 0:
			tmpBean = New.parse(responseData.getContent(), MyExchangeBean.class);
			if (tmpBean.isSuccess()) {
				// This branch merges the new page into the held records, and the else branch
				// replaces them.
				if (tag.arg1 == 4096) {
					DataController.loadMore(mExchangeBean, tmpBean);
				} else {
					if (tmpBean != null && firstBean != null && !mExchangeBean.getInfo().isEmpty() && !tmpBean.getInfo().isEmpty()
							&& mExchangeBean.getInfo().get(0).getId().equals(tmpBean.getInfo().get(0).getId())) {
						getPullToRefreshList().setScrollLoadEnabled(CommonUtils.isLoadMore(tmpBean.getInfo().size(), mExchangeBean));
					}
					getPullToRefreshList().setScrollLoadEnabled(true);
					mExchangeBean = tmpBean;
					firstBean = mExchangeBean;
				}
				// The rows are rebuilt from the full bean, so after a load more the list shows the
				// old records followed by the new ones.
				groupData.clear();
				for (MyExchangeBean.MyExchangeInfo info : mExchangeBean.getInfo()) {
					Map<String, Object> map = New.map();
					map.put("name", info.getGoods_name());
					map.put("is_verify", info.getIs_verify());
					map.put("time", info.getCreatetime());
					if (!TextUtils.isEmpty(info.getCredit())) {
						// For example, "1500" becomes "-1,500U" under a locale that groups with
						// commas. A non-numeric credit makes Long.parseLong throw
						// NumberFormatException.
						map.put("credit", "-" + NumberFormat.getInstance().format(Long.parseLong(info.getCredit())) + "U");
					} else {
						map.put("credit", "");
					}
					map.put("id", info.getId());
					groupData.add(map);
				}
				adapter.notifyDataSetChanged();
			}
			// Records present hide the empty message, and scroll-loading then depends on
			// CommonUtils.isLoadMore for the latest reply. No records show the message and turn
			// scroll-loading off.
			if (mExchangeBean != null && !mExchangeBean.getInfo().isEmpty()) {
				null_layout.setVisibility(View.GONE);
				getPullToRefreshList().setScrollLoadEnabled(CommonUtils.isLoadMore(tmpBean.getInfo().size(), tmpBean));
			} else {
				null_layout.setVisibility(View.VISIBLE);
				getPullToRefreshList().setScrollLoadEnabled(false);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
	}

}
