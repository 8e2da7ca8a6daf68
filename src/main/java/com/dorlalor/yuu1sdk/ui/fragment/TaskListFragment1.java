package com.dorlalor.yuu1sdk.ui.fragment;

import android.os.Bundle;

import com.zenvora.zhuanba.framework.library.themvp.presenter.FragmentPresenter;
import com.dorlalor.yuu1sdk.ui.delegate.fragment.TaskListDelegate1;

public class TaskListFragment1 extends FragmentPresenter<TaskListDelegate1> {
    @Override
    protected Class getDelegateClass() {
        return TaskListDelegate1.class;
    }


    @Override
    public void initData() {
        // Starts a refresh as soon as data is initialised, so this list loads without any caller
        // asking.
        viewDelegate.autoRefresh();
    }

    public static TaskListFragment1 newInstance() {
        Bundle args = new Bundle();
        TaskListFragment1 fragment = new TaskListFragment1();
        fragment.setArguments(args);
        return fragment;
    }


}
