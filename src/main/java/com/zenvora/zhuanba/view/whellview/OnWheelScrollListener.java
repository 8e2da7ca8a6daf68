package com.zenvora.zhuanba.view.whellview;

/**
 * WhellView滚动监听器
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始
     *
     * @param wheel 滚动wheel
     */
    public void onScrollingStarted(WheelView wheel);

    /**
     * 滚动结束
     *
     * @param wheel 滚动wheel
     */
	public void onScrollingFinished(WheelView wheel);
}
