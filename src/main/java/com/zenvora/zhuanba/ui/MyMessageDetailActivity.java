/*
 * Shows one message. The title and time come straight from the launching Intent, while the body
 * and an optional number are fetched by uid, token, type and id. A progress dialog covers the
 * wait. The response renders the body as HTML and shows the number row when a number is present.
 * tv_copy copies that number to the clipboard.
 */
package com.zenvora.zhuanba.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.MsgDetailBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.DialogHelper;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.SharedPreferencesHelper;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.Tag;

public class MyMessageDetailActivity extends AsyncActivity implements View.OnClickListener {

	private String type;
	private String id;
	private TextView tv_num;
	private TextView tv_copy;
	private TextView tv_title;
	private TextView tv_time;
	private TextView tv_content;
	private LinearLayout ll_num;
	private RequestParams params;
	private String uid = User.getUserInfo().getUid();
	private String num;
	private String title;
	private String time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_msg_details);
		setTitle("消息详情");
		// Opening any message clears the stored "myMarket_dot" flag.
		SharedPreferencesHelper.putBoolean("myMarket_dot", false);
		setLeft(R.drawable.slt_ic_back);
		title = getIntent().getStringExtra("title");
		type = getIntent().getStringExtra("type");
		id = getIntent().getStringExtra("id");
		time = getIntent().getStringExtra("time");
		initViews();
	}

	private void initViews() {
		tv_title = find(R.id.tv_title);
		tv_time = find(R.id.tv_time);
		tv_content = find(R.id.tv_content);
		ll_num = find(R.id.ll_num);
		tv_num = find(R.id.tv_num);
		tv_copy = find(R.id.tv_copy);
		tv_copy.setOnClickListener(this);
		// Shown at once from the extras, before the request returns.
		tv_title.setText(title);
		tv_time.setText(time);
		 params = new RequestParams();
	    params.addBodyParameter("uid", uid);
	    params.addBodyParameter("token", T.getToken());
		params.addBodyParameter("type", type);
		params.addBodyParameter("id", id);
		addRequestPost("https://msg.example/app_api/user_message_info/", params,
				Tag.create(0)).request();
		DialogHelper.showPbarDialog(this);
	}
	@Override
    public void onResponse(IAsync.ResponseData data) {
        super.onResponse(data);
        Tag tag = data.getTag();
        switch (tag.what) {
            case 0:
            	// Hidden before parsing, so the dialog also closes when the result is not a
            	// success.
            	DialogHelper.hidePbarDialog();
            	MsgDetailBean mBean = New.parse(data.getContent(),
						MsgDetailBean.class);
				if (mBean.isSuccess()) {
					String content = mBean.getInfo().getContent();
					// Html.fromHtml turns the server's markup into styled text, and making it
					// selectable lets the user copy parts of the body.
					tv_content.setText(Html.fromHtml(content));
					tv_content.setTextIsSelectable(true);
					// num stays null until a successful response, so the copy button does nothing
					// before then. ll_num is only ever made visible here.
					num=mBean.getInfo().getNumber();
					if(!TextUtils.isEmpty(num)){
						ll_num.setVisibility(View.VISIBLE);
						tv_num.setText(num);
					}
				}
                break;
        }
    }
	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		onBackPressed();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_copy:
			// TextUtils.isEmpty covers both null and empty, so a tap with no number is ignored.
			if(!TextUtils.isEmpty(num)){
			T.copyToClipboard(num);
			}
			break;
		}
		
	}
}
