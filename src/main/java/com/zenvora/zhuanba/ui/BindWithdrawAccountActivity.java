/*
 * Collects a name and either an Alipay account or a bank card number with its bank, checks them,
 * and posts them to the bind endpoint. onCreate picks the mode from the type extra, and initViews
 * shapes the form to match. Every text change, and every confirm in the bank wheel dialog, re-runs
 * verifyString to enable or disable the submit button. onClick checks the account format and sends
 * the request. onResponse closes the page with RESULT_OK on success; on failure it re-enables the
 * button and shows the server message.
 */
package com.zenvora.zhuanba.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.BaseBean;
import com.zenvora.zhuanba.model.Constants;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.DialogHelper;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.view.whellview.ArrayWheelAdapter;
import com.zenvora.zhuanba.view.whellview.WheelView;

/**
 * 绑定提现账户，由 ChooseAccountActivity 的"+"以 startActivityForResult 打开。
 * extra "type"：为 1 绑定支付宝账号，其它绑定银行卡；绑定成功返回 RESULT_OK，选择页 onStart 时重新拉取列表。
 */
public class BindWithdrawAccountActivity extends AsyncActivity implements View.OnClickListener, TextWatcher {

	/** 与 ChooseAccountActivity 中有图标的银行名称一致 */
	private static final String[] BANKS = { "中国工商银行", "中国建设银行", "中国银行", "中国农业银行", "招商银行",
			"平安银行", "交通银行", "农村信用社", "广发银行", "中国邮政储蓄" };

	private String type; // type标识，如果为1那么判断为支付宝
	/**
	 * Worked out once from type. Only the exact string "1" selects the Alipay form; any other
	 * value, or a missing extra, gives the bank card form.
	 */
	private boolean isAli;
	private TextView tv_bank, tv_account, tv_btn;
	private EditText et_name, et_account;
	private Dialog dialog;
	/**
	 * Index into BANKS of the bank last confirmed in the wheel, so reopening the dialog starts on
	 * the previous choice.
	 */
	private int current = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bind_withdraw_account);

		type = getIntent().getStringExtra("type");
		isAli = "1".equals(type);
		if (isAli) {
			setTitle("绑定支付宝");
		} else {
			setTitle("绑定银行卡");
		}
		setLeft(R.drawable.slt_ic_back);
		initViews();
	}

	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		onBackPressed();
	}

	private void initViews() {
		tv_bank = find(R.id.tv_bank);
		tv_account = find(R.id.tv_account);
		et_name = find(R.id.et_name);
		et_account = find(R.id.et_account);
		tv_btn = find(R.id.tv_btn);
		tv_btn.setOnClickListener(this);
		et_name.addTextChangedListener(this);
		et_account.addTextChangedListener(this);

		if (isAli) {
			find(R.id.ll_bank).setVisibility(View.GONE);
			tv_account.setText("支付宝账号");
			et_account.setHint("请输入手机号或邮箱");
		} else {
			// Only the card form makes the bank row clickable. In the Alipay form the row is
			// hidden, and the bank is sent as the fixed text 支付宝.
			find(R.id.ll_bank).setOnClickListener(this);
			tv_account.setText("银行卡号");
			et_account.setHint("请输入银行卡号");
			et_account.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_bank:
			createBankDialog();
			break;
		case R.id.tv_btn:
			String name = et_name.getText().toString().trim();
			String account = et_account.getText().toString().trim();
			String bank = isAli ? "支付宝" : tv_bank.getText().toString();
			if (isAli) {
				// An Alipay account must pass either the phone check or the email check. A card
				// number must be 12 to 19 digits only, so "6222 0000" with a space, or an 11-digit
				// number, is refused before any request is sent.
				if (!T.matchesPhone(account) && !T.matchesEmail(account)) {
					T.toast("请输入正确的支付宝账号");
					return;
				}
			} else if (!account.matches("\\d{12,19}")) {
				T.toast("请输入正确的银行卡号");
				return;
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", User.getUserInfo().getUid());
			params.addBodyParameter("token", User.getUserInfo().getToken());
			// The server type is "1" for Alipay and "0" for a card, whatever raw value the type
			// extra held.
			params.addBodyParameter("type", isAli ? "1" : "0");
			params.addBodyParameter("name", name);
			params.addBodyParameter("account_number", account);
			params.addBodyParameter("bank", bank);
			addRequestPost(Constants.Url.BIND_WITHDRAW_ACCOUNT, params, 0, false).request();
			// Keeping the button disabled until the response arrives stops a second tap from
			// sending a duplicate bind.
			tv_btn.setEnabled(false);
			DialogHelper.showPbarDialog(this);
			break;
		}
	}

	@Override
	public void onResponse(IAsync.ResponseData data) {
		super.onResponse(data);
		int tag = data.getTag();
		switch (tag) {
		case 0:
			DialogHelper.hidePbarDialog();
			BaseBean bean = New.parse(data.getContent(), BaseBean.class);
			if (bean.isSuccess()) {
				T.toast("绑定成功");
				// RESULT_OK tells the screen that opened this page that a new account was bound.
				setResult(RESULT_OK);
				finish();
			} else {
				tv_btn.setEnabled(true);
				T.toast(bean.getMsg());
			}
			break;
		}
	}

	/** 选择开户银行（同提交任务页的滚轮弹框） */
	private void createBankDialog() {
		dialog = new Dialog(this, R.style.transparentDialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogExitAnim;
		dialog.setContentView(R.layout.dialog_whellview);
		final WheelView wv = (WheelView) dialog.findViewById(R.id.whellview);
		wv.setAdapter(new ArrayWheelAdapter<String>(BANKS));
		wv.setCurrentItem(current);
		wv.setCyclic(false);
		wv.TEXT_SIZE = (int) getResources().getDimension(R.dimen.text_size_28);
		dialog.findViewById(R.id.tv_btn_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the confirm button stores the wheel position. Dismissing the dialog with
				// back or an outside touch keeps the earlier bank and index.
				current = wv.getCurrentItem();
				tv_bank.setText(BANKS[current]);
				tv_btn.setEnabled(verifyString());
				dialog.dismiss();
			}
		});
		dialog.show();
		// The width is set after show() so that the dialog spans the full screen width; the
		// gravity set above keeps it at the bottom.
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = getResources().getDisplayMetrics().widthPixels;
		dialog.getWindow().setAttributes(p);
	}

	/**
	 * Decides whether the submit button is enabled by passing the name and account to
	 * T.verifyString, plus the bank text in card mode. The account format is checked only on
	 * submit.
	 */
	private boolean verifyString() {
		String name = et_name.getText().toString().trim();
		String account = et_account.getText().toString().trim();
		if (isAli) {
			return T.verifyString(name, account);
		}
		return T.verifyString(name, account, tv_bank.getText().toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs for both edit fields, so the button state follows every keystroke.
		tv_btn.setEnabled(verifyString());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
