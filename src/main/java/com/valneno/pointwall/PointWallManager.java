/*
 * Entry point for the points wall. The constructor stores the context and the user query string in
 * static fields that the worker tasks read. awardPoints and spendPoints record the caller's
 * notifier and amount, then start a background task. parseResponse is the shared step that saves
 * the server's point total in preferences and reports it. unpackResources decides whether to
 * extract the bundled resource zip or start a timed update. Because this state is static, the most
 * recent instance and notifier apply to every task.
 */
package com.valneno.pointwall;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分墙管理：积分的获取、增加、消费，以及资源包的解压与更新。
 */
public final class PointWallManager {
	
	
	static Context appContext = null;
    public static QEarnNotifier earnNotifier = null;
    
    String spendAmount = null;
    String awardAmount = null;
    /**
     * Built once at construction; each task appends its own parameters to a copy of it.
     */
    static String userParams = null;
    
	
    public PointWallManager(final Context context) {
	
    	appContext = context;

		final Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		
		userParams = com.client.sdk.core.UserParams.build(); //获取用户参数
	
    }
  

    /**
     * 解析服务器响应
     * @param pointsJSON 服务器返回的JSON字符串
     */
    final synchronized boolean parseResponse(String pointsJSON) {

    	// Synchronized on the manager so task threads update the stored total one at a time.
    	// Returns true only for state success; state error, a missing field or non-JSON text all
    	// give false. data is parsed before state is checked, so an error reply without data also
    	// ends in the catch.
    	boolean success = false;
    	
        //情况1，返回state:success和data:{"point":...}
        //情况2，返回state:error
        //情况3，返回非JSON字符串
        try {
        	JSONObject json = new JSONObject(pointsJSON);
        	String state = json.getString("state");
        	JSONObject data = new JSONObject(json.getString("data"));
        	if (state.equalsIgnoreCase("success")) {
        		success = true;
				int point = data.getInt("point");
				SharedPreferences sp = appContext.getSharedPreferences("qumiPointsPrefrences", Context.MODE_PRIVATE);
				int earntemp = sp.getInt("qumiOfferPoints", 0);			
				SharedPreferences.Editor editor = sp.edit(); 						
				// The server's total replaces the stored value rather than adding to it: stored 30
				// and reply point 80 leaves 80.
				editor.putInt("qumiOfferPoints", point);
				editor.commit();
				earnNotifier.getPoints(point);
        	} else if (state.equalsIgnoreCase("error")) {
				success = false;
			}
        	
        } catch (JSONException e) {
        	success = false;
        } 
        
        return success;
    }
    

    
    
    /**
     * 删除文件夹及文件夹中的文件
     * 
     * 	@param filepath 文件夹完整绝对路径
     */
	final void deleteDirectory(String filepath) {
        	// Deletes files first, then recurses into subdirectories, then removes the emptied
        	// directory itself. A path that is not an existing directory is left alone.
        	File f = new File(filepath);
        	if (f.exists() && f.isDirectory()) {
        		for (File delFile : f.listFiles()) {
                if (delFile.isFile()) {
                	delFile.delete();
                } else if (delFile.isDirectory()) {
                	deleteDirectory(delFile.toString());
                }
            }
        	f.delete();
        	}
    }
    
    
	/*======================
	 * 以下为积分操作相关接口
	 ========================*/
    
   
	/*
	 * 增加积分
	 */
	public final void awardPoints(final QEarnNotifier notifier, final int amount){

		earnNotifier = notifier;
		
		// A zero or negative amount starts no task and sends no callback, but the notifier has
		// already been replaced.
		if (amount > 0) {
			
			awardAmount = String.valueOf(amount);  
			
			
			//processing is done via this thread
			final Thread thread = new Thread(new AwardPointsTask(this));
			thread.start();
			
		}
	}
	
	
    /*
     * 消费积分
     */
	public final void spendPoints(final QEarnNotifier notifier, final int amount) {
		earnNotifier = notifier;
		
		if (amount > 0) {
			spendAmount = String.valueOf(amount); 
			SharedPreferences sp = appContext.getSharedPreferences("qumiPointsPrefrences", Context.MODE_PRIVATE);
			int total = sp.getInt("qumiOfferPoints",0);
			
			//processing is done via this thread
			final Thread thread = new Thread(new SpendPointsTask(this));
			thread.start();
		}
	}


    /**
     * 解压资源包；已解压且超过20分钟时启动资源更新线程
     */
	public final void unpackResources(Context context) {
		com.base.data.prefs.PrefsStore sp = new com.base.data.prefs.PrefsStore(QSdkManager.ctx, "savedtime");
		long lastunziptime = sp.getLong("lastunziptime");
		// The same base path is computed in ResourceUpdateThread: qumi/pointwall/ on mounted
		// external storage, otherwise the app files directory.
		String SDPATH = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/qumi/pointwall/";
		} else {
			SDPATH = context.getFilesDir().getPath() + "/";
	    }
			//判断android目录是否存在，如果不存在或需要重置就重新解压包
		    
			if ( !new File(SDPATH+"android/").exists() || (lastunziptime == Long.valueOf("1111111111"))) {
				try {
					// The whole base directory is wiped, including any old android.zip, so the zip
					// below is always copied fresh from assets.
					deleteDirectory(SDPATH);
				} catch (Exception e) {
				}
				
				try {
					
					//判断android.zip包是否存在，如果不存在则从assets中复制到文件夹中，再解压
					final File androidzip = new File(SDPATH + "android.zip");
					final File androidfilepath = new File(SDPATH);
					
					if (!androidfilepath.exists()) {
						androidfilepath.mkdirs();

					}
				 
					if (!androidzip.exists()) {
						InputStream androidinput;
						try {
							androidinput = context.getAssets().open("android.zip");
							com.valneno.pointwall.util.ZipUtils.copyToFile(androidinput, androidzip.toString());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					try {
						com.valneno.pointwall.util.ZipUtils.unzip(androidzip, androidfilepath.toString());
						sp = new com.base.data.prefs.PrefsStore(QSdkManager.ctx, "savedtime");
						// The timestamp is written only after a successful unzip, so a failed
						// extraction keeps the previous time.
						sp.putLong("lastunziptime", System.currentTimeMillis());
					} catch (ZipException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				    
				} catch (Exception e) {
				}
				
				
			}else{
				// 1000*60*20 is 1,200,000 ms. An extraction 25 minutes ago starts an update; one
				// 10 minutes ago does nothing.
				if(System.currentTimeMillis() - lastunziptime >= 1000*60*20){
					new ResourceUpdateThread(this).start();
				}
			}
			
	}
	
}
