package com.dorlalor.yuu1sdk.ui.fragment;

import android.os.Bundle;

import com.zenvora.zhuanba.framework.library.themvp.presenter.FragmentPresenter;
import com.dorlalor.yuu1sdk.ui.delegate.fragment.RewardListDelegate;

public class RewardListFragment extends FragmentPresenter<RewardListDelegate> {

    @Override
    protected Class<RewardListDelegate> getDelegateClass() {
        return RewardListDelegate.class;
    }

    @Override
    public void initData() {
        // Putting the literal first means a null "position" just skips the load and does not
        // throw. Example: position "2" loads nothing here.
        if("0".equals(getArguments().getString("position"))) {
            viewDelegate.requestData(getArguments().getString("position"),getArguments().getString("gid"));
        }
    }

    public void requestData() {
        viewDelegate.requestData(getArguments().getString("position"),getArguments().getString("gid"));
    }

    public static RewardListFragment newInstance(String position, String gid) {
        Bundle args = new Bundle();
        args.putString("position",position);
        args.putString("gid",gid);
        RewardListFragment fragment = new RewardListFragment();
        fragment.setArguments(args);
        return fragment;
    }


}
