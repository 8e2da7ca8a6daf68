/*
 * Shows a screen of recharge notes chosen by the "type" string extra of the launching Intent.
 * onCreate reads that extra, sets the title and back icon, then calls initView, which puts one of
 * four fixed text blocks into the single TextView. The left button only goes back.
 */
package com.zenvora.zhuanba.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvora.zhuanba.R;

/**
 * 充值须知
 *
 */
public class RechargeInfoActivity extends AsyncActivity{
	
	private TextView tv_info;
	private String type;
	/**
	 * Notes for phone top-ups, shared by two type values.
	 */
	private String text_phone = "1、发货后可自主填写需要充值的手机号码领取流量，请注意区分直充奖品是移动、联通还是电信的"
			+ "\n\n2、相同手机号码在10分钟内不能多次充值领取流量！如需要充值同一手机号码，建议你过10分钟后再尝试。如遇到问题请至客服中心提交查询。"
			+ "\n\n3、请保证你领取流量的手机号码未停机，欠费停机的手机号码将无法充值。"
			+ "\n\n4、请正确填写你的手机号码，如果手机号码填写错误且充值成功，订单不能撤销，U币无法退回。"
			+ "\n\n5、每月月初和月末会有延迟到账或“充值平台维护”的情况，建议在月中时再尝试充值！"
			+ "\n\n6、充值成功后系统会发送站内消息告知，一般24小时内均会到账，请留意查收。"
			+ "\n\n7、如长时间没有到账，请联系客服提交查询，我们会尽快帮助您解决。由于话费充值记录查询时间限制，请在领取后30天内提交查询。";
	private String text_qb = "1、本奖品为Q币直充奖品，不是卡密，奖品发货需要自行输入QQ号码领取Q币。"
			+ "\n\n2、特别提醒，该奖品充值有效期为发货后180天，过期将无法领取，在奖品发货后请尽快领取。"
			+ "\n\n3、接腾讯官方通知的《Q币用途告知书》，请朋友们注意："
			+ "\n\n1)本奖品仅用于优易玩家兑奖之用，Q币不是任何代币票券，不能用于腾讯公司所提供的互联网增值服务以外的任何产品或服务。"
			+ "\n\n2)如需将Q币用于上述用途之外的其他用途，尤其是将其作为赠品、奖品、奖励或者促销品提供给他人，请直接与腾讯公司联系，取得腾讯公司的书面同意。否则引起的一切后果自行承担，敬请注意！";
	private String text_junwangka = "1、注册或者登陆优易网账号。"
			+ "\n\n2、充值成功后，请在个人中心查看您的卡号卡密。（收到之后请尽快使用，15天之后卡出现任何问题我们不负责任）"
			+ "\n\n3、充值方式1：登陆骏网一卡通充值网址，http://www.jcard.cn/ 进行充值。"
			+ "\n\n4、充值方式2：打开您玩的游戏充值页面，找到骏网一卡通充值页面，即可充值。";
	private String text_aiqiyi = "1、兑换时需自主填写需要充值的爱奇艺账号。"
			+ "\n\n2、请正确填写你的账号，如果填写错误且充值成功，订单不能撤销，U币无法退回。"
			+ "\n\n3、每月月初和月末会有延迟到账或“充值平台维护”的情况，建议在月中时再尝试充值！"
			+ "\n\n4、充值成功后系统会发送站内消息告知，一般24小时内均会到账，请留意查收。"
			+ "\n\n5、如长时间（工作日超过48小时）没有到账，请联系客服提交查询，我们会尽快帮助您解决。由于充值记录查询时间限制，请在领取后30天内提交查询。";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recharge_info);
		// The extras must be non-null and hold "type", since initView calls equals on it right
		// away.
		type = getIntent().getExtras().getString("type");
		setTitle("温馨提示");
		setLeft(R.drawable.ic_back_normal);
		// Runs after setContentView and after type is read, because it looks up tv_info in that
		// layout and branches on type.
		initView();
	}
	
	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		// The left button closes the screen through the normal back handling.
		onBackPressed();
	}
	
	private void initView(){
		tv_info = find(R.id.tv_info);
		// Exact, case-sensitive match; "liuliang" and "huafei" share text_phone, and any other value
		// shows "暂无".
		if (type.equals("liuliang") || type.equals("huafei")) {
			tv_info.setText(text_phone);
		} else if (type.equals("qb")) {
			tv_info.setText(text_qb);
		} else if (type.equals("junwangka")) {
			tv_info.setText(text_junwangka);
		} else if (type.equals("aiqiyi")) {
			tv_info.setText(text_aiqiyi);
		} else {
			tv_info.setText("暂无");
		}
	}
}
