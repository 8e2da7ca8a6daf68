/*
 * Shows an update dialog and downloads the new APK through a bound DownloadService. onCreate
 * records the launch source, snapshots games_sum into old_games_sum, binds the service and calls
 * update. update builds the dialog from static state shared with the download callback. onDownload
 * switches to the UI thread and refreshes the dialog from the model's state code. update relies on
 * upAct, so it only works after onCreate has set it.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.database.DatabaseHelper;
import com.zenvora.zhuanba.model.DownloadModel;
import com.zenvora.zhuanba.service.DownloadService;
import com.zenvora.zhuanba.util.DialogHelper;
import com.zenvora.zhuanba.util.DownloadServiceConnection;
import com.zenvora.zhuanba.util.SharedPreferencesHelper;
import com.zenvora.zhuanba.util.T;

import java.io.File;

/**
 * 更新APP
 */

public class UpdateActivity extends AsyncActivity implements
		DownloadService.DownloadListener {
	/**
	 * Toggled by the download button: true while a download started here is running, so the next
	 * tap stops it.
	 */
	private static boolean isDownload;
	private static String from;
	private static DialogHelper dh;
	private static int games_sum;
	private static int old_games_sum;
	private static DownloadModel mModel;
	private static View v_tv02;
	private static TextView tv_progress;
	private static ProgressBar progressbar;
	private static LinearLayout ll_progress;

	public static UpdateActivity upAct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_update);
		upAct = this;
		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		games_sum = SharedPreferencesHelper.getInt("games_sum", 0, true);
		// The value is written and read straight back, so both counts start equal; onResume
		// refreshes games_sum for the comparison in clearRecord.
		SharedPreferencesHelper.putInt("old_games_sum", games_sum, true);
		old_games_sum = SharedPreferencesHelper
				.getInt("old_games_sum", 0, true);
		toBindService();
		update(intent.getStringExtra("ver"), intent.getStringExtra("msg"),
				intent.getStringExtra("src"),
				intent.getBooleanExtra("isMust", false));
	}

	@Override
	protected void onResume() {
		super.onResume();
		games_sum = SharedPreferencesHelper.getInt("games_sum", 0, true);
	}

	// ---------------下载----------------
	private void toBindService() {
		bindService(new Intent(UpdateActivity.this, DownloadService.class),
				DownloadServiceConnection.getInstance().addListener(this),
				BIND_AUTO_CREATE);
	}

	public static void initModel(String src, String ver) {
		try {
			String id = "-1";
			// The fixed id "-1" is what clearRecord looks up; a ver of "2.1" gives the name
			// "72G_2.1".
			String name = "72G_" + ver;
			float score = 1;
			mModel = DownloadModel.create(src, id, name, null, null, null, null,
					score, null, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---------------升级----------------
	public static void update(final String ver, String msg, final String src,
			boolean isMust) {

		isDownload = false;
		initModel(src, ver);

		dh = new DialogHelper(upAct);
		dh.setCancel(false);
		dh.setView(R.layout.dialog_update);
		dh.setViewValue(R.id.tv_text01, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dh.dismiss();
				upAct.onBackPressed();
				// -------下载
				if (isDownload) {
					DownloadService.stop(upAct, mModel);
				}
				// When opened from the logo screen, closing the dialog also finishes that screen.
				if (from.equals("logo")) {
					LogoActivity.act.finish();
				}
			}
		});
		v_tv02 = dh.findViewById(R.id.tv_text02);
		TextView v_content = (TextView) dh.findViewById(R.id.tv_content);
		tv_progress = (TextView) dh.findViewById(R.id.tv_progress);
		ll_progress = (LinearLayout) dh.findViewById(R.id.ll_progress);
		v_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		final String path = T.getPath(ver);
		// Only an optional update offers this button. It clears download records, stores ver in
		// is_ver and, when opened from the logo screen, resumes its first-run check.
		if (!isMust) {
			v_tv02.setVisibility(View.VISIBLE);
			dh.setViewValue(R.id.tv_text02, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clearRecord();
					SharedPreferencesHelper.putString("is_ver", ver);
					dh.dismiss();
					if (from.equals("logo")) {
						LogoActivity.act.checkIsFirst();
					}
					upAct.onBackPressed();
				}
			});
		} else {
			v_tv02.setVisibility(View.GONE);
		}
		dh.setViewValue(R.id.tv_text03, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A file that is already present and passes the integrity check is installed.
				// Otherwise a tap starts the download and disables the second button, or stops a
				// running download.
				try {
					File file = new File(path);
					if (file.exists()
							&& T.checkApkIntegrity(upAct, path)) {
						T.install(upAct, path);
					} else {
						dh.setViewValue(R.id.tv_name, "下载中，请稍候");
						progressbar = (ProgressBar) dh
								.findViewById(R.id.progressbar);
						if (!isDownload) {
							isDownload = true;
							v_tv02.setEnabled(false);
							tv_progress.setVisibility(View.VISIBLE);
							progressbar.setVisibility(View.VISIBLE);
							ll_progress.setVisibility(View.VISIBLE);
							DownloadService.download(upAct, mModel);
							progressbar.setVisibility(View.VISIBLE);
							int progress = (int) mModel.getProgress();
							progressbar.setProgress(progress);
						} else {
							isDownload = false;
							v_tv02.setEnabled(true);
							DownloadService.stop(upAct, mModel);
						}
					}
				} catch (Exception e) {

				}
			}
		});
		dh.setViewValue(R.id.tv_content, Html.fromHtml(msg));
		dh.show();
	}

	private static void clearRecord() {
		// games_sum is reduced only if it grew while this screen was open; with old 3 and current
		// 4, reduceShare runs once.
		if (games_sum > old_games_sum) {
			T.reduceShare("games_sum");
		}
		DownloadModel temp_model = DatabaseHelper.findById(DownloadModel.class,
				"-1");
		if (temp_model != null) {
			DatabaseHelper.delete(mModel);
		}
	}

	// ---------------下载---------------
	@Override
	public void onDownload(DownloadModel model, Object tag) {
		mModel = model;
		// Download callbacks are not assumed to be on the main thread, so dialog updates go
		// through runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateDownloadState();
			}
		});
	}

	private static void updateDownloadState() {
		if (mModel == null) {
			return;
		}

		// State 2 updates the bar and percentage and turns the button into pause. State 3 offers
		// resume. State 4 shows 100%, labels the button install and re-enables the second button.
		switch (mModel.getState()) {
		case 1:
			dh.setViewValue(R.id.tv_name, "下载中，请稍候");
			break;
		case 2:
			dh.setViewValue(R.id.tv_name, "下载中，请稍候");
			dh.setViewValue(R.id.tv_text03, "暂停");
			progressbar.setProgress((int) mModel.getProgress());
			tv_progress.setText((T.roundToInt(mModel.getProgress()))
					+ "%");
			break;
		case 3:
			dh.setViewValue(R.id.tv_name, "暂停");
			dh.setViewValue(R.id.tv_text03, "继续");
			break;
		case 4:
			progressbar.setProgress(100);
			tv_progress.setText("100%");
			dh.setViewValue(R.id.tv_text03, "安装");
			v_tv02.setEnabled(true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing this listener before unbinding stops download callbacks from reaching a
		// destroyed activity.
		unbindService(DownloadServiceConnection.getInstance().removeListener(
				this));
	}
}
