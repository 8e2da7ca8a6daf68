package com.zenvora.zhuanba.view.whellview;

/**
 * wheel变化监听器
 */
public interface OnWheelChangedListener {
    /**
     * 结束wheel更改时的回调
     *
     * @param wheel wheelview
     * @param oldValue 旧值
     * @param newValue 新值
     */
    public void onChanged(WheelView wheel, int oldValue, int newValue);
}
