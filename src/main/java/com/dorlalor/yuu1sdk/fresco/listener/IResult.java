/*
 * Generic single-method callback that hands one result value to its receiver.
 */
package com.dorlalor.yuu1sdk.fresco.listener;

public interface IResult<T> {
    void onResult(T result);
}
