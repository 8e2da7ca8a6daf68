/*
 * Second step of creating a new bound account: it sends an SMS code to the stored phone and then
 * submits that code together with the name passed in the "username" extra. Tapping the code button
 * posts op "send" under tag 0. A successful reply starts a once-a-second Timer whose task hops to
 * the UI thread and posts ticks to handler, which counts down on the button and re-enables it at
 * zero. Tapping next posts op "checkcode" under tag 1 with the code, name, stored credentials and
 * token. On success the reply's msg is saved under "token" and result 1 is returned, which
 * UpgradActivity passes on.
 */
package com.zenvora.zhuanba.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.BaseBean;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.SharedPreferencesHelper;
import com.zenvora.zhuanba.util.T;

import java.util.Timer;
import java.util.TimerTask;

public class UpgradVerificationActivity extends AsyncActivity implements View.OnClickListener {
	/**
	 * The countdown start value; there is one tick per second.
	 */
	public static final int MAX_TIME = 120;
	public static final String KEY_ACCOUNTINFO = "Account";

	private EditText edt_check_code;
	private TextView tv_get_check_code, tv_next, tv_remind;

	private Timer timer;
	private TimerTask task;
	private String uid_72G, password_72G;
	private String username_Yuu1, phone;
	private int count = MAX_TIME;

	/**
	 * Tick messages carry the value of count before it was decremented, while the text shows count
	 * after it. For example, the first tick has arg1 120 and shows 119, and arg1 1 shows 0. The
	 * tick with arg1 0 stops the timer, restores count to 120 and re-enables the button, about 121
	 * seconds after the timer started.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_upgrad_verify);
		setTitle("安全验证");
		setLeft(R.drawable.ic_back_normal);
		// The "username" extra comes from UpgradActivity and is sent with the code check.
		username_Yuu1 = getIntent().getExtras().getString("username");
		password_72G = SharedPreferencesHelper.getString("password_72G", "0");
		uid_72G = SharedPreferencesHelper.getString("uid_72G", "0");
		initView();
	}

	private void initView() {
		phone = SharedPreferencesHelper.getString("username_72G", "0");
		// Show the phone number with its middle digits masked
		String newMessageInfo = "*获取验证码，对手机" + "<font color='red'>" + phone.substring(0, 3) + "****" + phone.substring(8)
				+ "</font>进行安全验证";
		tv_remind = find(R.id.tv_remind);
		tv_remind.setText(Html.fromHtml(newMessageInfo));
		edt_check_code = (EditText) findViewById(R.id.edt_check_code);
		tv_get_check_code = (TextView) findViewById(R.id.tv_get_check_code);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_next.setClickable(false);
		tv_next.setOnClickListener(this);
		tv_get_check_code.setOnClickListener(this);
	}

	public void onLeftClick(View v) {
		super.onLeftClick(v);
		onBackPressed();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_check_code:
			RequestParams params = new RequestParams();
			params.addBodyParameter("op", "send");
			params.addBodyParameter("phone", phone);
			addRequestPost("https://www.app-host.example/app_api/check_user", params, 0).request();
			// The button is disabled at once so that repeated taps do not request more codes while
			// one request is pending; onResponse enables it again if the send fails.
			tv_get_check_code.setEnabled(false);
			tv_get_check_code.setText("正在获取...");
			showPbar();
			break;
		case R.id.tv_next:
			// Whatever was typed is sent, even an empty string; if the check fails, the reply's
			// msg is shown.
			String phoneCode = edt_check_code.getText().toString().trim();
			RequestParams checkParams = new RequestParams();
			checkParams.addBodyParameter("op", "checkcode");
			checkParams.addBodyParameter("code", phoneCode);
			checkParams.addBodyParameter("phone", phone);
			checkParams.addBodyParameter("username", username_Yuu1);
			checkParams.addBodyParameter("pwd", T.encodeBASE64(password_72G));
			checkParams.addBodyParameter("app_uid", uid_72G);
			// The token is read at tap time rather than cached.
			checkParams.addBodyParameter("token", SharedPreferencesHelper.getString("token_72G", "0"));
			addRequestPost("https://www.app-host.example/app_api/check_user", checkParams, 1).request();

			break;
		default:
			break;
		}
	}

	/**
	 * stopLoop runs first so that a second successful send never leaves two timers ticking. The
	 * timer thread only hops to the UI thread, so count is changed on the main thread alone.
	 */
	private void startTime() {
		stopLoop();
		task = new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() {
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

	/**
	 * This works even when no timer exists. Clearing both fields makes startTime build fresh
	 * objects, since a cancelled Timer cannot be scheduled again.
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
		switch ((int) data.getTag()) {
		case 0:
			BaseBean bean = New.parse(data.getContent(), BaseBean.class);
			if (bean.isSuccess()) {
				hidePbar();
				// The countdown starts only after the server confirms the send; the button stays
				// disabled until the handler's zero tick.
				startTime();
				T.toast("短信验证码已发送！");
				tv_get_check_code.setEnabled(false);
			} else {
				hidePbar();
				tv_get_check_code.setEnabled(true);
				tv_get_check_code.setText("重新获取验证码");
				T.toast(bean.getMsg());
			}
			break;
		case 1:
			BaseBean result = New.parse(data.getContent(), BaseBean.class);
			if (result.isSuccess()) {
				T.toast("验证成功");
				// The success msg is stored under the "token" key, and result 1 makes
				// UpgradActivity close too.
				SharedPreferencesHelper.putString("token", result.getMsg(), true);
				setResult(1);
				finish();
			} else {
				T.toast(result.getMsg());
			}
			break;
		}
	}
}
