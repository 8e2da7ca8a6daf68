/*
 * Callback that receives one result of type T through onResult.
 */
package com.zenvora.zhuanba.framework.library.fresco.listener;

public interface IResult<T> {
    void onResult(T result);
}
