package com.dorlalor.yuu1sdk.ui.fragment;

import android.os.Bundle;

import com.zenvora.zhuanba.framework.library.themvp.presenter.FragmentPresenter;
import com.dorlalor.yuu1sdk.ui.delegate.fragment.TaskListDelegate2;

/**
 * The tasks the user takes part in; loads as soon as its views exist.
 */
public class TaskListFragment2 extends FragmentPresenter<TaskListDelegate2> {
    @Override
    protected Class<TaskListDelegate2> getDelegateClass() {
        return TaskListDelegate2.class;
    }

    @Override
    public void initData() {
        viewDelegate.autoRefresh();
    }

    public static TaskListFragment2 newInstance() {
        Bundle args = new Bundle();
        TaskListFragment2 fragment = new TaskListFragment2();
        fragment.setArguments(args);
        return fragment;
    }
}
