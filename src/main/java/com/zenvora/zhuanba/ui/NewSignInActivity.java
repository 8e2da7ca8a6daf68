/*
 * Runs the sign-in screen. On create it posts a status request (operation_type "1", tag what 1)
 * behind a progress bar, and the reply fills in the streak count, the seven-marker progress
 * display, yesterday's income and the button state. A tap on tv_sign, while the last status says
 * "0", posts the sign-in itself (operation_type "2", tag what 0). A "success" reply adds the
 * reward to the cached score, saves it, disables the button and asks for the status again, so the
 * display catches up with the new streak. newSignInBean is shared between the status reply and the
 * click handler, which ignores taps until a status has been parsed.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.NewCheckInBackBean;
import com.zenvora.zhuanba.model.NewSignInBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.ActivityUtil;
import com.zenvora.zhuanba.util.DialogHelper;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.Tag;

/**
 * 签到页面
 * 
 */
public class NewSignInActivity extends AsyncActivity implements View.OnClickListener {
	private TextView tv_sign;
	private TextView tv_day;
	private TextView tv_sign_info;
	private RequestParams params;
	/**
	 * Holds the last parsed status reply. It stays null until the first reply arrives, or when
	 * that reply cannot be parsed.
	 */
	private NewSignInBean newSignInBean;
	private TextView earn_ubi;
	private View view_1;
	private View view_2;
	private View view_3;
	private View view_4;
	private View view_5;
	private View view_6;
	private View view_7;
	private View view_pb_bg;
	private RelativeLayout rl_pb;
	private Gson gson = new Gson();
	private DialogHelper dh;
	private NewCheckInBackBean mCheckInBackBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_new_sign_in);

		setTitle("签到");
		setLeft(R.drawable.ic_back_normal);
		// Views are looked up before the status request goes out, because its reply writes into
		// them.
		initViews();
		performRequest();
	}

	private void performRequest() {
		params = new RequestParams();
		params.addBodyParameter("uid", User.getUserInfo().getUid());
		params.addBodyParameter("token", T.getToken());
		params.addBodyParameter("operation_type", "1");
		addRequestPost("https://api.example/app/user/new_user_sign", params, Tag.create(1),
				false).request();
		showPbar();
		
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		tv_sign = find(R.id.tv_sign);
		tv_day = find(R.id.tv_day);
		tv_sign_info = find(R.id.tv_sign_info);
		earn_ubi = find(R.id.earn_ubi);
		tv_sign.setOnClickListener(this);
		tv_sign_info.setOnClickListener(this);
		view_1 = find(R.id.view_1);
		view_2 = find(R.id.view_2);
		view_3 = find(R.id.view_3);
		view_4 = find(R.id.view_4);
		view_5 = find(R.id.view_5);
		view_6 = find(R.id.view_6);
		view_7 = find(R.id.view_7);
		view_pb_bg = find(R.id.view_pb_bg);
		rl_pb = find(R.id.rl_pb);
		
	}

	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		onBackPressed();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sign:
			// Taps before a status has been parsed do nothing. An is_signed value other than "0"
			// or "1" also does nothing.
			if( newSignInBean != null){
				if(newSignInBean.getInfo().getIs_signed().equals("0")){//未签到
					params = new RequestParams();
					params.addBodyParameter("uid", User.getUserInfo().getUid());
					params.addBodyParameter("token", T.getToken());
					params.addBodyParameter("operation_type", "2");
					// Tag 0 sends this reply to the sign-in branch of onResponse, not to the
					// status branch.
					addRequestPost("https://api.example/app/user/new_user_sign", params, Tag.create(0),
							false).request();
				}else if(newSignInBean.getInfo().getIs_signed().equals("1")){//已签到
					T.toast("今天已经签到了");
				}
			}
			break;
		case R.id.tv_sign_info:
			startActivity(new Intent(NewSignInActivity.this, CheckInActivity.class));
			break;
		}

	}

	@Override
	public void onResponse(IAsync.ResponseData data) {
		super.onResponse(data);
		Tag tag = data.getTag();
		switch (tag.what) {
		case 0:
			/**
			 * 签到操作，请求完之后再次获取信息
			 */
			mCheckInBackBean = New.parseJson(data.getContent(),
					NewCheckInBackBean.class);
			// Every reply to a sign-in makes the button usable again; only the success path then
			// disables it.
			tv_sign.setEnabled(true);
			if (mCheckInBackBean != null && "success".equals(mCheckInBackBean.getState())) {
				T.toast("恭喜！已成功签到!");
				
				// The reply's code is parsed as the reward and added to the cached score, e.g.
				// code "5" with a score of 100 gives 105. A non-numeric code makes parseInt throw
				// NumberFormatException.
				User.getUserInfo().setScore(
						Integer.parseInt(mCheckInBackBean.getCode())
								+ User.getUserInfo().getScore());
				User.putUserBean();// 更新
				tv_sign.setEnabled(false);
				tv_sign.setText("已签到");
				T.updateUserInfo(User.getUserInfo().getUid());
				// Asks for the status again so the streak and progress show today's sign-in.
				performRequest();
			} else if (mCheckInBackBean != null) {
				// Any state other than "success" gets the "finish a task first" dialog; its second
				// button goes to the main screen's tab 0. No reply, or one that cannot be parsed,
				// only leaves the button usable again.
				dh = new DialogHelper(NewSignInActivity.this);
				dh.setView(R.layout.dialog_exchange_finish);
				dh.setCancel(true);
				dh.setViewValue(R.id.tv_content, "完成一个游戏任务或联盟任务后才可以签到哦");
				dh.setViewValue(R.id.tv_text01, "取消");
				dh.setViewValue(R.id.tv_text02, "去完成");
				dh.setClick(R.id.tv_text01, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dh.dismiss();
					}
				});
				dh.setClick(R.id.tv_text02, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ActivityUtil.gotoNewActivity(NewSignInActivity.this, MainActivity.class);
						MainActivity.mInstance.switchTab(0);
						dh.dismiss();
					}
				});
				dh.show();
			}
			break;
		case 1:
			// Only the status request shows the progress bar, so only its reply hides it.
			hidePbar();
			// null when the reply is missing or cannot be parsed
			newSignInBean = New.parseJson(data.getContent(), NewSignInBean.class);
			if (newSignInBean != null) {
				if (newSignInBean.isStatus()) {
					if (!TextUtils.isEmpty(newSignInBean.getInfo()
							.getSign_day())) {
						tv_day.setText("已连续签到"
								+ newSignInBean.getInfo().getSign_day() + "天");
					} else {
						tv_day.setText("已连续签到0天");
					}
					// An empty sign_day counts as 0; otherwise it is parsed, e.g. "3" gives
					// setPb(3). setPb then writes tv_day again with that number.
					setPb(TextUtils.isEmpty(newSignInBean.getInfo().getSign_day()) ? 0
							: Integer.parseInt(newSignInBean.getInfo().getSign_day()));
					earn_ubi.setText(newSignInBean.getInfo()
							.getYesterday_income() + "U币");
					// Only "1" disables the button; any other value leaves it in its previous
					// state.
					if(newSignInBean.getInfo().getIs_signed().equals("1")){
						tv_sign.setEnabled(false);
						tv_sign.setText("已签到");
					}
				} else {
					// When isStatus is false, the server's own message is shown in place of the
					// data.
					T.toast(newSignInBean.getMsg());
				}
			} else {
				T.toast("获取数据异常，稍后再试！");
			}
			break;
		}

	}
	
	/**
	 * 0 到 7天
	 * @param num
	 */
	private void setPb(int num){
		// For num 1 to 7, each call makes its own 5dp-wide bar, centered horizontally and starting
		// 10dp from the top of rl_pb. Its height is the bottom of the num-th marker minus 10dp, so
		// it ends at that marker's bottom. Markers 1 to num turn red, with odd markers using the
		// left shape and even markers the right shape. For example, 3 gives a bar of height
		// view_3.getBottom() - dip2px(10), view_1 and view_3 left-red, and view_2 right-red. A num
		// of 0 goes to clearAll, and any other value only sets the text.
		View view = new View(this);
		tv_day.setText("已连续签到"+num+"天");
		switch(num){
		case 0:
			clearAll();
			break;
		case 1:
			// getBottom() is read at call time, so the bar height depends on view_1 having been
			// laid out by then.
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(T.dip2px(5), view_1.getBottom() - T.dip2px(10));
			params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params2.setMargins(0, T.dip2px(10), 0, 0);
			view.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_red_corners));
			rl_pb.addView(view, params2);
			view_1.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_left_red_corners));
			break;
		case 2:
			rl_pb.removeView(view);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(T.dip2px(5), view_2.getBottom() - T.dip2px(10));
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.setMargins(0, T.dip2px(10), 0, 0);
			view.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_red_corners));
			rl_pb.addView(view, params);
			view_1.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_left_red_corners));
			view_2.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_right_red_corners));
			break;
		case 3:
			rl_pb.removeView(view);
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(T.dip2px(5), view_3.getBottom() - T.dip2px(10));
			params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params3.setMargins(0, T.dip2px(10), 0, 0);
			view.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_red_corners));
			rl_pb.addView(view, params3);
			view_1.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_left_red_corners));
			view_2.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_right_red_corners));
			view_3.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_left_red_corners));
			break;
		case 4:
			rl_pb.removeView(view);
			RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(T.dip2px(5), view_4.getBottom() - T.dip2px(10));
			params4.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params4.setMargins(0, T.dip2px(10), 0, 0);
			view.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_red_corners));
			rl_pb.addView(view, params4);
			view_1.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_left_red_corners));
			view_2.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_right_red_corners));
			view_3.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_left_red_corners));
			view_4.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_right_red_corners));
			break;
		case 5:
			rl_pb.removeView(view);
			RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(T.dip2px(5), view_5.getBottom() - T.dip2px(10));
			params5.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params5.setMargins(0, T.dip2px(10), 0, 0);
			view.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_red_corners));
			rl_pb.addView(view, params5);
			view_1.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_left_red_corners));
			view_2.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_right_red_corners));
			view_3.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_left_red_corners));
			view_4.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_right_red_corners));
			view_5.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_left_red_corners));
			break;
		case 6:
			rl_pb.removeView(view);
			RelativeLayout.LayoutParams params6= new RelativeLayout.LayoutParams(T.dip2px(5), view_6.getBottom() - T.dip2px(10));
			params6.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params6.setMargins(0, T.dip2px(10), 0, 0);
			view.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_red_corners));
			rl_pb.addView(view, params6);
			view_1.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_left_red_corners));
			view_2.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_right_red_corners));
			view_3.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_left_red_corners));
			view_4.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_right_red_corners));
			view_5.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_left_red_corners));
			view_6.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_right_red_corners));
			break;
		case 7:
			rl_pb.removeView(view);
			RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(T.dip2px(5), view_7.getBottom() - T.dip2px(10));
			params7.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params7.setMargins(0, T.dip2px(10), 0, 0);
			view.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_red_corners));
			rl_pb.addView(view, params7);
			view_1.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_left_red_corners));
			view_2.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_right_red_corners));
			view_3.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_left_red_corners));
			view_4.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_right_red_corners));
			view_5.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_left_red_corners));
			view_6.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_right_red_corners));
			view_7.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_left_red_corners));
			break;
		}
	}
	
	private void clearAll(){
		// Resets all seven markers to their plain shapes, keeping the same left/right alternation.
		// Only backgrounds and text change here, so any bar views setPb added to rl_pb stay in
		// place.
		tv_day.setText("已连续签到0天");
		view_1.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_left_corners));
		view_2.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_right_corners));
		view_3.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_left_corners));
		view_4.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_right_corners));
		view_5.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_left_corners));
		view_6.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_right_corners));
		view_7.setBackground(getResources().getDrawable(R.drawable.shape_sign_bg_left_corners));
	}

}
