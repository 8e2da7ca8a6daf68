/*
 * Gives fragments the same request-building surface as AsyncActivity, forwarding everything to a
 * RequestWrapper created with this fragment. The overloads resolve URLs through Cache, default
 * cancelOther and cacheAble to true, and return this so that request() can be chained. Response
 * callbacks are empty defaults for subclasses. Unlike the activity, this class stops all wrapper
 * requests in onDetach.
 */
package com.zenvora.zhuanba.ui;

import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.model.RequestModel;
import com.zenvora.zhuanba.util.Cache;
import com.zenvora.zhuanba.util.Request;
import com.zenvora.zhuanba.util.RequestWrapper;

import java.util.Map;

public class AsyncFragment extends BaseFragment implements IAsync {

	/**
	 * Tag arg1 marker for paging requests, as used by AddTaskFragment.
	 */
	public static final int REQUEST_LOAD_MORE = 0x1000;

	private RequestWrapper mRequestWrapper = new RequestWrapper(this);

	public void setRequest(Request request) {
		mRequestWrapper.setRequest(request);
	}

	@Override
	public void onResponse(ResponseData data) {
	}

	@Override
	public void performRequestFinished() {
	}

	@Override
	public void allRequestFinished(Map<Object, ResponseData> requestData) {

	}

	public final IAsync addRequest(String url, Object tag) {
		// Defaults cancelOther to true and cacheAble to true.
		return addRequest(Cache.getRequestModel(url), tag, true);
	}

	@Override
	public final IAsync addRequest(RequestModel requestModel, Object tag, boolean cancelOther) {
		return addRequest(requestModel, tag, cancelOther, true);
	}

	public final IAsync addRequest(String url, Object tag, boolean cancelOther) {
		return addRequest(Cache.getRequestModel(url), tag, cancelOther);
	}

	public final IAsync addRequest(String url, Object tag, boolean cancelOther, boolean cacheAble) {
		return addRequest(Cache.getRequestModel(url), tag, cancelOther, cacheAble);
	}

	public final IAsync addRequest(RequestModel requestModel, Object tag, boolean cancelOther, boolean cacheAble) {
		return addRequest(requestModel, null, tag, cancelOther, cacheAble);
	}

	public final IAsync addRequest(RequestModel requestModel, RequestParams params, Object tag,
								   boolean cancelOther) {
		return addRequest(requestModel, params, tag, cancelOther, true);
	}

	public final IAsync addRequest(RequestModel requestModel, RequestParams params, Object tag,
								   boolean cancelOther, boolean cacheAble) {
		mRequestWrapper.addRequest(requestModel, params, tag, cancelOther, cacheAble);
		return this;
	}

	public final IAsync addRequestPost(String url, RequestParams params, Object tag) {
		return addRequestPost(Cache.getRequestModel(url, params), params, tag, null, true, true);
	}

	public final IAsync addRequestPost(String url, RequestParams params, Object tag, Context context) {
		// Same as the three-argument form but passes a Context to the wrapper.
		return addRequestPost(Cache.getRequestModel(url, params), params, tag, context, true, true);
	}

	public final IAsync addRequestPost(String url, RequestParams params, Object tag, boolean cancelOther) {
		// The one flag is used for both cancelOther and cacheAble.
		mRequestWrapper.addRequestPost(Cache.getRequestModel(url, params), params, tag, null, cancelOther, cancelOther);
		return this;
	}

	public final IAsync addRequestPost(String url, RequestParams params, Object tag, Context context, boolean cancelOther) {
		// Also uses the one flag for both cancelOther and cacheAble, and passes the given Context.
		mRequestWrapper.addRequestPost(Cache.getRequestModel(url, params), params, tag, context, cancelOther, cancelOther);
		return this;
	}

	public final IAsync addRequestPost(RequestModel requestModel, RequestParams params, Object tag, Context context,
									   boolean cancelOther, boolean cacheAble) {
		mRequestWrapper.addRequestPost(requestModel, params, tag, context, cancelOther, cacheAble);
		return this;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Stops every request held by the wrapper once the fragment leaves its activity.
		mRequestWrapper.stopAll();
	}

	@Override
	public void request() {
		mRequestWrapper.request();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
