package com.zenvora.zhuanba.adapter;

import android.support.v4.app.FragmentManager;

import com.zenvora.zhuanba.ui.BaseFragment;

import java.util.ArrayList;

/**
 * 多个标签页的 ViewPager 适配器，第 i 页为 fragments.get(i)
 */
public class NewImActivityAdapter extends SimpleFragmentPagerAdapter {

    public NewImActivityAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm, fragments);
    }
}
