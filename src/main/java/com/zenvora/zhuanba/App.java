/*
 * Application class that starts every third-party service the app uses and exposes shared helpers
 * through a static instance. attachBaseContext installs multidex and Tinker first. onCreate then
 * initialises crash reporting, networking, image loading, analytics under the channel read from
 * the APK, push, downloads, the X5 web core and the ad SDK. After that it publishes itself for
 * getInstance, creates the xUtils database, the bitmap cache and the Request helper, makes sure
 * the storage folders exist, and stops downloads that a previous process left running. Static
 * helpers such as getVersionCode and getView depend on onCreate having set the instance.
 */
package com.zenvora.zhuanba;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.liulishuo.filedownloader.FileDownloader;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.zenvora.zhuanba.database.DatabaseHelper;
import com.zenvora.zhuanba.framework.library.fresco.Peach;
import com.zenvora.zhuanba.framework.library.http.router.Mango;
import com.zenvora.zhuanba.model.DownloadModel;
import com.zenvora.zhuanba.service.DownloadService;
import com.zenvora.zhuanba.util.L;
import com.zenvora.zhuanba.util.RemoteDate;
import com.zenvora.zhuanba.util.Request;
import com.zenvora.zhuanba.util.T;

import java.io.File;
import java.util.LinkedList;

import net.youmi.android.AdManager;

public class App extends MultiDexApplication
{
  public static final String APK_PATH;
  public static final String DIRECTORY_PATH;
  public static boolean isDebug;
  public static boolean isDestroy;
  public static boolean isUserReplace;
  public static LinkedList<Activity> list;
  private static App mInstance;
  private BitmapUtils mBitmapUtils;
  private DbUtils mDatabase;
  private Request mRequest;
  private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

  /**
   * Both paths are built once, at class load, from the external storage root, so APK_PATH is
   * always the apk subfolder of DIRECTORY_PATH.
   */
  static
  {
    isDestroy = true;
    isUserReplace = false;
    DIRECTORY_PATH = T.getExternalStoragePath() + File.separator + "ShouYouBanLv";
    APK_PATH = T.getExternalStoragePath() + File.separator + "ShouYouBanLv" + File.separator + "apk";
    list = new LinkedList<Activity>();
  }

  @Override
  protected void attachBaseContext(Context base)
  {
    super.attachBaseContext(base);
    // MultiDex.install must run in attachBaseContext, before any class in a secondary dex file is
    // loaded; Tinker is installed right after it, so patching is ready before onCreate.
    MultiDex.install(base);
    Beta.installTinker();
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    Bugly.init(this, "YOUR_BUGLY_APP_ID", false);
    Bugly.setIsDevelopmentDevice(getApplicationContext(), false);
    Mango.getInstance().init(this);
    Mango.getInstance().setDebug(true);
    Peach.init(this);
    Peach.setDebug(true);
    String channel = WalleChannelReader.getChannel(getApplicationContext());
    // An empty channel from the Walle reader is replaced by channel_error, so the Baidu and Umeng
    // statistics always receive a non-empty channel.
    if (TextUtils.isEmpty(channel))
      channel = "channel_error";
    Log.e("current_channel", "当前渠道：" + channel);
    StatService.setAppChannel(this, channel, true);
    MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APP_KEY", channel, MobclickAgent.EScenarioType.E_UM_NORMAL));
    JPushInterface.setDebugMode(true);
    JPushInterface.init(this);
    FileDownloader.setup(this);
    // The callback only logs whether the X5 view initialisation finished; the core-finished event
    // is ignored.
    QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback()
    {
      @Override
      public void onViewInitFinished(boolean finished)
      {
        Log.d("app", " onViewInitFinished is " + finished);
      }

      @Override
      public void onCoreInitFinished()
      {
      }
    };
    QbSdk.initX5Environment(getApplicationContext(), callback);
    AdManager.getInstance(this).init("YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET", false);
    // mInstance is set only here, so getInstance returns null until onCreate reaches this line,
    // including during the SDK setup above.
    mInstance = this;
    this.mDatabase = DbUtils.create(this);
    // BitmapUtils gets a null disk cache path and a size of 1048576 (1024 × 1024); decoded bitmaps
    // are capped at 480 by 800 by default.
    this.mBitmapUtils = new BitmapUtils(this, null, 1048576);
    this.mBitmapUtils.configMemoryCacheEnabled(true);
    this.mBitmapUtils.configDefaultBitmapMaxSize(new BitmapSize(480, 800));
    this.mRequest = new Request();
    File appDir = new File(DIRECTORY_PATH);
    // mkdirs also creates missing parent folders; a failure is only logged and startup continues.
    if (!appDir.exists() && !appDir.mkdirs())
      L.e("创建文件夹失败");
    File apkDir = new File(APK_PATH);
    if (!apkDir.exists() && !apkDir.mkdirs())
      L.e("创建文件夹失败");
    // Runs during startup so that no stored download keeps a running state from the previous
    // process.
    updateDownloadModelState();
    isDebug = false;
  }

  public static long currentTimeMillis()
  {
    return RemoteDate.currentTimeMillis();
  }

  public static String getApkDirectory()
  {
    return APK_PATH;
  }

  public static String getApplicationDirectory()
  {
    return DIRECTORY_PATH;
  }

  public static App getInstance()
  {
    return mInstance;
  }

  /**
   * Reads versionCode from the PackageManager entry for this app's own package, and returns 0 if
   * the lookup throws NameNotFoundException.
   */
  public static int getVersionCode()
  {
    String packageName = getInstance().getPackageName();
    try
    {
      return getInstance().getPackageManager().getPackageInfo(packageName, 0).versionCode;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    return 0;
  }

  /**
   * Same lookup as getVersionCode, but it returns versionName and falls back to an empty string.
   */
  public static String getVersionName()
  {
    String packageName = getInstance().getPackageName();
    try
    {
      return getInstance().getPackageManager().getPackageInfo(packageName, 0).versionName;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    return "";
  }

  public static View getView(int resource)
  {
    // Inflates with the application context and no parent view, so layout params declared on the
    // resource's root element are not applied.
    return LayoutInflater.from(getInstance()).inflate(resource, null);
  }

  public WindowManager.LayoutParams getMywmParams()
  {
    // Returns the same LayoutParams object on every call, so a change made by one caller is seen
    // by all the others.
    return this.wmParams;
  }

  public BitmapUtils getBitmapUtils()
  {
    return this.mBitmapUtils;
  }

  public DbUtils getDatabase()
  {
    return this.mDatabase;
  }

  public Request getRequest()
  {
    return this.mRequest;
  }

  // downloads left running or waiting by the last session are marked paused
  public void updateDownloadModelState()
  {
    for (DownloadModel model : DatabaseHelper.findAll(DownloadModel.class))
    {
      switch (model.getState())
      {
      // Rows in STATE_START or STATE_LOADING become STATE_STOP and are saved back; rows in any
      // other state are left untouched.
      case DownloadService.STATE_START:
      case DownloadService.STATE_LOADING:
        model.setState(DownloadService.STATE_STOP);
        DatabaseHelper.saveOrUpdate(model);
        break;
      default:
        break;
      }
    }
  }
}
