package com.dorlalor.yuu1sdk.ui.fragment;

import android.os.Bundle;

import com.zenvora.zhuanba.framework.library.themvp.presenter.FragmentPresenter;
import com.dorlalor.yuu1sdk.ui.delegate.fragment.RankListDelegate;

public class RankListFragment extends FragmentPresenter<RankListDelegate> {
    @Override
    protected Class<RankListDelegate> getDelegateClass() {
        return RankListDelegate.class;
    }

    @Override
    public void initData() {

    }

    public void requestData() {
        viewDelegate.requestData(getArguments().getString("position"),getArguments().getString("gid"));
    }

    /**
     * Create fragments with this method, since requestData reads these two keys back.
     */
    public static RankListFragment newInstance(String position, String gid) {
        Bundle args = new Bundle();
        args.putString("position",position);
        args.putString("gid",gid);
        RankListFragment fragment = new RankListFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
