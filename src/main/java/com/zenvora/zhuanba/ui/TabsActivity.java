/*
 * Activity version of the tabbed screen, and its onCreate cannot be overridden. It sets the tab
 * layout and lets init register pages through addTab. It then gives the collected list to a pager
 * adapter on the support fragment manager and binds the tab strip to the pager. Pages up to three
 * away from the current one stay alive, and neighbouring pages are separated by a five-dip margin.
 */
package com.zenvora.zhuanba.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.SimpleFragmentPagerAdapter;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.view.TabView;

import java.util.List;

public abstract class TabsActivity extends AsyncActivity {

	private TabView mTab;
	private ViewPager mViewPager;
	private List<BaseFragment> fragments = New.list();

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tabs);
		mTab = find(R.id.tabs);
		mViewPager = find(R.id.view_pager);
		fragments.clear();
		init(savedInstanceState);
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setPageMargin(T.dip2px(5.0F));
		mViewPager.setAdapter(new SimpleFragmentPagerAdapter(
				getSupportFragmentManager(), fragments));
		mTab.setViewPager(mViewPager);
	}

	public void hideTabs() {
		mTab.setVisibility(View.GONE);
	}

	public TabView getTab() {
		return mTab;
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	public void addTab(CharSequence title, BaseFragment fragment) {
		fragment.setTitle(title);
		fragments.add(fragment);
	}

	public void removetab() {
		fragments.clear();
	}

	public abstract void init(Bundle savedInstanceState);

}
