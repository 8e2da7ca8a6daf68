/*
 * Fragment presenter for UnionTaskDelegate, built like its sibling except that initData calls the
 * delegate's firstRun, so that step runs whenever the base class invokes initData.
 */
package com.zenvora.zhuanba.framework.ui.fragment.second.child;

import android.os.Bundle;

import com.zenvora.zhuanba.framework.library.themvp.presenter.FragmentPresenter;
import com.zenvora.zhuanba.framework.ui.delegate.fragment.UnionTaskDelegate;

public class UnionTaskFragment extends FragmentPresenter<UnionTaskDelegate> {
    @Override
    protected Class getDelegateClass() {
        return UnionTaskDelegate.class;
    }

    @Override
    public void initData() {
        viewDelegate.firstRun();
    }

    /**
     * Stores the title under "title" in the arguments Bundle; going through this factory keeps the
     * key the same as in the sibling fragment.
     */
    public static UnionTaskFragment newInstance(String title){
        Bundle args=new Bundle();
        args.putString("title",title);
        UnionTaskFragment fragment=new UnionTaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
