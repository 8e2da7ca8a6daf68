/*
 * Shows the user's gift bags in a pull-to-refresh list that reloads the first page on pull-down
 * and appends pages on pull-up. Both requests post to the same endpoint and arrive in onResponse,
 * where a tag arg1 of 4096 marks an appended page. mBean holds the merged result and is the only
 * source for groupData. groupData is rebuilt in full after each accepted response and backs the
 * adapter. Tapping a row opens GiftDetailActivity, and each row's button copies that gift's
 * number.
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
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.QuickAdapter;
import com.zenvora.zhuanba.model.GiftBagBean;
import com.zenvora.zhuanba.util.DataController;
import com.zenvora.zhuanba.util.DialogHelper;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.Tag;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
public class MyGiftListFragment extends PullListFragment implements AdapterView.OnItemClickListener, QuickAdapter.ViewBinder {
    private HashMap<String, String> map;
	private String type;
	private String null_string;
	private LinearLayout null_layout;
	private TextView null_text;
	private GiftBagBean mBean;
	// Set together with mBean on each accepted refresh; the duplicate test in onResponse only
	// checks that it is non-null.
	private GiftBagBean firstBean;
	private List<Map<String, Object>> groupData;
	private QuickAdapter adapter;
	// params is the base for load-more URLs and newParams is posted on every refresh; both are
	// built from the same "params" argument map.
	private RequestParams params;
	private RequestParams newParams;
	private DialogHelper dh;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		map = (HashMap<String, String>) getValue("params");
		type = getValue("gifttype");
		null_string = getValue("null_string");
		params = T.mapToParams(map);
		newParams = T.mapToParams(map);
		null_layout = find(R.id.null_layout);
		null_text = find(R.id.null_text);
		null_text.setText("暂时没有" + null_string + "数据！");
		setMode(2);
		groupData = New.list();
		// Keys map to view ids by position: "etime" fills tv_remain and "btn" is the data
		// setViewValue receives for tv_btn. The last key is empty, and no row map holds that key.
		adapter = new QuickAdapter(getActivity(), groupData,
				 R.layout.item_list_bag_new, new String[] {"icon", "name",
						"number","etime",  "btn",""}, new int[] {R.id.iv_img, R.id.tv_name,
						R.id.tv_content,R.id.tv_remain,R.id.tv_btn,
						R.id.tv_tvremain});
		adapter.setViewBinder(this);
		setAdapter((adapter));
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
						// arg1 4096 marks a load-more request
						addRequestPost("https://gift.example/app/user/user_gift/",
								DataController.buildLoadMoreUrl(params, mBean),
								Tag.create(0, 4096))
								.request();
					}
				});
		// Starts a refresh from code, so the first page loads without a user gesture.
		getPullToRefreshList().doPullRefreshing(true, 500L);
	}

	// First-page request; onResponse treats any arg1 other than 4096 as a refresh.
	private void performRequest() {
		addRequestPost("https://gift.example/app/user/user_gift/", newParams,
				Tag.create(0)).request();
	}

	// Only tv_btn is bound here, and returning true marks it as handled; every other view returns
	// false. data is the row's "btn" value, the gift number. The label becomes 复制 only for a
	// non-empty number, and the click copies the number captured for this row.
	@Override
	public boolean setViewValue(View parent, View view, Object data,
			int position) {
		if (view.getId() == R.id.tv_btn) {
			final TextView tv_btn = (TextView) view.findViewById(R.id.tv_btn);
			tv_btn.setTextColor(getResources().getColorStateList(
					R.color.slt_blue_white));
			final String number = data.toString();
			if(!TextUtils.isEmpty(number)){
			tv_btn.setText("复制");
			}
			tv_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					T.copyToClipboard(number);
				}
			});
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the detail screen with the fragment's gift type and the tapped row's "id".
		Map<String, Object> map = (Map<String, Object>) (parent
				.getItemAtPosition(position));
		String mId = (String) map.get("id");
		Intent intent = new Intent(getActivity(), GiftDetailActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("id", mId);
		startActivity(intent);
	}

	@Override
	public void onResponse(IAsync.ResponseData data) {
		super.onResponse(data);
		Tag tag = data.getTag();
		switch (tag.what) {
		case 0:
			GiftBagBean tmpBean = New.parse(data.getContent(),
					GiftBagBean.class);
			if (tmpBean.isSuccess()) {
				// Load-more: DataController.loadMore merges the new page into mBean, and the list
				// below is rebuilt from the merged bean.
				if (tag.arg1 == 4096) {
					DataController.loadMore(mBean, tmpBean);
				} else {
					// A refresh whose first item id equals mBean's first item id counts as nothing
					// new. Example: the list shows ids 9, 8, 7 and the refresh returns 9, 8, 7, so
					// only the toast shows. The break leaves the switch, skipping both the rebuild
					// and the empty-state block.
					if ((mBean != null && firstBean != null )
							&& (mBean.getInfo().get(0).getId().equals(
									tmpBean.getInfo().get(0).getId()))) {
						T.toast("暂时没有新内容哦!");
						break;
					} else {
						mBean = tmpBean;
						firstBean = tmpBean;
					}
				}
				// Rebuilt from mBean as a whole, so after a load-more the list holds every merged
				// page. The number is stored twice: once as text and once as the button's data.
				groupData.clear();
				for (GiftBagBean.GiftBagInfo info : mBean.getInfo()) {
					Map<String, Object> map = New.map();
					map.put("id", info.getId());
					map.put("name", info.getName());
					map.put("icon", info.getIcon());
					map.put("etime", "有效日期：" + info.getEtime());
					map.put("number", info.getNumber());
					map.put("btn", info.getNumber());
					groupData.add(map);
				}
				adapter.notifyDataSetChanged();
			}
			// Runs even when the response was not a success, so a failed first load, with mBean
			// still null, shows the empty view. Load-more stays on only while T.isLoadMore accepts
			// the merged item count.
			if (mBean == null || mBean.getInfo().isEmpty()) {
				null_layout.setVisibility(View.VISIBLE);
				getPullToRefreshList().setScrollLoadEnabled(false);
			} else {
				null_layout.setVisibility(View.GONE);
				getPullToRefreshList().setScrollLoadEnabled(
						T.isLoadMore(mBean.getInfo().size(), mBean));
			}
			break;
		}
	}
}
