package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.UpdateBean;
import com.zenvora.zhuanba.util.ActivityUtil;
import com.zenvora.zhuanba.util.T;

import java.util.Calendar;

public class AboutActivity extends AsyncActivity {
	private TextView tv_version, tv_copyright; // 当前版本号，版权

	private TextView tv_qq_number, tv_name;

	private RequestParams params;

	private UpdateBean mBean; // 版本更新的Bean
	
	private RelativeLayout rl_function , rl_wx , rl_qq_qun , rl_qq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
		setTitle("关于我们");
		setLeft(R.drawable.slt_ic_back);
		initViews();
		initGesture();
	}
	
	private GestureDetector detector; // 向右滑动手势

	private GestureDetector.OnGestureListener onGestureListener;

	private void initGesture() {
		onGestureListener = new GestureDetector.OnGestureListener() {

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			// A drag counts as a right swipe only when it moves more than 30 px right and less
			// than 30 px vertically. For example, a drag from (100,200) to (140,210) has dx=40 and
			// dy=10, so it opens MainActivity and finishes this screen. Returning false leaves the
			// event unconsumed.
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				// 判断向右滑动。防止误操作，X轴偏移量大于30且Y轴偏移量小于30才能执行向右滑动操作
				if ((e2.getX() - e1.getX()) > 30
						&& (Math.abs(e1.getY() - e2.getY()) < 30)) {
					ActivityUtil.gotoNewActivity(AboutActivity.this,
							MainActivity.class);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					finish();
				}
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		};

		detector = new GestureDetector(this, onGestureListener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only sees touches that no child view consumed, so the swipe works
		// on the parts of the screen that do not handle touches themselves.
		return detector.onTouchEvent(event);
	}

	private void initViews() {
		// find
		tv_name = find(R.id.tv_name);
		tv_qq_number = find(R.id.tv_qq_number);
		tv_version = find(R.id.tv_version);
		tv_copyright = find(R.id.tv_copyright);

		// value
		tv_copyright.setText("Copyright © 2014-"
				+ Calendar.getInstance().get(Calendar.YEAR) + " gamesite.example");
		tv_version.setText(getString(R.string.versions)
				+ T.getVersionName());
        
		tv_name.setText(getString(R.string.app_name));
		
		setLeft(R.drawable.slt_ic_back);
		rl_qq = find(R.id.rl_qq);
		rl_function = find(R.id.rl_function);
		rl_function.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The screen finishes after starting the guide, so pressing back in the guide does
				// not return here.
				startActivity(new Intent(AboutActivity.this, GuideActivity.class));
				finish();
			}
		});
		rl_wx = find(R.id.rl_wx);
		rl_wx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The link view is looked up when the row is clicked, and its text is trimmed
				// before it goes to the clipboard.
				TextView tv_wx_link = (TextView)AboutActivity.this.findViewById(R.id.tv_wx_link);
				T.copyToClipboard(tv_wx_link.getText().toString().trim());
			}
		});
		rl_qq_qun = find(R.id.rl_qq_qun);
		rl_qq_qun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TextView view = (TextView)AboutActivity.this.findViewById(R.id.tv_qun_link);
				// A false result means the join intent could not be started, and the user sees a
				// toast instead.
				if(!(joinQQGroup("vFzlZWcrL1NYDy87Et42MBoNmLdR2VMT"))){
					T.toast("未安装手机QQ");
				}
					
			}
				
		});
		rl_qq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The chat URI is opened only when the package named by T.getQQPackageName is
				// installed. Otherwise the number is copied so the user can paste it manually.
				if(T.isApkInstalled(getApplicationContext(), T.getQQPackageName())){
					String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + tv_qq_number.getText().toString(); 
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); 
				}else{
					
					T.copyToClipboard(tv_qq_number.getText().toString());
				}
				
				
			}
		});

	}

	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		onBackPressed();
	}

	/****************
	 * 发起添加QQ群流程，呼起手Q客户端申请加群
	 *
	 * @param key 加群用的key
	 * @return 返回true表示呼起手Q成功，返回false表示呼起失败。调用加群方法后，需要用户在弹出的加群界面中做确认操作才能加群成功。
	 ******************/
	public boolean joinQQGroup(String key) {
		// The key is appended to a fixed, already percent-encoded URI prefix. Any exception from
		// startActivity, such as no app resolving the URI, is turned into false.
		// FLAG_ACTIVITY_NEW_TASK starts the target in its own task.
		Intent intent = new Intent();
		intent.setData(Uri
						.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
			return true;
		} catch (Exception e) {
			// 未安装手Q或安装的版本不支持
			return false;
		}
	}



	/**
	 * Works like the rl_qq handler, but it checks with T.isQQClientAvailable and takes the number
	 * from the caller rather than from tv_qq_number.
	 */
	public void gotoQQ(String qqNumber) {
		if (T.isQQClientAvailable(getApplicationContext())) {
			final String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber;
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
		} else {
			T.copyToClipboard(qqNumber);
		}
	}

}
