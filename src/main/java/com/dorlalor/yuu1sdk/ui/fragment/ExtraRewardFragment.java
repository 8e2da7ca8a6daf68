/*
 * Wraps an ExtraRewardDelegate view in a fragment and passes it the "position" and "gid" strings
 * given at creation. initData loads nothing, so the delegate fetches only when an outside caller
 * invokes requestData.
 */
package com.dorlalor.yuu1sdk.ui.fragment;

import android.os.Bundle;

import com.zenvora.zhuanba.framework.library.themvp.presenter.FragmentPresenter;
import com.dorlalor.yuu1sdk.ui.delegate.fragment.ExtraRewardDelegate;

public class ExtraRewardFragment extends FragmentPresenter<ExtraRewardDelegate>{
    @Override
    protected Class<ExtraRewardDelegate> getDelegateClass() {
        return ExtraRewardDelegate.class;
    }

    @Override
    public void initData() {

    }

    public void requestData() {
        // getArguments() is non-null only when the fragment was built through newInstance.
        viewDelegate.requestData(getArguments().getString("position"),getArguments().getString("gid"));
    }

    public static ExtraRewardFragment newInstance(String position, String gid) {
        Bundle args = new Bundle();
        args.putString("position",position);
        args.putString("gid",gid);
        ExtraRewardFragment fragment = new ExtraRewardFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
