/*
 * Queues HTTP requests under tags and sends them as one batch, passing results to the IAsync given
 * at construction. Callers make one or more addRequest or addRequestPost calls, which store a
 * ResponseData per tag in requestData and raise requestCount, then call request(). request() sends
 * each entry as GET or POST and stores the returned handler, giving every send a RequestListener
 * that holds its ResponseData and this wrapper. performRequestFinished counts down, and at zero
 * hands the whole map to allRequestFinished and empties it for the next batch.
 */
package com.zenvora.zhuanba.util;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.App;
import com.zenvora.zhuanba.model.RequestModel;
import com.zenvora.zhuanba.ui.IAsync;

import java.util.Map;

/**
 * 异步请求封装，如果写界面异步类按此类的封装模式写
 */
public class RequestWrapper implements IAsync {

    /**
     * Does the actual sending; setRequest swaps it, which affects only sends made after the swap.
     */
    private Request mRequest = new Request();

    private int requestCount = 0;

    /**
     * One entry per tag; entries leave only when the whole batch finishes.
     */
    private Map<Object, ResponseData> requestData = New.map();

    private IAsync mAsync;

    public RequestWrapper(IAsync async) {
        mAsync = async;
    }

    public Request getRequest() {
        return mRequest;
    }

    public void setRequest(Request mRequest) {
        this.mRequest = mRequest;
    }

    /**
     * 缓存、是否比较
     */
    public final IAsync addRequest(String url, Object tag) {
        // Loads the model for the URL from Cache, then goes through the overloads with caching and
        // compare both on.
        return addRequest(Cache.getRequestModel(url), tag, true);
    }

    /**
     * 是否缓存
     */
    @Override
    public final IAsync addRequest(RequestModel model, Object tag,
                                   boolean isCache) {

        return addRequest(model, tag, isCache, true);
    }

    /**
     * 是否缓存
     */
    public final IAsync addRequest(String url, Object tag, boolean isCache) {
        return addRequest(Cache.getRequestModel(url), tag, isCache);
    }

    /**
     * 通配
     */
    public final IAsync addRequest(RequestModel model, Object tag,
                                   boolean isCache, boolean isCompare) {
        return addRequest(model, null, tag, isCache, isCompare);
    }

    /**
     * 是否缓存
     */
    public final IAsync addRequest(RequestModel model, RequestParams params,
                                   Object tag, boolean isCache) {
        return addRequest(model, params, tag, isCache, true);
    }

    /**
     * 是否缓存、是否比较
     */
    public final IAsync addRequest(RequestModel model, RequestParams params,
                                   Object tag, boolean isCache, boolean isCompare) {
        // With no tag the URL is the key. A second request for the same URL replaces the first in
        // the map; requestCount rises again only if the first was already sent.
        if (tag == null) {
            tag = model.getUrl();
        }

        ResponseData handler = new ResponseData(model, tag);

        handler.setCache(isCache);
        handler.setParams(params);
        handler.setCompare(isCompare);

        // Counts down in performRequestFinished, so it must rise exactly once per request sent.
        if (!requestData.containsKey(tag) || requestData.get(tag).getHandler() != null) {
            requestCount++;
        }

        requestData.put(tag, handler);
        return this;
    }

    /**
     * post请求，增加body模式
     */
    public final IAsync addRequestPost(RequestModel model,
                                       RequestParams params, Object tag, Context context,
                                       boolean isCache, boolean isCompare) {
        // Same keying and counting as addRequest, but marks the entry as POST and keeps the
        // context. params must not be null, since request() may add the compare field to it and
        // always logs its body.
        if (tag == null) {
            tag = model.getUrl();
        }

        ResponseData handler = new ResponseData(model, tag);

        handler.setCache(isCache);
        handler.setParams(params);
        handler.setCompare(isCompare);
        handler.setPost(true);
        handler.setContext(context);
        if (!requestData.containsKey(tag) || requestData.get(tag).getHandler() != null) {
            requestCount++;
        }

        requestData.put(tag, handler);
        return this;
    }

    /**
     * 中断请求
     */
    public void stopAll() {
        // Skipped entirely while App.isDestroy is set; otherwise it stops the handler of every
        // stored entry, so request() must have run for all of them.
        if (!App.isDestroy) {
            for (ResponseData data : requestData.values()) {
                data.getHandler().stop();
            }
            L.e("停止所有请求");
        }
    }

    /**
     * 执行请求操作
     */
    @Override
    public final void request() {

        // Sends every stored entry, including any sent by an earlier call whose batch has not yet
        // been cleared.
        for (ResponseData data : requestData.values()) {
            if (!data.isPost()) {
                String url = data.getModel().getUrl();

                // The compare code goes out only when the model has a non-empty MD5 and both
                // compare and cache are on. The & join expects the URL to already hold a query:
                // ...?id=1 with code ab becomes ...?id=1&compare=ab.
                if (!TextUtils.isEmpty(data.getModel().getMd5Code())
                        && data.isCompare() && data.isCache()) {
                    url += "&compare=" + data.getModel().getMd5Code();
                }

                final RequestListener listener = new RequestListener(data, this);

                // The cache flag is keyed by the URL as sent, so for GET it includes any compare
                // suffix; putEnable marks it when caching is off and removeEnable clears the mark
                // when caching is on.
                if (!data.isCache()) {
                    Request.cache.putEnable(url);
                } else {
                    Request.cache.removeEnable(url);
                }

                if (data.getParams() != null) {
                    data.setHandler(mRequest.requestGet(url, data.getParams(),
                            listener));
                } else {
                    data.setHandler(mRequest.requestGet(url,
                            listener));
                }

            } else {
                String url = data.getModel().getUrl();
                final RequestListener listener = new RequestListener(data, this);

                // For POST the URL is left as is and the compare code travels in the body instead.
                if (!TextUtils.isEmpty(data.getModel().getMd5Code())
                        && data.isCompare() && data.isCache()) {
                    data.getParams().addBodyParameter("compare", data.getModel().getMd5Code());
                }

                if (!data.isCache()) {
                    Request.cache.putEnable(url);
                } else {
                    Request.cache.removeEnable(url);
                }

                data.setHandler(mRequest.requestPost(url, data.getParams(), listener));
                L.v("POST请求地址" + url + ">params" + data.getParams().bodyParams.toString());
            }

        }

    }

    @Override
    public void onResponse(ResponseData data) {
        if (mAsync != null) {
            mAsync.onResponse(data);
        }
    }

    @Override
    public void performRequestFinished() {

        // With two requests in the batch, the first call leaves 1 and only forwards; the second
        // reaches 0, passes the full map to allRequestFinished, resets and empties it, and only
        // then forwards its own performRequestFinished.
        requestCount--;

        if (requestCount <= 0) {
            allRequestFinished(requestData);
            requestCount = 0;
            requestData.clear();
        }

        if (mAsync != null) {
            mAsync.performRequestFinished();
        }
    }

    @Override
    public void allRequestFinished(Map<Object, ResponseData> datas) {
        if (mAsync != null) {
            mAsync.allRequestFinished(datas);
        }
    }
}
