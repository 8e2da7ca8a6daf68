/*
 * Callback interface that receives an integer progress value.
 */
package com.zenvora.zhuanba.framework.library.fresco.listener;

public interface OnProgressListener {
    /**
     * @param progress 当前进度
     */
    public void onProgress(int progress);
}
