package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for xUtils 2: sends requests and downloads files on a small thread pool
 * (see HttpHandler for the work).
 */
public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xUtils-http");
            t.setDaemon(true);
            return t;
        }
    });

    public HttpUtils() {
    }

    /**
     * @param method "GET" (params as query string) or "POST" (form body, multipart with a File)
     */
    public HttpHandler<String> send(String method, String url, RequestParams params,
                                    RequestCallBack<String> callBack) {
        // Every GET goes to the network here; xUtils 2 by default answers a repeated GET from its
        // HttpCache until the entry expires.
        HttpHandler<String> handler = new HttpHandler<String>(method, url, params, null, false, callBack);
        EXECUTOR.execute(handler);
        return handler;
    }

    /**
     * Downloads url into target; with autoResume an existing file is continued with a Range
     * request.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume,
                                      RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>("GET", url, null, new File(target), autoResume, callBack);
        EXECUTOR.execute(handler);
        return handler;
    }
}
