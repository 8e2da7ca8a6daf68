/*
 * Hosts the task detail screen through TaskDetailDelegate, which builds the page and fetches its
 * data. The left action closes the screen and the right action opens the delegate's strategy
 * dialog. onResume forwards to the delegate so that the download bar shows the current install
 * state whenever the screen returns to the foreground.
 */
package com.dorlalor.yuu1sdk.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.dorlalor.yuu1sdk.framework.themvp.presenter.ActivityPresenter;
import com.dorlalor.yuu1sdk.ui.delegate.activity.TaskDetailDelegate;

public class TaskDetailActivity extends ActivityPresenter<TaskDetailDelegate> {
    @Override
    protected Class<TaskDetailDelegate> getDelegateClass() {
        return TaskDetailDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeft("\ue60d");
        setRight("\ue601");
        // The delegate is built by the presenter during super.onCreate, so this call must come
        // after it.
        viewDelegate.initVp(getSupportFragmentManager());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the user comes back from an installer or the game, this refreshes the download bar
        // using the package name stored from the last detail response.
        viewDelegate.onResume();
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        viewDelegate.showStrategy();
    }
}
