/*
 * Shows the task list screen: it sets a back glyph and a fixed title, then has TaskListDelegate
 * build its pager with this activity's fragment manager.
 */
package com.dorlalor.yuu1sdk.ui.activity;

import android.os.Bundle;

import com.dorlalor.yuu1sdk.framework.themvp.presenter.ActivityPresenter;
import com.dorlalor.yuu1sdk.ui.delegate.activity.TaskListDelegate;

public class TaskListActivity extends ActivityPresenter<TaskListDelegate> {
    @Override
    protected Class<TaskListDelegate> getDelegateClass() {
        return TaskListDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeft("\ue60d");
        setTitle("乐享");
        viewDelegate.initVp(getSupportFragmentManager());
    }
}
