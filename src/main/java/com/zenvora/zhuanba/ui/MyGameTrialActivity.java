/*
 * Shows the user's trial-play screen with two tabs: a GameListFragment given the empty-list label
 * "已试玩游戏" and state "1", and an AddTaskFragment. The right-hand "管理" button opens MyGameActivity,
 * and the left button goes back.
 */
package com.zenvora.zhuanba.ui;

import android.os.Bundle;
import android.view.View;

import com.zenvora.zhuanba.App;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.util.ActivityUtil;

public class MyGameTrialActivity extends TabsActivity {
	
	@Override
	public void init(Bundle savedInstanceState) {
		App.list.add(this);
		setTitle("我的试玩");
		setLeft(R.drawable.slt_ic_back);
		setRight("管理");
		
		
		GameListFragment trialFragment = new GameListFragment(null);
		Bundle bd=new Bundle();
		bd.putString("null_string", "已试玩游戏");
		bd.putString("state", "1");
		trialFragment.setArguments(bd);
		AddTaskFragment addTaskFragment=new AddTaskFragment();
		addTab("试玩记录", trialFragment);
		addTab("追加任务", addTaskFragment);
	}
	
	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		onBackPressed();
	}
	
	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);
		ActivityUtil.gotoNewActivity(this, MyGameActivity.class);
	}
}
