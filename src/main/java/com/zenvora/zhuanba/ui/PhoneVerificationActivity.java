/*
 * Completes sign-up by phone, using the username extra as the phone number. The password, nickname
 * and invitation code also arrive as intent extras. Tapping get-code posts op=send with tag 0: on
 * success a Timer drives a 120-second countdown on the button through the Handler, and on failure
 * the button is enabled again. Tapping complete posts op=checkcode with tag 1, the six-digit code
 * and the password Base64-encoded. On success it logs the user in, saves the credentials and token
 * to shared preferences, and leaves the screen. The count, timer and task fields are shared by
 * startTime, stopLoop and the Handler.
 */
package com.zenvora.zhuanba.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.BaseBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.model.UserBean;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.SharedPreferencesHelper;
import com.zenvora.zhuanba.util.T;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机验证
 */
public class PhoneVerificationActivity extends AsyncActivity implements View.OnClickListener {

	private EditText edt_phone, edt_check_code;
	private TextView tv_get_check_code, v_complete;

	private Timer timer;
	private TimerTask task;
	private String username;
	private String password;
	private String nickname;
	private String invitation_code;
	public static final int MAX_TIME = 120;// 最大倒计时时间
	private int count = MAX_TIME;
	/**
	 * Runs on the main thread. arg1 carries the seconds left before the decrement, so a message
	 * with 0 stops the timer, resets count to MAX_TIME and lets the button request a new code.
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
		}

	};
	private Pattern pattern;
	private Matcher isNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_phoneverification);
		setTitle("手机号验证");
		setLeft(R.drawable.slt_ic_back);

		username = getIntent().getStringExtra("username");
		password = getIntent().getStringExtra("password");
		nickname = getIntent().getStringExtra("nickname");
		invitation_code = getIntent().getStringExtra("invitation_code");

		initViews();
		// The pattern accepts any run of ASCII letters and digits, including an empty one; the
		// matcher is built once from the extra, so later checks always test that original code.
		pattern = Pattern.compile("[a-z0-9A-Z]*");
		isNum = pattern.matcher(invitation_code);
	}

	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_check_code:// 获取验证码
			// The number checked and sent is the username extra, not the text field, so edits to
			// edt_phone are neither validated nor sent.
			if (username.length() != 11) {
				T.toast("手机号码位数不正确");
				return;
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("op", "send");
			params.addBodyParameter("username", username);

			addRequestPost("https://www.app-host.example/app_api/reg_user", params, 0).request();
			// Disabling the button blocks a second send while a request is pending; only the
			// failure branch or the countdown reaching zero enables it again.
			tv_get_check_code.setEnabled(false);
			tv_get_check_code.setText("正在获取...");
			showPbar();
			break;

		case R.id.v_complete:// 完成
			String phoneCode = edt_check_code.getText().toString().trim();
			if (phoneCode.length() != 6) {
				T.toast("验证码位数不对");
				return;
			}
			RequestParams phoneParams = new RequestParams();
			phoneParams.addBodyParameter("op", "checkcode");
			phoneParams.addBodyParameter("code", phoneCode);
			phoneParams.addBodyParameter("username", username);
			phoneParams.addBodyParameter("nickname", nickname);
			phoneParams.addBodyParameter("password",
					T.encodeBASE64(password));
			// A code that is present but is not exactly five letters or digits is dropped without
			// a message, so the request carries no sms_num at all. An absent or empty code sends
			// sms_num as an empty value.
			if (!TextUtils.isEmpty(invitation_code)) {
				if (isNum.matches() && invitation_code.length() == 5) {// 邀请码须为5位字母或数字
					phoneParams.addBodyParameter("sms_num", invitation_code);
				}
			} else {
				phoneParams.addBodyParameter("sms_num", "");
			}
			addRequestPost("https://www.app-host.example/app_api/reg_user", phoneParams, 1).request();
			break;
		}
	}

	/**
	 * Any running timer is cancelled first, so two countdowns never tick together.
	 */
	private void startTime() {
		stopLoop();
		task = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Message msg = Message.obtain();
						msg.what = 0;
						// This is a post-decrement: the first tick, one second after sending,
						// carries 120 and the label shows 119. The tick after the label shows 0
						// carries arg1 0 and ends the loop.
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
	 * Nulling both fields after cancel lets a later startTime build a new Timer, since a cancelled
	 * Timer cannot be scheduled again.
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
	public void onResponse(IAsync.ResponseData data) {
		super.onResponse(data);
		int tag = data.getTag();
		switch (tag) {
		case 0:
			BaseBean bean = New
					.parse(data.getContent(), BaseBean.class);
			if (bean.isSuccess()) {
				hidePbar();
				startTime();
				T.toast("短信验证码已发送！");
			} else {
				hidePbar();
				tv_get_check_code.setEnabled(true);
				tv_get_check_code.setText("重新获取验证码");
				T.toast(bean.getMsg());
			}
			break;
		case 1:
			UserBean result = New
					.parse(data.getContent(), UserBean.class);
			if (result.isSuccess()) {
				// Login happens before the credentials are stored, and the saved token comes from
				// this registration response.
				User.login(this, result, true);
				// 记录登录状态
				SharedPreferencesHelper.putString("username", username);
				SharedPreferencesHelper.putString("password", password);
				SharedPreferencesHelper.putString("token", result.getInfo()
						.getToken(), true);
				T.toast("注册成功！");
				onBackPressed();
			} else {
				T.toast(result.getMsg());
			}
			break;

		}
	}

	private void initViews() {
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_check_code = (EditText) findViewById(R.id.edt_check_code);
		tv_get_check_code = (TextView) findViewById(R.id.tv_get_check_code);
		v_complete = (TextView) findViewById(R.id.v_complete);

		edt_phone.setText(username);
		v_complete.setOnClickListener(this);
		tv_get_check_code.setOnClickListener(this);
	}

}
