/*
 * Callback that receives cached data as a JSON string.
 */
package com.dorlalor.yuu1sdk.http.cache;

/**
 * 缓存数据的回调
 */
public interface CacheCallback {
    void onGetCache(String json);
}
