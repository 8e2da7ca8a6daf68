/*
 * Lists the user's bound withdrawal accounts and hands the one tapped back to the caller as an
 * activity result. The "type" intent extra picks one of two modes, and each step checks it again.
 * "1" uses ali_accs with AccountAliChooseAdapter, and any other value uses bankAccs with
 * AccountChooseAdapter and the bank_icons map. Each onStart posts a query for the matching account
 * kind, and onResponse rebuilds the active list from the JSON reply and refreshes its adapter. The
 * add button opens BindWithdrawAccountActivity with the same type, and since the list reloads in
 * onStart, coming back from it shows fresh data.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.AccountAliChooseAdapter;
import com.zenvora.zhuanba.adapter.AccountChooseAdapter;
import com.zenvora.zhuanba.model.AliAccountModel;
import com.zenvora.zhuanba.model.BankAccountModel;
import com.zenvora.zhuanba.model.ChooseWithdrawAccBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseAccountActivity extends AsyncActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Request code passed to startActivityForResult when the add button opens the bind screen.
	 */
	private static final int REQUEST_CODE = 0;
	/**
	 * Result codes set in onItemClick so the caller can tell which kind of account came back: 1
	 * carries ali_acc and ali_acc_show extras, 2 carries bank_name, bank_number and
	 * bank_number_show.
	 */
	private static final int RESULT_FINISH_ALI = 1;
	private static final int RESULT_FINISH_BANK = 2;

	private SwipeMenuListView lv_choose_acc;
	private AccountChooseAdapter accountChooseAdapter;
	private AccountAliChooseAdapter accountAliChooseAdapter;

	private String type; // type标识，如果为1那么判断为支付宝

	/**
	 * onResponse clears and refills these same list objects and then notifies the adapter built on
	 * them in initView; only the list matching type is ever filled.
	 */
	public List<BankAccountModel> bankAccs = new ArrayList<BankAccountModel>();
	public List<AliAccountModel> ali_accs = new ArrayList<AliAccountModel>();
	/**
	 * Bank name to icon drawable map, filled in initBankData and passed to AccountChooseAdapter in
	 * bank mode.
	 */
	public Map<String, Integer> bank_icons = new HashMap<String, Integer>();
	boolean menuClose = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_choose_account);
		// Fills bank_icons before initView builds the bank adapter with it.
		initBankData();
		// type must be read before initView, which picks the adapter by it; a missing extra gives
		// null, and every check then selects bank mode because "1".equals(null) is false.
		type = getIntent().getStringExtra("type");
		if ("1".equals(type)) {
			setTitle("账号选择");
		} else {
			setTitle("选择银行卡");
		}
		setLeft(R.drawable.ic_back_normal);
		setRight(R.drawable.ic_add);
		// initView looks up lv_choose_acc, so it has to run before initMenuListView, which sets
		// the swipe menu on that view.
		initView();

		initMenuListView();
	}

	private void initMenuListView() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// The row's view type decides the menu: type 0 gets a single delete item, type 1
				// gets a set-default item followed by delete, and any other type gets no items.
				switch (menu.getViewType()) {
				case 0:
					// set item background 249 ,63 ,37
					SwipeMenuItem delItem1 = new SwipeMenuItem(
							getApplicationContext());
					delItem1.setBackground(new ColorDrawable(Color.rgb(0xF9,
							0x3F, 0x25)));
					// set item width
					delItem1.setWidth(T.dip2px(80f));
					// set item title
					delItem1.setTitle("删除");
					// set item title fontsize
					delItem1.setTitleSize(18);
					// set item title font color
					delItem1.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(delItem1);
					break;
				case 1:
					// create "open" item
					SwipeMenuItem openItem = new SwipeMenuItem(
							getApplicationContext());
					// set item background 201 ,201 ,206
					openItem.setBackground(new ColorDrawable(Color.rgb(0xC9,
							0xC9, 0xCE)));
					// set item width
					openItem.setWidth(T.dip2px(80f));
					// set item title
					openItem.setTitle("设为默认");
					// set item title fontsize
					openItem.setTitleSize(18);
					// set item title font color
					openItem.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(openItem);

					// create "delete" item
					SwipeMenuItem delItem = new SwipeMenuItem(
							getApplicationContext());
					// set item background 249 ,63 ,37
					delItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
							0x3F, 0x25)));
					// set item width
					delItem.setWidth(T.dip2px(80f));
					// set item title
					delItem.setTitle("删除");
					// set item title fontsize
					delItem.setTitleSize(18);
					// set item title font color
					delItem.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(delItem);
					break;
				default:
					break;
				}
			}
		};

		lv_choose_acc.setMenuCreator(creator);

		// Clicks are routed by the same view type and then by index, the item's place in the menu
		// built above; for type 1, index 0 is set-default and 1 is delete.
		lv_choose_acc
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						switch (menu.getViewType()) {
						case 0:
							switch (index) {
							case 0:
								if ("1".equals(type)) {
									T.toast("该功能暂未开放，敬请期待");
								} else {
									T.toast("该功能暂未开放，敬请期待");
								}
								break;
							}
							break;
						case 1:
							switch (index) {
							case 0:
								if ("1".equals(type)) {
									T.toast("该功能暂未开放，敬请期待");
								} else {
									T.toast("该功能暂未开放，敬请期待");
								}
								break;

							case 1:
								if ("1".equals(type)) {
									T.toast("该功能暂未开放，敬请期待");
								} else {
									T.toast("该功能暂未开放，敬请期待");
								}
								break;
							}
							break;
						}
						return false;
					}
				});
	}

	/**
	 * Keys are bank names and values icon drawables; a bank name not listed here has no entry in
	 * the map.
	 */
	private void initBankData() {
		bank_icons.put("中国工商银行", R.drawable.ic_bank_icbc);
		bank_icons.put("中国建设银行", R.drawable.ic_bank_ccb);
		bank_icons.put("中国银行", R.drawable.ic_bank_china);
		bank_icons.put("中国农业银行", R.drawable.ic_bank_abc);
		bank_icons.put("招商银行", R.drawable.ic_bank_cmbc);
		bank_icons.put("平安银行", R.drawable.ic_bank_bpa);
		bank_icons.put("交通银行", R.drawable.ic_bank_bc);
		bank_icons.put("农村信用社", R.drawable.ic_bank_bs);
		bank_icons.put("广发银行", R.drawable.ic_bank_gf);
		bank_icons.put("中国邮政储蓄", R.drawable.ic_bank_bps);
	}

	/**
	 * Tag for the bound-account query, matched in onResponse; it is a request tag, kept apart from
	 * the activity request code REQUEST_CODE even though both are 0.
	 */
	private static final int REQUEST_CODE_CHOOSE = 0;

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every return to the foreground, so the list is fetched again after the
		// bind screen closes, not only on first launch.
		if ("1".equals(type)) {
			requestData("1");
		} else {
			requestData("0");
		}
	}

	/**
	 * Posts uid, token and the account kind ("1" or "0", chosen in onStart) to the bound-account
	 * endpoint, tagged so onResponse can pick out the reply.
	 */
	private void requestData(String requestType) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", User.getUserInfo().getUid());
		params.addBodyParameter("token", User.getUserInfo().getToken());
		params.addBodyParameter("type", requestType);

		addRequestPost("https://www.appserver.example/app_api/get_bound_account_by_uid/", params,
				REQUEST_CODE_CHOOSE).request();
	}

	@Override
	public void onResponse(IAsync.ResponseData data) {
		super.onResponse(data);
		int tag = data.getTag();
		switch (tag) {
		case REQUEST_CODE_CHOOSE:
			// Both lists are emptied first, so a reply that has no bean, no success state or no
			// info leaves the list empty instead of showing old rows.
			ali_accs.clear();
			bankAccs.clear();
			Gson gson = new Gson();
			ChooseWithdrawAccBean chooseAccBean = gson.fromJson(
					data.getContent(), ChooseWithdrawAccBean.class);
			// Only a non-null bean whose state is exactly "success" is read; anything else skips
			// straight to the adapter refresh with empty lists.
			if (chooseAccBean != null && "success".equals(chooseAccBean.getState())) {
				List<ChooseWithdrawAccBean.ChooseAccInfoBean> chooseAccInfoBeans = chooseAccBean.getInfo();
				if (chooseAccInfoBeans != null) {
					for (int i = 0; i < chooseAccInfoBeans.size(); i++) {
						// Each info entry becomes one row: account_number goes to ali_acc or
						// bank_number and app_account_number to the matching _show field, and bank
						// mode also keeps the bank name.
						if ("1".equals(type)) {
							AliAccountModel aliAccountModel = new AliAccountModel();
							aliAccountModel.setAli_acc(chooseAccInfoBeans.get(i).getAccount_number());
							aliAccountModel.setAli_acc_show(chooseAccInfoBeans.get(i).getApp_account_number());
							ali_accs.add(aliAccountModel);
						} else {
							BankAccountModel bankAccountModel = new BankAccountModel();
							bankAccountModel.setBank_name(chooseAccInfoBeans.get(i).getBank());
							bankAccountModel.setBank_number(chooseAccInfoBeans.get(i).getAccount_number());
							bankAccountModel.setBank_number_show(chooseAccInfoBeans.get(i).getApp_account_number());
							bankAccs.add(bankAccountModel);
						}
					}
				}
			}
			// initView creates only the adapter for this type, and the same type check here makes
			// sure the one notified is the one that exists.
			if ("1".equals(type)) {
				accountAliChooseAdapter.notifyDataSetChanged();
			}else{
				accountChooseAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * Creates only the adapter for the current type, so type must already be set when this runs.
	 */
	private void initView() {
		lv_choose_acc = (SwipeMenuListView) findViewById(R.id.lv_choose_acc);
		if ("1".equals(type)) {
			accountAliChooseAdapter = new AccountAliChooseAdapter(this,
					ali_accs);
			lv_choose_acc.setAdapter(accountAliChooseAdapter);
		} else {
			accountChooseAdapter = new AccountChooseAdapter(this, bank_icons,
					bankAccs);
			lv_choose_acc.setAdapter(accountChooseAdapter);
		}
		lv_choose_acc.setOnItemClickListener(this);
	}

	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		finish();
	}

	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);
		Intent intent = new Intent(this, BindWithdrawAccountActivity.class);
		// Passes the current type along so the bind screen adds the same kind of account.
		intent.putExtra("type", type);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes this mode's list directly. For example, tapping the second bank row
		// returns result code 2 with the name, number and display number of bankAccs.get(1), and
		// then the screen closes.
		if ("1".equals(type)) {
			Intent aliData = new Intent();
			aliData.putExtra("ali_acc", ali_accs.get(position).getAli_acc());
			aliData.putExtra("ali_acc_show", ali_accs.get(position).getAli_acc_show());
			setResult(RESULT_FINISH_ALI, aliData);
			finish();
		} else {
			Intent bankData = new Intent();
			bankData.putExtra("bank_name", bankAccs.get(position).getBank_name());
			bankData.putExtra("bank_number", bankAccs.get(position).getBank_number());
			bankData.putExtra("bank_number_show", bankAccs.get(position).getBank_number_show());
			setResult(RESULT_FINISH_BANK, bankData);
			finish();
		}
	}
}
