/*
 * Shows the user's gift packs in two MyGiftListFragment tabs that differ only in gifttype, "1" for
 * the first and "2" for the second. Each receives its empty-list label, gifttype and a
 * serializable params map with uid, token and gifttype.
 */
package com.zenvora.zhuanba.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvora.zhuanba.App;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.ActivityUtil;
import com.zenvora.zhuanba.util.T;

import java.util.HashMap;

public class MyGiftBagActivity extends TabsActivity {
	
	private MyGiftListFragment phoneFragment;
	private MyGiftListFragment webFragment;
	private Bundle bd;
	private HashMap<String, String> map;
	private TextView v_right;
	/**
	 * uid is read when the activity object is constructed, before init, so User.getUserInfo() must
	 * already return a user then.
	 */
	private String uid = User.getUserInfo().getUid();
	
	@Override
	public void init(Bundle savedInstanceState) {
		App.list.add(this);
		setTitle("我的礼包");
		setLeft(R.drawable.slt_ic_back);
		setRight("领取礼包");
		
		phoneFragment=new MyGiftListFragment();
		bd=new Bundle();
		bd.putString("null_string", "手游礼包");
		bd.putString("gifttype", "1");
		
		map=new HashMap<String, String>();
		map.put("uid", uid);
		map.put("token",T.getToken());
		map.put("gifttype", "1");
		bd.putSerializable("params", map);
		phoneFragment.setArguments(bd);
		
		webFragment=new MyGiftListFragment();
		// A new Bundle and map are made for the second fragment, since the first keeps the ones
		// set on it.
		bd=new Bundle();
		bd.putString("null_string", "页游礼包");
		bd.putString("gifttype", "2");
		
		map=new HashMap<String, String>();
		map.put("uid", uid);
		map.put("token",T.getToken());
		map.put("gifttype", "2");
		bd.putSerializable("params", map);
		webFragment.setArguments(bd);
		
		addTab("手游礼包", phoneFragment);
		addTab("页游礼包", webFragment);
	}
	
	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);
		// Opens EventsAndGiftActivity with extra "position" set to "2".
		ActivityUtil.gotoNewActivity(this, EventsAndGiftActivity.class, "position", "2");
	}
	
	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		onBackPressed();
	}
}
