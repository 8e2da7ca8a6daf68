/*
 * Shows the signed-in user's daily task list. Each onResume rebuilds the header and list and posts
 * one request tagged 0, carrying uid, platform and token, behind a progress dialog. On a
 * successful reply, onResponse appends rows to mData as string maps that MyTaskAdapter renders:
 * two fixed rows from the common section, then one row per special task. onItemClick routes a
 * tapped row by its "state" value, and allRequestFinished ends the pull list's refresh state.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.App;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.MyTaskAdapter;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.model.UserTaskBean;
import com.zenvora.zhuanba.model.UserTaskCommon;
import com.zenvora.zhuanba.model.UserTaskSpecial;
import com.zenvora.zhuanba.util.DataController;
import com.zenvora.zhuanba.util.DialogHelper;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshListView;

import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

public class MyTaskActivity extends AsyncActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	
	/**
	 * Read once when the activity object is built, so every resume reuses this uid, while the
	 * token is read fresh on each request.
	 */
	private String uid = User.getUserInfo().getUid();
	private RequestParams params;
	private UserTaskBean mBean;
	private List<Map<String, String>> mData;
	private MyTaskAdapter mAdapter;
	private RelativeLayout rl_hint;
	private TextView tv_info;//账户信息
	private TextView tv_qb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.list.add(this);
		setContentView(R.layout.act_task);
		setTitle("今日任务");
		setLeft(R.drawable.slt_ic_back);
		setRight("收支明细");
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Runs on every resume, so coming back to this screen swaps in a new empty list and
		// adapter and sends the request again.
		initViews();
	}
	
	private void initViews(){
		rl_hint = find(R.id.rl_hint);
		tv_info = find(R.id.tv_info);
		tv_qb = find(R.id.tv_qb);
		// A score of -1 shows as "0U币". Other scores use the locale's grouped integer format, e.g.
		// 12345 gives "12,345U币" in an English locale.
		if(User.getUserInfo().getScore() == -1){
			tv_qb.setText("0U币");
		}else{
			tv_qb.setText(NumberFormat.getIntegerInstance().format(User.getUserInfo().getScore())+"U币");
		}
		
		// The hint row is shown only when is_complete is 0; any other value hides it.
		if(User.getUserInfo().getIs_complete() == 0){
			rl_hint.setVisibility(View.VISIBLE);
		}else{
			rl_hint.setVisibility(View.GONE);
		}
		tv_info.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); 
        tv_info.getPaint().setAntiAlias(true);//抗锯齿
		tv_info.setOnClickListener(this);
		mPullListView = find(R.id.ptr_list);
		mListView = mPullListView.getRefreshableView();
		mListView.setDivider(null);
		mListView.setSelector(R.drawable.transparent);
		// Starting from a new empty list keeps rows from an earlier resume from being shown twice.
		mData = New.list();
		mAdapter = new MyTaskAdapter(this, mData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("platform", "2");
		params.addBodyParameter("token", T.getToken());
		// Tag 0 here must match the case handled in onResponse.
		addRequestPost("https://api.example/app/user/user_task/", params, 0).request();
		// Pull-to-refresh is turned off, so this request is the only thing that loads the list.
		mPullListView.setPullRefreshEnabled(false);
		DialogHelper.showPbarDialog(this);
	}
	
	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		onBackPressed();
	}
	
	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);
		startActivity(new Intent(this, MyAccountActivity.class));
	}
	
	@Override
	public void onResponse(IAsync.ResponseData data) {
		super.onResponse(data);
		int tag = data.getTag();
		switch(tag){
		case 0:
			DialogHelper.hidePbarDialog();
			mBean = New.parse(data.getContent(), UserTaskBean.class);
			if(mBean.isSuccess()){
				// These two rows come first; onItemClick routes them by their state ("1" install,
				// "2" sign-in), special task rows by state "3".
				if(mBean.getInfo().getCommon() != null){
					UserTaskCommon common = mBean.getInfo().getCommon();
					Map<String, String> map = New.map();
					map.put("icon", R.drawable.task_first_new+"");
					map.put("name", "首次安装");
					map.put("state", "1");
					map.put("desc", "首次下载并安装游戏，可获得奖励");
					//判断首次安装的任务是否完成
					if(common.getToday_down() == common.getGames()){
						map.put("is_complete", "1");
					}else{
						map.put("is_complete", "0");
						map.put("sum", "("+common.getToday_down()+"/"+common.getGames()+")");
					}
					mData.add(map);
					
					map = New.map();
					map.put("icon", R.drawable.task_sign_new+"");
					map.put("name", "每日签到");
					map.put("state", "2");
					map.put("desc", "连续签到可获得额外奖励");
					map.put("reward", common.getSign_score()+"");
					map.put("is_complete", common.getIs_sign()+"");
					mData.add(map);
				} 
				if(mBean.getInfo().getSpecial() != null){
					List<UserTaskSpecial> list = mBean.getInfo().getSpecial();
					initDatasSpecial(list);
				}
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * Appends one map per special task, in list order, after any common rows. Numbers are turned
	 * into strings by concatenation, and "object" and "glid" are kept because onItemClick uses
	 * them to build the target intent.
	 */
	private void initDatasSpecial(List<UserTaskSpecial> list){
		for (UserTaskSpecial info : list) {
			Map<String, String> map = New.map();
			map.put("icon", info.getIcon());
			map.put("name", info.getTask_name());
			map.put("desc", info.getTask_desc());
			map.put("glid", info.getGlid());
			map.put("object", info.getTask_object());
			map.put("model", info.getTask_model()+"");
			map.put("type", info.getTask_type());
			map.put("day", info.getTimes_day()+"");
			map.put("number", info.getCumulative_number()+"");
			map.put("reward", info.getReward()+"");
			map.put("times", info.getComplete_times()+"");
			map.put("is_complete", info.getIs_complete()+"");
			map.put("state", "3");
			mData.add(map);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_info://账户信息
			startActivity(new Intent(this, AccountInfoActivity.class));
			break;
		}
	}
	/**
	 * 完成刷新状态
	 */
	@Override
	public void allRequestFinished(Map<Object, IAsync.ResponseData> requestData) {
		super.allRequestFinished(requestData);
		// Both completion calls are made, so the list leaves whichever refresh state it is in.
		mPullListView.onPullUpRefreshComplete();
		mPullListView.onPullDownRefreshComplete();
	}

	
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, String> map = (Map<String, String>) parent.getItemAtPosition(position);
		Intent intent = null;
		// Routing goes by the row's "state" value, so special tasks route alike with or without the common rows.
		switch(map.get("state")){
		case "1"://1为今日任务的首次下载并安装
			// Switches the main screen, reached through its static instance, to tab 1 and closes
			// this screen.
			MainActivity.mInstance.switchTab(1);
			finish();
			break;
		case "2"://2为签到
			startActivity(new Intent(this, CheckInActivity.class));
			break;
		default://游戏详情，或者联盟任务，或者礼包
			// An "object" of 游戏 maps to link type "1" and 礼包 to "2"; anything else maps to "3".
			// Each is passed with the row's glid, and a null intent means nothing is started.
			if(map.get("object").equals("游戏")){
				intent = DataController.getClassByLinkTo(this, "1", map.get("glid"));
			}else if(map.get("object").equals("礼包")){
				intent = DataController.getClassByLinkTo(this, "2", map.get("glid"));
			}else{
				intent = DataController.getClassByLinkTo(this, "3", map.get("glid"));
			}
			if(intent != null){
				startActivity(intent);
			}
			break;
		}
	
	}
	
}
