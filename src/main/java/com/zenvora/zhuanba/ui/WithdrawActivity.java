/*
 * Withdrawal screen with two pages in a ViewPager served by NewImActivityAdapter: a
 * WithdrawFragment created with "type" "1" and a WithdrawBankFragment created with "type" "2". A
 * RadioGroup above the pager is kept in step with it both ways. Selecting a page checks the
 * matching radio button, and checking a button moves the pager to that page.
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

public class WithdrawActivity extends AsyncActivity {
	private RadioGroup menuGroup;
	private ViewPager mPager;
	private WithdrawFragment alipay;
	private WithdrawBankFragment unionpay;
	/**
	 * List order sets the page index, 0 for alipay and 1 for unionpay, and both listeners below
	 * assume this order.
	 */
	private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
	private LinearLayout ll_bang_me;
	public static boolean isLast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_withdraw);
		App.list.add(this);
		setTitle("提现");
		setLeft(R.drawable.ic_back_normal);
		initViews();
	}

	private void initViews() {
		menuGroup = (RadioGroup) findViewById(R.id.menuGroup);
		mPager = (ViewPager) findViewById(R.id.vp_content);
		ll_bang_me = (LinearLayout) findViewById(R.id.ll_bang_me);

		alipay = new WithdrawFragment();
		Bundle b1 = new Bundle();
		b1.putString("type", "1");
		alipay.setArguments(b1);

		unionpay = new WithdrawBankFragment();
		Bundle b2 = new Bundle();
		b2.putString("type", "2");
		unionpay.setArguments(b2);

		// fragments is set at its declaration, so this branch always runs; clearing first keeps a
		// second call from adding the pages twice.
		if (fragments != null) {
			fragments.clear();
			fragments.add(alipay);
			fragments.add(unionpay);
		}
		NewImActivityAdapter mAdapter = new NewImActivityAdapter(getSupportFragmentManager(), fragments);
		// ViewPager raises a limit below 1 up to 1, so with two pages both stay loaded.
		mPager.setOffscreenPageLimit(0);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					menuGroup.check(R.id.menu01);
					break;
				case 1:
					menuGroup.check(R.id.menu02);
					break;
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
					mPager.setCurrentItem(1);
					break;
				}
			}
		});
	}

	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		// The back arrow calls finish directly instead of onBackPressed.
		finish();
	}
}
