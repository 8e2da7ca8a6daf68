/*
 * Downloads APK files in the background and tracks each download by its URL. Callers start or stop
 * work through the static download and stop helpers, whose intents onHandleIntent handles on the
 * IntentService worker thread. addTask starts a download whose InnerDownloadListener updates the
 * model and posts it to mHandler, which forwards it to DownloadBinder on the main thread. The
 * binder notifies a bound listener, refreshes the status-bar notification, saves the model and
 * drops finished tasks. The static tasks and notifications maps are shared by all instances and
 * outlive any one service start.
 */
package com.zenvora.zhuanba.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zenvora.zhuanba.App;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.database.DatabaseHelper;
import com.zenvora.zhuanba.model.DownloadModel;
import com.zenvora.zhuanba.ui.MyGameActivity;
import com.zenvora.zhuanba.util.Downloader;
import com.zenvora.zhuanba.util.L;
import com.zenvora.zhuanba.util.T;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DownloadService extends IntentService{
	public static final String TAG = "DownloadService";
	public static final String KEY_FLAG = "flag";
	public static final String KEY_MODEL = "model";
	public static final String KEY_TAG = "tag";
	
	/** 新建任务 */
	public static final int FLAG_NEW_TASK = 0;
	/** 停止任务 */
	public static final int FLAG_STOP_TASK = 1;
	
	/**
	 * Sent as KEY_FLAG, this value makes onHandleIntent push the model straight through the binder
	 * without touching any download.
	 */
	public static final int FLAG_UPDATE_TASK = -5;
	/** 空闲状态 */
	public static final int STATE_NORMAL = 0;
	/** 开始状态 */
	public static final int STATE_START = 1;
	/** 下载中状态 */
	public static final int STATE_LOADING = 2;
	/** 停止状态 */
	public static final int STATE_STOP = 3;
	/** 成功状态 */
	public static final int STATE_SUCCESS = 4;
	/** 失败状态 */
	public static final int STATE_FAILED = 5;
	/**
	 * onFailure compares the failure message with this text to detect a download that may already
	 * be complete on disk.
	 */
	public static  String EXCEPTION_DOWNLOADED_COMPLETELY = "maybe the file has downloaded completely"; 

	
	private final DownloadBinder mBinder=new DownloadBinder();
	private Downloader mDownloader=new Downloader();
	
	private Thread mThread;
    
    /**
     * Cached notifications keyed by download URL, so repeated progress updates reuse one
     * RemoteViews layout instead of building a new notification.
     */
    private static Map<String,Notification>notifications=Collections.synchronizedMap(new HashMap<String,Notification>());	
    public static class ModelWrapper
    {
    	DownloadModel model;
    	HttpHandler<File> handler;
    	
    	@Override
    	public boolean equals(Object o)
    	{
    		// Two wrappers are equal only when both hold non-null, equal models; the handler plays
    		// no part, and hashCode falls back to identity when the model is null.
    		if(o instanceof ModelWrapper)
    		{
    			ModelWrapper wrap=(ModelWrapper)o;
    			if(model!=null&&wrap.model!=null)
    			{
    				return model.equals(wrap.model);
    			}
    		}
    		return false;
    	}
    	
    	@Override
    	public int hashCode()
    	{
    		return model==null?super.hashCode():model.hashCode();
    	}
    	
    }  
    
    /**
     * Active downloads keyed by the URL as given (addTask trims it only for the request); a new
     * task for the same URL replaces the old wrapper.
     */
    private static Map<String,ModelWrapper> tasks=Collections.synchronizedMap(new HashMap<String,ModelWrapper>());
    
    /** 
     * 下载监听器
     * 
     */
    public interface DownloadListener
    {    	
    	void onDownload(DownloadModel model, Object tag);

    }
    
    /**
     * Created when the service object is constructed, which Android does on the main thread, so
     * messages are handled there rather than on the download or worker threads.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 1:
				Object tag=msg.getData().get("tag");
				DownloadModel model=(DownloadModel) msg.getData().get("model");
				// What 1 is the only message sent, by InnerDownloadListener.notifyListener, and it
				// carries the model and tag in the Bundle.
				mBinder.onDownload(model, tag);
				break;

			default:
				break;
			}
    		super.handleMessage(msg);
    	}
    };
    
    
    /** 
     * 下载服务绑定接口
     * 
     */
    public class DownloadBinder extends Binder implements DownloadListener
    {    	
    	private DownloadListener mListener;
    	
    	public DownloadService getService()
    	{
    		return DownloadService.this;
    	}
    	
    	@Override
    	public void onDownload(DownloadModel model, Object tag)
    	{
    		if(mListener!=null)
    		{
    			mListener.onDownload(model, tag);
    		}
    		// Looks up the wrapper by URL; its model is the same object the download listener
    		// updates, so the notification shows the latest progress and state.
    		updateNotification(tasks.get(model.getUrl()));
    		DatabaseHelper.saveOrUpdate(model);
    		// A finished task leaves the map, so allNotRunning, stopAll and downloadAll no longer
    		// see it.
    		if(STATE_SUCCESS==model.getState())
    		{
    			tasks.remove(model.getUrl());
    		}
    	}
    	
    	public void setDownloadListener(DownloadListener listener)
    	{
    		mListener=listener;
    	}
    }
    
    /** 
     * 下载器内部监听器
     * 
     */
    private class InnerDownloadListener extends RequestCallBack<File>
    {
        private DownloadModel model;
    	private Object tag;
    	private Message message;
    	
		public InnerDownloadListener(DownloadModel model, Object tag)
		{
			super();
			this.model=model;
			this.tag=tag;
		}

		/** Hands the model's state to the binder on the main thread. */
		private void notifyListener() {
			message = new Message();
			message.what = 1;
			Bundle bd =new Bundle();
			bd.putSerializable("model", model);
			bd.putSerializable("tag", (Serializable) tag);
			message.setData(bd);
			mHandler.sendMessage(message);
		}

		@Override
		public void onStart(){
			super.onStart();
			model.setState(STATE_START);
		}
		
		@Override
		public void onLoading(long total, long current, boolean isUploading){
			super.onLoading(total, current, isUploading);
			// Percent as a float: 512 of 2048 bytes gives 25.0.
			float progress=(float)current/(float)total*100.0f;
			model.setProgress(progress);
			model.setState(STATE_LOADING);
			notifyListener();
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			model.setState(STATE_SUCCESS);
			model.setPath(responseInfo.result.getPath());
			model.setProgress(100f);
			// The handler writes to apkPath, so the file there is checked. If it exists but fails
			// the integrity check, it is deleted and the download restarted, and this callback
			// ends without notifying.
			String path=apkPath(model);
			File file = new File(path);
			//检查安装包是否完整
			if(file.exists()){
				if (T.checkApkIntegrity(DownloadService.this, path)) {
					model.setState(STATE_SUCCESS);
					model.setPath(path);
					model.setProgress(100f);
					model.setPackageName(T.getApplicationPackageName(DownloadService.this, path));
				}else{
					file.delete();
					//文件不完整重新下载
					download(DownloadService.this, model);
					return;
				}
			}
			model.setPackageName(T.getApplicationPackageName(DownloadService.this, model.getPath()));
			T.install(getApplicationContext(), model.getPath());
			// Only reached for a complete file; the binder then saves the model and removes the
			// task because the state is STATE_SUCCESS.
			notifyListener();
			System.gc();
		}
		
		@Override
		public void onStopped(){
			super.onStopped();
			model.setState(STATE_STOP);
			notifyListener();
		}
		
		@Override
		public void onFailure(HttpException error, String msg){
			model.setState(STATE_FAILED);
			model.setMessage(msg);
			String path=apkPath(model);
			System.out.println(msg);
			// With the network down, stopAll halts every tracked handler if any task is still
			// starting or loading, and no files or records are removed.
			if(!T.isNetworkAvailable())
			{
				L.e("网络不可用啊");
				if(!allNotRunning())
				{
					L.e("网断啦，停止下载，请检查网络后重试");
					stopAll();
				}
			}else{
				L.e("if不走，走else吧");
				// This message with an intact file at apkPath is treated as success; a damaged
				// file is deleted and downloaded again.
				if (DownloadService.EXCEPTION_DOWNLOADED_COMPLETELY.equals(msg)) {
					File file = new File(path);
					if (file.exists()) {
						if (T.checkApkIntegrity(DownloadService.this, path)) {
							model.setState(STATE_SUCCESS);
							model.setPath(path);
							model.setProgress(100f);
							model.setPackageName(T.getApplicationPackageName(DownloadService.this, path));
							notifyListener();
							return;
						}else{
							file.delete();
							//文件不完整重新下载
							download(DownloadService.this, model);
							return;
						}
					}
				}else{
					File file = new File(path);
					file.delete();
				}
				// Any other failure deletes the file at apkPath, the file at the model's path if
				// one exists, and the database record.
				T.toast("下载有误,请重试！");
				if (!TextUtils.isEmpty(model.getPath())) {
					File file=new File(model.getPath());
					if (file.exists()) {
						file.delete();
						L.e("删除成功");
					}
				}
				DatabaseHelper.delete(model);
			}
			if(mBinder.mListener!=null)
			{
				mBinder.mListener.onDownload(model, tag);//失败也通知监听者（数据库记录已删除，不再保存）
			}
			updateNotification(tasks.get(model.getUrl()));//失败时取消通知栏进度
		}
    	
    }

    
    /**
	 * 执行下载任务
	 * 
	 * @param context
	 * @param model
	 * @param tag		回调标志
	 */
	public static <T extends Parcelable> void download(Context context, DownloadModel model, T tag)
	{
		// Carries no KEY_FLAG, so onHandleIntent reads the default 0, FLAG_NEW_TASK.
		Intent intent=new Intent(context, DownloadService.class);
		intent.putExtra(KEY_TAG,tag);
		intent.putExtra(KEY_MODEL, (Parcelable) model);
		context.startService(intent);
	}
	
	
	public static boolean isEmpty()
	{
		return tasks.isEmpty();
	}	
	
	
	/**
	 * 检查是否全部停止或失败
	 * @return
	 */
	public static boolean allNotRunning()
	{
		// True when no tracked task is in STATE_START or STATE_LOADING, including when the map is
		// empty; wrappers without a model are skipped.
		boolean allStop=true;
		for(ModelWrapper wrap:tasks.values())
		{
			if(wrap.model==null)
			{
				continue;
			}
			int state=wrap.model.getState();
			if(state==STATE_LOADING||state==STATE_START)
			{
				allStop=false;
				break;
			}
		}
		return allStop;
	}
	
	/**
	 * 执行下载任务
	 * 
	 * @param context
	 * @param model
	 */
	public static void download(Context context, DownloadModel model)
	{
		download(context, model, null);
	}	
	
	/**
	 * 停止下载任务
	 * 
	 * @param context
	 * @param model
	 */
	public static void stop(Context context, DownloadModel model)
	{		
		Intent intent=new Intent(context, DownloadService.class);
		intent.putExtra(KEY_FLAG, FLAG_STOP_TASK);				
		intent.putExtra(KEY_MODEL, (Parcelable) model);
		context.startService(intent);
	}	
	
	public void addTask(DownloadModel model, Object tag)
	{
		L.e("添加下载");
		HttpHandler<File> handler=mDownloader.download(model.getUrl().trim(), apkPath(model),true, new InnerDownloadListener(model, tag));
        ModelWrapper wrap=new ModelWrapper();
        wrap.handler=handler;
        wrap.model=model;
        
        tasks.put(model.getUrl(),wrap);	 
		// The path is set after the request starts; onSuccess later replaces it with the file the
		// response reports.
		model.setPath(apkPath(model));
	}
	
	private static String apkPath(DownloadModel model)
	{
		// String.valueOf turns a null name into "null", and slashes become underscores so the name
		// stays one file: "a/b" gives "a_b.apk" in the APK directory.
		String name=String.valueOf(model.getName()).replace('/', '_').replace('\\', '_');
		return App.getApkDirectory()+File.separator+name+".apk";
	}
	
	public void stopTask(String url)
	{
		// Does nothing when the URL has no task; the wrapper stays in the map after stopping.
		ModelWrapper wrap=tasks.get(url);
		if(wrap!=null&&wrap.handler!=null)
		{
			wrap.handler.stop();			
			L.e("暂停任务");			
		}
	}		
	
	/**
	 * 启动已经存在的任务
	 * 
	 * @param context
	 */
	public static void downloadAll(Context context)
	{
		if(!isEmpty())
		{
            for(ModelWrapper wrap:tasks.values())
            {	
            	// Each call sends a new-task intent, which stops the current handler for that URL
            	// and replaces its wrapper.
            	download(context,wrap.model);
            }
		}					
	}		
	
	public static void stopAll()
	{
		if(!isEmpty())
		{
            for(ModelWrapper wrap:tasks.values())
            {	
            	if(wrap.handler!=null)
    			{
    				wrap.handler.stop();
    				L.e("停下所有");
    			}
            }
		}		
	}
	
    public DownloadService()
    {
       this(DownloadService.class.getSimpleName());
    }
    
	public DownloadService(String name)
	{
		// Whatever name is passed, the worker thread is named after the class.
		super(DownloadService.class.getSimpleName());
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		L.e("DownloadService:进入onHandleIntent");
		int flag=intent.getIntExtra(KEY_FLAG, 0);
		// Without a tag, the model itself is given to listeners as the tag.
		Object tag=intent.getSerializableExtra(KEY_TAG);
		DownloadModel model=intent.getParcelableExtra(KEY_MODEL);
		if(tag==null)
		{
			tag=model;
		}
		if(model!=null)
		{
			switch(flag)
			{
				case FLAG_NEW_TASK:  //开始下载
				    // Stopping first keeps an earlier handler for the same URL from running on
				    // after its wrapper is replaced.
				    stopTask(model.getUrl());//停止任务
					addTask(model, tag);//添加为新任务		
					break;
				case FLAG_STOP_TASK: //停止下载
					stopTask(model.getUrl());
					break;	
				case FLAG_UPDATE_TASK:
					mBinder.onDownload(model,tag);
			}			
		}
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}
	private NotificationManager manager;
	
	protected void updateNotification(ModelWrapper wrap)
	{
		if(wrap!=null)
		{
	        DownloadModel model=wrap.model;
	        if(manager==null)
	        {
	        	manager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	        }
	        // The notification is shown while the task is unfinished and neither stopped nor
	        // failed; at 100 percent, stop or failure it is cancelled. The id is the model's
	        // hashCode, so notify and cancel must see the same model.
	        if(model.getProgress()!=100&&model.getState()!=STATE_STOP&&model.getState()!=STATE_FAILED)
	        {
	        	Notification notification=notifications.get(wrap.model.getUrl());
	        	if(notification==null)
	        	{
	        		notification=createNotification(wrap);
	        	}
				RemoteViews contentView=notification.contentView;
				contentView.setTextViewText(R.id.tv_name, model.getName());
				contentView.setTextViewText(R.id.tv_tips, DownloadModel.stateToString(model.getState()));
				contentView.setProgressBar(R.id.progressbar, 100, (int)model.getProgress(), false);
				contentView.setTextViewText(R.id.tv_progress, T.roundFloat(model.getProgress())+"%");
				manager.notify(model.hashCode(), notification);
	        }
	        else
	        {
		    	manager.cancel(model.hashCode());
	        }
		}
	}	
	
	private Notification createNotification(ModelWrapper wrap)
	{	
		Intent intent=new Intent(this,MyGameActivity.class);
	    PendingIntent pIntent=PendingIntent.getActivity(App.getInstance(), 0, intent, 0);
	    Notification notification=new Notification();
	    notification.icon=R.drawable.ic_launcher;
	    notification.tickerText=wrap.model.getName();
	    // FLAG_ONGOING_EVENT keeps the user from swiping the progress notification away; it is
	    // removed by cancel in updateNotification.
	    notification.flags = Notification.FLAG_ONGOING_EVENT;
	    notification.contentView=new RemoteViews(getPackageName(),R.layout.layout_notification);
	    notification.contentIntent=pIntent;
	    
	    notifications.put(wrap.model.getUrl(),notification);
	    return notification;
	}	
}
