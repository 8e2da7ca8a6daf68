package com.zenvora.zhuanba.view.wheelview;

/**
 * WhellView滚动监听器
 */

public interface OnWheelScrollListener {
    /**
     * 滚动开始时调用回调
     *
     * @param wheel 被滚动的wheel
     */
    public void onScrollingStarted(WheelView wheel);

    /**
     * 滚动结束后调用回调
     *
     * @param wheel 被滚动的wheel
     */
	public void onScrollingFinished(WheelView wheel);
}
