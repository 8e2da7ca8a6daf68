/*
 * Sets a new password for the phone number passed in as the "username" extra, then ends the
 * session and opens the login screen. Both entries must be non-empty after trimming and equal; the
 * first goes through T.encodeBASE64 and is posted with op=edit, and onResponse handles the reply
 * under tag 1.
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
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.DialogHelper;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;

public class ResetPWDActivity extends AsyncActivity implements View.OnClickListener {

	private EditText edt_new_password1, edt_new_password2;
	private String new_password1, new_password2;
	private String username;
	private RequestParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_resetpwd);
		setTitle("重置密码");
		setLeft(R.drawable.ic_back_normal);
		// The Intent needs extras holding a "username" string, which is sent as the phone
		// parameter.
		username = getIntent().getExtras().getString("username");
		initView();
	}
	
	private void initView(){
		edt_new_password1 = (EditText) findViewById(R.id.edt_new_password1);
		edt_new_password2 = (EditText) findViewById(R.id.edt_new_password2);
		
		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setOnClickListener(this);
	}

	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_complete:
			// Both entries are trimmed, so one made only of spaces counts as empty; unlike
			// registration, no minimum length is enforced here.
			new_password1 = edt_new_password1.getText().toString().trim();
			new_password2 = edt_new_password2.getText().toString().trim();
			if(TextUtils.isEmpty(new_password1) || TextUtils.isEmpty(new_password2)){
				T.toast("新密码不能为空！");
			}else if(!new_password1.equals(new_password2)){
				T.toast("两次输入的密码不一致，请重新输入！");
			} else {
				DialogHelper.showPbarDialog(this);
				params = new RequestParams();
				params.addBodyParameter("op", "edit");
				params.addBodyParameter("phone", username);
				params.addBodyParameter("pwd", T.encodeBASE64(new_password1));
				addRequestPost("https://www.app-server.example/app_api/reset_password/", params, 1,false).request();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResponse(IAsync.ResponseData data) {
		super.onResponse(data);
		int tag = data.getTag();
		switch (tag) {
		case 1:
			// The progress dialog closes on every tag 1 reply; a failed reply shows no message and
			// leaves the user on this screen.
			DialogHelper.hidePbarDialog();
			BaseBean baseBean = New.parse(data.getContent(), BaseBean.class);
			if(baseBean.isSuccess()){
				T.toast("修改成功，请重新登录");
				// The session ends before LoginActivity opens, so the user has to sign in again
				// with the new password.
				User.logout(this);
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			}
			break;
		default:
			break;
		}
	}

}
