/*
 * Lets a logged-in user grab a red packet and shows the U币 balance. Two requests share onResponse
 * and are told apart by tag: 0 is the grab, and 1 reloads the user info. Tag 1 is sent on every
 * onResume and again after each successful grab. A tag 1 reply saves the user and then calls
 * showBalance, so the displayed balance comes from the last saved user data.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.Constants;
import com.zenvora.zhuanba.model.GrabRedPacketBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.model.UserBean;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.Tag;

import java.text.NumberFormat;

/**
 * 抢红包（"我的"页的抢红包入口，登录后才能进）。抢到的U币由服务器记入账户，再刷新余额显示。
 */
public class GrabRedEnvelopeActivity extends AsyncActivity implements View.OnClickListener {

	private TextView tv_money, tv_grab, tv_balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_grab_red_envelope);

		setTitle("抢红包");
		setLeft(R.drawable.slt_ic_back);
		setRight("说明");
		initViews();
	}

	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		onBackPressed();
	}

	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);
		startActivity(new Intent(this, RedBagUseInfoActivity.class));
	}

	private void initViews() {
		tv_money = find(R.id.tv_money);
		tv_grab = find(R.id.tv_grab);
		tv_balance = find(R.id.tv_balance);
		tv_grab.setOnClickListener(this);
		showBalance();
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestUser();
	}

	private void requestUser() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", User.getUserInfo().getUid());
		params.addBodyParameter("token", T.getToken());
		addRequestPost(Constants.Url.USER_INFO, params, Tag.create(1), false).request();
	}

	private void showBalance() {
		long score = User.getUserInfo().getScore();
		// A score of -1 is shown as 0, so -1 gives 0U币 and 1500 gives 1,500U币.
		tv_balance.setText(NumberFormat.getIntegerInstance().format(score == -1 ? 0 : score) + "U币");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_grab:
			// A logged-out tap opens login without sending anything.
			if (!User.isLogin()) {
				startActivity(new Intent(this, LoginActivity.class));
				return;
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", User.getUserInfo().getUid());
			params.addBodyParameter("token", T.getToken());
			addRequestPost(Constants.Url.GRAB_RED_PACKET, params, Tag.create(0), false).request();
			// Disabled while the grab is in flight and re-enabled only on failure, so after a
			// success it stays off with the label 已抢.
			tv_grab.setEnabled(false);
			showPbar();
			break;
		}
	}

	@Override
	public void onResponse(IAsync.ResponseData data) {
		super.onResponse(data);

		Tag tag = data.getTag();
		switch (tag.what) {
		case 0:
			hidePbar();
			GrabRedPacketBean bean = New.parse(data.getContent(), GrabRedPacketBean.class);
			if (bean.isSuccess()) {
				String money = NumberFormat.getIntegerInstance().format(bean.getInfo().getMoney());
				tv_money.setText("恭喜抢到 " + money + "U币");
				tv_grab.setText("已抢");
				T.toast("抢到" + money + "U币，已存入U币账户");
				// 余额以服务器为准
				requestUser();
			} else {
				tv_grab.setEnabled(true);
				T.toast(bean.getMsg());
			}
			break;
		case 1:
			UserBean mUserBean = New.parse(data.getContent(), UserBean.class);
			if (mUserBean.isSuccess()) {
				// Saves the refreshed user before the balance is redrawn from it.
				User.init(mUserBean);
				User.putUserBean();
				showBalance();
			}
			break;

		default:
			break;
		}
	}

}
