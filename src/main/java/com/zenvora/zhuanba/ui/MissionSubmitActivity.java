/*
 * Lets the user complete a task by filling in fields defined by the server, optionally uploading a
 * screenshot, and then posting the combined answer. onCreate reads config_id, id and des_img from
 * the intent and requests the task configuration. Its response (tag 0) builds one input row per
 * text or select field, and shows the image area when an upload field exists. Choosing or shooting
 * an image uploads it at once (tag 1) and keeps the returned url. Submit checks every row and the
 * url, joins them into one content string and posts it (tag 2).
 */
package com.zenvora.zhuanba.ui;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.makeramen.RoundedImageView;
import com.zenvora.zhuanba.App;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.TaskConfigBean;
import com.zenvora.zhuanba.model.UploadBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.DialogHelper;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.PictureUtils;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.view.whellview.ArrayWheelAdapter;
import com.zenvora.zhuanba.view.whellview.OnWheelScrollListener;
import com.zenvora.zhuanba.view.whellview.WheelView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 任务提交
 */
public class MissionSubmitActivity extends AsyncActivity implements View.OnClickListener {

	private String config_id;
	private String id;
	private String des_img;
	private RoundedImageView iv_upload;
	/**
	 * Evaluated once when the class loads, and no separator is added before the file names
	 * appended in createDialog. With an app directory /d and a time of 1000, IMG_PATH becomes
	 * /d/1000events.jpg.
	 */
	public static final String PATH = App.getApplicationDirectory() + File.separator + new Date().getTime();
	public static String PHOTO_IMG_PATH;// 相册图片存储路径
	public static String IMG_PATH;// 拍照图片存储路径
	private DialogHelper dh;
	public static final int IMAGE_SELECT_PHOTO = 4;// 相册
	public static final int IMAGE_CAPTURE = 5;// 拍照
	public static final int IMAGE_CAPTURE_CROP = 8;// 拍照裁剪
	private File file;
	private TextView tv_submit;
	/**
	 * Stays false until the example image has been opened; until then, tapping the upload area
	 * shows a full-screen guide instead of the picker.
	 */
	private boolean hasClickPick = false;
	private String url;
	private String uid;
	private LinearLayout ll_config;
	/**
	 * Holds only the text and select fields, in server order, so index i here matches index i in
	 * editTexts.
	 */
	private List<TaskConfigBean.TaskConfig> configInfoList;
	private String content;
	private TextView tv_explain;
	private String whellInfo;
	private Dialog dialog;
	private TextView tv_btn_sure;
	private WheelView wv;
	private String[] areas;
	private TaskConfigBean mTaskConfigBean;
	private RequestParams params;
	private boolean haspick;
	private RelativeLayout rl_img_upload;
	private ProgressBar iv_up_progress;
	private RoundedImageView iv_example;
	/**
	 * One entry per text or select row. For select rows the EditText is hidden and only holds the
	 * chosen option, so the submit check still covers selects.
	 */
	private List<EditText> editTexts = new ArrayList<EditText>();
	/**
	 * Initial wheel position for the next picker dialog; it is set before the dialog opens and
	 * updated when scrolling stops.
	 */
	private int current = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mission_submit);
		setTitle("任务提交");
		config_id = getIntent().getExtras().getString("config_id");
		id = getIntent().getExtras().getString("id");
		des_img = getIntent().getExtras().getString("des_img");
		
		uid = User.getUserInfo().getUid();
		setLeft(R.drawable.slt_ic_back);
		// Each extra is compared directly, so a missing extra throws rather than reaching this
		// check; only the literal "-1" leads to the error toast and closing.
		if((!config_id.equals("-1") && !id.equals("-1") && !des_img.equals("-1"))){
			requestConfig();
		}else{
			T.toast("数据异常，请稍后再试！");
			onBackPressed();
		}
	}

	/**
	 * The params object created here is reused by submitRequest, so this request must run before
	 * any submit.
	 */
	private void requestConfig() {
		params = new RequestParams();
		params.addBodyParameter("config_id", config_id);
		params.addBodyParameter("uid", User.getUserInfo().getUid());
		params.addBodyParameter("token", T.getToken());
		addRequestPost("https://api.example/app/game_demo/get_game_task_config/", params, 0)
				.request();
	}

	/**
	 * Runs only after a successful config response, because it reads mTaskConfigBean.
	 */
	private void initView() {
		rl_img_upload = find(R.id.rl_img_upload);
		ll_config = find(R.id.ll_config);
		tv_submit = find(R.id.tv_submit);
		tv_explain = find(R.id.tv_explain);
		iv_up_progress = find(R.id.iv_up_progress);
		String rule = "按照要求填写相关信息"+"<font color=\"#666666\">"+"（不按要求无法获得奖励）";
		tv_explain.setText(Html.fromHtml(rule));
		iv_upload = find(R.id.iv_upload);
		iv_example =find(R.id.iv_example);
		tv_submit.setOnClickListener(this);
		iv_upload.setOnClickListener(this);
		iv_example.setOnClickListener(this);
		configInfoList = new ArrayList<TaskConfigBean.TaskConfig>();
		// Counts only the text and select fields, so key is the index of the entry just added to
		// configInfoList, which drawConfigLayout reads.
		int key = -1;
		for (int i = 0; i < mTaskConfigBean.getInfo().getConfig().size(); i++) {
			if(mTaskConfigBean.getInfo().getConfig().get(i).getType().equals("text") || mTaskConfigBean.getInfo().getConfig().get(i).getType().equals("select")){
				key ++;
				configInfoList.add(mTaskConfigBean.getInfo().getConfig().get(i));
				drawConfigLayout(key);
			}else if(mTaskConfigBean.getInfo().getConfig().get(i).getType().equals("upload")){
				haspick = true;
				rl_img_upload.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Expects val as plain text for text rows and as "label#opt1,opt2" for select rows. For
	 * "Server#A,B", the label is Server and the options are A and B.
	 */
	public void drawConfigLayout(int i){
		String type  = configInfoList.get(i).getType();
		final String val = configInfoList.get(i).getVal();
		View view = View.inflate(this, R.layout.task_config_lv_item, null);
		final TextView tv = (TextView) view.findViewById(R.id.tv_val);
		final TextView tv1 = (TextView) view.findViewById(R.id.tv_val1);
		final EditText edt = (EditText) view.findViewById(R.id.edt_val);
		if(type.equals("text")){
			tv1.setVisibility(View.GONE);
			tv.setText(val);
			edt.setHint(val);
		}else if(type.equals("select")){
			edt.setVisibility(View.GONE);
			tv.setText(val.split("#")[0]);
			tv1.setKeyListener(null);
			tv1.setHint(val.split("#")[0]);
			final String[] options = val.split("#")[1].split(",");
			tv1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					areas = options;//每个选择框用自己的选项和已选项
					// indexOf gives -1 when nothing has been chosen yet, which is clamped to 0 so
					// the wheel opens on the first option.
					current = Math.max(0, Arrays.asList(options).indexOf(edt.getText().toString()));
					createWhellViewDialog(tv1,edt);
				}
			});
		}
		// The tag keeps the raw config value on the field.
		edt.setTag(val);
		editTexts.add(edt);
		ll_config.addView(view);
	}
	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		onBackPressed();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			// Any empty row, visible or hidden, blocks the submit.
			if(!editTexts.isEmpty() && editTexts.size()>0){
				for (int i = 0; i < editTexts.size(); i++) {
					if(TextUtils.isEmpty(editTexts.get(i).getText())){
						T.toast("请填写完整后再提交！");
						return;
					}
				}
			}
			// url is set only by a successful upload response, so a pending or failed upload also
			// blocks the submit.
			if ((haspick && TextUtils.isEmpty(url))) {
				T.toast("截图不能为空！");
				return;
			} else{
				submitRequest(getSubmitContent());
			}
			break;
		case R.id.iv_upload:
			if (hasClickPick) {
				createDialog();
			} else {
				final Dialog dialog = new Dialog(this, R.style.dialog_Fullscreen);
				dialog.setContentView(R.layout.layout_lead2);
				RelativeLayout rl_main = (RelativeLayout) dialog.findViewById(R.id.rl_main);
				rl_main.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setCancelable(true);
				dialog.show();
			}
			break;
		case R.id.iv_example:
			hasClickPick = true;
			String[] imgUrls = new String[]{des_img};
			Intent intent = new Intent(this, ImageViewActivity.class);
			intent.putExtra("images", imgUrls);
			intent.putExtra("position", 0);
            startActivity(intent);
			break;
			// 拍照
		case R.id.tv_camera:
			// sd卡是否可用
			if (T.externalStorageExist()) {
				// The camera writes the photo straight to IMG_PATH, which onActivityResult then
				// reads back.
				Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(IMG_PATH)));
				startActivityForResult(captureIntent, IMAGE_CAPTURE);
			} else {
				T.toast("不存在sd卡");
			}
			// dh exists only after createDialog, which is what shows the camera and gallery
			// buttons.
			dh.dismiss();
			break;
			// 打开相册
		case R.id.tv_local:
			Intent pickIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pickIntent, IMAGE_SELECT_PHOTO);
			dh.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds "label:value" pairs joined by commas, then appends ",urls:<url>" when an image was
	 * required. For example, fields Name=Tom and Server=A with an upload give
	 * "Name:Tom,Server:A,urls:<url>".
	 */
	public String getSubmitContent() {
		if (configInfoList != null && configInfoList.size() > 0) {
			// The first entry always uses the part before '#'; for a text value with no '#', split
			// returns the whole value.
			content = configInfoList.get(0).getVal().split("#")[0]
					+ ":" + editTexts.get(0).getText();
			for (int i = 1; i < configInfoList.size(); i++) {
				// i runs from 1 to size-1, so this always holds and a comma goes before every
				// entry after the first.
				if (i != configInfoList.size()) {
					content = content + ",";
				}
				String type = configInfoList.get(i).getType();
				if(type.equals("text")){
					content = content
							+ configInfoList.get(i).getVal() 
							+ ":"
							+ editTexts.get(i).getText();
				}
				if(type.equals("select")){
					content = content
							+ configInfoList.get(i).getVal().split("#")[0] 
							+ ":"
							+ editTexts.get(i).getText();
				}
			}
		}
		
		if (haspick) {
			if (configInfoList != null && configInfoList.size() > 0) {
				content = content + ",urls:"+url;
			}else{
				content = content + "urls:"+url;
			}
		}
		return content;
	}

	public void createDialog() {
		// Both paths are reset on every open, so a camera or gallery result must come from a
		// dialog opened in this activity.
		PHOTO_IMG_PATH = PATH + "events_photo.jpg";
		IMG_PATH = PATH + "events.jpg";
		dh = new DialogHelper(this, R.style.transparentDialog);
		dh.setCancel(true);
		dh.setGravity(Gravity.BOTTOM);
		dh.setAnimation(R.style.DialogExitAnim);
		dh.setView(R.layout.dialog_upload_avatar);
		dh.setOnClickClose(R.id.tv_cancel);
		dh.setViewValue(R.id.tv_camera, this);
		dh.setViewValue(R.id.tv_local, this);
		dh.show();
	}

	@Override
	public void onResponse(IAsync.ResponseData data) {
		super.onResponse(data);
		int tag = data.getTag();
		switch (tag) {
		case 0:
			// Tag 0 is the config response from requestConfig; a failure only shows the server
			// message and builds no rows.
			mTaskConfigBean = New.parse(data.getContent(), TaskConfigBean.class);
			if(mTaskConfigBean.isSuccess()){
				initView();
			}else{
				T.toast(mTaskConfigBean.getMsg());
			}
			break;
		case 1:
			UploadBean bean = New.parse(data.getContent(), UploadBean.class);
			iv_up_progress.setVisibility(View.GONE);
			iv_upload.setVisibility(View.VISIBLE);
			if(bean.isSuccess()){
				// Tag 1 is the upload response; this url is what the submit check and
				// getSubmitContent rely on.
				url = bean.getUrl();
			}else{
				T.toast("上传图片失败，请稍后再试！");
				// On failure, the placeholder image comes back and the user must pick again.
				file = null;
				iv_upload.setImageResource(R.drawable.icon_add);
			};
			break;
		case 2:
			UploadBean mUploadBean= New.parse(data.getContent(), UploadBean.class);
			dh = new DialogHelper(this);
			dh.setView(R.layout.item_dialog_mission);
			if(mUploadBean.isSuccess()){
				dh.setViewValue(R.id.tv_msg, mUploadBean.getMsg());
			}else{
				dh.setViewValue(R.id.tv_msg,mUploadBean.getMsg());
			}
			
			dh.setCancel(false);
			dh.setClick(R.id.tv_btn, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dh.dismiss();
					setResult(RESULT_OK);
					onBackPressed();
				}
			});
			dh.show();
			// Re-enables the button that submitRequest disabled, so a second submit is possible
			// while the result dialog is open.
			tv_submit.setEnabled(true);
			break;
		}
	}

	public void submitRequest(String content) {
		tv_submit.setEnabled(false);
		// These values are added to the params from requestConfig, so its config_id and earlier
		// values are sent as well.
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("id", id);
		params.addBodyParameter("content",content);
		params.addBodyParameter("token", T.getToken());
		addRequestPost("https://api.example/app/game_demo/save_user_task_info/", params, 2,false).request();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		RoundedImageView iv_img = iv_upload;
		// Cleared first so a cancelled or unmatched result never uploads an earlier file.
		file = null;
		// 相机
		if (requestCode == IMAGE_CAPTURE && resultCode == RESULT_OK) {
			// Shrinks the photo to fit 480 by 800 and overwrites it in place; a 90 by 90 copy then
			// fills the thumbnail.
			PictureUtils.saveBitmap(PictureUtils.getSmallBitmap(IMG_PATH, 480, 800), IMG_PATH);
			iv_img.setImageBitmap(PictureUtils.getSmallBitmap(IMG_PATH, 90, 90));
			file = new File(IMG_PATH);
		}
		// 相册
		if (requestCode == IMAGE_SELECT_PHOTO && resultCode == RESULT_OK) {
			String path = null;
			// The first guess at the path; the scheme check below may replace it.
			if (data.getData().getPath().contains("/external")) {
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(data.getData(),
						proj, null, null, null);
				cursor.moveToFirst();
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				path = cursor.getString(column_index);
			} else {
				path = data.getData().getPath();
			}
			// For content uris, the media store lookup overrides the path found above.
			if (data.getData().getScheme().equals("content")) {
				Cursor cursor = getContentResolver().query(data.getData(),
						null, null, null, null);
				cursor.moveToFirst();
				int colunm_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				path = cursor.getString(colunm_index);
			} else {
				// getFileUri returns a content uri only when the media store knows the file;
				// otherwise it returns the file uri unchanged.
				Cursor cursor = getContentResolver().query(
						getFileUri(data.getData()), null, null, null, null);
				// 媒体库里没有这张图片时（uri仍是file://，查不到），用文件uri自己的路径
				if (cursor != null && cursor.moveToFirst()) {
					int colunm_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					path = cursor.getString(colunm_index);
				}
			}
			// The gallery image is copied, shrunk, into PHOTO_IMG_PATH so the original is never
			// changed, and the copy is uploaded.
			PictureUtils.saveBitmap(PictureUtils.getSmallBitmap(path, 480, 800), PHOTO_IMG_PATH);
			iv_img.setImageBitmap(PictureUtils.getSmallBitmap(PHOTO_IMG_PATH, 90, 90));
			file = new File(PHOTO_IMG_PATH);
		}
		// An upload starts only when a scaled copy was really written.
		if (file != null && file.exists()) {
			sendRequest(file);
			
		}
	}
	
	private void sendRequest(File file){
		iv_up_progress.setVisibility(View.VISIBLE);
		iv_upload.setVisibility(View.GONE);
		RequestParams params = new RequestParams();
		// Chooses one of two numbered upload hosts at random; the same number also goes in the url
		// field.
		String num = new Random().nextBoolean()?"3":"5";
		params.addBodyParameter("filedata", file);
		params.addBodyParameter("url", num);
		params.addBodyParameter("uid", uid);
		String url = "https://i"+num+".img.example/app/blv_upload.php";
		addRequestPost(url, params, 1,false).request();
	}

	public void createWhellViewDialog(final TextView tv,final EditText edt) {
		dialog = new Dialog(this, R.style.transparentDialog);

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogExitAnim;
		dialog.setContentView(R.layout.dialog_whellview);
		wv = (WheelView) dialog.findViewById(R.id.whellview);
		tv_btn_sure = (TextView) dialog.findViewById(R.id.tv_btn_sure);
		tv_btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the wheel position at the moment of confirming, which may differ from the
				// last scroll result.
				tv.setText(areas[wv.getCurrentItem()]);
				edt.setText(areas[wv.getCurrentItem()]);
				dialog.dismiss();

			}
		});

		wv.setAdapter(new ArrayWheelAdapter<String>(this.areas));
		wv.setCurrentItem(this.current);

		// Fills in the first option as soon as the dialog opens, so an empty select gets a value
		// even if the user never scrolls.
		if (TextUtils.isEmpty(tv.getText().toString())) {
			tv.setText(areas[0]);
			edt.setText(areas[0]);
		}
		wv.setCyclic(false);

		wv.TEXT_SIZE = (int) getResources().getDimension(R.dimen.text_size_28);

		wv.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Every scroll that stops writes the option straight into both views, so the
				// choice is kept without the confirm button.
				whellInfo = areas[wv.getCurrentItem()];
				current = wv.getCurrentItem();
				tv.setText(whellInfo);
				edt.setText(whellInfo);
			}
		});
		dialog.show();
		WindowManager wm = this.getWindowManager();
		Display d = wm.getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes();
		// Set after show so the bottom sheet spans the full display width.
		p.width = d.getWidth();
		dialog.getWindow().setAttributes(p);
	}

	/*
	 * 将 file:// 形式的 uri 转换为媒体库的 content:// uri
	 */
	public Uri getFileUri(Uri uri) {
		// Only file uris are looked up; any other scheme is returned as it is.
		if (uri.getScheme().equals("file")) {
			String path = uri.getEncodedPath();
			Log.d("path1", "path1 is " + path);
			if (path != null) {
				path = Uri.decode(path);
				Log.d("path2", "path2 is " + path);
				ContentResolver cr = getContentResolver();
				StringBuffer buff = new StringBuffer();
				// Builds the selection "(_data=?)" so the decoded path is passed as a bound
				// argument, not spliced into the query.
				buff.append("(")
						.append(MediaStore.Images.ImageColumns.DATA)
						.append("=")
						.append("?")
						.append(")");
				Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.ImageColumns._ID },
						buff.toString(), new String[] { path }, null);
				int index = 0;
				// index is first the column position and then the row's _id; with several rows,
				// the last one wins.
				for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
					index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
					// set _id value
					index = cur.getInt(index);
				}
				// An _id of 0 is treated as not found, which is also the result when the query
				// matches no rows.
				if (index != 0) {
					Uri uri_temp = Uri
							.parse("content://media/external/images/media/"
									+ index);
					Log.d("url", "uri_temp is " + uri_temp);
					if (uri_temp != null) {
						uri = uri_temp;
					}
				}
			}
		}
		return uri;
	}
}
