/*
 * Shows one exchangeable goods item and hands it to the exchange page. onCreate shows the name,
 * icon and price from the extras straight away. Every onResume posts a detail request, and
 * onResponse overwrites those views, consume and mInfo with server data, then sets the button
 * according to stock. onClick checks login and the balance against consume, then builds a
 * PrizeBean.PrizeInfo from mInfo and passes it to PrizeExchangeAcitivity.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.Constants;
import com.zenvora.zhuanba.model.PrizeBean;
import com.zenvora.zhuanba.model.PrizeDetailBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.Tag;
import com.zenvora.zhuanba.util.ViewHelper;

import java.text.NumberFormat;

/**
 * 商城商品详情（积分商城、实物兑换的格子点进来），extras: id, name, icon, consume。
 * 先用列表带来的名称、图标、价格显示，再取奖品详情（库存、大图、说明）；兑换走兑换奖品页。
 */
public class GoodsDetailActivity extends AsyncActivity implements View.OnClickListener {

	private String id, name, icon;
	/**
	 * Price in U币. It starts from the extra, falls back to 0 when the extra is missing or not a
	 * number, and is replaced by the server price once the detail arrives.
	 */
	private long consume;
	private ImageView iv_pic;
	private TextView tv_name, tv_consume, tv_remain, tv_content, tv_btn;
	private PrizeDetailBean.PrizeDetailInfo mInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_goods_detail);

		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		icon = getIntent().getStringExtra("icon");
		try {
			consume = Long.parseLong(getIntent().getStringExtra("consume"));
		} catch (NumberFormatException e) {
			consume = 0;
		}

		setTitle("商品详情");
		setLeft(R.drawable.slt_ic_back);
		initViews();
	}

	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回来都重新取，兑换后库存会变
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		addRequestPost(Constants.Url.PRIZE_DETAIL, params, Tag.create(0), false).request();
	}

	private void initViews() {
		iv_pic = find(R.id.iv_pic);
		tv_name = find(R.id.tv_name);
		tv_consume = find(R.id.tv_consume);
		tv_remain = find(R.id.tv_remain);
		tv_content = find(R.id.tv_content);
		tv_btn = find(R.id.tv_btn);
		tv_btn.setOnClickListener(this);

		tv_name.setText(name);
		// Formatted as an integer with locale grouping, so 12000 becomes 12,000U币.
		tv_consume.setText(NumberFormat.getIntegerInstance().format(consume) + "U币");
		if (!TextUtils.isEmpty(icon)) {
			ViewHelper.display(iv_pic, icon);
		}
	}

	@Override
	public void onResponse(IAsync.ResponseData data) {
		super.onResponse(data);

		Tag tag = data.getTag();
		switch (tag.what) {
		case 0:
			PrizeDetailBean bean = New.parse(data.getContent(), PrizeDetailBean.class);
			if (bean.isSuccess()) {
				mInfo = bean.getInfo();
				if (!TextUtils.isEmpty(mInfo.getGift_pic())) {
					ViewHelper.display(iv_pic, mInfo.getGift_pic());
				}
				tv_name.setText(mInfo.getName());
				// From here on, onClick compares the balance against this server price rather than
				// the price from the extra.
				consume = mInfo.getConsume();
				tv_consume.setText(NumberFormat.getIntegerInstance().format(consume) + "U币");
				tv_remain.setText("剩余" + mInfo.getRemain() + "件");
				if (!TextUtils.isEmpty(mInfo.getContent())) {
					tv_content.setText(Html.fromHtml(mInfo.getContent()));
				}
				// A stock of 0 or below disables the button and labels it 已兑完; otherwise the label
				// repeats the price.
				if (mInfo.getRemain() > 0) {
					tv_btn.setText("立即兑换(" + NumberFormat.getIntegerInstance().format(consume) + "U币)");
					tv_btn.setEnabled(true);
				} else {
					tv_btn.setText("已兑完");
					tv_btn.setEnabled(false);
				}
			} else {
				T.toast(bean.getMsg());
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
			if (!User.isLogin()) {
				startActivity(new Intent(this, LoginActivity.class));
				T.toast("登录后才能兑奖哦！");
			} else if (User.getUserInfo().getScore() == -1 || User.getUserInfo().getScore() < consume) {
				T.toast("您的U币账户余额不足，快去赚取U币吧！");
			} else {
				// 填写收货信息、短信验证和扣U币都在兑换奖品页
				PrizeBean.PrizeInfo info = new PrizeBean.PrizeInfo();
				info.setId(mInfo.getId());
				info.setName(mInfo.getName());
				// Falls back to the icon from the extras when the detail has none.
				info.setIcon(TextUtils.isEmpty(mInfo.getIcon()) ? icon : mInfo.getIcon());
				info.setRemain(mInfo.getRemain());
				info.setConsume(consume);
				Intent intent = new Intent(this, PrizeExchangeAcitivity.class);
				intent.putExtra("info", info);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

}
