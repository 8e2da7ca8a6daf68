/*
 * Receives the app's own broadcasts about user changes and app installs or removals, and turns
 * each into a call to an overridable hook; getIntentFilter supplies the matching filter for
 * registration. PackageReceiver sends the install and uninstall actions with the affected
 * DownloadModel under the "model" extra.
 */
package com.zenvora.zhuanba.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zenvora.zhuanba.model.DownloadModel;
import com.zenvora.zhuanba.model.User;

public class GlobalReceiver extends BroadcastReceiver
{
	public static final String TAG="GlobalReceiver";
	public static final String ACTION_ON_USER_CHANGED="action:on user changed";
	public static final String ACTION_ON_APPLICATION_INSTALLED="action:on application installed";
	public static final String ACTION_ON_APPLICATION_UNINSTALLED="action:on game uninstalled";
	/**
	 * Time in milliseconds of the last user-changed broadcast that was passed on; it is static, so
	 * every instance shares one debounce window.
	 */
	public static long firstTime=0;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(ACTION_ON_USER_CHANGED.equals(intent.getAction())){
			// Broadcasts within 100 ms of the last accepted one are dropped: if one was accepted
			// at 5000, one at 5060 is ignored, while one at 5100 goes through and resets the time.
			if(firstTime==0||(firstTime!=0&&System.currentTimeMillis()-firstTime>=100)){
				firstTime=System.currentTimeMillis();
				onUserChanged(User.getInstance());
			}
		}else if(ACTION_ON_APPLICATION_INSTALLED.equals(intent.getAction())){
			DownloadModel model=intent.getParcelableExtra("model");
			onApplicationChanged(model,true);			
		}else if(ACTION_ON_APPLICATION_UNINSTALLED.equals(intent.getAction())){
			DownloadModel model=intent.getParcelableExtra("model");
			onApplicationChanged(model,false);			
		}
	}

	public void onUserChanged(User user)
	{
	}
	
	public void onApplicationChanged(DownloadModel model,boolean install){}

	
	public static IntentFilter getIntentFilter()
	{
		IntentFilter filter=new IntentFilter();
		filter.addAction(ACTION_ON_USER_CHANGED);
		filter.addAction(ACTION_ON_APPLICATION_INSTALLED);		
		filter.addAction(ACTION_ON_APPLICATION_UNINSTALLED);
		return filter;		
	}
}
