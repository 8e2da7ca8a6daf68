/*
 * Runs phone-number registration as a chain of server round trips, all posted to the same reg_user
 * endpoint and told apart by the op parameter and by the request tag that onResponse switches on.
 * Asking for a code first checks the number (tag 0) and, on success, requests an SMS (tag 2),
 * which starts a countdown driven by a Timer, the UI thread and a Handler. Registering sends the
 * code and credentials (tag 1); on success the same credentials are posted to the login endpoint
 * (tag 3) before MainActivity opens. The register button is enabled only while checkImport accepts
 * the current input.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.BaseBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.model.UserBean;
import com.zenvora.zhuanba.util.ActivityUtil;
import com.zenvora.zhuanba.util.DialogHelper;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.SharedPreferencesHelper;
import com.zenvora.zhuanba.util.T;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户注册
 *
 */
public class RegisterActivity extends AsyncActivity implements View.OnClickListener, TextWatcher {
    private EditText edt_username, edt_userpwd, edt_nickname, edt_invitation;
    private EditText edt_check_code;
    private TextView tv_get_check_code;
    private TextView tv_register;
    private TextView agreement;
    /**
     * Last values read from the form; checkImport refreshes them on every edit, button presses
     * read them again, and onResponse reuses username and password when storing credentials and
     * logging in.
     */
    private String phoneCode;
    private String username;
    private String password;
    private String nickname;
    private String invitation_code;
    /**
     * Replaced with a fresh instance before every request rather than reused.
     */
    private RequestParams params;
    private Timer timer;
    private TimerTask task;
    private CheckBox cb_agree;
    /**
     * Seconds left in the SMS countdown; the timer decrements it once per tick and the handler
     * resets it to MAX_TIME when it runs out.
     */
    private int count = MAX_TIME;
    public static final int MAX_TIME = 120;
    private Pattern pattern;
    private Matcher isNum;
    private TextView tv_auto;
    private static final String TAG = "RegisterActivity";
    /**
     * Launch source from the Intent; after a successful registration "new" gives RESULT_OK and any
     * other value gives result code 3.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);
        setTitle("用户注册");
        setLeft(R.drawable.slt_ic_back);
        // The launching Intent must carry extras with a "from" string, because getExtras() is
        // dereferenced directly and from.equals is called after registration.
        from = getIntent().getExtras().getString("from");
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_check_code:
                username = edt_username.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    T.toast("手机号不能为空");
                } else {
                    // Only checks the number with op=check; onResponse requests the SMS itself
                    // once this check succeeds.
                    params = new RequestParams();
                    params.addBodyParameter("op", "check");
                    params.addBodyParameter("username", username);
                    addRequestPost("https://www.app-server.example/app_api/reg_user", params, 0).request();
                }
                break;
            case R.id.tv_auto: // 扫描注册
                edt_invitation.setText("");
                // The field is cleared first, so a cancelled scan leaves it empty; the scan result
                // comes back in onActivityResult.
                startActivityForResult(new Intent(this, CaptureActivity.class), 100);
                break;
            case R.id.agreement:// 注册协议
                startActivity(new Intent(this, RegisterAgreementActivity.class));
                break;
            case R.id.tv_register://注册
                username = edt_username.getText().toString();
                password = edt_userpwd.getText().toString();
                nickname = edt_nickname.getText().toString();
                phoneCode = edt_check_code.getText().toString();
                invitation_code = edt_invitation.getText().toString();
                // Checks run in this order and stop at the first failure, so only one toast
                // appears: a bad phone number and a short password report only the phone number.
                if (!T.matchesPhone(username)) {
                    T.toast("手机号格式不对");
                } else if (password.length() < 6) {
                    T.toast("密码过短");
                } else if (!cb_agree.isChecked()) {
                    T.toast("您需要同意注册协议");
                } else if (TextUtils.isEmpty(phoneCode)) {
                    T.toast("验证码不能为空");
                } else {
                    // The button stays disabled until the tag 1 reply arrives; onResponse
                    // re-enables it only on failure.
                    tv_register.setEnabled(false);
                    tv_register.setText("注册中,请稍后...");
                    params = new RequestParams();
                    params.addBodyParameter("op", "checkcode");             //参数
                    params.addBodyParameter("code", phoneCode);             //验证码
                    params.addBodyParameter("username", username);          //用户名
                    params.addBodyParameter("password", T.encodeBASE64(password));//密码
                    // A non-empty code that fails the letters-and-digits pattern is left out, so
                    // no sms_num is sent; an empty code is sent as an empty string.
                    if (!TextUtils.isEmpty(invitation_code)) {
                        // 邀请码只允许字母和数字
                        pattern = Pattern.compile("[a-z0-9A-Z]*");
                        isNum = pattern.matcher(invitation_code);
                        if (isNum.matches()) {
                            params.addBodyParameter("sms_num", invitation_code);    //邀请码
                        }
                    } else {
                        params.addBodyParameter("sms_num", "");
                    }
                    addRequestPost("https://www.app-server.example/app_api/reg_user", params, 1).request();
                    DialogHelper.showPbarDialog(this);
                }
                break;
        }
    }

    /**
     * 扫描二维码回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code; the scanned code must be
        // non-empty and match the same letters-and-digits pattern before it fills the field.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            pattern = Pattern.compile("[a-z0-9A-Z]*");
            invitation_code = bundle.getString("invitation_code");
            isNum = pattern.matcher(invitation_code);
            if (!TextUtils.isEmpty(invitation_code) && isNum.matches()) {
                edt_invitation.setText(invitation_code);
            } else {
                Toast.makeText(this, "扫描二维码错误，请重试或手动输入！", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 如果已经登陆则会关闭该页面
     */
    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, including after the scanner or the agreement
        // page closes.
        if (User.isLogin()) {
            onBackPressed();
        }
    }

    @Override
    public void onResponse(IAsync.ResponseData data) {
        super.onResponse(data);
        int tag = data.getTag();
        switch (tag) {
            case 0: // code
                BaseBean bean = New.parse(data.getContent(), BaseBean.class);
                if (bean.isSuccess()) {
                    // The SMS request (tag 2) is chained here, and the button is disabled so no
                    // second request can start while it runs.
                    showPbar();
                    tv_get_check_code.setText("正在获取...");
                    username = edt_username.getText().toString();
                    params = new RequestParams();
                    params.addBodyParameter("op", "send");
                    params.addBodyParameter("username", username);
                    addRequestPost("https://www.app-server.example/app_api/reg_user", params, 2).request();
                    tv_get_check_code.setEnabled(false);
                } else {
                    T.toast(bean.getMsg());
                }
                break;
            case 1: // 注册
                DialogHelper.hidePbarDialog();
                UserBean userBean = New.parse(data.getContent(), UserBean.class);
                if (userBean.isSuccess()) {
                    tv_register.setText("注册");
                    SharedPreferencesHelper.putString("username", username);
                    SharedPreferencesHelper.putString("password", password);
                    // The token stored here is overwritten by the login reply's token if the tag 3
                    // login succeeds.
                    SharedPreferencesHelper.putString("token", userBean.getInfo().getToken(), true);
                    setResult(RESULT_OK);
                    T.toast("注册成功！");
                    // setResult runs twice; this later call decides the result.
                    if (from.equals("new")) {
                        setResult(RESULT_OK);
                    } else {
                        setResult(3);
                    }
                    // 注册成功 掉登陆接口 验证
                    params = new RequestParams();
                    // The login uses the username and password last captured from the form, not a
                    // value from the registration reply.
                    params.addBodyParameter("username", username);
                    params.addBodyParameter("password", T.encodeBASE64(password));
                    addRequestPost("https://www.app-server.example/app_api/app_login", params, 3, false).request();
                } else {
                    T.toast(userBean.getMsg());
                    tv_register.setEnabled(true);
                    tv_register.setText("注册");
                }
                break;
            case 2:
                BaseBean sendBean = New.parse(data.getContent(), BaseBean.class);
                if (sendBean.isSuccess()) {
                    hidePbar();
                    startTime();
                    T.toast("短信验证码已发送！");
                    tv_get_check_code.setEnabled(false);
                } else {
                    hidePbar();
                    // On failure the button is re-enabled with retry text, so the next tap starts
                    // again from the op=check step.
                    tv_get_check_code.setEnabled(true);
                    tv_get_check_code.setText("重新获取验证码");
                    T.toast(sendBean.getMsg());
                }
                break;
            case 3: // 登陆
                UserBean ub = New.parse(data.getContent(), UserBean.class);
                if (ub.isSuccess()) {
                    // The session is recorded and BEFORE_INDEX is set before MainActivity opens;
                    // finish() then keeps back navigation from returning here.
                    User.login(this, ub, true);
                    T.toast("登录成功");
                    SharedPreferencesHelper.putString("username", username);
                    SharedPreferencesHelper.putString("password", password);                                //密码
                    SharedPreferencesHelper.putString("token", ub.getInfo().getToken(), true);  //token
                    MainActivity.BEFORE_INDEX = MainActivity.THIRD;
                    ActivityUtil.gotoNewActivity(this, MainActivity.class);
                    finish();
                } else {
                    T.toast(ub.getMsg());
                }
                break;
        }

    }

    /**
     * 启动计时器
     */
    private void startTime() {
        // Cancels any countdown still running, so two timers never decrement count at once.
        stopLoop();
        task = new TimerTask() {
            @Override
            public void run() {
                // Each tick moves from the Timer thread to the UI thread before touching count, so
                // count changes only on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        // arg1 holds the value before the decrement. Starting from 120, the first
                        // tick sends 120 and shows 119, and arg1 reaches 0 on the 121st tick.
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

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (msg.arg1 == 0) {
                        stopLoop();
                        // count is -1 after the last tick, so it is reset here and the next send
                        // starts from 120 again.
                        count = MAX_TIME;
                        tv_get_check_code.setEnabled(true);
                        edt_username.setFocusable(true);
                        tv_get_check_code.setText("重新获取验证码");
                    } else {
                        // Shows count, which is already one less than arg1.
                        tv_get_check_code.setText(count + "");
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 停止倒计时
     */
    private void stopLoop() {
        // Nulling both lets startTime rebuild them, since a cancelled java.util.Timer cannot
        // schedule tasks again.
        if (timer != null) {
            timer.purge();
            timer.cancel();
        }
        timer = null;
        task = null;
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        onBackPressed();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        edt_username = (EditText) findViewById(R.id.edt_username);
        edt_userpwd = (EditText) findViewById(R.id.edt_userpwd);
        edt_nickname = (EditText) findViewById(R.id.edt_nickname);
        cb_agree = (CheckBox) findViewById(R.id.cb_agree);
        edt_invitation = find(R.id.edt_invitation);
        edt_check_code = (EditText) findViewById(R.id.edt_check_code);
        tv_get_check_code = (TextView) findViewById(R.id.tv_get_check_code);
        edt_userpwd = (EditText) findViewById(R.id.edt_userpwd);
        agreement = (TextView) findViewById(R.id.agreement);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_auto = find(R.id.tv_auto);

        tv_get_check_code.setOnClickListener(this);
        tv_auto.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        agreement.setOnClickListener(this);

        // Ticking the agreement box runs the same enable check as typing does.
        cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkImport();
            }
        });

        // The invitation field is not watched, so it never affects whether register is enabled.
        edt_username.addTextChangedListener(this);
        edt_userpwd.addTextChangedListener(this);
        edt_nickname.addTextChangedListener(this);
        edt_check_code.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        checkImport();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Enables register only when T.verifyString accepts username, password and code and the
     * agreement box is ticked. Nickname is read but plays no part, and as a side effect the shared
     * fields are overwritten with the current form text.
     */
    private void checkImport() {
        username = edt_username.getText().toString();
        password = edt_userpwd.getText().toString();
        nickname = edt_nickname.getText().toString();
        phoneCode = edt_check_code.getText().toString();
        if (T.verifyString(username, password, phoneCode) && cb_agree.isChecked()) {
            tv_register.setEnabled(true);
        } else {
            tv_register.setEnabled(false);
        }
    }
}
