/*
 * Shows a two-page ranking screen in a ViewPager. Page 0 is BangListFragment and page 1 is
 * BangInviteFragment. A radio group mirrors the page: swiping runs onPageSelected, which checks
 * the matching button. Tapping a button runs onCheckedChanged, which moves the pager, so the tabs
 * and pages stay in step either way.
 */
package com.zenvora.zhuanba.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.zenvora.zhuanba.App;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.NewImActivityAdapter;

import java.util.ArrayList;

public class BangActivity extends AsyncActivity {

    private ViewPager mPager;

    private RadioGroup menuGroup;

    private BangListFragment bangListFragment;
    private BangInviteFragment bangInviteFragment;
	public static boolean isLast = false;
	private ArrayList<BaseFragment> fragments = new ArrayList<>();

	private LinearLayout ll_bang_me;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bang);
		App.list.add(this);
		setTitle("财富榜");

		setLeft(R.drawable.ic_back_normal);

		initViews();
	}

	private void initViews() {
		menuGroup = (RadioGroup) findViewById(R.id.menuGroup);
		mPager = (ViewPager) findViewById(R.id.vp_content);
		ll_bang_me= (LinearLayout) findViewById(R.id.ll_bang_me);
		
		bangListFragment = new BangListFragment();
		bangInviteFragment = new BangInviteFragment();
		if(fragments!=null){
			fragments.clear();
			fragments.add(bangListFragment);
			fragments.add(bangInviteFragment);
		}

		NewImActivityAdapter adapter = new NewImActivityAdapter(getSupportFragmentManager(), fragments);
		// With only two pages, a limit of 1 keeps both fragments' views alive, so switching tabs
		// doesn't rebuild a fragment or rerun the first refresh in its onViewCreated.
		mPager.setOffscreenPageLimit(1);
		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float offset, int pixOffset) {

			}

			@Override
			public void onPageSelected(int position) {
				// Checking a button fires onCheckedChanged, which calls setCurrentItem with the
				// page already shown. RadioGroup.check ignores the id that is already checked, so
				// this back-and-forth stops after one round.
				switch (position) {
				case 0:
					menuGroup.check(R.id.menu01);
					break;
				case 1:
					menuGroup.check(R.id.menu02);
					break;
				}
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
					mPager.setCurrentItem(1);
					break;
				}
			}
		});
	}

	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);

		// The back arrow closes the screen once the base handler has run.
		finish();
	}
}
