/*
 * Builds a two-page task screen: a tab strip over a view pager whose pages are an all-tasks
 * fragment and a my-tasks fragment, both titled from mTitles. initWidget looks up the two views by
 * resource name, and initVp must run after it, because initVp fills fragments and wires the
 * adapter to those views. The inner pager adapter reads the outer fragments list and mTitles, so
 * the page count and titles come from mTitles while page content comes from fragments by the same
 * index.
 */
package com.dorlalor.yuu1sdk.ui.delegate.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;

import com.zenvora.zhuanba.framework.library.themvp.view.AppDelegate;
import com.dorlalor.yuu1sdk.ui.fragment.AllTaskListFragment;
import com.dorlalor.yuu1sdk.ui.fragment.MyTaskListFragment;
import com.dorlalor.yuu1sdk.utils.ResReflectUtil;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class TaskListDelegate extends AppDelegate {
    
    private TabLayout tl_task_list;
    private ViewPager vp_task_list;
    private TabTitlePager mAdapter;
    /**
     * Index 0 labels the all-tasks page and index 1 the my-tasks page; its length sets the page
     * count, so it must match the number of entries added to fragments.
     */
    private String mTitles[] = new String[]{"任务列表", "正在参与"};
    public List<SupportFragment> fragments = new ArrayList<>();
    
    @Override
    public int getRootLayoutId() {
        return ResReflectUtil.getLayoutId("yuu1sdk_activity_task_list");
    }
    
    @Override
    public void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);
        tl_task_list = get(ResReflectUtil.getId("tl_task_list"));
        vp_task_list = get(ResReflectUtil.getId("vp_task_list"));
    }
    
    public void initVp(FragmentManager fm) {
        fragments.add(AllTaskListFragment.newInstance());
        fragments.add(MyTaskListFragment.newInstance());
        // Loops from 1 to the length and reads index i - 1, so each title is added once, in order.
        for (int i = 1; i <= mTitles.length; i++) {
            tl_task_list.addTab(tl_task_list.newTab().setText(mTitles[i - 1]));
        }
        mAdapter = new TabTitlePager(fm);
        vp_task_list.setAdapter(mAdapter);
        // Links the strip to the pager so tab taps and swipes stay in step; tab labels then come
        // from the adapter's getPageTitle.
        tl_task_list.setupWithViewPager(vp_task_list);
        vp_task_list.setCurrentItem(0);
        tl_task_list.getTabAt(0).select();
    }
    
    public class TabTitlePager extends FragmentPagerAdapter {
        
        private LayoutInflater mInflater;
        
        public TabTitlePager(FragmentManager fm) {
            super(fm);
        }
        
        @Override
        public Fragment getItem(int position) {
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
