package com.zenvora.zhuanba.view.wheelview;

/**
 * WheelView 点击监听接口
 */

public interface OnWheelClickedListener {
    /**
     * 点击一个wheel item后调用回调
     *
     * @param wheel 点击的WheelView
     * @param itemIndex 点击的item
     */
    public void onItemClicked(WheelView wheel, int itemIndex);
}
