/*
 * Shows a three-step new-user checklist and reloads its state from the server each time the screen
 * resumes. onResume posts uid and token with tag 0. onResponse uses the returned info to mark each
 * step finished or leave it clickable. onClick then sends the user to the right place for the
 * steps still open: step two switches the main screen's tab, and step three opens withdrawal.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.NewUserMustSeeBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;

/**
 * 新手必看
 */
public class NewUserMustSeeActivity extends AsyncActivity implements View.OnClickListener{
	
	private TextView v_tip1_btn;
	private TextView v_tip2_btn;
	private TextView v_tip3_btn;
	private ImageView iv_newuser_tip1_finish;
	private ImageView iv_newuser_tip2_finish;
	private ImageView iv_newuser_tip3_finish;
	private TextView tv_shiwan_credit;
	private RequestParams params;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_newuser_mustsee);
		setTitle("新手必看");
		setLeft(R.drawable.ic_back_normal);
		initView();
	}
	
	/**
	 * Requesting here rather than in onCreate reloads the checklist when the user comes back from
	 * the withdrawal screen that step three opens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		performRequest();
	}
	
	private void performRequest() {
		params = new RequestParams();
		params.addBodyParameter("uid", User.getUserInfo().getUid());
		params.addBodyParameter("token", T.getToken());
		addRequestPost("https://www.app-host.example/app_api/app_reguser_statue/", params, 0, false).request();
	}
	
	private void initView(){
		v_tip1_btn = (TextView) findViewById(R.id.v_tip1_btn);
		v_tip2_btn = (TextView) findViewById(R.id.v_tip2_btn);
		v_tip3_btn = (TextView) findViewById(R.id.v_tip3_btn);
		tv_shiwan_credit = (TextView) findViewById(R.id.tv_shiwan_credit);
		// Only steps two and three get the click listener; step one is made unclickable here, and
		// no response branch ever makes it clickable.
		v_tip1_btn.setClickable(false);
		v_tip2_btn.setOnClickListener(this);
		v_tip3_btn.setOnClickListener(this);
		
		iv_newuser_tip1_finish = (ImageView) findViewById(R.id.iv_newuser_tip1_finish);
		iv_newuser_tip2_finish = (ImageView) findViewById(R.id.iv_newuser_tip2_finish);
		iv_newuser_tip3_finish = (ImageView) findViewById(R.id.iv_newuser_tip3_finish);
	}
	
	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		onBackPressed();
	}
	@Override
	public void onResponse(IAsync.ResponseData data) {
		super.onResponse(data);
		int tag=data.getTag();
		switch(tag){
		case 0:
			NewUserMustSeeBean bean = New.parse(data.getContent(), NewUserMustSeeBean.class);
			if(bean.isSuccess()){
				// Step two counts as done once the reported credit reaches 1000: "1200" marks it
				// finished and unclickable, while "800" or a null value leaves it open.
				if(bean.getInfo().getApp_shiwan_credit()!= null && (Long.parseLong(bean.getInfo().getApp_shiwan_credit())>=1000)){
					v_tip2_btn.setClickable(false);
					iv_newuser_tip2_finish.setVisibility(View.VISIBLE);
				}else{
					v_tip2_btn.setClickable(true);
					iv_newuser_tip2_finish.setVisibility(View.INVISIBLE);
				}
				tv_shiwan_credit.setText("已完成  "+bean.getInfo().getApp_shiwan_credit()+"/1000");
				
				// A withdrawal state of "2" counts as finished and also replaces the credit text
				// and sets the step-two mark. "0" only locks step three without showing its mark.
				// Any other value keeps step three open.
				if(bean.getInfo().getTixian_state().equals("2") || bean.getInfo().getTixian_state().equals("0")){
					v_tip3_btn.setClickable(false);
					if(bean.getInfo().getTixian_state().equals("2")){
						iv_newuser_tip3_finish.setVisibility(View.VISIBLE);
						tv_shiwan_credit.setText("任务已完成");
						iv_newuser_tip2_finish.setVisibility(View.VISIBLE);
					}else{
						iv_newuser_tip3_finish.setVisibility(View.INVISIBLE);
					}
				}else{
					v_tip3_btn.setClickable(true);
					iv_newuser_tip3_finish.setVisibility(View.INVISIBLE);
				}
				
			}else{
				v_tip1_btn.setClickable(false);
				v_tip2_btn.setClickable(false);
				v_tip3_btn.setClickable(false);
				iv_newuser_tip1_finish.setVisibility(View.INVISIBLE);
				iv_newuser_tip2_finish.setVisibility(View.INVISIBLE);
				iv_newuser_tip3_finish.setVisibility(View.INVISIBLE);
				T.toast("您不是App注册的新用户，无法完成新手指引！");
			}
			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.v_tip2_btn:
			// Switches the main screen to tab index 1 through its static instance, then finishes
			// this screen.
			MainActivity.mInstance.switchTab(1);
			finish();
			break;
		case R.id.v_tip3_btn:
			startActivity(new Intent(this, WithdrawActivity.class));
			break;
		}
	}
}
