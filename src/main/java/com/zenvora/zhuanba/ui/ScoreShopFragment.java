/*
 * Shows two prize lists in a ViewPager and keeps a two-button RadioGroup in step with it:
 * selecting a page checks the matching button, and checking a button moves the pager. Both pages
 * are PrizeListFragment instances that differ only in their arguments, type "1" and "2". The root
 * view consumes all touches that reach it.
 */
package com.zenvora.zhuanba.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.NewImActivityAdapter;

import java.util.ArrayList;

/**
 * 积分兑换商城界面
 */
public class ScoreShopFragment extends AsyncFragment implements View.OnTouchListener {

	private View mView;
	/**
	 * The order of this list fixes index 0 as menu01 and index 1 as menu02.
	 */
	private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
	private ViewPager mPager;
	private RadioGroup menuGroup;
	/**
	 * True only while onPageSelected is changing the radio selection.
	 */
	private boolean mBroadcasting = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fmt_scoreshop, container, false);
		mView.setOnTouchListener(this);
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle("积分商城");
		initViews();
	}

	private void initViews() {
		menuGroup = (RadioGroup) mView.findViewById(R.id.menuGroup);
		mPager = (ViewPager) mView.findViewById(R.id.vp_content);
		PrizeListFragment newPrize = new PrizeListFragment();
		Bundle newBundle = new Bundle();
		newBundle.putString("null_string", "最新奖品");
		newBundle.putString("type", "1");
		newPrize.setArguments(newBundle);

		PrizeListFragment hotPrize = new PrizeListFragment();
		Bundle hotBundle = new Bundle();
		hotBundle.putString("null_string", "最热奖品");
		hotBundle.putString("type", "2");
		hotPrize.setArguments(hotBundle);
		// Clearing first keeps a recreated view from adding the two pages again after the old
		// ones.
		if (fragments != null) {
			fragments.clear();
			fragments.add(newPrize);
			fragments.add(hotPrize);
		}
		// The child fragment manager ties the pages to this fragment's lifecycle.
		NewImActivityAdapter adapter = new NewImActivityAdapter(getChildFragmentManager(), fragments);
		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The flag ignores any nested onPageSelected call while menuGroup.check runs,
				// since checking fires onCheckedChanged, which calls setCurrentItem. Positions
				// other than 0 and 1 leave the radio selection unchanged.
				if (!mBroadcasting) {
					mBroadcasting = true;
					switch (position) {
						case 0:
							menuGroup.check(R.id.menu01);
							break;
						case 1:
							menuGroup.check(R.id.menu02);
							break;
					}
					mBroadcasting = false;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		menuGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Other ids are ignored, so only the two known buttons move the pager.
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
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every touch that reaches the root, so taps on empty areas don't
		// propagate to parent views.
		return true;
	}
}
