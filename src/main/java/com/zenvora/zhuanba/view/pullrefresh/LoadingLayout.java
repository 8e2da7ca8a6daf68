/*
 * Builds its content in code: a horizontal, centred row holding a small spinner and a hint text,
 * given a fixed 50dp height. setState swaps the hint text and spinner by state and by header or
 * footer role, and onPull fades the row while it is dragged. PullToRefreshBase owns two instances
 * and drives both calls.
 */
package com.zenvora.zhuanba.view.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新的头部、上拉加载的尾部：一个进度圈加一行提示文字，文字随 State 变化。
 * 内容高度固定 50dp；show(false) 收起内容，整个布局高度变为 0。
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private final boolean mFooter;
    private final LinearLayout mContainer;
    private final ProgressBar mProgressBar;
    private final TextView mHintView;
    /**
     * Starts at NONE so the constructor's setState(RESET) is not skipped by the equal-state check.
     */
    private State mCurState = State.NONE;

    /**
     * @param footer true 为尾部（加载更多），false 为头部（刷新）
     */
    public LoadingLayout(Context context, boolean footer) {
        super(context);
        mFooter = footer;
        float density = getResources().getDisplayMetrics().density;

        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        mContainer.setGravity(Gravity.CENTER);

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgressBar.setVisibility(View.GONE);
        mContainer.addView(mProgressBar);

        mHintView = new TextView(context);
        mHintView.setTextSize(14);
        mHintView.setTextColor(Color.GRAY);
        mHintView.setPadding((int) (8 * density), 0, 0, 0);
        mContainer.addView(mHintView);

        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * density)));
        setState(State.RESET);
    }

    /**
     * 显示或收起内容（收起后不占高度）
     */
    public void show(boolean show) {
        mContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getContentSize() {
        // Returns the fixed layout-param height in pixels, not a measured size, so it is valid
        // before layout and still returns 50dp after show(false).
        return mContainer.getLayoutParams().height;
    }

    @Override
    public void setState(State state) {
        if (mCurState == state) {
            return;
        }
        mCurState = state;
        if (state == State.RESET || state == State.REFRESHING) {
            // Only these states undo the dimming that onPull applies; other states keep the
            // current alpha.
            mContainer.setAlpha(1f);
        }
        mProgressBar.setVisibility(state == State.REFRESHING || state == State.LOADING ? View.VISIBLE : View.GONE);
        switch (state) {
            case RELEASE_TO_REFRESH:
                mHintView.setText(mFooter ? "松开后加载" : "松开后刷新");
                break;
            case REFRESHING:
            case LOADING:
                mHintView.setText(mFooter ? "正在加载..." : "正在刷新...");
                break;
            case NO_MORE_DATA:
                mHintView.setText("没有更多数据了");
                break;
            default:
                // Covers every other state, including RESET and PULL_TO_REFRESH.
                mHintView.setText(mFooter ? "上拉加载更多" : "下拉可以刷新");
                break;
        }
    }

    @Override
    public State getState() {
        return mCurState;
    }

    /**
     * Alpha is 0.3 at rest and reaches 1 at scale 0.7; scale 0.5 gives 0.8.
     */
    @Override
    public void onPull(float scale) {
        // 拉得越多提示越清楚
        mContainer.setAlpha(Math.min(1f, 0.3f + scale));
    }
}
