/*
 * Shows a pull-to-refresh list of prizes for one category, taken from the "type" fragment
 * argument, and opens a detail screen for a chosen prize. performRequest posts a refresh tagged
 * what 0. The pull-up listener posts a load-more request built from the current mBean, tagged with
 * arg1 REQUEST_LOAD_MORE. onResponse parses either reply into a PrizeBean, replaces or extends
 * mBean, and rebuilds groupData with one map per prize for the QuickAdapter. setViewValue then
 * binds each row's icon and exchange button by reading mBean at the same position, so groupData
 * and mBean's info list must keep the same length and order.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.makeramen.RoundedImageView;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.QuickAdapter;
import com.zenvora.zhuanba.model.PrizeBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.DataController;
import com.zenvora.zhuanba.util.L;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.Tag;
import com.zenvora.zhuanba.util.ViewHelper;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshBase;

import java.text.NumberFormat;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class PrizeListFragment extends PullListFragment implements
		AdapterView.OnItemClickListener, QuickAdapter.ViewBinder {

	/**
	 * Holds every page loaded so far. Its info list is the source of the groupData rows, and it
	 * also supplies the paging state for the next load-more request.
	 */
	private PrizeBean mBean;

	private String icon_src;

	/**
	 * Set to the same bean as mBean on each refresh. Here it is only checked for null before the
	 * first-item comparison in onResponse.
	 */
	private PrizeBean firstBean;

	private QuickAdapter adapter;

	/**
	 * Backing rows of the adapter, one map per prize with keys name, icon, remain, price, id and
	 * consume. The adapter shares this list instance, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	private List<Map<String, Object>> groupData;

	private LinearLayout null_layout;

	private RequestParams params;

	/**
	 * Category sent as the "type" body parameter on both refresh and load-more requests.
	 */
	private String type;

	private String null_string;

	private TextView null_text;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		type = getValue("type");
		// null_string is used only to build the empty-state message below.
		null_string = getValue("null_string");
		null_layout = find(R.id.null_layout);
		null_text = find(R.id.null_text);
		null_text.setText("暂时没有"+ null_string + "数据！");
		// In PullListFragment, mode 2 turns on pull-down refresh plus loading when the list is
		// scrolled to the end.
		setMode(2);
		groupData = New.list();
		// Each key in the string array is paired with the view id at the same index, e.g. remain
		// goes to tv_remain and consume goes to tv_btn.
		adapter = new QuickAdapter(getActivity(), groupData,
				R.layout.item_prize_list, new String[] { "icon", "name",
						"remain", "price", "consume" }, new int[] {
						R.id.iv_icon, R.id.tv_name, R.id.tv_remain,
						R.id.tv_price, R.id.tv_btn });
		adapter.setViewBinder(this);
		setAdapter(adapter);
		setOnItemClickListener(this);
		getPullToRefreshList().setOnRefreshListener(
				new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						performRequest();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Loads more only after a successful page is held, because
						// buildLoadMoreUrl derives the next request from mBean. Otherwise the
						// pull-up indicator is just closed.
						if (mBean != null && mBean.isSuccess()) {
							RequestParams params = new RequestParams();
							params.addBodyParameter("type", type);
							// arg1 REQUEST_LOAD_MORE marks a load-more request
							addRequestPost(
									"https://www.prizeapp.example/app_api/prize_list/",
									DataController.buildLoadMoreUrl(params,
											mBean), Tag.create(0, REQUEST_LOAD_MORE))
									.request();
						} else {
							onRefreshComplete();
						}
					}
				});
		getPullToRefreshList().doPullRefreshing(true, 500);
	}

	/**
	 * A plain Tag.create(0) leaves arg1 at 0, not REQUEST_LOAD_MORE, so onResponse treats this as a refresh and
	 * replaces mBean instead of appending.
	 */
	private void performRequest() {
		params = new RequestParams();
		params.addBodyParameter("type", type);
		addRequestPost("https://www.prizeapp.example/app_api/prize_list/", params, Tag.create(0))
				.request();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on resume only while MainActivity's bottom bar is at position 3.
		if (MainActivity.mInstance.bottombar.getCurrentTabPosition() == 3) {
			performRequest();
		}
	}

	/**
	 * Returns true for the button and icon views it binds itself, and false for every other view
	 * in the row.
	 */
	@Override
	public boolean setViewValue(View parent, View view, Object data,
			int position) {
		boolean show = true;
		if (position == mBean.getInfo().size()) {
			L.e("数组越界");
		}
		// Reads the prize for this row from mBean rather than from data, which relies on groupData
		// mirroring mBean's info list index for index.
		final PrizeBean.PrizeInfo info = mBean.getInfo().get(position);
		if (view.getId() == R.id.tv_btn) {
			// For the button, data is the row's consume entry, so the label is the fixed exchange
			// text stored in onResponse.
			String price = data.toString();
			TextView tv_btn = (TextView) view.findViewById(R.id.tv_btn);
			tv_btn.setText(price);
			tv_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A user who is not logged in is sent to the login screen with a toast instead
					// of to the detail screen.
					if (!User.isLogin()) {
						getActivity().startActivity(
								new Intent(getActivity(), LoginActivity.class));
						T.toast("登录后才能兑奖哦！");
					} else {
						String mId = info.getId();
						Intent intent = new Intent(getActivity(),
								PrizeDetailActivity.class);
						intent.putExtra("id", mId);
						icon_src = info.getIcon();
						intent.putExtra("img", icon_src);
						startActivity(intent);
					}
				}
			});
		} else if (view.getId() == R.id.iv_icon) {
			String img_url = data.toString();
			RoundedImageView iv_icon = (RoundedImageView) view
					.findViewById(R.id.iv_icon);
			// Rows without an icon URL get a blank placeholder, which also replaces any image left
			// on a reused row view.
			if (TextUtils.isEmpty(img_url)) {
				iv_icon.setImageResource(R.drawable.ic_blank_bg);
			} else {
				ViewHelper.display(iv_icon, img_url);
			}
		} else {
			show = false;
		}
		return show;
	}

	/**
	 * Opens the same detail screen with the same id and img extras as the button handler in
	 * setViewValue, but without the login check.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String mId = (String) ((Map) parent.getItemAtPosition(position))
				.get("id");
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
		// Both refresh and load-more replies use what 0 and are told apart by arg1. Other tags are
		// ignored here.
		case 0:
			PrizeBean tmpBean = New.parse(data.getContent(),
					PrizeBean.class);
			if (tmpBean.isSuccess()) {
				// arg1 REQUEST_LOAD_MORE is set only by the pull-up request, and its page is merged into the
				// existing mBean. Any other response replaces mBean and firstBean.
				if (tag.arg1 == REQUEST_LOAD_MORE) {
					DataController.loadMore(mBean, tmpBean);
				} else {
					if (mBean != null && firstBean != null) {
						if (mBean.getInfo().get(0).getId()
								.equals(tmpBean.getInfo().get(0).getId())) {
							getPullToRefreshList().setScrollLoadEnabled(
									T.isLoadMore(tmpBean.getInfo()
											.size(), mBean));
						}
					}

					getPullToRefreshList().setScrollLoadEnabled(true);
					// A refresh replaces mBean wholesale, so pages appended earlier are dropped
					// and paging restarts from this response.
					mBean = tmpBean;
					firstBean = tmpBean;
				}
				// Rows are rebuilt from all of mBean even after a load-more, because loadMore
				// merges the new page into mBean.
				groupData.clear();
				for (ListIterator<PrizeBean.PrizeInfo> iterator = mBean.getInfo()
						.listIterator(); iterator.hasNext();) {
					PrizeBean.PrizeInfo info = iterator.next();
					Map<String, Object> map = New.map();
					map.put("name", info.getName());
					map.put("icon", info.getIcon());
					map.put("remain", info.getRemain() + "");
					// Consume is grouped using the default locale, e.g. 12500 becomes 12,500 in an
					// English locale, and the coin unit is then appended.
					map.put("price",
							NumberFormat.getIntegerInstance().format(
									info.getConsume())
									+ "U币");
					map.put("id", info.getId());
					map.put("consume", "兑换");
					groupData.add(map);
				}
				adapter.notifyDataSetChanged();
			}
			// Runs even when the reply was not successful, so the empty view reflects whatever
			// mBean already holds. Scroll loading is then set from T.isLoadMore, using the new
			// page's size, or 0 when the reply failed.
			if (mBean != null && !mBean.getInfo().isEmpty()) {
				null_layout.setVisibility(View.GONE);
				getPullToRefreshList().setScrollLoadEnabled(
						T.isLoadMore(tmpBean.isSuccess() ? tmpBean.getInfo().size() : 0, tmpBean));
			} else {
				null_layout.setVisibility(View.VISIBLE);
				getPullToRefreshList().setScrollLoadEnabled(false);
			}
			break;
		default:
			break;
		}
	}

}
