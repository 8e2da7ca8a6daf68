/*
 * Hosts two task tabs: a TabLayout bound to a ViewPager whose pages live in the fragments list.
 * mTitles and fragments must stay the same length and in the same order, because the pager takes
 * its count from mTitles but its pages from fragments. The pages are rebuilt each time the view is
 * created.
 */
package com.zenvora.zhuanba.framework.ui.fragment.second;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.framework.ui.fragment.second.child.HighLevelTaskFragment;
import com.zenvora.zhuanba.framework.ui.fragment.second.child.UnionTaskFragment;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 主页第二个模块（任务）：高额任务、联盟任务两个标签页
 */
public class SecondFragment extends SupportFragment {

    private TabLayout tl_second;
    private ViewPager vp_second;
    /**
     * 标题和页面按下标对应
     */
    private String[] mTitles = new String[]{"高额任务", "联盟任务"};
    /**
     * Filled in onViewCreated; index i holds the page titled mTitles[i].
     */
    private List<SupportFragment> fragments = new ArrayList<>();

    public static SecondFragment newInstance() {
        Bundle args = new Bundle();
        SecondFragment fragment = new SecondFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.second_fm_second, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tl_second = (TabLayout) view.findViewById(R.id.tl_second);
        vp_second = (ViewPager) view.findViewById(R.id.vp_second);

        // Clearing first prevents the list from growing to four pages when the view is destroyed
        // and created again.
        fragments.clear();
        fragments.add(HighLevelTaskFragment.newInstance(mTitles[0]));
        fragments.add(UnionTaskFragment.newInstance(mTitles[1]));

        // 子页面挂在本Fragment的childFragmentManager上，随本页面一起销毁和恢复
        vp_second.setAdapter(new TabTitlePager(getChildFragmentManager()));
        // The tabs take their text from TabTitlePager.getPageTitle, so no tabs are added by hand.
        tl_second.setupWithViewPager(vp_second);
        vp_second.setCurrentItem(0);
    }

    /**
     * A non-static inner class, so it reads the outer fragment's fragments and mTitles directly.
     */
    public class TabTitlePager extends FragmentPagerAdapter {

        public TabTitlePager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from the titles. A third title without a third fragment would make
            // getItem(2) throw IndexOutOfBoundsException.
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
