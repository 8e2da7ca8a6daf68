package com.zenvora.zhuanba.view.pullrefresh;

/**
 * Contract for a pull-to-refresh header or footer. The container reports pull progress through
 * onPull with a scale from 0.0 to 1.0, and moves the layout between State values.
 */
public interface ILoadingLayout {
    /**
     * 状态
     */
    public enum State {
        /**
         * 初始
         */
        NONE,

        /**
         * 重置
         */
        RESET,

        /**
         * 下拉刷新
         */
        PULL_TO_REFRESH,

        /**
         * 松开刷新
         */
        RELEASE_TO_REFRESH,

        /**
         * 正在刷新
         */
        REFRESHING,

        /**
         * 加载中
         *
         * @deprecated
         */
        @Deprecated
        LOADING,

        /**
         * 没有数据
         */
        NO_MORE_DATA;

    }

    /**
     * 内容显示的高度
     */
    public int getContentSize();

    /**
     * 当前状态
     *
     * @param state 状态
     */
    public void setState(State state);

    /**
     * 当前状态
     *
     * @return ILoadingLayout.State
     */
    public State getState();

    /**
     * 下拉的百分比值
     *
     * @param scale 百分比 0.0 -> 1.0
     */
    public void onPull(float scale);
}
