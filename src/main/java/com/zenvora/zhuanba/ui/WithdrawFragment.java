/*
 * Runs a withdrawal screen where the user picks an amount, an account and an SMS code, then
 * submits a request. Becoming visible fetches the U-coin balance (tag 4), and that response
 * triggers the amount-list request (tag 2), which fills the parallel cashList and uCoinList,
 * builds the grid and preselects a default. The send-code button posts tag 0 and, on success,
 * starts a one-second countdown routed through handler. The account arrives through
 * onActivityResult, a TextWatcher gates the apply button, and requestWithdraw posts tag 3, whose
 * result always finishes the activity.
 */
package com.zenvora.zhuanba.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.MoneyAdapter;
import com.zenvora.zhuanba.model.BaseBean;
import com.zenvora.zhuanba.model.HomeUserInfo;
import com.zenvora.zhuanba.model.MoneyWithdrawModel;
import com.zenvora.zhuanba.model.PayCreditBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.ActivityUtil;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.SharedPreferencesHelper;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.view.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 提现界面
 */
public class WithdrawFragment extends AsyncFragment implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {

    /**
     * Passed to startActivityForResult, but onActivityResult switches only on resultCode, so this
     * value is never checked.
     */
    private static final int REQUEST_CODE = 0;
    /**
     * Result code from ChooseAccountActivity that carries the picked account in the "ali_acc" and
     * "ali_acc_show" extras.
     */
    private static final int RESULT_FINISH_ALI = 1;

    private MyGridView gv_show_withdraw_money;       // 金额选择的 GridView
    private EditText et_phone_number;       // 手机号
    private EditText et_verify_code;   // 验证码
    private EditText tv_choose_account;  // 已选账户（不可输入）
    private TextView tv_type_account;
    private TextView tv_bank;


    private RelativeLayout rl_choose_account; // 选择账户
    private TextView tv_send_verify_code;   // 发送验证码按钮
    private TextView tv_apply_withdraw;     // 申请提现按钮
    private String chooseMoney = "";            // 所要提现的金额
    private List<Integer> cash = new ArrayList<>();
    private String type;
    private TextView tv_withdraw_know;      // 提现须知
    private TextView tv_command_ucoin;
    private TextView tv_my_money;

    private String page;
    private List<PayCreditBean.InfoBean> payCreditList;
    /**
     * Countdown length in timer ticks of one second each.
     */
    public static final int MAX_TIME = 120;
    /**
     * Shared by the timer task and handler. It is decremented once per tick and reset to MAX_TIME
     * when a tick carries 0.
     */
    private int count = MAX_TIME;

    private Timer timer;
    private TimerTask task;

    private MoneyAdapter myAdapter;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment.
     * Countdown ticks therefore update tv_send_verify_code there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // arg1 is the value of count before the tick decremented it, so the label
                    // shows one less than arg1. From 120, the labels run 119 down to 0, and the
                    // next tick, carrying 0, stops the timer and re-enables the button.
                    if (msg.arg1 == 0) {
                        stopLoop();
                        count = MAX_TIME;
                        tv_send_verify_code.setEnabled(true);
                        tv_send_verify_code.setText("重新获取验证码");
                    } else {
                        tv_send_verify_code.setText(count + "");
                    }
                    break;
            }
        }
    };
    private View mView;
    /**
     * Grid rows built by getData. When the new-user flag is set, it has one more row than
     * cashList.
     */
    private List<MoneyWithdrawModel> demodels = new ArrayList<>();
    private List<Integer> cashList = new ArrayList<>();
    /**
     * Parallel to the grid rows by index. It holds the U-coin cost of each amount, plus 2000 for
     * the extra new-user row, so onItemClick can index it by grid position.
     */
    private List<Integer> uCoinList = new ArrayList<>();
    private boolean canWithdraw = true;		// 是否可以提现（所选金额是否可用）
    private int myCoin;
    private String acc_post = ""; 		// 最后需要提交的提现账户

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fmt_withdraw, container, false);
        initView();
        // The same type is forwarded to ChooseAccountActivity when the account picker is opened.
        type = getValue("type");
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refetches the balance each time the page becomes visible, which also reloads the amount
        // list through the tag-4 response.
        if (isVisibleToUser) {
            requestUserUcoin(4);
        }
    }

    /**
     * 请求用户的 U 币
     *
     * @param tag 请求标记
     */
    private void requestUserUcoin(int tag) {
        RequestParams params = new RequestParams();
        String uid = User.getUserInfo().getUid();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("token", T.getToken());
        // Tag 4 routes the response to the balance branch of onResponse. Unlike requestWithdraw,
        // this takes the token from T.getToken().
        addRequestPost("https://www.api-host.example/app_api/user_info/", params, tag, false).request();
    }

    /**
     * 请求提现金额数组
     *
     * @param flag 提现类型
     */
    private void requestWithdrawMoneyArray(String flag) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", flag);
        addRequestPost("https://www.api-host.example/app_api/get_pay_credit/", params, 2).request();
    }

    /**
     * Builds one row per cashList entry, numbered from 1. The extra loop pass at i ==
     * cashList.size() adds a row of amount "2" costing 2000 only when newUserCanWithdraw is "1".
     * Example: cash [10, 20] with the flag set gives rows ("1","10"), ("2","20"), ("3","2"), and
     * uCoinList gains 2000 at index 2.
     */
    private List<MoneyWithdrawModel> getData() {
        demodels = new ArrayList<>();
        for (int i = 0; i < cashList.size() + 1; i++) {
            if (i == cashList.size()) {
                if ("1".equals(SharedPreferencesHelper.getString("newUserCanWithdraw", "0", true))) {
                    demodels.add(new MoneyWithdrawModel((i + 1) + "", "2"));
                    uCoinList.add(2000);
                }
            } else {
                demodels.add(new MoneyWithdrawModel((i + 1) + "", cashList.get(i) + ""));
            }
        }
        return demodels;
    }

    private void initView() {
        gv_show_withdraw_money = (MyGridView) mView.findViewById(R.id.gv_show_withdraw_money);
        tv_type_account = (TextView) mView.findViewById(R.id.tv_type_account);
        tv_bank = (TextView) mView.findViewById(R.id.tv_bank);
        tv_choose_account = (EditText) mView.findViewById(R.id.tv_choose_account);
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tv_choose_account.getWindowToken(), 0);
        // TYPE_NULL keeps the keyboard from editing the field. The account is set only from the
        // picker result, and clicking the field opens the picker.
        tv_choose_account.setInputType(InputType.TYPE_NULL);
        tv_choose_account.setOnClickListener(this);
        tv_withdraw_know = (TextView) mView.findViewById(R.id.tv_withdraw_know);
        tv_withdraw_know.setOnClickListener(this);
        tv_command_ucoin = (TextView) mView.findViewById(R.id.tv_command_ucoin);
        tv_my_money = (TextView) mView.findViewById(R.id.tv_my_money);
        rl_choose_account = (RelativeLayout) mView.findViewById(R.id.rl_choose_account);
        rl_choose_account.setOnClickListener(this);
        tv_apply_withdraw = (TextView) mView.findViewById(R.id.tv_apply_withdraw);
        et_phone_number = (EditText) mView.findViewById(R.id.et_phone_number);
        //隐藏软键盘
        InputMethodManager imm1 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm1.hideSoftInputFromWindow(et_phone_number.getWindowToken(), 0);
        // The phone is prefilled from the stored user info and cannot be typed into.
        et_phone_number.setInputType(InputType.TYPE_NULL);
        et_phone_number.setText(User.getUserInfo().getPhone());
        et_verify_code = (EditText) mView.findViewById(R.id.et_verify_code);
        tv_send_verify_code = (TextView) mView.findViewById(R.id.tv_send_verify_code);
        tv_send_verify_code.setOnClickListener(this);
        tv_apply_withdraw.setOnClickListener(this);

        // 添加文字变换监听者
        et_phone_number.addTextChangedListener(this);
        et_verify_code.addTextChangedListener(this);
        tv_choose_account.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_withdraw_know:
                //跳转提现需要须知界面
                ActivityUtil.gotoNewActivity(getActivity(), WithdrawNeedKnowActivity.class);
                break;
            case R.id.rl_choose_account:
            case R.id.tv_choose_account:
                Intent intent = new Intent(getActivity(), ChooseAccountActivity.class);
                intent.putExtra("type", type);
                startActivityForResult(intent, REQUEST_CODE);
                break;

            case R.id.tv_send_verify_code:
                // Disabled at once so repeated taps cannot send several requests. It is re-enabled
                // only on failure or when the countdown ends.
                tv_send_verify_code.setEnabled(false);
                RequestParams verify_params = new RequestParams();
                verify_params.addBodyParameter("op", "send");
                verify_params.addBodyParameter("phone", et_phone_number.getText().toString());
                addRequestPost("https://www.api-host.example/app_api/reset_password/", verify_params, 0).request();
                break;

            case R.id.tv_apply_withdraw:
                // uCoinList is empty until the tag-2 response arrives, so taps before then do
                // nothing.
                if (uCoinList.isEmpty()) {
                    // 提现金额还没取到
                    break;
                }
                // Users with the new-user flag skip the balance check against the cheapest regular
                // amount.
                if (("1".equals(SharedPreferencesHelper.getString("newUserCanWithdraw", "0", true)))) {
                    if (canWithdraw && tv_apply_withdraw.isEnabled()) {
                        boolean selectAccount = true;
                        // The watcher treats any text as a chosen account, so the placeholder text
                        // is checked here separately.
                        if (tv_choose_account.getText().toString().equals("选择账号")) {
                            selectAccount = false;
                        }
                        boolean isPhone = T.matchesPhone(et_phone_number.getText().toString());
                        boolean hasVerifyNumber = false;
                        if (!TextUtils.isEmpty(et_verify_code.getText().toString())) {
                            // 验证码不为空
                            hasVerifyNumber = true;
                        }

                        if (selectAccount && isPhone && hasVerifyNumber) {
                            requestWithdraw();
                        }
                    }
                } else {
                    // tv_my_money must hold an integer at this point, because Long.parseLong reads
                    // the balance shown there. uCoinList.get(0) is the cost of the first listed
                    // amount.
                    if (Long.parseLong(tv_my_money.getText().toString()) >= uCoinList.get(0)) {
                        if (canWithdraw && tv_apply_withdraw.isEnabled()) {
                            boolean selectAccount = true;
                            if (tv_choose_account.getText().toString().equals("选择账号")) {
                                selectAccount = false;
                            }
                            boolean isPhone = T.matchesPhone(et_phone_number.getText().toString());
                            boolean hasVerifyNumber = false;
                            if (!TextUtils.isEmpty(et_verify_code.getText().toString())) {
                                // 验证码不为空
                                hasVerifyNumber = true;
                            }

                            if (selectAccount && isPhone && hasVerifyNumber) {
                                requestWithdraw();
                            }
                        }
                    } else {
                        T.toast("余额不足，请赚取U币再来提现吧！");
                    }
                }
                break;
        }
    }

    @Override
    public void onResponse(IAsync.ResponseData data) {
        super.onResponse(data);
        int tag = data.getTag();
        switch (tag) {
            case 0: // 获取短信验证码
                BaseBean jo = New.parse(data.getContent(), BaseBean.class);
                if (jo.isSuccess()) {
                    // The countdown starts only after the server confirms the SMS, and the button
                    // stays disabled while it runs.
                    startTime();
                    T.toast("短信验证码已发送！");
                    tv_send_verify_code.setEnabled(false);

                } else {
                    tv_send_verify_code.setEnabled(true);
                    T.toast(jo.getMsg());
                }
                break;


            case 2:     // 请求提现金额数组
                // All three lists are cleared first so a repeated response does not append
                // duplicates. Since getData appends to uCoinList, clearing it here keeps the extra
                // 2000 from being added twice.
                cashList.clear();
                uCoinList.clear();
                demodels.clear();
                PayCreditBean payCreditBean = new Gson().fromJson(data.getContent(), PayCreditBean.class);
                if (payCreditBean == null) {
                    break;
                }
                if ("success".equals(payCreditBean.getState())) {
                    payCreditList = payCreditBean.getInfo();
                    for (int i = 0; i < payCreditList.size(); i++) {
                        cashList.add(payCreditList.get(i).getMoney());
                        uCoinList.add(payCreditList.get(i).getCredit());
                    }
                    demodels = getData();

                    // The adapter receives the balance text as shown in tv_my_money, which the
                    // tag-4 branch set.
                    myAdapter = new MoneyAdapter(getActivity(), demodels, tv_my_money.getText().toString());
                    gv_show_withdraw_money.setAdapter(myAdapter);
                    gv_show_withdraw_money.setOnItemClickListener(this);

                    // 得到并显示我所需的U币
                    if (!"1".equals(SharedPreferencesHelper.getString("newUserCanWithdraw", "0", true))) {
                        // Regular users get the first amount preselected when the balance covers
                        // its cost. Otherwise the hint reads 余额不足 and chooseMoney stays as it was.
                        if (Long.parseLong(tv_my_money.getText().toString()) < uCoinList.get(0)) {
                            // 我的钱不足以最低提现标准
                            tv_command_ucoin.setText("余额不足");
                        } else {
                            tv_command_ucoin.setText(uCoinList.get(0) + "U币");
                            myAdapter.changeState(0);
                            chooseMoney = cashList.get(0) + "";
                        }
                    } else {
                        // With the new-user flag, the last row (the 2000-coin, amount "2" row
                        // added by getData) is the default choice.
                        if (Long.parseLong(tv_my_money.getText().toString()) < uCoinList.get(uCoinList.size() - 1)) {
                            // 我的钱不足以最低提现标准
                            tv_command_ucoin.setText("余额不足");
                        } else {
                            tv_command_ucoin.setText(uCoinList.get(uCoinList.size() - 1) + "U币");
                            myAdapter.changeState(uCoinList.size() - 1);
                            chooseMoney = "2";
                        }
                    }
                }
                break;

            case 3: // 申请提现
                BaseBean applyWithdrawResult = New.parse(data.getContent(), BaseBean.class);
                // Both outcomes finish the host activity. Success first opens MyExchangeActivity
                // with type "100".
                if (applyWithdrawResult.isSuccess()) {
                    T.toast("申请成功，请等待审核！");
                    Intent aliIntent = new Intent(getActivity(), MyExchangeActivity.class);
                    aliIntent.putExtra("type", "100");
                    startActivity(aliIntent);
                    getActivity().finish();
                } else {
                    T.toast(applyWithdrawResult.getMsg());
                    getActivity().finish();
                }

                break;

            case 4: // 获取用户U币数量
                HomeUserInfo homeUserInfo = new Gson().fromJson(data.getContent(), HomeUserInfo.class);
                if (homeUserInfo == null) {
                    break;
                }
                if ("success".equals(homeUserInfo.state)) { // 请求成功
                    if (homeUserInfo.info == null) {
                        break;
                    }

                    // Fired before the balance label is updated. The tag-2 branch reads
                    // tv_my_money when its own response arrives.
                    requestWithdrawMoneyArray("1");  // 请求提现金额数组，并显示
                    tv_my_money.setText(homeUserInfo.info.score);
                }
                break;
        }
    }

    /**
     * 请求提现
     */
    public void requestWithdraw() {

        RequestParams params = new RequestParams();

        // chooseMoney is the grid's amount text and acc_post is the account value returned by the
        // picker. The phone and code are read from the form as submitted.
        params.addBodyParameter("type", "1");
        params.addBodyParameter("uid", User.getUserInfo().getUid());
        params.addBodyParameter("token", User.getUserInfo().getToken());
        params.addBodyParameter("money", chooseMoney);
        // 提现账号
        params.addBodyParameter("recharge_account", acc_post);
        params.addBodyParameter("phone", et_phone_number.getText().toString());
        params.addBodyParameter("code", et_verify_code.getText().toString());
        addRequestPost("https://www.api-host.example/app_api/tixian/", params, 3).request();

    }

    /**
     * Cancels any running countdown first so that only one timer ever decrements count. The first
     * tick fires after one second.
     */
    private void startTime() {
        stopLoop();
        task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = Message.obtain();
                        message.what = 0;
                        // Post-decrement sends the current value and then lowers count. This is
                        // why the handler treats 0 as the final tick.
                        message.arg1 = count--;
                        handler.sendMessage(message);
                    }
                });
            }
        };
        timer = new Timer();
        // 每秒执行
        timer.schedule(task, 1000, 1000);
    }

    private void stopLoop() {
        // After cancel the Timer cannot be reused, so the fields are nulled and startTime creates
        // fresh ones.
        if (timer != null) {
            timer.purge();
            timer.cancel();
        }
        timer = null;
        task = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_FINISH_ALI is handled. Any other result, including a cancelled picker,
        // leaves the account unchanged.
        switch (resultCode) {
            case RESULT_FINISH_ALI:
                tv_choose_account.setText(data.getStringExtra("ali_acc"));
                // The visible field gets "ali_acc" while the submitted value comes from
                // "ali_acc_show". The two may differ.
                acc_post = data.getStringExtra("ali_acc_show");
                break;
        }
    }

    // TextWatcher
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Runs for changes in any of the three watched fields and rechecks all three each time. The
     * button enables only when every field is non-empty, so the placeholder account text still
     * counts as filled.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean hasPhone = false;
        boolean hasCode = false;
        boolean hasAccount = false;
        if (!(et_phone_number.getText().length() > 0)) {
            hasPhone = false;
        } else {
            hasPhone = true;
        }

        if (et_verify_code.getText().length() > 0) {
            hasCode = true;
        } else {
            hasCode = false;
        }

        if (tv_choose_account.getText().length() > 0) {
            hasAccount = true;
        } else {
            hasAccount = false;
        }
        //  若三者都满足，申请提现按钮可用
        if (hasPhone && hasCode && hasAccount) {
            tv_apply_withdraw.setEnabled(true);
        } else {
            tv_apply_withdraw.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    // OnItemClickListener
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Whether an amount is selectable is read from the enabled state of the row's first
        // TextView, which is expected to be set by MoneyAdapter. A disabled row leaves the current
        // selection untouched but sets canWithdraw to false, which blocks applying.
        canWithdraw = ((TextView) ((LinearLayout) view).getChildAt(0)).isEnabled();
        if (canWithdraw) {
            myAdapter.changeState(position);
            tv_command_ucoin.setText(uCoinList.get(position) + "U币");
            // The submitted amount is taken from the row's displayed text rather than from
            // cashList.
            chooseMoney = ((TextView) ((LinearLayout) view).getChildAt(0)).getText().toString();
        }
    }

}
