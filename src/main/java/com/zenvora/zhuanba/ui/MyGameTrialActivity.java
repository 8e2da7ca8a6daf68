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
		
		
		// GameListFragment gets its "null_string" and "state" values from these arguments rather
		// than its constructor.
		GameListFragment notGame = new GameListFragment(null);
		Bundle bd2=new Bundle();
		bd2.putString("null_string", "已试玩游戏");
		bd2.putString("state", "1");
		notGame.setArguments(bd2);
		AddTaskFragment addTaskFeagment=new AddTaskFragment();
		addTab("试玩记录", notGame);
		addTab("追加任务", addTaskFeagment);
	}
	
	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		onBackPressed();
	}
	
	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);
		// The "管理" button leads to MyGameActivity.
		ActivityUtil.gotoNewActivity(this, MyGameActivity.class);
	}
}
