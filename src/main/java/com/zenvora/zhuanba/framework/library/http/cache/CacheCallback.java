/*
 * Callback that receives a result string read from the cache.
 */
package com.zenvora.zhuanba.framework.library.http.cache;

public interface CacheCallback {
    /**
     *
     * 从缓存中拿到数据
     */
    void onGetCache(String result);
}
