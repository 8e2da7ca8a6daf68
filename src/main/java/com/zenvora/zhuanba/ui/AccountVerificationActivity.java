/*
 * Runs the phone-number check before a password reset: the user asks for an SMS code, waits out a
 * countdown, then submits the code. Both steps post to the same reset endpoint and differ only by
 * the "op" field, and the request tag (0 = send, 1 = check) routes each reply to its branch in
 * onResponse. A java.util.Timer ticks once a second, hops to the UI thread and feeds the Handler,
 * which redraws the countdown and resets the button at zero. The "from" extra equal to "Account"
 * keeps the phone field locked for the whole flow. When the code is accepted, the number is passed
 * to ResetPWDActivity and this screen finishes.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.BaseBean;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;

import java.util.Timer;
import java.util.TimerTask;

public class AccountVerificationActivity extends AsyncActivity implements View.OnClickListener {

	/**账号信息**/
	public static final String KEY_ACCOUNTINFO = "Account";
	/**时间周期，单位s**/
	public static final int MAX_TIME = 120;

	private EditText edt_phone;
	private EditText edt_check_code;
	private TextView tv_get_check_code;
	private TextView tv_next;

	private Timer timer;
	private TimerTask task;
	/**
	 * Seconds left in the countdown. Each tick reads it and then decrements it, and the Handler
	 * puts it back to MAX_TIME when a tick carries 0.
	 */
	private int count = MAX_TIME;
	private String from;
	private String username;
	
	/**
	 * Message what 0 is a countdown tick whose arg1 is the value of count before that tick's
	 * decrement. Starting from 120, the ticks carry 120, 119 … 1, which are shown as text. The
	 * 121st tick carries 0, stops the timer and re-enables the button.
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
					// Unlocks the phone field once the countdown ends so another number can be
					// entered.
					edt_phone.setFocusable(true);
					tv_get_check_code.setText("重新获取验证码");
				} else {
					tv_get_check_code.setText(count + "");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_findpassword);
		setTitle("账号验证");
		setLeft(R.drawable.ic_back_normal);
		username = getIntent().getStringExtra("username");
		from = getIntent().getStringExtra("from");
		initView();
	}

	private void initView() {
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_phone.setOnClickListener(this);
		edt_check_code = (EditText) findViewById(R.id.edt_check_code);
		edt_check_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// In the "Account" flow the phone field is never unlocked here.
				if (!"Account".equals(from)) {
					// An empty code with no countdown running hands focus back to the phone field.
					// Any typed code, or an active countdown, locks the phone field.
					if (TextUtils.isEmpty(edt_check_code.getText().toString().trim())) {
						if(tv_get_check_code.isEnabled()){
							edt_phone.setFocusable(true);
							edt_phone.setFocusableInTouchMode(true);
							edt_phone.requestFocus();
							edt_phone.findFocus();
						}else{
							edt_phone.setFocusable(false);
						}
					} else {
						edt_phone.setFocusable(false);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Prefills the number passed in and puts the cursor after its last character.
		if (!TextUtils.isEmpty(username)) {
			edt_phone.setText(username);
			edt_phone.setSelection(username.length());
		}
		if ("Account".equals(from)) {
			edt_phone.setFocusable(false);
		} else {
			edt_phone.setFocusable(true);
		}
		tv_get_check_code = (TextView) findViewById(R.id.tv_get_check_code);
		tv_next = (TextView) findViewById(R.id.tv_next);
		
		tv_next.setClickable(false);
		tv_next.setOnClickListener(this);
		tv_get_check_code.setOnClickListener(this);
	}

	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the length is checked. Any 11 characters pass, and the value is kept in username
		// for the later check request.
		case R.id.tv_get_check_code:// 发送短信验证码
			username = edt_phone.getText().toString().trim();
			if (username.length() != 11) {
				T.toast("手机号码位数不正确");
				return;
			}
			tv_get_check_code.setText("正在获取...");
			showPbar();
			// Locks the number while a code is being requested so the code is tied to the number
			// that was sent.
			edt_phone.setFocusable(false);
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("op", "send");
			requestParams.addBodyParameter("phone", username);
			addRequestPost("https://www.appserver.example/app_api/reset_password/", requestParams, 0).request();
			// Stays disabled until the tag-0 reply either starts the countdown or re-enables it.
			tv_get_check_code.setEnabled(false);
			break;
		case R.id.edt_phone:// 修改手机号
			// The field is unfocusable during a countdown, after a code is typed, or in the
			// "Account" flow, so a tap only shows a hint.
			if(!edt_phone.isFocusable()){
				T.toast("验证过程中需更改手机号，请回退");
				return;
			}
			edt_phone.setFocusableInTouchMode(true);
			edt_phone.requestFocus();
			edt_phone.findFocus();
			break;
		case R.id.tv_next:// 验证手机验证码
			String result = edt_check_code.getText().toString().trim();
			// The code must be exactly 6 characters.
			if (result.length() != 6) {
				T.toast("验证码位数不对");
				return;
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("op", "check_code");
			// Sends the stored username, taken from the last send or from the intent, not the
			// current field text.
			params.addBodyParameter("phone", username);
			params.addBodyParameter("code", result);
			addRequestPost("https://www.appserver.example/app_api/reset_password/", params, 1).request();
			break;
		}
	}

	private void startTime() {
		// Cancels any running timer first so two timers never decrement count at once.
		stopLoop();
		task = new TimerTask() {
			@Override
			public void run() {
				// Moves the tick to the main thread so count is only read and changed there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Message msg = Message.obtain();
						msg.what = 0;
						// Post-decrement: the message carries the value before it is lowered.
						msg.arg1 = count--;
						handler.sendMessage(msg);
					}
				});
			}
		};
		timer = new Timer();
		timer.schedule(task, 1000, 1000);
	}

	/**
	 * Cancels and drops the timer. A cancelled java.util.Timer cannot be scheduled again, so
	 * startTime always builds a new one.
	 */
	private void stopLoop() {
		if (timer != null) {
			timer.purge();
			timer.cancel();
		}
		timer = null;
		task = null;
	}

	@Override
	public void onResponse(ResponseData data) {
		super.onResponse(data);
		int tag = data.getTag();
		switch (tag) {
		case 0:
			// 获取验证码
			BaseBean bean = New.parse(data.getContent(), BaseBean.class);
			if (bean.isSuccess()) {
				hidePbar();
				// The countdown starts only after the server confirms the SMS was sent.
				startTime();
				T.toast("短信验证码已发送！");
				tv_get_check_code.setEnabled(false);
			} else {
				hidePbar();
				tv_get_check_code.setEnabled(true);
				tv_get_check_code.setText("重新获取验证码");
				// On failure the phone field is unlocked again, except in the "Account" flow.
				edt_phone.setFocusable(!"Account".equals(from));
				T.toast(bean.getMsg());
			}
			break;
		case 1:
			// 验证验证码
			BaseBean result = New.parse(data.getContent(), BaseBean.class);
			if (result.isSuccess()) {
				Intent intent = new Intent(AccountVerificationActivity.this, ResetPWDActivity.class);
				intent.putExtra("username", username);
				startActivity(intent);
				// Finishes so that pressing back from the reset screen skips this one.
				finish();
			} else {
				T.toast(result.getMsg());
			}
			break;
		default:
			break;
		}
	}
}
