/*
 * Defines how objects queue tagged HTTP requests and receive their results, and supplies two
 * helpers for implementers. ResponseData carries one request's model, tag, params and options in,
 * and its outcome back out. RequestListener is the xUtils callback that fills ResponseData when a
 * call ends. On success, a reply flagged as latest is swapped for the model's stored content; any
 * other reply is saved back through Cache with its MD5. On both paths the implementer's
 * performRequestFinished runs before onResponse.
 */
package com.zenvora.zhuanba.ui;

import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zenvora.zhuanba.App;
import com.zenvora.zhuanba.model.BaseBean;
import com.zenvora.zhuanba.model.RequestModel;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.Cache;
import com.zenvora.zhuanba.util.L;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;

import java.util.Map;

public interface IAsync {
	/**
	 * Holds one request's inputs and, once the callback has run, its outcome. RequestListener
	 * writes the private outcome fields directly because it is nested in the same interface.
	 */
	static class ResponseData {
		private ResponseInfo<String> responseInfo;
		private HttpHandler<String> handler;
		private String content;
		private String errMsg;
		private boolean cache;
		private boolean compare;
		/**
		 * Stays false until onSuccess sets it; onFailure resets it to false.
		 */
		private boolean isSucceed = false;
		private boolean isPost =false;
		private RequestModel model;
		private RequestParams params;
		private Context context;
		private Object tag;
		public Context getContext() {
			return context;
		}
		public void setContext(Context context) {
			this.context = context;
		}
		public boolean isPost() {
			return isPost;
		}
		public void setPost(boolean isPost) {
			this.isPost = isPost;
		}
		public boolean isCompare() {
			return compare;
		}
		public void setCompare(boolean compare) {
			this.compare = compare;
		}
		public boolean isCache() {
			return cache;
		}
		public void setCache(boolean cache) {
			this.cache = cache;
		}
		public boolean isSucceed() {
			return isSucceed;
		}
		public RequestParams getParams() {
			return params;
		}
		public void setParams(RequestParams params) {
			this.params = params;
		}
		public ResponseInfo<String> getResponseInfo() {
			return responseInfo;
		}

		public HttpHandler<String> getHandler() {
			return handler;
		}

		public String getErrorMessage() {
			return errMsg;
		}

		public RequestModel getModel() {
			return model;
		}

		public String getContent() {
			return content;
		}

		/**
		 * Unchecked cast, so the caller's target type decides the result. Reading an Integer tag
		 * into a String, for example, fails with ClassCastException at the call site.
		 */
		@SuppressWarnings("unchecked")
		public <T> T getTag() {
			return (T) tag;
		}

		public ResponseData(RequestModel model, Object tag) {
			this.model = model;
			this.tag = tag;
		}

		public ResponseData(RequestModel model, Object tag,
				RequestParams params) {
			this.model = model;
			this.tag = tag;
			this.params = params;
		}
		public void setHandler(HttpHandler<String> handler) {
			this.handler = handler;
		}
	}

	static class RequestListener extends RequestCallBack<String> {
		private IAsync listener;
		private ResponseData mData;

		public RequestListener(ResponseData data, IAsync l) {
			// Hands the same tag to RequestCallBack as its user tag, so the xUtils callback
			// carries the same key.
			super(data.getTag());
			mData = data;
			this.listener = l;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// Logs the request only in debug builds, and only when body params were supplied.
			if (mData.params != null && App.isDebug) {
				L.v("URL="
						+ mData.getModel().getUrl()
						+ ">params" + mData.params.bodyParams.toString()
						+ " 结果=" + responseInfo.result);
			}
			mData.responseInfo = responseInfo;
			mData.content = responseInfo.result;
			mData.isSucceed = true;
			BaseBean bean = New.parse(responseInfo.result, BaseBean.class);
			// A reply marked latest means the cached copy is current, so the model's stored
			// content is passed on instead of the new body. Any other reply replaces the model's
			// content and MD5 and caches the model again.
			if (bean != null && bean.isLastest()) {
				mData.content = mData.getModel().getContent();
			} else {
				RequestModel model = mData.model;
				model.setContent(mData.content);
				model.setMd5Code(T.md5(mData.content));
				Cache.putRequestModel(mData.model);
			}
			if (listener != null) {
				// performRequestFinished runs before onResponse. onResponse also runs before the
				// session-expiry check below, so the listener sees the reply first.
				listener.performRequestFinished();
				listener.onResponse(mData);
			}

			// code 1001 means the login has expired
			if(bean != null && bean.getCode()==1001&&bean.isSuccess()==false){
				T.toast("登录已过期，请重新登录！");
				Intent intent = new Intent(App.getInstance(),
						LoginActivity.class);
				// Needed because the activity is started from the application context rather than
				// from an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				User.logout(App.getInstance());
				App.getInstance().startActivity(intent);
			}
		}


		@Override
		public void onFailure(HttpException error, String msg) {
			mData.errMsg = msg;
			mData.isSucceed = false;
			L.e("onFailure getExceptionCode"+error.getExceptionCode());
			// Only requests marked cacheable fall back to the model's stored content; otherwise
			// content keeps whatever value it already had.
			if (mData.cache) {
				mData.content = mData.getModel().getContent();
			}
			if (listener != null) {
				listener.performRequestFinished();
				listener.onResponse(mData);
			}
		}
	}

	IAsync addRequest(RequestModel model, Object tag, boolean isCache);

	void request();

	void allRequestFinished(Map<Object, ResponseData> map);

	void performRequestFinished();

	public void onResponse(ResponseData data);
}
