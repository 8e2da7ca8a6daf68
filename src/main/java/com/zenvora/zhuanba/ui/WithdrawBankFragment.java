/*
 * Runs a bank-card withdrawal screen. When the fragment becomes visible it fetches the user's coin
 * balance (tag 4). That reply triggers a fetch of the withdrawal tiers (tag 2), which fill a grid
 * and preselect the first tier if the balance covers its coin cost. The user picks a card in
 * ChooseAccountActivity, whose result fills the account fields, then requests an SMS code (tag 0)
 * that starts a countdown on the send button, and finally submits (tag 3). Every server reply
 * arrives in onResponse, keyed by the integer tag passed to addRequestPost, and cashList and
 * uCoinList stay index-aligned with the grid positions.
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
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.view.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click, text and grid-item listener, so one onClick switch and one onTextChanged
 * serve every view wired up in initView.
 */
public class WithdrawBankFragment extends AsyncFragment implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener{

    private MyGridView gv_show_withdraw_money;

    private View mView;
    private TextView tv_send_verify_code;
    private TextView tv_type_account;
    private TextView tv_bank;
    private EditText tv_choose_account;


    private String type;
    private RelativeLayout rl_choose_account;
    private List<Integer> cash = new ArrayList<>();
    private TextView tv_withdraw_know;
    private TextView tv_apply_withdraw;

    /**
     * 显示用户的手机号码
     */
    private EditText et_phone_number;
    /**
     * 用户输入的验证码
     */
    private EditText et_verify_code;
    public static final int MAX_TIME = 120;
    /**
     * count is the number shown on the send button; it starts at MAX_TIME and is reset to it when
     * the countdown reaches zero.
     */
    private int count = MAX_TIME;
    private TimerTask task;
    private Timer timer;
    private static final int REQUEST_CODE = 0;
    /**
     * Result code that the account chooser returns when a bank card was picked; onActivityResult
     * matches it against resultCode, not requestCode.
     */
    private static final int RESULT_FINISH_BANK = 2;

    /**
     * Receives one what=0 message per timer tick on the main thread. arg1 carries count before it
     * is decremented, so the button shows 120, 119 and so on down to 1. On the tick carrying 0,
     * about 121 seconds after the start, the timer stops, count goes back to 120 and the button is
     * re-enabled for a new request.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                    if (msg.arg1 == 0)
                    {
                        stopLoop();
                        count = MAX_TIME;
                        tv_send_verify_code.setEnabled(true);
                        tv_send_verify_code.setText("重新获取验证码");
                    }
                    else
                    {
                        tv_send_verify_code.setText("" + count);
                    }
                    break;
            }
        }
    };

    private List<MoneyWithdrawModel> demodels = new ArrayList<>();
    /**
     * cashList holds each tier's money amount and uCoinList holds the coin cost of the same tier.
     * Both are rebuilt together in the tag 2 reply, so index i in either list matches grid
     * position i.
     */
    private List<Integer> cashList = new ArrayList<>();
    private List<Integer> uCoinList = new ArrayList<>();

    private TextView tv_my_money;
    private TextView tv_command_ucoin;
    //中间的显示GridView的Adapter
    private MoneyAdapter myAdapter;
    /**
     * Money amount of the selected tier as text. It stays empty until a tier is preselected or
     * clicked, and it is sent as the money parameter.
     */
    private String chooseMoney = "";
    private String page;

    private int myCoin;

    private List<PayCreditBean.InfoBean> payCreditList;
    //加个标志位判断用户是否超出了自己可提现的金额
    private boolean canWithdraw = true;
    /**
     * Account value sent as recharge_account, taken from the bank_number_show extra, while the
     * visible field holds bank_number instead.
     */
    private String acc_post = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fmt_withdraw, container, false);
        initView();
        // type is read through getValue and forwarded to ChooseAccountActivity when the account
        // row is tapped.
        type = getValue("type");
        tv_type_account.setText("银行卡");
        tv_choose_account.setHint("请选择银行卡");

        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The balance is refetched every time the page becomes visible, which in turn reloads the
        // tier list, so the tiers are rebuilt against the latest score.
        if(isVisibleToUser){
            requestUserUcoin(4);
        }
    }

    /**
     * 请求用户的U币
     * @param tag 请求标记
     */
    private void requestUserUcoin(int tag) {
        // Posts uid and token under the given tag; with tag 4 the reply updates the balance and
        // then requests the tiers.
        RequestParams params = new RequestParams();
        String uid = User.getUserInfo().getUid();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("token", T.getToken());
        addRequestPost("https://www.withdraw-service.example/app_api/user_info/", params, tag, false).request();
    }


    private void requestWithdrawMoneyArray(String flag){
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", flag);
        // Tag 2 routes the reply to the branch that rebuilds the tier lists; flag is sent as the
        // type parameter.
        addRequestPost("https://www.withdraw-service.example/app_api/get_pay_credit/", params, 2).request();
    }


    private List<MoneyWithdrawModel> getData(){
        // Builds a fresh list numbered from 1 in tier order; for example, cashList [10, 20] gives
        // models ("1","10") and ("2","20").
        demodels = new ArrayList<>();
        for(int i = 0; i < cashList.size(); i++){
            demodels.add(new MoneyWithdrawModel(i + 1 + "", cashList.get(i) + ""));
        }
        return demodels;
    }

    private void initView() {
        gv_show_withdraw_money = (MyGridView) mView.findViewById(R.id.gv_show_withdraw_money);
        tv_type_account = (TextView) mView.findViewById(R.id.tv_type_account);
        tv_bank = (TextView) mView.findViewById(R.id.tv_bank);
        tv_choose_account = (EditText) mView.findViewById(R.id.tv_choose_account);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tv_choose_account.getWindowToken(), 0);
        // TYPE_NULL keeps the soft keyboard from editing this field, so its text changes only
        // through onActivityResult.
        tv_choose_account.setInputType(InputType.TYPE_NULL);
        tv_choose_account.setOnClickListener(this);
        tv_withdraw_know = (TextView) mView.findViewById(R.id.tv_withdraw_know);
        tv_withdraw_know.setOnClickListener(this);
        tv_command_ucoin = (TextView) mView.findViewById(R.id.tv_command_ucoin);
        tv_my_money = (TextView) mView.findViewById(R.id.tv_my_money);
        rl_choose_account = (RelativeLayout) mView.findViewById(R.id.rl_choose_account);
        rl_choose_account.setOnClickListener(this);
        tv_apply_withdraw = (TextView) mView.findViewById(R.id.tv_apply_withdraw);
        //现在显示的是此用户的电话号码 设置为不可编辑
        et_phone_number = (EditText) mView.findViewById(R.id.et_phone_number);
        InputMethodManager imm1 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm1.hideSoftInputFromWindow(et_phone_number.getWindowToken(), 0);
        // The phone field is read-only in the same way and is filled from the stored user info;
        // its text is what the code request and the withdrawal send as phone.
        et_phone_number.setInputType(InputType.TYPE_NULL);
        et_phone_number.setText(User.getUserInfo().getPhone());
        et_verify_code = (EditText) mView.findViewById(R.id.et_verify_code);
        tv_send_verify_code = (TextView) mView.findViewById(R.id.tv_send_verify_code);
        tv_send_verify_code.setOnClickListener(this);
        tv_apply_withdraw.setOnClickListener(this);

        //监听器
        et_phone_number.addTextChangedListener(this);
        // All three fields share this watcher, so a change in any of them re-evaluates whether the
        // apply button is enabled.
        et_verify_code.addTextChangedListener(this);
        tv_choose_account.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_withdraw_know:
                ActivityUtil.gotoNewActivity(getActivity(), WithdrawNeedKnowActivity.class);
                break;
            case R.id.rl_choose_account:
                Intent intent = new Intent(getActivity(), ChooseAccountActivity.class);
                intent.putExtra("type", type);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.tv_send_verify_code:
                // The button is disabled before the request so repeated taps cannot send several
                // codes; the tag 0 reply either starts the countdown or re-enables the button.
                tv_send_verify_code.setEnabled(false);
                RequestParams verify_params = new RequestParams();
                verify_params.addBodyParameter("op", "send");
                verify_params.addBodyParameter("phone", et_phone_number.getText().toString());
                addRequestPost("https://www.withdraw-service.example/app_api/reset_password/", verify_params, 0).request();
                break;
            case R.id.tv_apply_withdraw:
                //对提现按钮可以进行点击时机进行判断
                if(uCoinList.isEmpty()){
                    //提现金额还没取到
                    break;
                }
                // Compares the balance shown in tv_my_money with the coin cost of the first listed
                // tier; for example, a balance of 50 against a first tier of 100 shows the
                // shortage toast. Otherwise the request still needs a selectable tier, an enabled
                // button, account text other than 选择账号, a phone accepted by T.matchesPhone and a
                // non-empty code.
                if(Long.parseLong(tv_my_money.getText().toString()) >= uCoinList.get(0)){
                    if(canWithdraw){
                        if(tv_apply_withdraw.isEnabled()){
                            boolean selectAccount = !tv_choose_account.getText().toString().equals("选择账号");
                            boolean      isPhone = T.matchesPhone(et_phone_number.getText().toString());
                            boolean hasVerifyNumber = !TextUtils.isEmpty(et_verify_code.getText().toString());
                            if (selectAccount && isPhone && hasVerifyNumber) {
                                requestWithdraw();
                            }
                        }
                    }
                }else{
                    T.toast("余额不足，请赚取U币再来提现吧！");
                }
                break;
        }
    }

    /**
     * Submits with type 0 and the token from the user info, where the balance call uses
     * T.getToken(). money is chooseMoney and recharge_account is acc_post, so both must already be
     * set.
     */
    public void requestWithdraw() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "0");
        params.addBodyParameter("uid", User.getUserInfo().getUid());
        params.addBodyParameter("token", User.getUserInfo().getToken());
        params.addBodyParameter("money", chooseMoney);
        params.addBodyParameter("recharge_account", acc_post);
        params.addBodyParameter("phone", et_phone_number.getText().toString());
        params.addBodyParameter("code", et_verify_code.getText().toString());
        addRequestPost("https://www.withdraw-service.example/app_api/tixian/", params, 3).request();
    }

    @Override
    public void onResponse(IAsync.ResponseData data) {
        super.onResponse(data);
        int tag = data.getTag();
        switch (tag) {
            case 0:
                // Tag 0 is the SMS code reply: success starts the countdown, failure shows the
                // server message and lets the user retry at once.
                BaseBean bean = New.parse(data.getContent(), BaseBean.class);
                if (bean.isSuccess()) {
                    startTime();
                    T.toast("短信验证码已发送！");
                    tv_send_verify_code.setEnabled(false);
                } else {
                    tv_send_verify_code.setEnabled(true);
                    T.toast(bean.getMsg());
                }
                break;
            case 2:
                // The lists are cleared before parsing so each refetch never appends duplicates;
                // if the state is not success they stay empty, and the apply button then does
                // nothing.
                cashList.clear();
                uCoinList.clear();
                demodels.clear();
                PayCreditBean payCreditBean = new Gson().fromJson(data.getContent(), PayCreditBean.class);
                if(payCreditBean != null){
                    if("success".equals(payCreditBean.getState())){
                        payCreditList = payCreditBean.getInfo();
                        for(int i = 0; i < payCreditList.size(); i++){
                            cashList.add(payCreditList.get(i).getMoney());
                            uCoinList.add(payCreditList.get(i).getCredit());
                        }
                        demodels = getData();
                        myAdapter = new MoneyAdapter(getActivity(), demodels, tv_my_money.getText().toString());
                        gv_show_withdraw_money.setAdapter(myAdapter);
                        gv_show_withdraw_money.setOnItemClickListener(this);
                        //判断余额是否充足 如果充足就显示第一项的U币数量
                        if(Long.parseLong(tv_my_money.getText().toString()) < uCoinList.get(0)){
                            tv_command_ucoin.setText("余额不足");
                        }else{
                            tv_command_ucoin.setText(uCoinList.get(0) + "U币");
                            myAdapter.changeState(0);
                            chooseMoney = cashList.get(0) + "";
                        }
                    }
                }
                break;
            case 3:
                BaseBean applyResult = New.parse(data.getContent(), BaseBean.class);
                // On success the user is sent to MyExchangeActivity with type 100. In both
                // outcomes this activity finishes, so after a failure the screen has to be opened
                // again.
                if (applyResult.isSuccess()) {
                    T.toast("申请成功，请等待审核！");
                    Intent bankIntent = new Intent(getActivity(), MyExchangeActivity.class);
                    bankIntent.putExtra("type", "100");
                    startActivity(bankIntent);
                    getActivity().finish();
                }else{
                    T.toast(applyResult.getMsg());
                    getActivity().finish();
                }

                break;
            case 4:
                HomeUserInfo homeUserInfo = new Gson().fromJson(data.getContent(), HomeUserInfo.class);
                if (homeUserInfo != null) {
                    if ("success".equals(homeUserInfo.state)) {
                      if (homeUserInfo.info != null) {
                            // The tier request is made only after a successful balance reply, and
                            // the score becomes the number that Long.parseLong reads in the tier
                            // and apply checks.
                            requestWithdrawMoneyArray("0");
                            tv_my_money.setText(homeUserInfo.info.score);
                        }
                    }
                }
                break;
        }
    }

    private void startTime() {
        // Any running timer is cancelled first, so a second successful send restarts the countdown
        // rather than running two at once.
        stopLoop();
        task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread, so the decrement and the message are
                // posted to the UI thread, and count changes only there.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.arg1 = count--;
                        handler.sendMessage(msg);
                    }
                });
            }
        };

        timer = new Timer();
        // The first tick comes after one second, then one every second.
        timer.schedule(task, 1000, 1000);
    }

    /**
     * 停止timer
     */
    private void stopLoop() {
        if (timer != null) {
            // Cancelling drops the queued task, and the fields are nulled so the next startTime
            // builds a new Timer, since a cancelled Timer cannot schedule again.
            timer.purge();
            timer.cancel();
        }
        timer = null;
        task = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on resultCode only, so any other result, such as a closed chooser, leaves the
        // account fields unchanged.
        switch (resultCode) {
            case RESULT_FINISH_BANK:
                tv_bank.setVisibility(View.VISIBLE);
                tv_bank.setText(data.getStringExtra("bank_name"));
                tv_choose_account.setText(data.getStringExtra("bank_number"));
                acc_post = data.getStringExtra("bank_number_show");
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads all three fields directly instead of s, because the same callback serves each of
        // them.
        boolean hasPhone = et_phone_number.getText().length() > 0;
        boolean hasCode = et_verify_code.getText().length() > 0;
        boolean hasAccount = tv_choose_account.getText().length() > 0;
        if (hasPhone && hasCode && hasAccount) {
            tv_apply_withdraw.setEnabled(true);
        } else {
            tv_apply_withdraw.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击可用的提现金额时切换选中项并显示对应的U币数量
        canWithdraw = ((TextView)((LinearLayout)view).getChildAt(0)).isEnabled();
        if(canWithdraw){
            myAdapter.changeState(position);
            tv_command_ucoin.setText(uCoinList.get(position) +"U币");
            //保存用户选择的金额 以便之后发送给服务器
            chooseMoney = ((TextView)((LinearLayout)view).getChildAt(0)).getText().toString();
        }
    }

}
