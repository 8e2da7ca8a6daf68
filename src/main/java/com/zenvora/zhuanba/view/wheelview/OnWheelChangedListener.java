/*
 * Callback given the WheelView along with its old and new values.
 */
package com.zenvora.zhuanba.view.wheelview;

public interface OnWheelChangedListener {
    public void onChanged(WheelView wheel, int oldValue, int newValue);
}
