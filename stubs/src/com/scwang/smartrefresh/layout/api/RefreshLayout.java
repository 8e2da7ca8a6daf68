package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout (com.scwang.smartrefresh.layout.api): the
 * layout as its listeners see it.
 */
public interface RefreshLayout {

    /**
     * Ends a running load-more after delayed milliseconds.
     */
    RefreshLayout finishLoadmore(int delayed);
}
