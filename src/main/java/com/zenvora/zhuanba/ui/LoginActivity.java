/*
 * Logs a user in with a username and password and routes the server's answer. A login click posts
 * the credentials with tag 1. onResponse then either stores the session and opens MainActivity,
 * offers an upgrade dialog when bangding_state is 1, or toasts the server message. Screens started
 * for a result, registration and UpgradActivity, report back through onActivityResult. Its result
 * code chooses a re-login with the saved _72G credentials, a cleared password with a hint popup,
 * or closing. Every instance joins App.list so a double back press can finish them all.
 */
package com.zenvora.zhuanba.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zenvora.zhuanba.App;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.model.UserBean;
import com.zenvora.zhuanba.util.ActivityUtil;
import com.zenvora.zhuanba.util.DialogHelper;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.SharedPreferencesHelper;
import com.zenvora.zhuanba.util.T;

/**
 * 
 * @ClassName: LoginActivity
 * @Description: 用户登录的UI
 */
@SuppressLint({ "InflateParams", "ClickableViewAccessibility", "ResourceAsColor" })
public class LoginActivity extends AsyncActivity implements View.OnClickListener {

	// 登录部分
	private EditText edt_username, edt_userpwd;
	private CheckBox cb_autologin;
	private TextView tv_findpwd, v_login;
	private DialogHelper.ThreeButtonDialog dialog;

	// Limits the hint popup to one showing per login attempt; each login click resets it.
	private boolean hasShow = false;
	private Handler mHandler = new Handler();

	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (!hasShow) {
				showPopupWindow(v_login);
				hasShow = true;
			}
		}
	};

	private String password;

	private String username;
	// Time of the last back press that showed the exit toast; because it starts at 0, the first
	// press always toasts.
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		App.list.add(this);
		setTitle("用户登录");
		setRight("注册");
		edt_username = (EditText) findViewById(R.id.edt_username);
		edt_userpwd = (EditText) findViewById(R.id.edt_userpwd);
		cb_autologin = (CheckBox) findViewById(R.id.cb_autologin);
		v_login = (TextView) findViewById(R.id.v_login);
		v_login.setOnClickListener(this);
		tv_findpwd = (TextView) findViewById(R.id.tv_findpwd);
		tv_findpwd.setOnClickListener(this);
		// 读取保存的帐号和密码
		username = SharedPreferencesHelper.getString("username", "");
		password = SharedPreferencesHelper.getString("password", "");
		// Prefills both fields with what the last successful login saved.
		edt_username.setText(username);
		edt_userpwd.setText(password);
	}

	private void showPopupWindow(View v) {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(this).inflate(R.layout.upgrad_pop_window, null);
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		// Returning false lets touches pass through; tapping the popup content dismisses it.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
		popupWindow.showAsDropDown(v);

	}

	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);
		Intent intent = new Intent(this, TestRegisterActivity.class);
		intent.putExtra("from", "login");
		// Request code 1 is shared with the upgrade screens, and onActivityResult looks only at
		// the result code.
		startActivityForResult(intent, 1);

	};

	@Override
	public void onClick(View v) {
		RequestParams params = new RequestParams();
		switch (v.getId()) {
			case R.id.tv_findpwd:
				username = edt_username.getText().toString();
				Intent intent = new Intent(this, AccountVerificationActivity.class);
				intent.putExtra("username", username);
				startActivity(intent);
				break;
			case R.id.v_login:
				username = edt_username.getText().toString();
				password = edt_userpwd.getText().toString();
				if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
					T.toast("用户名密码不能为空");
					return;
				}
				// The button stays disabled until the tag 1 response re-enables it, so repeated
				// taps don't send duplicate logins.
				v_login.setEnabled(false);
				v_login.setText("正在登录中,请稍后");
				params.addBodyParameter("username", username);
				params.addBodyParameter("password", T.encodeBASE64(password));
				params.addBodyParameter("device_id", T.getDeviceId(this));
				addRequestPost("https://www.app-server.example/app_api/app_login", params, 1, false).request();
				hasShow = false;
				break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Leaves straight away when a user is already logged in.
		if (User.isLogin()) {
			onBackPressed();
		}
	}

	@Override
	public void onResponse(IAsync.ResponseData data) {
		super.onResponse(data);
		int tag = data.getTag();
		switch (tag) {
			case 1:
				UserBean userBean = New.parse(data.getContent(), UserBean.class);
				v_login.setEnabled(true);
				v_login.setText("登录");
				if (userBean.isSuccess()) {
					User.login(this, userBean, cb_autologin.isChecked());
					T.toast("登录成功");
					MobclickAgent.onProfileSignIn(userBean.getApp_uid());
					SharedPreferencesHelper.putString("username", username);
					SharedPreferencesHelper.putString("password", password);
					SharedPreferencesHelper.putString("token", userBean.getInfo().getToken(), true);
					// 登录成功后打开首页并结束当前页
					MainActivity.BEFORE_INDEX = MainActivity.THIRD;
					ActivityUtil.gotoNewActivity(this, MainActivity.class);
					setResult(RESULT_OK);
					finish();

				} else if (userBean.getBangding_state() == 1 && !TextUtils.isEmpty(userBean.getApp_uid()) && !TextUtils.isEmpty(userBean.getToken())) {
					// The credentials and the returned uid and token are saved under _72G keys so
					// that onActivityResult can log in again when an upgrade screen returns result
					// code 1.
					SharedPreferencesHelper.putString("username_72G", username);
					SharedPreferencesHelper.putString("password_72G", password);
					SharedPreferencesHelper.putString("uid_72G", userBean.getApp_uid());
					SharedPreferencesHelper.putString("token_72G", userBean.getToken());

					dialog = DialogHelper.showUpgradDialog(LoginActivity.this);
					dialog.setCancel(true);

					if (!dialog.isShowing()) {
						dialog.show();
					}

					dialog.setOnButtonClickListener(new DialogHelper.ThreeButtonDialog.OnButtonClickListener() {
						@Override
						public void onClick(View v, int position) {
							Intent intent = new Intent(getApplicationContext(), UpgradActivity.class);
							dialog.dismiss();
							// Button 0 opens UpgradActivity with type "0" and button 1 with type
							// "1"; any other position only closes the dialog.
							switch (position) {
								case 0:

									intent.putExtra("type", "0");
									startActivityForResult(intent, 1);

									break;
								case 1:

									intent.putExtra("type", "1");
									startActivityForResult(intent, 1);

									break;
								default:
									break;
							}
						}
					});

				} else {
					T.toast(userBean.getMsg());
				}
				break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Falls back to "0" when no upgrade login was saved.
		String username_72G = SharedPreferencesHelper.getString("username_72G", "0");

		// Result 1 re-posts the login with the saved _72G username and password under tag 1, so
		// onResponse handles it like a manual login; unlike a click, it sends no device_id and
		// doesn't disable the button.
		if (resultCode == 1) {
			password = SharedPreferencesHelper.getString("password_72G", "0");
			RequestParams params = new RequestParams();
			params.addBodyParameter("username", username_72G);
			params.addBodyParameter("password", T.encodeBASE64(password));
			addRequestPost("https://www.app-server.example/app_api/app_login", params, 1, false).request();

		} else if (resultCode == 2) {
			edt_userpwd.setText("");
			// Result 2 clears the password and shows the hint popup under the login button after
			// 500 ms, only once until the next login click.
			mHandler.postDelayed(mRunnable, 500);
		} else if (resultCode == 3) {
			finish();
		}

	}

	@Override
	public void onBackPressedSupport() {
		// Two presses within 2000 ms finish every activity in App.list: a press 1500 ms after the
		// toast exits, while one at 2500 ms only toasts again and restarts the window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			T.toast("再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {

			for (int i = 0; i < App.list.size(); i++) {
				App.list.get(i).finish();
			}

		}
	}
}
