/*
 * Builds a two-tab task screen. initWidget finds the action bar, tab layout and pager by resource
 * names looked up at runtime, and hides the action bar. initVp then fills the shared fragments
 * list and binds the pager adapter to the tabs. initVp must run after initWidget, because it uses
 * the views found there, and each call appends to the fragments list.
 */
package com.dorlalor.yuu1sdk.ui.delegate.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvora.zhuanba.framework.library.themvp.view.AppDelegate;
import com.dorlalor.yuu1sdk.ui.fragment.AllTaskListFragment;
import com.dorlalor.yuu1sdk.ui.fragment.MyTaskListFragment;
import com.dorlalor.yuu1sdk.utils.ResReflectUtil;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class Yuu1TaskDelegate extends AppDelegate{

    private LinearLayout ll_action_bar;
    private TabLayout tl_task_list;
    private ViewPager vp_task_list;
    /**
     * Tab titles, whose count drives both the tab loop and getCount, so fragments needs at least
     * this many entries, in the same order.
     */
    private String[] mTitles = new String[]{"任务列表", "正在参与"};
    private TabTitlePager mAdapter;
    public List<SupportFragment> fragments = new ArrayList<>();

    @Override
    public int getRootLayoutId() {
        return ResReflectUtil.getLayoutId("yuu1sdk_activity_task_list");
    }

    @Override
    public void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);

        ll_action_bar = get(ResReflectUtil.getId("ll_action_bar"));
        ll_action_bar.setVisibility(View.GONE);

        tl_task_list = get(ResReflectUtil.getId("tl_task_list"));
        vp_task_list = get(ResReflectUtil.getId("vp_task_list"));
    }

    public void initVp(FragmentManager fm){

        fragments.add(AllTaskListFragment.newInstance());
        fragments.add(MyTaskListFragment.newInstance());

        // i runs from 1 to 2, adding one tab titled mTitles[i-1] for each.
        for (int i = 1; i <=mTitles.length ; i++) {
            tl_task_list.addTab(tl_task_list.newTab().setText(mTitles[i-1]));
        }

        mAdapter = new TabTitlePager(fm);
        vp_task_list.setAdapter(mAdapter);
        // setupWithViewPager repopulates the tabs from the adapter's getPageTitle, so the tabs
        // shown take their titles from mTitles through the adapter.
        tl_task_list.setupWithViewPager(vp_task_list);
        vp_task_list.setCurrentItem(0);
        tl_task_list.getTabAt(0).select();

    }

    public class TabTitlePager extends FragmentPagerAdapter {
        private LayoutInflater mInflater;

        public TabTitlePager(FragmentManager fm ) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            // Position indexes fragments directly, and getCount limits it to 0 or 1.
            return fragments.get(position);
        }

        @Override
        public int getCount() {

            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return mTitles[position];
        }
    }

}
