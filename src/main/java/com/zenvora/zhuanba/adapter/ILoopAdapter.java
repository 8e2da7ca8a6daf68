/*
 * Maps positions of a looping adapter back to its real items.
 */
package com.zenvora.zhuanba.adapter;

public interface ILoopAdapter {
    /**
     * 原来真实的数量
     */
    int getRealCount();
    /**
     * 循环后，相对于真实数量的位置
     */
    int getRealPosition(int position);
}
