/*
 * Collects the contact or delivery details for a prize, checks the user's phone with an SMS code,
 * then submits the redemption. Pressing the get-code button sends request Tag 1, and on success a
 * one-second countdown blocks re-sending. Pressing submit sends the phone and code as Tag 2. If
 * that passes and the balance covers the prize, Tag 0 posts the redemption. For ordinary prizes it
 * first asks whether to save the address as default. isAQY, chosen from the prize name, switches
 * which rows are shown, which fields must be filled and which parameters are sent. The params
 * field carries the redemption request from onResponse into the dialog callback.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.makeramen.RoundedImageView;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.BaseBean;
import com.zenvora.zhuanba.model.PrizeBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.DialogHelper;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.SharedPreferencesHelper;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.Tag;
import com.zenvora.zhuanba.util.ViewHelper;

import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

public class PrizeExchangeAcitivity extends AsyncActivity implements View.OnClickListener, TextWatcher {

	private TextView tv_prize_name, tv_prize_price, tv_balance, tv_btn, tv_get_check_code, tv_QQ;
	private RoundedImageView iv_icon;
	private EditText et_name, et_address, et_phonenum, et_qqnum, edt_check_code;
	private PrizeBean.PrizeInfo mInfo;
	private LinearLayout ll_name, ll_qq, ll_phone, ll_address, ll_check_code;

	private DialogHelper.ThreeButtonDialog dialog;
	/**
	 * Set to 1 when the dialog reports position 0, otherwise 0, and sent as a string.
	 */
	private int is_save = 0; // 是否保存为默认地址

	/**
	 * Holds the redemption request between onResponse and the dialog callback; inside onClick the
	 * name refers to a local variable instead.
	 */
	private RequestParams params;

	private TimerTask task;
	private Timer timer;
	public static final int MAX_TIME = 120;
	/**
	 * Starts at MAX_TIME (120) and drops by one per timer tick; it is reset only when the
	 * countdown reaches 0.
	 */
	private int count = MAX_TIME;
	/**
	 * True when the prize name contains the marker text checked in onCreate; it hides the name and
	 * address rows, relabels the QQ row and sends recharge_account instead of qq, address and
	 * name.
	 */
	private boolean isAQY = false;

	/**
	 * Created during construction on the main thread, so it handles messages there. msg.arg1 is
	 * the count before the decrement: when it arrives as 0 the timer stops, the count resets and
	 * the button is re-enabled.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.arg1 == 0) { // 已经倒数到0，停止循环
					stopLoop();
					count = MAX_TIME;
					tv_get_check_code.setEnabled(true);
					tv_get_check_code.setText("重新获取验证码");
				} else { // 设置显示时间
					// This shows the value after the decrement: the first tick carries arg1 120
					// and displays 119, and the tick carrying 1 displays 0.
					tv_get_check_code.setText(count + "");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_commit_info);

		// This requires an "info" extra holding a PrizeBean.PrizeInfo, as PrizeDetailActivity
		// supplies.
		mInfo = (PrizeBean.PrizeInfo) getIntent().getExtras().get("info");
		if (mInfo.getName().contains("爱奇艺")) {
			isAQY = true;
		} else {
			isAQY = false;
		}

		setTitle("兑换奖品");
		setLeft(R.drawable.slt_ic_back);

		// initViews must run first because initData writes into the views it binds.
		initViews();
		initData();
	}

	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		onBackPressed();
	}

	private void initViews() {
		tv_prize_name = find(R.id.tv_prize_name);
		tv_prize_price = find(R.id.tv_prize_price);
		tv_balance = find(R.id.tv_balance);
		iv_icon = find(R.id.iv_icon);

		et_name = find(R.id.et_name);
		et_address = find(R.id.et_address);
		et_phonenum = find(R.id.et_phonenum);
		et_qqnum = find(R.id.et_qqnum);

		ll_name = find(R.id.ll_name);
		ll_address = find(R.id.ll_address);
		ll_phone = find(R.id.ll_phone);
		ll_qq = find(R.id.ll_qq);
		ll_check_code = find(R.id.ll_check_code);
		tv_QQ = find(R.id.tv_QQ);

		tv_btn = find(R.id.tv_btn);
		tv_btn.setOnClickListener(this);

		tv_get_check_code = (TextView) findViewById(R.id.tv_get_check_code);
		tv_get_check_code.setOnClickListener(this);

		et_name.addTextChangedListener(this);
		et_address.addTextChangedListener(this);
		et_phonenum.addTextChangedListener(this);
		et_qqnum.addTextChangedListener(this);

		edt_check_code = (EditText) findViewById(R.id.edt_check_code);
		// Edits to the code field look only at the countdown state and the code length, not at the
		// other fields. Submit is enabled only while the get-code button is disabled and the code
		// is exactly 6 characters long.
		edt_check_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (tv_get_check_code.isEnabled()) {
					tv_btn.setEnabled(false);
				} else if (s.length() == 6) {
					tv_btn.setEnabled(true);
				} else {
					tv_btn.setEnabled(false);
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate has already bound tv_balance, so this lookup only matters if it is somehow
		// still null.
		if (tv_balance == null) {
			tv_balance = find(R.id.tv_balance);
		}
		// A score of -1 is displayed as a zero balance; initData formats the raw score without
		// this check.
		if (User.getUserInfo().getScore() == -1) {
			tv_balance.setText("0U币");
		} else {
			tv_balance.setText(NumberFormat.getIntegerInstance().format(User.getUserInfo().getScore())
					+ "U币");
		}
	}

	private void initData() {
		tv_prize_name.setText(mInfo.getName());
		tv_prize_price.setText(NumberFormat.getIntegerInstance().format(mInfo.getConsume()) + "U币");
		tv_balance.setText(NumberFormat.getIntegerInstance().format(User.getUserInfo().getScore())
				+ "U币");
		if (TextUtils.isEmpty(mInfo.getIcon())) {
			iv_icon.setImageResource(R.drawable.ic_blank_bg);
		} else {
			ViewHelper.display(iv_icon, mInfo.getIcon());
		}
		setImportLayout();
	}

	/**
	 * Every row is shown first; then the rows for the prize type are hidden. For a logged-in user
	 * the phone field is filled and locked, so the number checked with the code matches the number
	 * the code was sent to.
	 */
	private void setImportLayout() {
		ll_phone.setVisibility(View.VISIBLE);
		ll_qq.setVisibility(View.VISIBLE);
		ll_name.setVisibility(View.VISIBLE);
		ll_address.setVisibility(View.VISIBLE);
		ll_check_code.setVisibility(View.VISIBLE);
		if (User.isLogin()) {
			et_name.setText(User.getUserInfo().getReceiver());
			et_address.setText(User.getUserInfo().getDetail_address());
			et_phonenum.setText(User.getUserInfo().getPhone());
			et_phonenum.setEnabled(false);
			et_qqnum.setText(User.getUserInfo().getQq());
		}
		if (isAQY) {
			ll_name.setVisibility(View.GONE);
			ll_address.setVisibility(View.GONE);
			tv_QQ.setText("爱奇艺账号：");
		} else {
			ll_name.setVisibility(View.VISIBLE);
			ll_address.setVisibility(View.VISIBLE);
			tv_QQ.setText("QQ号：");
		}
	}

	/**
	 * Passes only the fields the prize type needs to T.verifyString and enables submit from its
	 * result.
	 */
	private void checkImport() {
		if (isAQY) {
			if (T.verifyString(et_qqnum.getText().toString(), et_phonenum.getText().toString(),
					edt_check_code.getText().toString())) {
				tv_btn.setEnabled(true);
			} else {
				tv_btn.setEnabled(false);
			}
		} else {
			if (T.verifyString(et_name.getText().toString(), et_qqnum.getText().toString(),
					et_address.getText().toString(), et_phonenum.getText().toString(), edt_check_code
							.getText().toString())) {
				tv_btn.setEnabled(true);
			} else {
				tv_btn.setEnabled(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_check_code:
			// Declared in the switch block's scope, so the assignment in the tv_btn case below
			// reuses this local rather than the params field.
			RequestParams params = new RequestParams();
			params.addBodyParameter("op", "send");
			params.addBodyParameter("phone", User.getUserInfo().getPhone());
			addRequestPost("https://www.prizeshop.example/app_api/check_user", params, Tag.create(1)).request();
			// Disabled at once so repeated taps do not send more codes; only the Tag 1 response
			// re-enables it, and only on failure.
			tv_get_check_code.setEnabled(false);
			tv_get_check_code.setText("正在获取...");
			showPbar();
			break;

		case R.id.tv_btn:
			String phoneCode = edt_check_code.getText().toString().trim();

			params = new RequestParams();
			params.addBodyParameter("op", "check_code");
			params.addBodyParameter("phone", et_phonenum.getText().toString().trim());
			params.addBodyParameter("code", phoneCode);
			// Tag 2 only verifies the code; redemption is sent from its response, and submit stays
			// disabled until a text watcher re-enables it.
			addRequestPost("https://www.prizeshop.example/app_api/reset_password/", params, Tag.create(2)).request();
			tv_btn.setEnabled(false);
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Runs on every change in the name, address, phone and QQ fields.
		checkImport();

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onResponse(IAsync.ResponseData data) {
		super.onResponse(data);

		Tag tag = data.getTag();
		switch (tag.what) {
		case 0:
			BaseBean mBean = New.parse(data.getContent(), BaseBean.class);
			if (mBean.isSuccess()) {
				T.toast("兑换成功");
				final DialogHelper dh = new DialogHelper(this);
				dh.setCancel(false);
				dh.setGravity(Gravity.CENTER);
				dh.setAnimation(R.style.DialogExitAnim);
				dh.setView(R.layout.dialog_exchange_finish);
				dh.setViewValue(R.id.tv_text01, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dh.dismiss();
						finish();
					}
				});
				dh.setViewValue(R.id.tv_text02, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PrizeExchangeAcitivity.this,
								MyExchangeActivity.class);
						intent.putExtra("type", "2");
						startActivity(intent);
						dh.dismiss();
					}
				});
				dh.show();
				// The stored myConvert_invar value decides the follow-up: 0 or below calls
				// T.addShare with that key, anything higher sets the myMarket_dot flag.
				int myConvert_invar = SharedPreferencesHelper.getInt("myConvert_invar", 0, true);
				if (myConvert_invar <= 0) {
					T.addShare("myConvert_invar");
				} else {
					SharedPreferencesHelper.putBoolean("myMarket_dot", true);
				}
				// Reloads the user's info after a successful redemption so later screens see the
				// new balance.
				T.updateUserInfo(User.getUserInfo().getUid());
			} else {
				T.toast(mBean.getMsg());
			}
			break;
		case 1:
			BaseBean bean = New.parse(data.getContent(), BaseBean.class);
			if (bean.isSuccess()) {
				hidePbar();
				// The countdown keeps the get-code button disabled until the handler receives 0.
				startTime(); // 验证码已发送，开始倒数
				T.toast("短信验证码已发送！");
				tv_get_check_code.setEnabled(false);
			} else {
				hidePbar();
				tv_get_check_code.setEnabled(true);
				tv_get_check_code.setText("重新获取验证码");
				T.toast(bean.getMsg());
			}
			break;
		case 2:
			BaseBean result = New.parse(data.getContent(), BaseBean.class);
			if (result.isSuccess()) {
				// The balance is checked again here, and no redemption request is sent when it
				// falls short.
				if (User.getUserInfo().getScore() < mInfo.getConsume()) {
					T.toast("您的U币账户余额不足，快去赚取U币吧！");
				} else {
					params = new RequestParams();
					// These prizes send the QQ field's text as recharge_account and submit at
					// once, with no save-address dialog.
					if (isAQY) {
						params.addBodyParameter("id", mInfo.getId());
						params.addBodyParameter("uid", User.getUserInfo().getUid());
						params.addBodyParameter("token", T.getToken());
						params.addBodyParameter("phone", et_phonenum.getText().toString());
						params.addBodyParameter("recharge_account", et_qqnum.getText().toString());
						addRequestPost("https://www.prizeshop.example/app_api/get_prize/", params, Tag.create(0), false)
								.request();
					} else {
						params.addBodyParameter("id", mInfo.getId());
						params.addBodyParameter("uid", User.getUserInfo().getUid());
						params.addBodyParameter("token", T.getToken());
						params.addBodyParameter("phone", et_phonenum.getText().toString());
						params.addBodyParameter("qq", et_qqnum.getText().toString());
						params.addBodyParameter("address", et_address.getText().toString());
						params.addBodyParameter("name", et_name.getText().toString());

						// For other prizes the request is sent only from the dialog callback,
						// which adds is_save to the params field built just above.
						dialog = new DialogHelper.ThreeButtonDialog(PrizeExchangeAcitivity.this, "友情提示", "确认", "取消");
						dialog.setMessage("是否将当前地址信息设为默认地址信息").show();
						dialog.setOnButtonClickListener(new DialogHelper.ThreeButtonDialog.OnButtonClickListener() {

							@Override
							public void onClick(View v, int position) {
								if (position == 0) {
									is_save = 1;
								} else {
									is_save = 0;
								}
								params.addBodyParameter("is_save", is_save + "");
								addRequestPost("https://www.prizeshop.example/app_api/get_prize/", params, Tag.create(0), false)
										.request();
								dialog.dismiss();
							}
						});
					}
				}
			} else {
				T.toast(result.getMsg());
			}
			break;
		}
	}

	/**
	 * 短信验证码倒计时
	 */
	private void startTime() {
		// Stopping any earlier timer first keeps a single countdown running when a code is
		// requested again.
		stopLoop();
		task = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the Timer's own thread; posting to the UI thread keeps count
				// read and written only on the main thread.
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
		// The first tick fires after one second and then every second, so from 120 the countdown
		// ends on the 121st tick.
		timer.schedule(task, 1000, 1000);
	}

	private void stopLoop() {
		if (timer != null) {
			// A cancelled Timer cannot be scheduled again, so the references are cleared and
			// startTime builds a new Timer each time.
			timer.purge();
			timer.cancel();
		}
		timer = null;
		task = null;
	}

}
