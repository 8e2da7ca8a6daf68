/*
 * Supplies a HeaderGridView as the refreshable view and decides top and bottom with the base
 * class's list checks.
 */
package com.zenvora.zhuanba.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.zenvora.zhuanba.view.HeaderGridView;

/**
 * 包着 HeaderGridView 的下拉刷新。网格停在底部时（开启滚动加载）露出容器的加载尾部并加载更多。
 */
public class PullToRefreshGridView extends PullToRefreshBase<HeaderGridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected HeaderGridView createRefreshableView(Context context, AttributeSet attrs) {
        HeaderGridView gridView = new HeaderGridView(context);
        // Without this listener onScrollToEnd never runs, so scroll-to-end loading depends on it.
        gridView.setOnScrollListener(mScrollToEndListener);
        return gridView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        // An empty grid counts as both top and bottom.
        return isFirstItemVisible(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullUp() {
        return isLastItemVisible(getRefreshableView());
    }
}
