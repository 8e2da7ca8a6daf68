/*
 * Hosts three PhysicalsChangeFragment pages of prize categories in a ViewPager under a RadioGroup
 * of tabs. Each fragment receives its category type code and its empty-state label through its
 * arguments. The pager and the radio group drive each other through two listeners: swiping checks
 * the matching button, and checking a button moves to the matching page.
 */
package com.zenvora.zhuanba.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.zenvora.zhuanba.App;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.NewImActivityAdapter;

import java.util.ArrayList;

/**
 * 实物兑换页面
 */
public class PhysicalsChangeActivity extends AsyncActivity{

	private RadioGroup menuGroup;
	private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this activity to the static App.list before the layout is set.
		App.list.add(this);
		setContentView(R.layout.act_physicals_change);
		setTitle("实物兑换");
		setLeft(R.drawable.slt_ic_back);
		initViews();
	}

	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		onBackPressed();
	}
	private void initViews() {
		menuGroup = find(R.id.menuGroup);
		mPager = find(R.id.vp_content);

		// Page order is digital products, games, then home living, with type codes "2", "4" and
		// "3", so a page index is not its type.
		PhysicalsChangeFragment digitFragment = new PhysicalsChangeFragment();
		Bundle bd = new Bundle();
		bd.putString("null_string", "数码产品");
		bd.putString("type", "2");
		digitFragment.setArguments(bd);
		
		PhysicalsChangeFragment gameFragment = new PhysicalsChangeFragment();
		Bundle bd1 = new Bundle();
		bd1.putString("null_string", "游戏相关");
		bd1.putString("type", "4");
		gameFragment.setArguments(bd1);
		
		PhysicalsChangeFragment livingFragment = new PhysicalsChangeFragment();
		Bundle bd2 = new Bundle();
		bd2.putString("null_string", "居家生活");
		bd2.putString("type", "3");
		livingFragment.setArguments(bd2);
		
		// Clearing first keeps the list at exactly three pages even if initViews runs again.
		if (fragments != null) {
			fragments.clear();
			fragments.add(digitFragment);
			fragments.add(gameFragment);
			fragments.add(livingFragment);
		}
		
		NewImActivityAdapter adapter = new NewImActivityAdapter(getSupportFragmentManager(), fragments);

		// A limit of 3 keeps all three pages' views alive, so swiping back does not recreate a
		// page's view and rerun its initial load.
		mPager.setOffscreenPageLimit(3);
		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Indexes 0, 1 and 2 must match the radio ids in the checked-change listener
				// below; checking a button here fires that listener, which sets the same page
				// again.
				switch (position) {
				case 0:
					menuGroup.check(R.id.rb_digit);
					break;
				case 1:
					menuGroup.check(R.id.rb_game);
					break;
				case 2:
					menuGroup.check(R.id.rb_living);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		menuGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_digit:
					mPager.setCurrentItem(0);
					break;

				case R.id.rb_game:
					mPager.setCurrentItem(1);
					break;
					
				case R.id.rb_living:
					mPager.setCurrentItem(2);
					break;
				default:
					break;
				}

			}
		});

	}
}
