/*
 * Edits the user's delivery address: name, detailed address, phone and QQ number. A UserBean
 * passed in the intent under "UserBean" prefills the fields. Every text change re-runs
 * verifyString, so the save button is enabled only for input that differs from the stored values
 * and passes T.verifyString. Saving posts all four fields with uid and token under tag 0, then
 * blocks the button and shows a progress dialog. onResponse restores the button, hides the dialog
 * and either goes back or shows a failure toast.
 */
package com.zenvora.zhuanba.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.BaseBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.model.UserBean;
import com.zenvora.zhuanba.util.DialogHelper;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;

public class MyAddressActivity extends AsyncActivity implements View.OnClickListener, TextWatcher {

    private EditText et_name, et_address, et_phonenum, et_qqnum;
    private TextView tv_btn;
    private String uid = User.getUserInfo().getUid();
    private RequestParams params;
    private UserBean mUserBean; //用户个人信息
    private UserBean.UserInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myaddress);
        setTitle("修改收货地址");
        setLeft(R.drawable.slt_ic_back);
        // Without this extra, info stays null and verifyString judges the input by T.verifyString
        // alone.
        mUserBean = (UserBean) getIntent().getSerializableExtra("UserBean");
        initViews();
        if (mUserBean != null) {
            initData();
        }
    }

    private void initData() {
        // The watchers are already attached by initViews, so each setText here re-runs
        // verifyString against info; a stored value that is empty or null is skipped.
        info = mUserBean.getInfo();
        if (! TextUtils.isEmpty(info.getReceiver())) {
            et_name.setText(info.getReceiver());
        }
        if (! TextUtils.isEmpty(info.getDetail_address())) {
            et_address.setText(info.getDetail_address());
        }
        if (! TextUtils.isEmpty(info.getPhone())) {
            et_phonenum.setText(info.getPhone());
        }
        if (! TextUtils.isEmpty(info.getQq())) {
            et_qqnum.setText(info.getQq());
        }
    }

    @Override
    public void onLeftClick(View v) {// 看父类
        super.onLeftClick(v);
        onBackPressed();
    }

    private void initViews() {
        et_name = find(R.id.et_name);
        et_address = find(R.id.et_address);
        et_phonenum = find(R.id.et_phonenum);
        et_qqnum = find(R.id.et_qqnum);
        tv_btn = find(R.id.tv_btn);
        tv_btn.setOnClickListener(this);

        et_name.addTextChangedListener(this);
        et_address.addTextChangedListener(this);
        et_phonenum.addTextChangedListener(this);
        et_qqnum.addTextChangedListener(this);
    }

    @Override
    public void onResponse(IAsync.ResponseData data) {
        super.onResponse(data);
        int tag = data.getTag();
        switch (tag) {
            case 0:
                BaseBean mBean = New.parse(data.getContent(), BaseBean.class);
                // The button becomes clickable again on any response, success or failure, so a
                // failed save can be retried.
                tv_btn.setClickable(true);
                DialogHelper.hidePbarDialog();
                if (mBean.isSuccess()) {
                    T.toast("修改地址保存成功！");
                    onBackPressed();
                } else {
                    T.toast("修改地址保存失败，请检查网络后重试！");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_btn:
                // Blocked until the tag 0 response arrives, so repeated taps do not post duplicate
                // saves.
                tv_btn.setClickable(false);
                String name = et_name.getText().toString();
                String address = et_address.getText().toString();
                String phone = et_phonenum.getText().toString();
                String qq = et_qqnum.getText().toString();
                params = new RequestParams();
                params.addBodyParameter("uid", uid);
                params.addBodyParameter("token", T.getToken());
                params.addBodyParameter("name", name);
                params.addBodyParameter("address", address);
                params.addBodyParameter("phone", phone);
                params.addBodyParameter("qq", qq);
                addRequestPost("https://mobile.example/app/user/edit_address/", params, 0, false).request();
                DialogHelper.showPbarDialog(this);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This activity watches all four fields, so the button state always reflects the latest
        // full input.
        tv_btn.setEnabled(verifyString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private boolean verifyString() {
        boolean flag = false;
        String name = et_name.getText().toString();
        String address = et_address.getText().toString();
        String phone = et_phonenum.getText().toString();
        String qq = et_qqnum.getText().toString();
        // When every field equals its stored value the button stays disabled, since saving would
        // change nothing; a stored null never equals the field text, so that case goes to
        // T.verifyString.
        if (info != null) {
            if (name.equals(info.getReceiver()) && address.equals(info.getDetail_address()) && phone.equals(info.getPhone())
                    && qq.equals(info.getQq())) {
                flag = false;
            } else {
                flag = T.verifyString(name, address, phone, qq);
            }
        } else {
            flag = T.verifyString(name, address, phone, qq);
        }
        return flag;
    }

}
