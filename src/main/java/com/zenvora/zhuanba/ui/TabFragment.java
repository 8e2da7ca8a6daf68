/*
 * Builds a tabbed screen inside a fragment: onCreateView inflates a layout with header, action
 * bar, tab strip and pager, then calls the subclass's init, which must register its pages through
 * addTab. Only after init does the pager adapter get built from the collected list. The tab strip
 * is bound last, so it sees the finished adapter. Up to four pages on each side of the current one
 * are kept alive.
 */
package com.zenvora.zhuanba.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.SimpleFragmentPagerAdapter;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.view.TabView;

import java.util.List;

public abstract class TabFragment extends AsyncFragment {

	private LinearLayout ll_header;
	private RelativeLayout ll_actionbar;
	private TabView mTab;
	private ViewPager mViewPager;
	private List<BaseFragment> fragments = New.list();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fm_layout_tabs, null);
		mTab = (TabView) view.findViewById(R.id.tabs);
		ll_header = (LinearLayout) view.findViewById(R.id.ll_header);
		ll_actionbar = (RelativeLayout) view.findViewById(R.id.v_actionbar);
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
		// Fields survive when the same fragment creates its view again, so the list is emptied
		// first or init would append every page a second time.
		fragments.clear();
		init(savedInstanceState);
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setAdapter(new SimpleFragmentPagerAdapter(
				getChildFragmentManager(), fragments));
		mTab.setViewPager(mViewPager);
		return view;
	}

	public View getheader() {

		return ll_header;
	}

	public void hideTabs() {
		mTab.setVisibility(View.GONE);
	}

	//隐藏标题栏
	@Override
	public void hideTitle() {
		ll_actionbar.setVisibility(View.GONE);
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
