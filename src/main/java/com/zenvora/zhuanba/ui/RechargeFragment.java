/*
 * Runs a recharge screen that spends the user's U币 balance on a product chosen by the "type"
 * argument. On creation it posts the type to the recharge-data endpoint. onResponse (tag 0) fills
 * the shared data map and the grid adapters, then preselects the first option. The grid listeners
 * keep card_type, card_value and the cost label in step with the user's choice. onClick requests
 * an SMS code (tag 2, which starts a countdown through the Timer and handler) and submits the
 * order (tag 1), which replaces the screen with the exchange list on success.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.RechargeAdapter;
import com.zenvora.zhuanba.model.BaseBean;
import com.zenvora.zhuanba.model.DemoModel;
import com.zenvora.zhuanba.model.RechargeBean;
import com.zenvora.zhuanba.model.RechargeBeanSim;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.Tag;
import com.zenvora.zhuanba.view.MyGridView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RechargeFragment extends AsyncFragment implements View.OnClickListener {
	private String null_string;
	private String type;
	private View mView;
	private List<DemoModel> demodels_type;
	private List<DemoModel> demodels_money;
	private MyGridView gv_type;
	private MyGridView gv_money;
	private EditText edt_number;
	private EditText edt_check_code;
	private TextView tv_get_check_code;
	private TextView tx;
	private TextView tv_btn;
	private TextView tv_use_ub;
	private String recharge_account;
	private String card_type;
	private String card_value;
	private RechargeAdapter adapter_type;
	private RechargeAdapter adapter_money;
	/**
	 * Keyed by carrier group name for huafei and liuliang, or by the type string itself for every
	 * other type. Each value is the ordered list of offers, one map per offer with "goods_id",
	 * "money" and "use_ub", in the same order as the money grid.
	 */
	private HashMap<String, List<Map<String, Object>>> data = new HashMap<String, List<Map<String, Object>>>();
	private RequestParams params;
	private RechargeBean mRechargeBean;
	/**
	 * Index of the group chosen in gv_type. The money-grid listener uses it to find which list in
	 * data the clicked position belongs to.
	 */
	private int select_id = 0;
	// 倒计时
	private Timer timer;
	private TimerTask task;
	public static final int MAX_TIME = 120;
	/**
	 * Seconds left in the SMS resend countdown. It is reset to MAX_TIME whenever the countdown
	 * ends.
	 */
	private int count = MAX_TIME;
	private TextView tv_score;
	private TextView tv_score_2;
	private LinearLayout ll_select_type;
	private RelativeLayout rl_recharge_number;
	private TextView tv_select_title;

	/**
	 * Created on the main thread, so handleMessage runs there and may touch the views. Message 0
	 * carries the value of count before it was decremented. At 0 the timer stops and the button is
	 * re-enabled; any other value is shown as the remaining seconds.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.arg1 == 0) {
					stopLoop();
					count = MAX_TIME;
					tv_get_check_code.setEnabled(true);
					tv_get_check_code.setText("重新获取验证码");
				} else {
					tv_get_check_code.setText(count + "");
				}

				break;

			default:
				break;
			}

		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fragment needs arguments carrying "type", since type is compared with equals
		// throughout without a null check.
		null_string = getArguments().getString("null_string");
		type = getArguments().getString("type");
		mView = inflater.inflate(R.layout.fmt_recharge, null);
		// The data request is fired before the views are looked up in onViewCreated. Its handler
		// fills the grids that onViewCreated sets up.
		performRequest();
		return mView;
	}

	private void performRequest() {
		params = new RequestParams();
		params.addBodyParameter("type", type);
		addRequestPost("https://www.app.example/app_api/recharge_data/", params, Tag.create(0), false)
				.request();

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ll_select_type = (LinearLayout) mView.findViewById(R.id.ll_select_type);
		rl_recharge_number = (RelativeLayout) mView.findViewById(R.id.rl_recharge_number);
		tv_use_ub = find(R.id.tv_use_ub);
		
		// These single-list types have no carrier selector. junwangka also hides the account row,
		// which matches its submit check not requiring an account.
		if(type.equals("qb")||type.equals("junwangka")||type.equals("aiqiyi")){
			ll_select_type.setVisibility(View.GONE);
			if(type.equals("junwangka")){
				rl_recharge_number.setVisibility(View.GONE);
			}
		}
		
		tv_score = (TextView) mView.findViewById(R.id.tv_score);
		tv_score.setText("余额：" + NumberFormat.getInstance().format(User.getUserInfo().getScore()) + "U币");
		tv_select_title = (TextView) mView.findViewById(R.id.tv_select_title);
		if(type.equals("liuliang")){
			tv_select_title.setText("选择充值流量（M）");
		}
		if(type.equals("aiqiyi")){
			tv_select_title.setText("选择会员类型");
		}
		tv_score_2 = (TextView) mView.findViewById(R.id.tv_score_2);
		tv_score_2.setText("余额：" + NumberFormat.getInstance().format(User.getUserInfo().getScore()) + "U币");
		gv_type = find(R.id.gv_type);
		gv_money = find(R.id.gv_money);
		edt_number = find(R.id.edt_number);
		edt_check_code = find(R.id.edt_check_code);
		tv_get_check_code = find(R.id.tv_get_check_code);
		tv_get_check_code.setOnClickListener(this);
		tx = find(R.id.tx);
		tx.setOnClickListener(this);
		tv_btn = find(R.id.tv_btn);
		tv_btn.setOnClickListener(this);
		// 数据
		demodels_type = new ArrayList<DemoModel>();

		// Picking a group rebuilds the money grid for that group. It then simulates a tap on
		// position 0, so the money listener below sets card_value and the cost label to the
		// group's first offer.
		gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				select_id = position;
				adapter_type.changeState(position);
				card_type = demodels_type.get(position).getContent();
				gv_money.setAdapter(getMoneyAdapter(position));
				gv_money.performItemClick(null, 0, 0);
			}

		});

		gv_money.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// For grouped types the offer list is found through the selected group's name; for
				// other types it is found under the type key, mirroring how onResponse stored it.
				if(type.equals("huafei")||type.equals("liuliang")){
					tv_use_ub.setText(data
							.get(demodels_type.get(select_id).getContent())
							.get(position).get("use_ub") + "U币");
					card_value = (String) data
							.get(demodels_type.get(select_id).getContent()).get(position)
							.get("money");
				}else{
					tv_use_ub.setText(data
							.get(type)
							.get(position).get("use_ub") + "U币");
					card_value = (String) data
							.get(type).get(position)
							.get("money");
				}
				adapter_money.changeState(position);
				
			}
		});

	}

	// 启动倒计时
	private void startTime() {
		stopLoop();
		task = new TimerTask() {

			public void run() {
				// The timer thread hands each tick to the UI thread, so count is only read and
				// decremented on the main thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Message msg = Message.obtain();
						msg.what = 0;
						msg.arg1 = count--;
						handler.sendMessage(msg);
					}
				});

			}
		};
		timer = new Timer();
		timer.schedule(task, 1000, 1000);
	}

	// 停止倒计时
	private void stopLoop() {
		if (null != timer) {
			timer.purge();
			timer.cancel();
		}
		timer = null;
		task = null;
	}

	/**
	 * For huafei and liuliang it builds a new money adapter from the offers of the group at
	 * position, labelled by their "money" values. For other types it returns the adapter_money
	 * already built in onResponse.
	 */
	public RechargeAdapter getMoneyAdapter(int position) {

		if(type.equals("huafei")||type.equals("liuliang")){
			demodels_money = new ArrayList<DemoModel>();
			for (int i = 0; i < data.get(demodels_type.get(position).getContent())
					.size(); i++) {
				demodels_money.add(new DemoModel("" + i,
						(String) data
								.get(demodels_type.get(position).getContent())
								.get(i).get("money")));
			}
			adapter_money = new RechargeAdapter(getActivity(), demodels_money);
		}
		
		return adapter_money;
	}

	@Override
	public void onResponse(IAsync.ResponseData data) {
		super.onResponse(data);
		Tag tag = data.getTag();
		switch (tag.what) {
		case 0:
			// Grouped types get a two-level response: each info entry is a carrier group with a
			// sub_list of offers. Other types get a flat list of offers stored under the type key.
			if(type.equals("huafei")||type.equals("liuliang")){
				mRechargeBean = New.parse(data.getContent(), RechargeBean.class);
				if(mRechargeBean.isSuccess()){
					this.data.clear();
					ll_select_type.setVisibility(View.VISIBLE);
					tv_score_2.setVisibility(View.GONE);
					for (int i = 0; i < mRechargeBean.getInfo().size(); i++) {					
						List<Map<String, Object>> groupData = New.list();
						// Group ids are numbered from 1, and each group's name becomes both its
						// label and its key in data.
						demodels_type.add(new DemoModel("" + (i + 1), mRechargeBean
								.getInfo().get(i).getName()));
						for (int j = 0; j < mRechargeBean.getInfo().get(i)
								.getSub_list().size(); j++) {
							Map<String, Object> map = New.map();
							map.put("goods_id", mRechargeBean.getInfo().get(i)
									.getSub_list().get(j).getGoods_id());
							map.put("money", mRechargeBean.getInfo().get(i)
									.getSub_list().get(j).getMoney());
							map.put("use_ub", mRechargeBean.getInfo().get(i)
									.getSub_list().get(j).getUse_ub());
							groupData.add(map);
						}
						this.data.put(
								mRechargeBean.getInfo().get(i).getName(), groupData);
					}
					adapter_type = new RechargeAdapter(getActivity(), demodels_type);
					gv_type.setAdapter(adapter_type);
					adapter_type.changeState(0);
					
					// The first group and its first offer are selected by default. This needs at
					// least one group with at least one offer, or the get(0) calls throw.
					card_type = mRechargeBean.getInfo().get(0).getName();
					gv_money.setAdapter(getMoneyAdapter(0));
					((RechargeAdapter)gv_money.getAdapter()).changeState(0);
					card_value = (String) this.data
							.get(demodels_type.get(0).getContent()).get(0).get("money");
					tv_use_ub.setText(this.data
							.get(demodels_type.get(0).getContent()).get(0).get("use_ub") + "U币");
					
				}
			}else{
				RechargeBeanSim mRechargeSimBean = New.parse(data.getContent(), RechargeBeanSim.class);
				if(mRechargeSimBean.isSuccess()){
					ll_select_type.setVisibility(View.GONE);
					tv_score_2.setVisibility(View.VISIBLE);
					List<Map<String, Object>> groupData = New.list();
					demodels_money = new ArrayList<DemoModel>();
					for (int i = 0; i < mRechargeSimBean.getInfo().size(); i++) {
						
						Map<String, Object> map = New.map();
						map.put("goods_id", mRechargeSimBean.getInfo().get(i).getGoods_id());
						map.put("money", mRechargeSimBean.getInfo().get(i).getMoney());
						map.put("use_ub", mRechargeSimBean.getInfo().get(i).getUse_ub());
						groupData.add(map);
						
						demodels_money.add(new DemoModel("" + (i + 1), mRechargeSimBean
								.getInfo().get(i).getMoney()));
					}
					this.data.put(
							type, groupData);
					
					adapter_money = new RechargeAdapter(getActivity(), demodels_money);
					gv_money.setAdapter(adapter_money);
					adapter_money.changeState(0);
					
					tv_use_ub.setText(this.data
							.get(type).get(0).get("use_ub") + "U币");
					
					// For flat types card_type is never set here, so the submit request leaves out
					// the card_type field for them.
					card_value = (String) this.data.get(type).get(0).get("money");
					
				}
			}
			

			
			break;

		case 1:

			BaseBean mBaseBean1 = New.parse(data.getContent(), BaseBean.class);
			// On success the host activity is closed and the exchange list opens with type "1".
			if(mBaseBean1.isSuccess()){
				T.toast("充值提交成功，请等待审核~");
				Intent intent = new Intent(getActivity(), MyExchangeActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
				getActivity().finish();
			}else{
				T.toast(mBaseBean1.getMsg());
			}
			break;

		case 2:
			BaseBean bean = New.parse(data.getContent(), BaseBean.class);
			// The countdown starts only after the server accepts the SMS request. On failure the
			// button is re-enabled at once.
			if (bean.isSuccess()) {
				startTime(); // 启动倒计时
				T.toast("短信验证码已发送！");

			} else {
				tv_get_check_code.setEnabled(true);
				tv_get_check_code.setText("重新获取验证码");
				T.toast(bean.getMsg());
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_check_code:
			params = new RequestParams();
			params.addBodyParameter("op", "send");
			params.addBodyParameter("username", User.getUserInfo().getPhone());
			// The code is sent to the phone stored on the user record, not to the number typed in
			// the form. The button stays disabled until the response arrives.
			addRequestPost("https://www.app.example/app_api/reg_app", params, Tag.create(2)).request();
			tv_get_check_code.setEnabled(false);
			tv_get_check_code.setText("正在获取...");

			break;

		case R.id.tv_btn:

			recharge_account = edt_number.getText().toString().trim();
			String phone_code = edt_check_code.getText().toString().trim();
			// Required fields depend on type: grouped types need all four, qb and aiqiyi need no
			// carrier, and junwangka needs neither carrier nor account.
			if ((type.equals("huafei") || type.equals("liuliang"))&& (TextUtils.isEmpty(phone_code)
					|| TextUtils.isEmpty(card_type)
					|| TextUtils.isEmpty(recharge_account)
					|| TextUtils.isEmpty(card_value))) {
				T.toast("充值类型、金额、账号、验证码不能为空！");
			} else if ((type.equals("qb") || type.equals("aiqiyi"))&& (TextUtils.isEmpty(phone_code)
					|| TextUtils.isEmpty(recharge_account)
					|| TextUtils.isEmpty(card_value))) {
				T.toast("充值金额、账号、验证码不能为空！");
			} else if (type.equals("junwangka") && (TextUtils.isEmpty(phone_code)
					|| TextUtils.isEmpty(card_value))) {
				T.toast("充值金额、验证码不能为空！");
			}else {
				// The verification code must be exactly six characters after trimming.
				if (phone_code.length() != 6) {
					T.toast("验证码位数不对");
				} else {

					params = new RequestParams();
					params.addBodyParameter("uid", User.getUserInfo().getUid());
					params.addBodyParameter("token", T.getToken());
					params.addBodyParameter("recharge_type", type);

					// Only the three recognised carrier names add a numeric card_type code (1, 2
					// or 3). Any other value adds nothing.
					if (!TextUtils.isEmpty(card_type)) {
						if (card_type.equals("中国移动")) {
							params.addBodyParameter("card_type", "1");
						} else if (card_type.equals("中国联通")) {
							params.addBodyParameter("card_type", "2");
						} else if (card_type.equals("中国电信")) {
							params.addBodyParameter("card_type", "3");
						}
					}
					
					params.addBodyParameter("card_value", card_value);
					params.addBodyParameter("code", phone_code);
					
					// Phone-based types need a valid phone number; aiqiyi accepts a phone or an
					// email; qb and junwangka send the account unchecked. Any other case shows an
					// error, and the break leaves the switch without sending.
					if ((type.equals("huafei") || type.equals("liuliang"))&& T.matchesPhone(recharge_account)) {
						params.addBodyParameter("recharge_account", recharge_account);
					} else if (type.equals("aiqiyi")&& ((T.matchesPhone(recharge_account))|| (T.matchesEmail(recharge_account)))) {
						params.addBodyParameter("recharge_account", recharge_account);
					} else if (type.equals("qb")||type.equals("junwangka")) {
						params.addBodyParameter("recharge_account", recharge_account);
					} else {
						T.toast("充值的手机号或账号有误，请重新填写！~");
						break;
					}
					// The cost is read back from the label set by the money grid, so that label
					// must hold only the number followed by U币. The order is posted only when the
					// balance covers it, for example a score of 500 against a cost of 300.
					String use_ub = tv_use_ub.getText().toString().replace("U币", "").trim();
					if(User.getUserInfo().getScore()<Long.parseLong(use_ub)){
						T.toast("U币不足，赚取后再来吧~");
					}else{
						addRequestPost("https://www.app.example/app_api/do_recharge/", params,
								Tag.create(1), false).request();
					}
				}
			}
			break;
		case R.id.tx:
			// Opens the information screen for the same recharge type.
			Intent intent = new Intent(getActivity(), RechargeInfoActivity.class);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

}
