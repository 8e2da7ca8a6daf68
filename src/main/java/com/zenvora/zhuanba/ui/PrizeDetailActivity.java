/*
 * Shows one prize's details and lets the user start redeeming it. The prize id and a fallback
 * image URL arrive as intent extras. Each time the screen resumes, it binds the views and posts
 * the id to the prize-info endpoint. The response fills in the picture, name, remaining stock and
 * price, and it enables the redeem button while stock remains. A click then sends the user to
 * login, refuses because the balance is too low, or passes a trimmed prize record to
 * PrizeExchangeAcitivity.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.PrizeBean;
import com.zenvora.zhuanba.model.PrizeDetailBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.Tag;
import com.zenvora.zhuanba.util.ViewHelper;

import java.text.NumberFormat;

public class PrizeDetailActivity extends AsyncActivity implements View.OnClickListener {

	/**
	 * id is the only body parameter of the detail request; icon_src is shown only when the
	 * response carries no gift picture.
	 */
	private String id, icon_src;
	private ImageView iv_pic;
	private TextView tv_name, tv_remain, tv_btn;
	private RequestParams params;
	private PrizeDetailBean mBean;
	private PrizeDetailBean.PrizeDetailInfo mInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_prize_details);

		id = getIntent().getStringExtra("id");
		icon_src = getIntent().getStringExtra("img");

		setTitle("奖品详情");
		setLeft(R.drawable.slt_ic_back);
	}

	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initViews runs on every resume, not once in onCreate, so the detail request is sent
		// again each time the screen returns and the remaining stock is refreshed.
		initViews();
	}

	private void initViews() {
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_remain = (TextView) findViewById(R.id.tv_remain);
		tv_btn = (TextView) findViewById(R.id.tv_btn);
		tv_btn.setOnClickListener(this);

		params = new RequestParams();
		params.addBodyParameter("id", id);
		// Tag 0 routes this response into case 0 of onResponse.
		addRequestPost("https://www.prizeshop.example/app_api/prize_info", params, Tag.create(0), false).request();

	}

	@Override
	public void onResponse(IAsync.ResponseData data) {
		super.onResponse(data);

		Tag tag = data.getTag();
		switch (tag.what) {
		case 0:
			mBean = New.parse(data.getContent(), PrizeDetailBean.class);
			if (mBean.isSuccess()) {
				mInfo = mBean.getInfo();
				if (mInfo.getGift_pic() != null) {
					ViewHelper.display(iv_pic, mInfo.getGift_pic());
				} else {
					ViewHelper.display(iv_pic, icon_src);
				}
				tv_name.setText(mInfo.getName());
				// The count is turned into a String first, because TextView.setText(int) would
				// treat the number as a resource id.
				tv_remain.setText(mInfo.getRemain() + "");
				// The integer formatter groups digits by the default locale, e.g. a consume of
				// 12000 shows as "12,000" in an English locale.
				tv_btn.setText("立即兑换(" + NumberFormat.getIntegerInstance().format(mInfo.getConsume()) + "U币)");
				// This code only ever enables the button, so its state before a response, or when
				// stock is 0, comes from the layout.
				if (mInfo.getRemain() > 0) {
					tv_btn.setEnabled(true);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_btn:
			if (User.isLogin()) {
				// A score of -1 blocks the exchange just like a balance lower than the prize's
				// consume value.
				if (User.getUserInfo().getScore() != -1
						&& User.getUserInfo().getScore() >= mInfo.getConsume()) {
					Intent intent = new Intent(PrizeDetailActivity.this,
							PrizeExchangeAcitivity.class);
					// The exchange screen reads the "info" extra as a PrizeBean.PrizeInfo, so the
					// detail fields are copied into that type, and only id, name, icon and consume
					// are carried over.
					PrizeBean.PrizeInfo info = new PrizeBean.PrizeInfo();
					info.setId(mInfo.getId());
					info.setName(mInfo.getName());
					info.setIcon(mInfo.getIcon());
					info.setConsume(mInfo.getConsume());
					intent.putExtra("info", info);
					startActivity(intent);
				} else {
					T.toast("U币不足，兑换失败");
				}
			} else {
				startActivity(new Intent(this, LoginActivity.class));
				T.toast("登录后才能兑奖哦！");
			}
			break;

		default:
			break;
		}
	}

}
