/*
 * Shows one paged list of gift packs and lets the user claim a pack, copy its code or take a used
 * code. onViewCreated turns the parent's params map into request parameters, binds groupData to a
 * QuickAdapter and starts a pull refresh. Pull-down posts the first page with tag 0, and pull-up
 * posts a load-more page built from mBean. onResponse dispatches on tag.what: 0 rebuilds the rows,
 * 1 handles a claim started from a row button, and 2 handles a used-code request. setViewValue
 * reads each row's stored strings back to choose its button's text, colour and action.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.QuickAdapter;
import com.zenvora.zhuanba.model.AmoyBean;
import com.zenvora.zhuanba.model.GetGiftBean;
import com.zenvora.zhuanba.model.GiftBagBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.DataController;
import com.zenvora.zhuanba.util.DialogHelper;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.SharedPreferencesHelper;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.Tag;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshBase;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 搜礼包
 * 
 */
public class GiftListFragment extends PullListFragment implements
		AdapterView.OnItemClickListener, QuickAdapter.ViewBinder {
	private QuickAdapter adapter;
	/**
	 * Backing rows of the adapter; each map holds name, icon, remain, id, content, consume and
	 * code, and is rebuilt from mBean after every list response.
	 */
	private ArrayList<Map<String, Object>> groupData;
	/**
	 * Holds all pages loaded so far: a first-page response replaces it, load-more responses merge
	 * into it, and it is used to build the next load-more request.
	 */
	private GiftBagBean mBean;
	private GiftBagBean firstBean;
	private HashMap<String, String> map;
	private String type, null_string;
	private LinearLayout null_layout;
	/**
	 * params feeds load-more requests and newParams feeds pull-down refreshes; both come from the
	 * same map.
	 */
	private RequestParams params;
	private RequestParams newParams;
	private TextView null_text;
	private DialogHelper dh;
	/**
	 * The used-code dialog is kept so that a repeat request from its own change button updates the
	 * open dialog instead of opening another one.
	 */
	private DialogHelper amoyDh;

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
		// 设置上拉
		setMode(2);
		// 初始化列表
		groupData = new ArrayList<Map<String, Object>>();
		// The from/to arrays pair row keys with view ids; setViewValue takes over the tv_btn
		// binding for consume.
		adapter = new QuickAdapter(
				getActivity(),
				groupData,
				R.layout.item_list_bag_new,
				new String[] { "icon", "name", "content", "remain", "consume" },
				new int[] { R.id.iv_img, R.id.tv_name, R.id.tv_content,
						R.id.tv_remain, R.id.tv_btn });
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
						// 上拉 自动请求
						addRequestPost(
								"https://gifts.example/app/gift/gift_list/",
								DataController.buildLoadMoreUrl(params, mBean),
								Tag.create(0, REQUEST_LOAD_MORE)).request();
					}
				});
		getPullToRefreshList().doPullRefreshing(true, 500);

	}

	private void performRequest() {
		// 下拉刷新
		addRequestPost("https://gifts.example/app/gift/gift_list/", newParams,
				Tag.create(0)).request();

	}

	/**
	 * Empties the list at once so stale rows vanish, then re-fetches the first page.
	 */
	public void refresh() {
		groupData.clear();
		adapter.notifyDataSetChanged();
		performRequest();
	}

	@Override
	public boolean setViewValue(View parent, View view, Object data, int position) {
		final boolean ret;
		// The row's strings are read up front and captured as finals by the click listener, so the
		// listener acts on the values the row held when it was bound.
		final String code = (String) groupData.get(position).get("code");
		final String remain = (String) groupData.get(position).get("remain");
		final String consume = (String) groupData.get(position).get("consume");
		final String name = (String) groupData.get(position).get("name");
		final String id = (String) groupData.get(position).get("id");
		if (view.getId() == R.id.tv_btn) {
			final TextView tv_btn = (TextView) view.findViewById(R.id.tv_btn);
			if (consume.equals("0")) {
				tv_btn.setText("免费领取");
			} else {
				// Prices of 100000 or more are shown in units of 10000, truncated: 250000 gives
				// 25万U币 and 159999 gives 15万U币. Smaller prices stay whole with locale grouping, so
				// 99999 can show as 99,999U币.
				if (Long.parseLong(consume) / 100000 >= 1) {
					tv_btn.setText(Long.parseLong(consume) / 10000 + "万U币");
				} else {
					tv_btn.setText(NumberFormat.getIntegerInstance().format(
							Long.parseLong(consume))
							+ "U币");
				}
			}
			// A code is stored in the row after a successful claim (case 1 in onResponse), so any
			// row holding one shows the copy label instead of its price.
			if (!TextUtils.isEmpty(code)) {
				tv_btn.setText("复制");
			}
			// A sold-out row with no code of its own switches to the orange used-code action;
			// every other state uses blue.
			if (remain.equals("0") && TextUtils.isEmpty(code)) {
				tv_btn.setTextColor(getResources().getColorStateList(
						R.color.slt_orange_white));
				tv_btn.setText("淘号");
				// 淘号，橙色
				tv_btn
						.setBackgroundResource(R.drawable.slt_btn_orange_transparent);
			} else {
				// 其余为蓝色
				tv_btn.setTextColor(getResources().getColorStateList(
						R.color.slt_blue_white));
				tv_btn.setBackgroundResource(R.drawable.slt_btn_blue_transparent);
			}
			tv_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Login is checked at click time, not at bind time. The used-code branch needs
					// both remain 0 and the used-code label, so a sold-out row that already has a
					// code falls through to copying.
					if (!User.isLogin()) {
						T.toast("亲，登录以后再来领取礼包吧！");
						getActivity().startActivity(
								new Intent(getActivity(), LoginActivity.class));
					} else if (remain.equals("0")
							&& tv_btn.getText().equals("淘号")) {
						String uid = User.getUserInfo().getUid();
						RequestParams params = new RequestParams();
						params.addBodyParameter("id", id);
						params.addBodyParameter("uid", uid);
						params.addBodyParameter("token", T.getToken());
						addRequestPost("https://gifts.example/app/gift/get_used_gift/", params,
								Tag.create(2, id), true)
								.request();
					} else {
						// The user's score from User.getUserInfo() must be at least the price, so
						// a free pack with consume 0 passes for any non-negative score.
						if (User.getUserInfo().getScore() < Long
								.parseLong(consume)) {
							T.toast("U币不足，先去做任务赚U币吧！");
						} else {
							// Without a code, a confirm dialog is shown. Confirming posts the
							// claim tagged with what 1 and this row's position, which onResponse
							// uses to write the code back into the same row.
							if (TextUtils.isEmpty(code)) {
								dh = new DialogHelper(getActivity());
								dh.setView(R.layout.item_dialog_getgift);
								dh.setCancel(true);
								dh.setViewValue(R.id.tv_gamename, name);
								dh.setViewValue(R.id.tv_gold, "需要U币：" + consume);
								dh.setViewValue(R.id.linear1,
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												RequestParams params = new RequestParams();
												String uid = User.getUserInfo()
														.getUid();
												params.addBodyParameter("id",
														id);
												params.addBodyParameter("uid",
														uid);
												params.addBodyParameter(
														"token",
														T.getToken());
												addRequestPost(
														"https://gifts.example/app/gift/get_gift/",
														params,
														Tag.create(
																1,
																position), false)
														.request();
												dh.dismiss();
											}
										});
								dh.setViewValue(R.id.linear,
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dh.dismiss();
											}
										});
								dh.show();
							} else {
								T.copyToClipboard(code);
							}
						}
					}
				}
			});
			ret = true;
		} else {
			ret = false;
		}
		return ret;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows are maps, so the pack id is read from the row the adapter reports at the tapped
		// position.
		String mId = (String) ((Map<String, Object>) parent
				.getItemAtPosition(position)).get("id");
		Intent intent = new Intent(getActivity(), GiftDetailActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("id", mId);
		// Request code 1 is the code that GiftFragment.onActivityResult checks before refreshing a
		// list.
		startActivityForResult(intent, 1);
	}

	@Override
	public void onResponse(IAsync.ResponseData data) {
		super.onResponse(data);
		Tag tag = data.getTag();
		switch (tag.what) {
		case 0:
			if (data.isSucceed()) {
				GiftBagBean tmpBean = New.parse(data.getContent(),
						GiftBagBean.class);
				if (tmpBean.isSuccess()) {
					// REQUEST_LOAD_MORE in arg1 marks a pull-up page, which is merged into mBean.
					// A first page instead replaces mBean and re-enables scroll loading.
					if (tag.arg1 == REQUEST_LOAD_MORE) {
						DataController.loadMore(mBean, tmpBean);
					} else {
						getPullToRefreshList().setScrollLoadEnabled(true);
						mBean = tmpBean;
					}
					// The rows are rebuilt from the whole of mBean rather than appended to.
					groupData.clear();
					// 遍历填充
					for (GiftBagBean.GiftBagInfo info : mBean.getInfo()) {
						Map<String, Object> map = New.map();
						map.put("name", info.getName());
						map.put("icon", info.getIcon());
						map.put("remain", "" + info.getRemain());
						map.put("id", info.getId());
						map.put("content", info.getContent());
						map.put("consume", info.getConsume());
						map.put("code", info.getNumber());
						groupData.add(map);
					}
					adapter.notifyDataSetChanged();

				}
				// 隐藏null_layout
				null_layout.setVisibility(View.GONE);
				// 是否还能加载更多
				getPullToRefreshList().setScrollLoadEnabled(
						T.isLoadMore(tmpBean.getInfo().size(),
								tmpBean));
			} else {
				// A failed request shows the empty-state message and stops scroll loading until a
				// later first-page success turns it back on.
				null_layout.setVisibility(View.VISIBLE);
				getPullToRefreshList().setScrollLoadEnabled(false);
			}
			break;
		case 1: {
			final GetGiftBean mGetGiftBean = New.parseInfo(data.getContent(),
					GetGiftBean.class);
			if (mGetGiftBean.isSuccess()) {
				final String cdKey = mGetGiftBean.getInfo().getNumber();
				// tag.arg1 is the row position sent with the claim; storing the code there makes
				// that row's button show the copy label on its next bind.
				groupData.get(tag.arg1).put("code", cdKey);
				adapter.notifyDataSetChanged();
				dh = new DialogHelper(getActivity());
				dh.setView(R.layout.item_dialog_copykey);
				dh.setCancel(true);
				dh.setViewValue(R.id.tv_cdkey, "礼包码：" + cdKey);
				dh.setViewValue(R.id.ll_copy, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						T.copyToClipboard(cdKey);
						dh.dismiss();
					}
				});
				dh.show();
				if (SharedPreferencesHelper.getInt(
						"myGift_invar", 0, true) == 0) {
					T.addShare("myGift_invar");
				} else {
					// 点亮
					SharedPreferencesHelper.putBoolean("myMarket_dot",
							true);
				}
				// 更新用户信息
				T.updateUserInfo(User.getUserInfo().getUid());
			} else {
				T.toast(mGetGiftBean.getMsg());
			}
			break;
		}
		case 2: {// 请求淘号
			final AmoyBean mAmoyGetGiftBean = New.parseInfo(data.getContent(),
					AmoyBean.class);
			if (mAmoyGetGiftBean.isSuccess()) {
				final String cdKey = mAmoyGetGiftBean.getInfo().getNumber();
				// tag.obj carries the pack id that was sent with the request, and it is reused if
				// the user asks for another code.
				final String id = (String) tag.obj;
				// A dialog that is still showing means this reply answers its change button, so
				// its progress view is swapped back for the message and key. Otherwise a new
				// dialog is built.
				if (amoyDh != null && amoyDh.isShowing()) {
					amoyDh.findViewById(R.id.pro).setVisibility(View.GONE);
					amoyDh.findViewById(R.id.tv_msg).setVisibility(View.VISIBLE);
					amoyDh.findViewById(R.id.tv_cdkey).setVisibility(View.VISIBLE);
					amoyDh.setViewValue(R.id.tv_cdkey, "礼包码：" + cdKey);
				} else {
					amoyDh = new DialogHelper(getActivity());
					amoyDh.setView(R.layout.item_dialog_amoy_copykey);
					amoyDh.setCancel(true);
					amoyDh.setViewValue(R.id.tv_cdkey, "礼包码：" + cdKey);
				}
				// Both buttons are rebound on every reply so that their listeners capture the
				// latest code.
				amoyDh.setViewValue(R.id.copy, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						T.copyToClipboard(cdKey);
						amoyDh.dismiss();
					}
				});
				amoyDh.setViewValue(R.id.change, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// When no network is available, the change button opens Wi-Fi settings
						// instead of sending a request.
						if (T.isNetworkAvailable()) {
							amoyDh.findViewById(R.id.pro).setVisibility(View.VISIBLE);
							amoyDh.findViewById(R.id.tv_msg).setVisibility(View.GONE);
							amoyDh.findViewById(R.id.tv_cdkey).setVisibility(View.GONE);
							String uid = User.getUserInfo().getUid();
							RequestParams params = new RequestParams();
							params.addBodyParameter("id", id);
							params.addBodyParameter("uid", uid);
							params.addBodyParameter("token",
									T.getToken());
							addRequestPost("https://gifts.example/app/gift/get_used_gift/", params,
									Tag.create(2, id), true).request();
						} else {

							// 跳转到WiFi设置
							Intent intent = new Intent(
									Settings.ACTION_WIFI_SETTINGS);
							startActivity(intent);
						}
					}
				});
				amoyDh.show();
			} else {
				T.toast("该礼包未参加淘号功能！");
			}
			break;
		}
		default:
			break;
		}
	}
}
