/*
 * Callback that receives an int progress value; no range is fixed here.
 */
package com.dorlalor.yuu1sdk.fresco.listener;

public interface OnProgressListener {
    void onProgress(int progress);
}
