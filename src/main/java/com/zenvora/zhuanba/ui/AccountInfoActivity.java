/*
 * Shows and edits the logged-in user's profile. Each onResume posts a user_info request with tag
 * 1; the response copies the fields into User.getUserInfo(), saves them with User.putUserBean and
 * redraws the labels through dataSet. Each editable row opens a DialogHelper dialog whose confirm
 * button posts edit_user_info with tag 0. A successful edit triggers a fresh profile fetch and a
 * completeness check. The static uid, the params field and dh are shared between these handlers
 * and are overwritten on every request or dialog.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zenvora.zhuanba.App;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.BaseBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.model.UserBean;
import com.zenvora.zhuanba.util.ActivityUtil;
import com.zenvora.zhuanba.util.DialogHelper;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.SharedPreferencesHelper;
import com.zenvora.zhuanba.util.T;

public class AccountInfoActivity extends AsyncActivity implements View.OnClickListener{
    
	private TextView tv_account ,tv_password ,tv_nickname ,tv_name ,tv_sex ,tv_address, tv_exit ,tv_qq;
	
	private LinearLayout ll_reset_pwd ,ll_reset_nick ,ll_reset_name ,ll_reset_sex ,ll_reset_address ,
	ll_reset_qq ;
	
	private UserBean mUserBean;
	
	private RequestParams params;
	private String account ,account1 ,account2;
	/**
	 * Set only in performRequest and read by every edit handler. Edits therefore need onResume to
	 * have run while logged in, and because the field is static, all instances share it.
	 */
	private static String uid;
	
	/**
	 * Replaced on each row click. The confirm listeners read dh when they fire, so they always act
	 * on the most recently built dialog.
	 */
	private DialogHelper dh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here lets the logout branch of onClick finish this screen together with the
		// others in App.list.
		App.list.add(this);
		setContentView(R.layout.act_account_info);
		setTitle("账户资料");
		setLeft(R.drawable.ic_back_normal);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The request is sent first and the progress dialog shown afterwards. The tag-1 branch of
		// onResponse hides it. When no user is logged in, neither step happens.
		performRequest();
		if(User.isLogin()){
			DialogHelper.showPbarDialog(this);
		}
	} 
	public void performRequest() {
		if(User.isLogin()){
			uid = User.getUserInfo().getUid();
			params = new RequestParams();
			params.addBodyParameter("uid", uid);
			params.addBodyParameter("token", T.getToken());
			// Tag 1 sends the reply to the profile-refresh branch of onResponse.
			addRequestPost("https://www.apphost.example/app_api/user_info/", params, 1, false).request();
		}
		
	}


	
	private void initView(){
		tv_account = (TextView)findViewById(R.id.tv_phone);
		tv_password = (TextView)findViewById(R.id.tv_password);
		tv_nickname = (TextView)findViewById(R.id.tv_nickname);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_sex = (TextView)findViewById(R.id.tv_sex);
		tv_address = (TextView)findViewById(R.id.tv_address);
		tv_qq = (TextView)findViewById(R.id.tv_qq);
		tv_exit = (TextView)findViewById(R.id.tv_exit);
		
		tv_exit.setOnClickListener(this);
		
		ll_reset_pwd = (LinearLayout)findViewById(R.id.ll_reset_pwd);
		ll_reset_nick = (LinearLayout)findViewById(R.id.ll_reset_nick);
		ll_reset_name = (LinearLayout)findViewById(R.id.ll_reset_name);
		ll_reset_sex = (LinearLayout)findViewById(R.id.ll_reset_sex);
		ll_reset_address = (LinearLayout)findViewById(R.id.ll_reset_address);
		ll_reset_qq = (LinearLayout)findViewById(R.id.ll_reset_qq);
		
		
		ll_reset_pwd.setOnClickListener(this);
		ll_reset_nick.setOnClickListener(this);
		ll_reset_name.setOnClickListener(this);
		ll_reset_sex.setOnClickListener(this);
		ll_reset_address.setOnClickListener(this);
		ll_reset_qq.setOnClickListener(this);
	}
	
	private void dataSet(){
		if(User.isLogin()){
			tv_password.setText("******");
			
			// The default "0" has length 1, so a missing "username" preference falls through to
			// the phone stored in the user info. If neither value is 11 characters long, account
			// stays as it was, possibly null.
			if(SharedPreferencesHelper.getString("username", "0").length() == 11){
				//修改密码
				account = SharedPreferencesHelper.getString("username", User.getUserInfo().getPhone());
				account1 = SharedPreferencesHelper.getString("username", User.getUserInfo().getPhone());
				account2 = SharedPreferencesHelper.getString("username", User.getUserInfo().getPhone());
			}else if(!TextUtils.isEmpty(User.getUserInfo().getPhone()) && User.getUserInfo().getPhone().length() == 11){
				account = User.getUserInfo().getPhone();
				account1 = User.getUserInfo().getPhone();
				account2 = User.getUserInfo().getPhone();
			}
			
			if(!TextUtils.isEmpty(account1) && !TextUtils.isEmpty(account2) && account1.length() == 11){
				// Masks the middle of the number: for "12345678901", substring(0,3)="123" and
				// substring(7,11)="8901" give "123****8901".
				tv_account.setText(account1.substring(0,3)+"****"+account2.substring(7,11));
			}
			
			if(!TextUtils.isEmpty(User.getUserInfo().getNickname()))
					tv_nickname.setText(User.getUserInfo().getNickname());
			
			if(!TextUtils.isEmpty(User.getUserInfo().getReceiver()))
			tv_name.setText(User.getUserInfo().getReceiver());
			
			if(!TextUtils.isEmpty(User.getUserInfo().getSex())){
				// Only "1" shows 男, and any other non-empty value shows 女. This matches the sex
				// dialog, which sends "1" or "2".
				if(User.getUserInfo().getSex().equals("1")){
					tv_sex.setText("男");
				}else{
					tv_sex.setText("女");
				}
			}
			
			if(!TextUtils.isEmpty(User.getUserInfo().getDetail_address()))
			tv_address.setText(User.getUserInfo().getDetail_address());
			
			if(!TextUtils.isEmpty(User.getUserInfo().getQq()))
			tv_qq.setText(User.getUserInfo().getQq());
		}
	}
	
	
	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_reset_pwd:
			Intent intent = new Intent(this,AccountVerificationActivity.class);
			// The verification screen gets the "from" marker "Account" and the username read in
			// dataSet, which can be null if no 11-character number was found.
			intent.putExtra("from", "Account");
			intent.putExtra("username",account );
			startActivity(intent);
			finish();
			break;
		case R.id.ll_reset_nick:
			dh = new DialogHelper(AccountInfoActivity.this);
			dh.setCancel(true);
			dh.setGravity(Gravity.CENTER);
			dh.setAnimation(R.style.DialogExitAnim);
			dh.setView(R.layout.dialog_update_account_info);
			dh.setViewValue(R.id.edt_text, tv_nickname.getText().toString().trim());// 初始化数据显示原昵称
			// tv_text02 closes the dialog without a request; tv_text01 is the confirm button wired
			// below.
			dh.setOnClickClose(R.id.tv_text02);
			dh.setViewValue(R.id.tv_text01, new View.OnClickListener() {
				public void onClick(View v) {
					EditText edt_text = (EditText) dh.findViewById(R.id.edt_text);
				    String newinfo =	edt_text.getText().toString().trim();
				    // A blank entry after trimming only shows a toast and leaves the dialog open.
				    if(!TextUtils.isEmpty(newinfo)){
					    params = new RequestParams();
						params.addBodyParameter("uid", uid);
						params.addBodyParameter("token", T.getToken());
						params.addBodyParameter("nickname", newinfo);
						// Tag 0 sends the reply to the edit-result branch. The progress dialog
						// shown next is hidden there.
						addRequestPost("https://www.apphost.example/app_api/edit_user_info/", params, 0, false).request();
						DialogHelper.showPbarDialog(AccountInfoActivity.this);
						dh.dismiss();
				    }else{
				    	T.toast("修改内容不能为空！");
				    }
				}
			});
			dh.show();
			break;
		case R.id.ll_reset_name:
			dh = new DialogHelper(AccountInfoActivity.this);
			dh.setCancel(true);
			dh.setGravity(Gravity.CENTER);
			dh.setAnimation(R.style.DialogExitAnim);
			dh.setView(R.layout.dialog_update_account_info);
			dh.setViewValue(R.id.edt_text, tv_name.getText().toString().trim());// 初始化数据显示原姓名
			dh.setOnClickClose(R.id.tv_text02);
			dh.setViewValue(R.id.tv_text01, new View.OnClickListener() {
				public void onClick(View v) {
					EditText edt_text = (EditText) dh.findViewById(R.id.edt_text);
				    String newinfo =	edt_text.getText().toString().trim();
				    if(!TextUtils.isEmpty(newinfo)){
					    params = new RequestParams();
						params.addBodyParameter("uid", uid);
						params.addBodyParameter("token", T.getToken());
						params.addBodyParameter("name", newinfo);
						// A name edit also sends the stored detail address alongside the new name.
						params.addBodyParameter("address", User.getUserInfo().getDetail_address());
						addRequestPost("https://www.apphost.example/app_api/edit_user_info/", params, 0, false).request();
						DialogHelper.showPbarDialog(AccountInfoActivity.this);
						dh.dismiss();
				    }else{
				    	T.toast("修改内容不能为空！");
				    }
				}
			});
			dh.show();
			break;
		case R.id.ll_reset_sex:
			dh = new DialogHelper(AccountInfoActivity.this);
			dh.setCancel(true);
			dh.setGravity(Gravity.CENTER);
			dh.setAnimation(R.style.DialogExitAnim);
			dh.setView(R.layout.dialog_select_sex);
			dh.setOnClickClose(R.id.tv_text02);
			dh.setViewValue(R.id.tv_text01, new View.OnClickListener() {
				public void onClick(View v) {
					RadioGroup rg_sex = (RadioGroup) dh.findViewById(R.id.rg_sex);
				    int id = rg_sex.getCheckedRadioButtonId();
					params = new RequestParams();
					params.addBodyParameter("uid", uid);
					params.addBodyParameter("token", T.getToken());
			        // getCheckedRadioButtonId returns -1 when nothing is checked, which is not
			        // rb_man, so an untouched selection sends "2".
			        if(id == R.id.rb_man){
			        	params.addBodyParameter("sex", "1");
			        }else{
			        	params.addBodyParameter("sex", "2");
			        }
			        addRequestPost("https://www.apphost.example/app_api/edit_user_info/", params, 0, false).request();
			        DialogHelper.showPbarDialog(AccountInfoActivity.this);
			        dh.dismiss();
				}
			});
			dh.show();
			break;
		case R.id.ll_reset_address:
			dh = new DialogHelper(AccountInfoActivity.this);
			dh.setCancel(true);
			dh.setGravity(Gravity.CENTER);
			dh.setAnimation(R.style.DialogExitAnim);
			dh.setView(R.layout.dialog_update_account_info);
			dh.setViewValue(R.id.edt_text, tv_address.getText().toString().trim());// 初始化数据显示原地址
			dh.setOnClickClose(R.id.tv_text02);
			dh.setViewValue(R.id.tv_text01, new View.OnClickListener() {
				public void onClick(View v) {
					EditText edt_text = (EditText) dh.findViewById(R.id.edt_text);
				    String newinfo =	edt_text.getText().toString().trim();
				    if(!TextUtils.isEmpty(newinfo)){
					    params = new RequestParams();
						params.addBodyParameter("uid", uid);
						params.addBodyParameter("token", T.getToken());
						params.addBodyParameter("address", newinfo);
						addRequestPost("https://www.apphost.example/app_api/edit_user_info/", params, 0, false).request();
						DialogHelper.showPbarDialog(AccountInfoActivity.this);
						dh.dismiss();
				    }else{
				    	T.toast("修改内容不能为空！");
				    }
				}
			});
			dh.show();
			break;
		case R.id.ll_reset_qq:
			dh = new DialogHelper(AccountInfoActivity.this);
			dh.setCancel(true);
			dh.setGravity(Gravity.CENTER);
			dh.setAnimation(R.style.DialogExitAnim);
			// The QQ edit uses its own dialog layout but reads the same edt_text, tv_text01 and
			// tv_text02 ids.
			dh.setView(R.layout.dialog_update_account_info1);
			dh.setViewValue(R.id.edt_text, tv_qq.getText().toString().trim());// 初始化数据显示原QQ
			dh.setOnClickClose(R.id.tv_text02);
			dh.setViewValue(R.id.tv_text01, new View.OnClickListener() {
				public void onClick(View v) {
					EditText edt_text = (EditText) dh.findViewById(R.id.edt_text);
				    String newinfo =	edt_text.getText().toString().trim();
				    if(!TextUtils.isEmpty(newinfo)){
					    params = new RequestParams();
						params.addBodyParameter("uid", uid);
						params.addBodyParameter("token", T.getToken());
						params.addBodyParameter("qq", newinfo);
						addRequestPost("https://www.apphost.example/app_api/edit_user_info/", params, 0, false).request();
						DialogHelper.showPbarDialog(AccountInfoActivity.this);
						dh.dismiss();
				    }else{
				    	T.toast("修改内容不能为空！");
				    }
				}
			});
			dh.show();
			break;
		case R.id.tv_exit:
			// 退出登录
			if(User.isLogin()){
				// Sign-off runs in this order: analytics sign-off, toast, local logout, start
				// LoginActivity, then finish every activity registered in App.list, this one
				// included.
				MobclickAgent.onProfileSignOff();
				T.toast("已退出当前账号！");
				User.logout(this);
				ActivityUtil.gotoNewActivity(this, LoginActivity.class);
				for (int i = 0; i < App.list.size(); i++) {
					App.list .get(i).finish();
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
		int tag = data.getTag();
		switch (tag) {
		case 0:
			// Tag 0: a successful edit triggers a profile re-fetch so the labels reflect the
			// server, then runs isComplete on the labels as they currently stand.
			BaseBean mBean = New.parse(data.getContent(),BaseBean.class);
			DialogHelper.hidePbarDialog();
			if(mBean.isSuccess()){
				T.toast("修改信息成功！");
				performRequest();
				isComplete();
			}else{
				T.toast("修改信息保存失败，请检查网络后重试！");
			}
			break;
		case 1:
			// Tag 1 copies five profile fields into the shared user info and saves them. dataSet
			// runs even when the fetch reports failure, so the labels show whatever is already
			// stored.
			mUserBean = New.parse(data.getContent(),UserBean.class);
			DialogHelper.hidePbarDialog();
			if(mUserBean.isSuccess()){
				User.getUserInfo().setNickname(mUserBean.getInfo().getNickname());
				User.getUserInfo().setDetail_address(mUserBean.getInfo().getDetail_address());
				User.getUserInfo().setSex(mUserBean.getInfo().getSex());
				User.getUserInfo().setReceiver(mUserBean.getInfo().getReceiver());
				User.getUserInfo().setQq(mUserBean.getInfo().getQq());
				User.putUserBean();
			}
			dataSet();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sets is_complete to 1 and saves it only when all five labels are non-empty. This method
	 * never resets the flag to 0.
	 */
	private void isComplete(){
		if(!TextUtils.isEmpty(tv_name.getText().toString()) && 
				!TextUtils.isEmpty(tv_sex.getText().toString()) && 
					!TextUtils.isEmpty(tv_address.getText().toString())
					 && !TextUtils.isEmpty(tv_qq.getText().toString())
						&& !TextUtils.isEmpty(tv_nickname.getText().toString())
						){
			User.getUserInfo().setIs_complete(1);
			User.putUserBean();
		}
	}

}
