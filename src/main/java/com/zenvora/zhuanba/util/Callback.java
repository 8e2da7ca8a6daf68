/*
 * Declares three hooks, and onAfter takes the kind of boolean that onRun returns.
 */
package com.zenvora.zhuanba.util;

/**
 * 线程
 */
public interface Callback {

    public abstract boolean onRun();

    public abstract void onBefore();

    public abstract void onAfter(boolean result);

}
