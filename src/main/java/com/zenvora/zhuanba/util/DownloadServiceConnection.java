/*
 * Holds one shared connection to the download service. Once connected, it registers itself as the
 * binder's download listener and forwards each onDownload call to every listener added through
 * addListener. Listeners are cleared on disconnect, so they must be added again after the service
 * reconnects.
 */
package com.zenvora.zhuanba.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenvora.zhuanba.model.DownloadModel;
import com.zenvora.zhuanba.service.DownloadService;

import java.util.List;

public class DownloadServiceConnection implements ServiceConnection,
		DownloadService.DownloadListener {

	private DownloadService.DownloadBinder mBinder;
	private List<DownloadService.DownloadListener> mListeners;

	private static final DownloadServiceConnection mInstance = new DownloadServiceConnection();

	private DownloadServiceConnection() {
		mListeners = New.list();
	}

	public static DownloadServiceConnection getInstance() {
		return mInstance;
	}

	public DownloadService.DownloadBinder getBinder() {
		return mBinder;
	}

	/**
	 * mBinder is null until onServiceConnected runs, so calling this earlier throws.
	 */
	public DownloadService getService() {
		return mBinder.getService();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		mBinder = (DownloadService.DownloadBinder) service;
		mBinder.setDownloadListener(this);
		L.e("建立连接");
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Only the listener list is cleared, and mBinder still refers to the old binder.
		mListeners.clear();
		L.e("断开连接");
	}

	public DownloadServiceConnection addListener(DownloadService.DownloadListener listener) {
		mListeners.add(listener);
		return this;
	}

	public DownloadServiceConnection removeListener(DownloadService.DownloadListener listener) {
        mListeners.remove(listener);
        return this;
	}

	@Override
	public void onDownload(DownloadModel model, Object tag) {
        for (DownloadService.DownloadListener listener : mListeners) {
            listener.onDownload(model, tag);
        }
	}

}
