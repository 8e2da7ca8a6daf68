/*
 * Background refresh of the wall's web resources. It downloads a new zip as android1.zip, swaps it
 * in as android.zip, deletes the extracted android folder and extracts again. It then records the
 * time in the savedtime preferences, so unpackResources waits another 20 minutes before the next
 * update. Nothing after the download runs unless the downloader returns 0, and any exception ends
 * the thread.
 */
package com.valneno.pointwall;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipException;

/**
 * 更新资源文件
 */
final class ResourceUpdateThread extends Thread {
	
	final PointWallManager pwm;
	
	 ResourceUpdateThread(PointWallManager pwm) {
		 this.pwm = pwm;
	}
	
	@Override
	public final void run() {
		try {
			String downloadDir = "qumi/pointwall/";
			com.client.sdk.core.FileDownloader downloader = new com.client.sdk.core.FileDownloader();
			int downloadResult = downloader.download("https://wall.pointservice.example/Androidwall/android01.zip",downloadDir ,"android1.zip");
			
			String SDPATH = "";
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/qumi/pointwall/";
			}else{ 
				SDPATH = QSdkManager.ctx.getFilesDir().getPath() + "/";
			}
			if(downloadResult == 0){
				
				com.client.sdk.core.FileHelper fileHelper = new com.client.sdk.core.FileHelper();
				// The old zip is deleted only once the new one exists, and then the new one is
				// renamed over it. If no android1.zip was produced, the existing android.zip is
				// kept and extracted again.
				if (fileHelper.fileExists("/qumi/pointwall/android1.zip")) {
					if (fileHelper.fileExists("/qumi/pointwall/android.zip")) {
						fileHelper.deleteFile("/qumi/pointwall/android.zip");
					}
					if(fileHelper.fileExists("/qumi/pointwall/android1.zip")){
						fileHelper.moveFile("/qumi/pointwall/android1.zip", "/qumi/pointwall/android.zip");
					}
				}
				pwm.deleteDirectory(SDPATH + "android");
	
						final File androidzip = new File(SDPATH + "android.zip");
						final File androidfilepath = new File(SDPATH);
						if (!(new File(SDPATH+"android/").exists())) {
							if (!androidfilepath.exists()) {
								androidfilepath.mkdirs();
				
							}
							// Falls back to the zip bundled in assets when there is neither a
							// downloaded nor a previous android.zip.
							if (!androidzip.exists()) {
								InputStream androidinput;
								try {
									androidinput = QSdkManager.ctx.getAssets().open(
											"android.zip");
									com.valneno.pointwall.util.ZipUtils.copyToFile(androidinput, androidzip.toString());
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							try {
								com.valneno.pointwall.util.ZipUtils.unzip(
										androidzip, androidfilepath.toString());
								com.base.data.prefs.PrefsStore sp = new com.base.data.prefs.PrefsStore(QSdkManager.ctx, "savedtime");
								// Resets the 20-minute timer that unpackResources checks.
								sp.putLong("lastunziptime",
										System.currentTimeMillis());
							} catch (ZipException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
		
						}
			}
						
		}catch(Exception e){
			e.printStackTrace();
		}
			
	}

}
