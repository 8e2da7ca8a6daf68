/*
 * Links the signed-in account, whose phone, uid, password and token are read from
 * SharedPreferences, to a second account in one of two modes chosen by the "type" extra. With type
 * "0" the user enters an existing name and password, which are posted to login_yuu1 under tag 1;
 * on success the password is saved and result 2 is returned. With any other type the user picks a
 * new name, which is checked locally and then posted to check_user under tag 2 with the stored
 * password_72G. On success UpgradVerificationActivity is started for a result, and its result code
 * 1 is passed on as this screen's result 1. Request tags are what tie each onClick branch to its
 * onResponse branch.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.BaseBean;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.SharedPreferencesHelper;
import com.zenvora.zhuanba.util.T;

/**
 * Fields keep the stored values loaded once in onCreate and the inputs read on each click, so
 * onResponse can reuse the exact pwd and username_Yuu1 that the last click sent.
 */
public class UpgradActivity extends AsyncActivity implements View.OnClickListener {
	private EditText edt_username, edt_userpwd;
	private String token_72G;
	private TextView v_next, tv_info1, tv_info2, tv_remind;
	private String type;
	private String username_Yuu1, pwd, phone, uid_72G, password_72G;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_upgrad);
		// Callers must supply a "type" extra, because initView and onClick both call type.equals
		// on it.
		type = getIntent().getExtras().getString("type");
		setTitle("账户绑定");
		setLeft(R.drawable.ic_back_normal);
		initView();
		// These are read once, so every request sends the values saved when the screen opened, or
		// "0" where nothing was saved.
		phone = SharedPreferencesHelper.getString("username_72G", "0");
		password_72G = SharedPreferencesHelper.getString("password_72G", "0");
		uid_72G = SharedPreferencesHelper.getString("uid_72G", "0");
		token_72G = SharedPreferencesHelper.getString("token_72G", "0");
	}

	private void initView() {
		v_next = find(R.id.v_next);
		v_next.setOnClickListener(this);
		tv_info1 = find(R.id.tv_info1);
		tv_info2 = find(R.id.tv_info2);
		edt_userpwd = find(R.id.edt_userpwd);
		edt_username = find(R.id.edt_username);
		tv_remind = find(R.id.tv_remind);
		// Only type "0" asks for a password; the new-account path hides that field because it
		// sends the stored password_72G instead.
		if(type.equals("0")){
			tv_remind.setVisibility(View.GONE);
			edt_userpwd.setVisibility(View.VISIBLE);
			edt_username.setHint("请输入优易账号");
		}else{
			tv_remind.setVisibility(View.VISIBLE);
			edt_username.setHint("请创建新的优易账户名");
			edt_userpwd.setVisibility(View.GONE);
		}
	}

	public void onLeftClick(View v) {
		super.onLeftClick(v);
		onBackPressed();
	}

	public void onClick(View v) {
		// Both fields are read on every click, even while the password field is hidden; pwd is
		// kept so that the tag-1 reply can save the same value.
		username_Yuu1 = edt_username.getText().toString().trim();
		pwd = edt_userpwd.getText().toString().trim();
		switch (v.getId()) {
		case R.id.v_next:
			if (type.equals("0")) {
				if (!TextUtils.isEmpty(username_Yuu1) && !TextUtils.isEmpty(pwd)) {
					RequestParams params = new RequestParams();
					params.addBodyParameter("username", username_Yuu1);
					params.addBodyParameter("pwd", T.encodeBASE64(pwd));
					params.addBodyParameter("phone", phone);
					params.addBodyParameter("app_uid", uid_72G);
					params.addBodyParameter("type", "2");
					params.addBodyParameter("token", token_72G);
					// Tag 1 routes the server reply to the first case of onResponse.
					addRequestPost("https://www.app-host.example/app_api/login_yuu1", params, 1, false).request();
				} else {
					T.toast("优易账号和密码不能为空！");
				}
			} else {
				
				if (!TextUtils.isEmpty(username_Yuu1)) {
					if (T.check_Yuu1_Username(username_Yuu1)) {
						RequestParams params = new RequestParams();
						params.addBodyParameter("op", "check");
						params.addBodyParameter("username", username_Yuu1);
						// The new-account check sends the stored password_72G, not the hidden
						// input field.
						params.addBodyParameter("pwd", T.encodeBASE64(password_72G));
						params.addBodyParameter("phone", phone);
						addRequestPost("https://www.app-host.example/app_api/check_user", params, 2, false).request();
					} else {
						T.toast("用户名不符合规定！");
					}
				} else {
					T.toast("优易账号名不能为空！");
				}

			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(IAsync.ResponseData data) {
		super.onResponse(data);
		switch ((int) data.getTag()) {
		case 1:
			BaseBean mBean = New.parse(data.getContent(), BaseBean.class);
			// The password that was just sent is stored only on success, and result code 2 tells
			// the caller that an existing account was bound.
			if (mBean.isSuccess()) {
				SharedPreferencesHelper.putString("pwd_Yuu1", pwd);
				T.toast(mBean.getMsg());
				setResult(2);
				finish();
			} else {
				T.toast(mBean.getMsg());
			}
			break;
		case 2:
			BaseBean mBean1 = New.parse(data.getContent(), BaseBean.class);
			if (mBean1.isSuccess()) {
				// Verification continues under request code 1, and the name is also saved under
				// "username_Yuu1" before that screen starts.
				Intent intent = new Intent(this, UpgradVerificationActivity.class);
				intent.putExtra("username", username_Yuu1);
				SharedPreferencesHelper.putString("username_Yuu1", username_Yuu1);
				startActivityForResult(intent, 1);
			} else {
				T.toast(mBean1.getMsg());
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1, which the verification screen sets on success, closes this screen as
		// well; backing out of verification leaves this screen open for another try.
		if (resultCode == 1) {
			setResult(1);
			finish();
		}
	}
}
