/*
 * Hosts three game-list tabs in a pager, paired with a radio-button menu and a search title.
 * initViews builds the tabs as GameListFragment instances that differ only in state argument and
 * badge view, then wires page swipes and radio checks to follow each other. The two per-user tabs
 * need login: choosing one while logged out puts the menu back on the first tab and opens the
 * login screen.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.NewImActivityAdapter;
import com.zenvora.zhuanba.adapter.QuickAdapter;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;

public class GameMissionActivity extends AsyncActivity implements View.OnClickListener {
	/**
	 * Set while onPageSelected checks a radio button, so a page change that this check causes in
	 * turn does not run the switch again.
	 */
	private boolean mBroadcasting = false;
	private ViewPager mPager;
	private ImageView ic_gift_back;
	private PullToRefreshListView mPullListView;
	private QuickAdapter mAdapter;
	private RadioGroup menuGroup;
	private TextView v_title;
	private TextView menu1_invar;
	private TextView menu2_invar;
	private TextView menu3_invar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_game_mission);
		setTitle("搜游戏");
		initViews();
	}

	private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
	private RequestParams params;

	private void initViews() {
		v_title = (TextView) findViewById(R.id.v_title);
		ic_gift_back = (ImageView) findViewById(R.id.ic_gift_back);
		ic_gift_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		v_title.setOnClickListener(this);
		menu1_invar = find(R.id.menu1_invar);
		menu2_invar = find(R.id.menu2_invar);
		menu3_invar = find(R.id.menu3_invar);
		menuGroup = (RadioGroup) findViewById(R.id.menuGroup);
		mPager = (ViewPager) findViewById(R.id.vp_content);
		// Pager order is all games (state "0"), unplayed ("2"), played ("1"); radio ids menu01 to
		// menu03 map to positions 0 to 2 in that order, and each tab gets its own badge view.
		GameListFragment allGame = new GameListFragment(menu1_invar);
		Bundle bundle = new Bundle();
		bundle.putString("null_string", "全部游戏");
		bundle.putString("state", "0");
		allGame.setArguments(bundle);

		GameListFragment unplayedGame = new GameListFragment(menu2_invar);
		Bundle bundle2 = new Bundle();
		bundle2.putString("null_string", "未试玩游戏");
		bundle2.putString("state", "2");
		unplayedGame.setArguments(bundle2);

		GameListFragment playedGame = new GameListFragment(menu3_invar);

		Bundle bundle3 = new Bundle();
		bundle3.putString("null_string", "已试玩游戏");
		bundle3.putString("state", "1");
		playedGame.setArguments(bundle3);
		
		if (fragments != null) {
			fragments.clear();
			fragments.add(allGame);
			fragments.add(unplayedGame);
			fragments.add(playedGame);
		}
		NewImActivityAdapter adapter = new NewImActivityAdapter(getSupportFragmentManager(), fragments);
		// With three pages, a limit of 3 keeps every fragment alive while swiping, so their loaded
		// lists and badges persist.
		mPager.setOffscreenPageLimit(3);
		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (!mBroadcasting) {
					mBroadcasting = true;
					switch (position) {
					case 0:
						menuGroup.check(R.id.menu01);
						break;
					case 1:
						menuGroup.check(R.id.menu02);
						break;
					case 2:
						menuGroup.check(R.id.menu03);
						break;
					}
					mBroadcasting = false;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		menuGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (checkedId) {
				case R.id.menu01:
					mPager.setCurrentItem(0);
					break;
				case R.id.menu02:
					if (User.isLogin()) {
						mPager.setCurrentItem(1);
					} else {
						// Checking menu01 here runs this listener again, which then moves the
						// pager to position 0.
						menuGroup.check(R.id.menu01);
						startActivity(new Intent(GameMissionActivity.this, LoginActivity.class));
					}
					break;
				case R.id.menu03:
					if (User.isLogin()) {
						mPager.setCurrentItem(2);
					} else {
						menuGroup.check(R.id.menu01);
						startActivity(new Intent(GameMissionActivity.this, LoginActivity.class));
					}
					break;
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v_title:// 搜索 - 搜游戏
			Intent intent = new Intent(GameMissionActivity.this, SearchActivity.class);
			intent.putExtra("from", "Game");
			startActivity(intent);
			break;
		}
	}
}
