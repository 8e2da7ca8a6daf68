package com.dorlalor.yuu1sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenvora.zhuanba.framework.library.themvp.presenter.FragmentPresenter;
import com.dorlalor.yuu1sdk.ui.delegate.fragment.Yuu1TaskDelegate;

public class Yuu1TaskFragment extends FragmentPresenter<Yuu1TaskDelegate> {
    @Override
    protected Class<Yuu1TaskDelegate> getDelegateClass() {
        return Yuu1TaskDelegate.class;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super.onViewCreated so the delegate's view is ready first. The child
        // manager ties any fragments the delegate adds to this fragment rather than to the
        // activity.
        viewDelegate.initVp(getChildFragmentManager());

    }

    public static Yuu1TaskFragment newInstance() {
        Bundle args = new Bundle();
        Yuu1TaskFragment fragment = new Yuu1TaskFragment();
        fragment.setArguments(args);
        return fragment;
    }


}
