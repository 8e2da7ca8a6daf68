/*
 * Fragment presenter whose view is HighLevelTaskDelegate, the type getDelegateClass hands to the
 * FragmentPresenter base; initData is empty, so this class itself loads nothing.
 */
package com.zenvora.zhuanba.framework.ui.fragment.second.child;

import android.os.Bundle;

import com.zenvora.zhuanba.framework.library.themvp.presenter.FragmentPresenter;
import com.zenvora.zhuanba.framework.ui.delegate.fragment.HighLevelTaskDelegate;

public class HighLevelTaskFragment extends FragmentPresenter<HighLevelTaskDelegate> {
    @Override
    protected Class getDelegateClass() {
        return HighLevelTaskDelegate.class;
    }

    @Override
    public void initData() {

    }

    /**
     * Use this instead of the constructor so the title travels in the arguments Bundle under the
     * key "title" and is attached before the fragment is shown.
     */
    public static HighLevelTaskFragment newInstance(String title){
        Bundle args=new Bundle();
        args.putString("title",title);
        HighLevelTaskFragment fragment=new HighLevelTaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
