/*
 * Supplies a ListView as the pull-to-refresh base's content and decides when a pull down or pull
 * up may begin from the list's first and last visible items. When scroll loading is on, a
 * load-more footer is added to the list once and afterwards only shown or hidden. That footer is
 * the footer layout the base works with, and finishing a pull-up resets it.
 */
package com.zenvora.zhuanba.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 包着 ListView 的下拉刷新。开启滚动加载时，加载尾部作为列表的 footer 跟在最后一条后面，
 * 列表停在底部就开始加载更多。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private LoadingLayout mLoadMoreFooter;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // The scroll listener comes from the base class and is attached here because the list
        // itself is created here.
        listView.setOnScrollListener(mScrollToEndListener);
        return listView;
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        if (scrollLoadEnabled && mLoadMoreFooter == null) {
            mLoadMoreFooter = new LoadingLayout(getContext(), true);
            // The footer is added only the first time and cannot be selected, so turning scroll
            // loading on and off never stacks footers.
            getRefreshableView().addFooterView(mLoadMoreFooter, null, false);
        }
        if (mLoadMoreFooter != null) {
            mLoadMoreFooter.show(scrollLoadEnabled);
        }
    }

    @Override
    public LoadingLayout getFooterLoadingLayout() {
        if (isScrollLoadEnabled()) {
            return mLoadMoreFooter;
        }
        return super.getFooterLoadingLayout();
    }

    @Override
    public void onPullUpRefreshComplete() {
        super.onPullUpRefreshComplete();
        if (mLoadMoreFooter != null) {
            mLoadMoreFooter.setState(ILoadingLayout.State.RESET);
        }
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isFirstItemVisible(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullUp() {
        return isLastItemVisible(getRefreshableView());
    }
}
