package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2: a finished request's result (the body string, or the downloaded File).
 */
public final class ResponseInfo<T> {

    /**
     * Unlike xUtils 2, no status code or raw response is kept.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
