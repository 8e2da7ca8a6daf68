/*
 * Reacts to system package added and removed broadcasts by finding the DownloadModel whose package
 * name matches the broadcast's "package:" data. It updates that record's stored state and
 * rebroadcasts GlobalReceiver's install or uninstall action with the model. Only the first
 * matching record is handled, since each branch returns once it finds one.
 */
package com.zenvora.zhuanba.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenvora.zhuanba.database.DatabaseHelper;
import com.zenvora.zhuanba.model.DownloadModel;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.service.DownloadService;
import com.zenvora.zhuanba.util.L;
import com.zenvora.zhuanba.util.SettingsHelper;
import com.zenvora.zhuanba.util.SharedPreferencesHelper;

import java.io.File;
import java.util.List;

public class PackageReceiver extends BroadcastReceiver
{	
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		L.e("接收到程序安装或卸载消息:"+intent.getAction());			
		if(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()))
		{
			List<DownloadModel> models=DatabaseHelper.findAll(DownloadModel.class);			
			for(final DownloadModel model:models)
			{	
				String data=intent.getDataString();
				if(data!=null&&data.equals("package:"+model.getPackageName()))
				{						
					String game_task_state="1";
					// A version such as "2.0@3" carries a task value after the @, giving "3";
					// without an @ the value stays "1".
					if(model.getVersion().contains("@"))//判断是什么类型的任务
					{
						String arr[]=model.getVersion().split("@");
						game_task_state=arr[1];
					}
				   model.setState(6);//修改安装状态
				   DatabaseHelper.saveOrUpdate(model);
				   SettingsHelper helper= SettingsHelper.getInstance();
				   if(helper.isDeletePackage())//判断是否安装后删除apk
				   {
					   File file=new File(model.getPath());
					   if(file.exists())
					   {
						   file.delete();
					   }
				   }
					// A task value of "-1" or an empty one, or no logged-in user, leaves the
					// per-id preference unset.
					if (User.isLogin()&& !TextUtils.isEmpty(game_task_state)&&!game_task_state.equals("-1")) {
						
						//统计试玩得成功--一个任务只统计一次							
						SharedPreferencesHelper.putString(model.getId(), "yes", true);	
					}
					
				   // The rebroadcast reaches any registered GlobalReceiver, which passes the model
				   // to onApplicationChanged with install set to true.
				   Intent it=new Intent(GlobalReceiver.ACTION_ON_APPLICATION_INSTALLED);
				   it.putExtra("model", (Parcelable) model);
				   context.sendBroadcast(it);	
				   return;
				}
			}			
			return;
		}
		else if(Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()))
		{
			List<DownloadModel> models=DatabaseHelper.findAll(DownloadModel.class);
			for(DownloadModel model:models)
			{	
				String data=intent.getDataString();
				if(data!=null&&data.equals("package:"+model.getPackageName()))
				{
					// If the downloaded APK is still on disk the record is kept with
					// STATE_SUCCESS; otherwise it is deleted from the database and the model is
					// sent on with STATE_NORMAL.
					File file=new File(model.getPath());
					if(file.exists())
					{
						model.setState(DownloadService.STATE_SUCCESS);
						DatabaseHelper.saveOrUpdate(model);
					}
					else
					{
						model.setState(DownloadService.STATE_NORMAL);
						DatabaseHelper.delete(model);
					}					
					Intent it=new Intent(GlobalReceiver.ACTION_ON_APPLICATION_UNINSTALLED);
					it.putExtra("model", (Parcelable) model);
					context.sendBroadcast(it);					
					return;
				}
			}
			return;
		}
	}
}
