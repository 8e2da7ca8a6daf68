package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Stand-in for xUtils 2: callbacks of one request, all delivered on the main looper.
 */
public abstract class RequestCallBack<T> {

    /**
     * Unlike xUtils 2, no progress rate or request URL is kept.
     */
    private final Object userTag;

    public RequestCallBack() {
        this(null);
    }

    public RequestCallBack(Object userTag) {
        this.userTag = userTag;
    }

    public Object getUserTag() {
        return userTag;
    }

    public void onStart() {
    }

    /** total is -1 when the server sends no length. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public void onStopped() {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
