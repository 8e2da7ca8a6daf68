/*
 * Times how long one game stays in the foreground and reports the progress over EventBus.
 * onStartCommand reads the task Bundle, resets the counters and posts mTick to a private
 * HandlerThread. Each tick asks getTopPackage for the foreground package and adds a second while
 * that package is the game. The service stops when the target is reached, when the game is left,
 * or when it never shows up. onDestroy removes any pending tick before it quits the thread.
 */
package com.zenvora.zhuanba.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.zenvora.zhuanba.model.GameTimeBean;
import com.zenvora.zhuanba.util.L;
import com.zenvora.zhuanba.util.T;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 试玩计时服务：5.0以下或没有"有权查看使用情况的应用"设置时由GameDetailActivity启动，
 * extra "packge_name" 是一个Bundle：uid、mid（每日试玩任务id）、task_time（分钟）、bag_name（游戏包名）。
 * 每秒在后台线程查看前台应用，累计游戏在前台的秒数，结果通过EventBus发送GameTimeBean：
 * "1" 计时中（time为已玩秒数），"0" 达到时长（sign为 uid+"+"+mid，详情页存入gametimeover，回到详情页时领奖），
 * "2" 没玩够就离开了游戏。发送"0"或"2"后服务停止。
 */
public class GetService extends Service {
	/**
	 * Tick period in milliseconds. playTime grows by INTERVAL / 1000 per tick, so 1000 adds one
	 * second per tick, and any value under 1000 would add nothing.
	 */
	private static final long INTERVAL = 1000;
	/** 游戏一直没有到前台时最多等待的秒数 */
	private static final int MAX_WAIT = 60;

	private HandlerThread mThread;
	private Handler mHandler;

	private String uid, mid, gamePackage;
	private int taskTime;	// 需要试玩的秒数
	private int playTime;	// 已在前台的秒数
	private int waitTime;
	private boolean started;	// 游戏是否已到过前台

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The looper thread keeps the process and usage queries off the main thread, and every
		// tick runs on it through mHandler.
		mThread = new HandlerThread("GetService");
		mThread.start();
		mHandler = new Handler(mThread.getLooper());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle bundle = intent == null ? null : intent.getBundleExtra("packge_name");
		// Cancels any tick left from an earlier start, so that restarting with a new Bundle never
		// leaves two tick chains running at once.
		mHandler.removeCallbacks(mTick);
		if (bundle == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		uid = bundle.getString("uid");
		mid = bundle.getString("mid");
		gamePackage = bundle.getString("bag_name");
		try {
			// Converts minutes to seconds, so task_time "3" gives 180. A missing or non-numeric
			// value becomes 0 and is rejected by the check below.
			taskTime = Integer.parseInt(bundle.getString("task_time")) * 60;
		} catch (NumberFormatException e) {
			taskTime = 0;
		}
		playTime = 0;
		waitTime = 0;
		started = false;
		if (TextUtils.isEmpty(gamePackage) || TextUtils.isEmpty(mid) || taskTime <= 0) {
			stopSelf();
			return START_NOT_STICKY;
		}
		mHandler.postDelayed(mTick, INTERVAL);
		return START_NOT_STICKY;
	}

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// A tick has three outcomes. If the game is in front, a second is counted. If the game
			// is gone after having been seen, the run ends with "2". If the game has not been seen
			// yet, the tick counts towards MAX_WAIT.
			if (gamePackage.equals(getTopPackage())) {
				started = true;
				playTime += INTERVAL / 1000;
				if (playTime >= taskTime) {
					// 试玩时长达到
					EventBus.getDefault().post(new GameTimeBean("0", playTime, uid + "+" + mid));
					stopSelf();
					return;
				}
				EventBus.getDefault().post(new GameTimeBean("1", playTime, uid + "+" + mid));
			} else if (started) {
				// 没玩够就离开了游戏
				EventBus.getDefault().post(new GameTimeBean("2", playTime, uid + "+" + mid));
				stopSelf();
				return;
			} else if (++waitTime >= MAX_WAIT) {
				L.e("GetService: " + gamePackage + " 没有启动");
				stopSelf();
				return;
			}
			// Rescheduling is reached only when no branch above has stopped the service.
			mHandler.postDelayed(this, INTERVAL);
		}
	};

	/**
	 * 当前前台应用的包名：能查应用使用情况时取最近使用的应用，
	 * 5.0以下取顶层任务，其余取前台进程中的游戏包名，取不到返回null
	 */
	private String getTopPackage() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		if (Build.VERSION.SDK_INT >= 21) {
			List<UsageStats> stats = T.getUsageStats(this);
			if (stats != null) {
				UsageStats last = null;
				for (UsageStats s : stats) {
					// Treats the entry with the greatest last-used time as the foreground app.
					if (last == null || s.getLastTimeUsed() > last.getLastTimeUsed()) {
						last = s;
					}
				}
				return last.getPackageName();
			}
			// Without usage stats, returns only the game's own package, and only if a foreground
			// process lists it; any other foreground app gives null.
			List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			if (processes != null) {
				for (ActivityManager.RunningAppProcessInfo p : processes) {
					if (p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
							&& p.pkgList != null) {
						for (String pkg : p.pkgList) {
							if (gamePackage.equals(pkg)) {
								return pkg;
							}
						}
					}
				}
			}
			return null;
		}
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
			return tasks.get(0).topActivity.getPackageName();
		}
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(mTick);
		mThread.quit();
	}
}
