/*
 * Lets the user write a comment on the activity whose id arrives in the "id" extra, optionally
 * with up to three pictures when "isimg" is true. Tapping a picture slot opens a bottom dialog to
 * take a photo or pick one from the gallery; the image is shrunk, shown in that slot and uploaded
 * at once. Finished uploads store their URL per slot in imgUrls, and pendingUploads blocks
 * submitting while uploads are outstanding. Responses are routed by Tag.what: 1 for the comment
 * post, 2 for an image upload, 3 for the task check sent after a successful comment.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.makeramen.RoundedImageView;
import com.zenvora.zhuanba.App;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.BaseBean;
import com.zenvora.zhuanba.model.UploadBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.DialogHelper;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.PictureUtils;
import com.zenvora.zhuanba.util.SharedPreferencesHelper;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.Tag;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.Random;

public class EventsEditActivity extends AsyncActivity implements View.OnClickListener {

	// 拍照路径
	public final static String PATH = App.getApplicationDirectory() + File.separator + new Date().getTime();
	/**
	 * Set by createDialog for the slot last tapped and static, so every instance shares it;
	 * gallery picks are rewritten here so the source file is left untouched.
	 */
	public static String PHOTO_IMG_PATH;
	/**
	 * Camera output target for the current slot, also resaved in place after shrinking.
	 */
	public static String IMG_PATH;
	public static final int IMAGE_SELECT_PHOTO = 0x110;
	public static final int IMAGE_CAPTURE = 0x111;
	public static final int IMAGE_CAPTURE_CROP = 0x112;

	private LinearLayout ll_img;

	private TextView tv_submit;

	private RoundedImageView iv_upload_1, iv_upload_2, iv_upload_3;

	private DialogHelper dh;

	private EditText et_content;

	/**
	 * Reused for the comment post and then for the task-check post that follows it.
	 */
	private RequestParams params;


	/**
	 * Read once when the activity is constructed, not per request.
	 */
	private String uid = User.getUserInfo().getUid();

	/**
	 * Keyed by the slot's view id as a string, so picking a new image for a slot replaces its URL
	 * and at most three entries exist.
	 */
	private Map<String, String> imgUrls = New.map();

	private int pendingUploads = 0;

	private String actid;
	private boolean isimg;
	/**
	 * View id of the slot last tapped; it picks the file names, the target ImageView and the
	 * upload's tag.
	 */
	private int mark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_events_edit);
		setTitle("评论编辑");
		setLeft(R.drawable.slt_ic_back);

		actid = getIntent().getStringExtra("id");
		isimg = getIntent().getBooleanExtra("isimg", false);

		initViews();
	}

	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		onBackPressed();
	}


	private void initViews() {
		ll_img = find(R.id.ll_img);
		et_content = find(R.id.et_content);
		tv_submit = find(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		iv_upload_1 = find(R.id.iv_upload_1);
		iv_upload_1.setOnClickListener(this);
		iv_upload_2 = find(R.id.iv_upload_2);
		iv_upload_2.setOnClickListener(this);
		iv_upload_3 = find(R.id.iv_upload_3);
		iv_upload_3.setOnClickListener(this);

		// Only this branch shows the image row; otherwise it keeps the layout's own visibility.
		if (isimg) {
			ll_img.setVisibility(View.VISIBLE);
		}
	}

	public void createDialog(int mark) {
		// For example, slot iv_upload_2 gives PATH + "events_photo" + its id + ".jpg", so each
		// slot writes its own files.
		PHOTO_IMG_PATH = PATH + "events_photo" + mark + ".jpg";
		IMG_PATH = PATH + "events" + mark + ".jpg";
		this.mark = mark;
		dh = new DialogHelper(EventsEditActivity.this, R.style.transparentDialog);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		File file = null;
		RoundedImageView iv_img = null;

		// Maps the stored slot id back to its view, since the returned Intent carries no slot
		// information.
		switch (mark) {
			case R.id.iv_upload_1:
				iv_img = iv_upload_1;
				break;
			case R.id.iv_upload_2:
				iv_img = iv_upload_2;
				break;
			case R.id.iv_upload_3:
				iv_img = iv_upload_3;
				break;
			default:
				break;
		}

		if (requestCode == IMAGE_CAPTURE && resultCode == RESULT_OK) {// 拍照

			// The camera wrote the full image to IMG_PATH; it is resaved in place at most 480x800,
			// then a 90x90 copy is shown.
			PictureUtils.saveBitmap(PictureUtils.getSmallBitmap(IMG_PATH, 480, 800), IMG_PATH);
			iv_img.setImageBitmap(PictureUtils.getSmallBitmap(IMG_PATH, 90, 90));
			file = new File(IMG_PATH);
		}

		if (requestCode == IMAGE_SELECT_PHOTO && resultCode == RESULT_OK) {// 选择本地图片
			String pathNew = "";
			// MediaStore content URIs have paths starting with "/external" and are resolved to a
			// file path through the DATA column; other URIs are used as a path directly.
			if (data.getData().getPath().startsWith("/external")) {
				String[] proj = {MediaStore.Images.Media.DATA};
				Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
				cursor.moveToFirst();
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				pathNew = cursor.getString(column_index);
			} else {
				pathNew = data.getData().getPath();
			}
			PictureUtils.saveBitmap(PictureUtils.getSmallBitmap(pathNew, 480, 800), PHOTO_IMG_PATH);
			iv_img.setImageBitmap(PictureUtils.getSmallBitmap(PHOTO_IMG_PATH, 90, 90));
			file = new File(PHOTO_IMG_PATH);
		}
		// file stays null when the result was cancelled or the request code is unknown, so nothing
		// is uploaded.
		if (file != null && file.exists()) {
			sendRequest(file);
			pendingUploads++;
		}
	}

	private void sendRequest(File file) {
		RequestParams params = new RequestParams();
		Random random = new Random();
		String serverNo;
		// Picks server "3" or "5" at random; the same number is sent as "url" and placed in the
		// host name.
		if (random.nextBoolean()) {
			serverNo = "3";
		} else {
			serverNo = "5";
		}
		params.addBodyParameter("filedata", file);
		params.addBodyParameter("url", serverNo);
		params.addBodyParameter("uid", uid);
		String path = "https://i" + serverNo + ".appserver.example/app/blv_upload.php";
		// Tag 2 carries the slot id, which returns as tag.arg1 in onResponse to key imgUrls.
		addRequestPost(path, params, Tag.create(2, mark), false).request();
	}

	@Override
	public void onResponse(IAsync.ResponseData data) {
		Tag tag = data.getTag();
		switch (tag.what) {
			case 1:
				BaseBean baseBean = New.parse(data.getContent(), BaseBean.class);
				DialogHelper.hidePbarDialog();
				// On success the screen closes with result 1 before the task-check request is
				// sent.
				if (baseBean.isSuccess()) {
					App.isUserReplace = true;
					setResult(1);
					onBackPressed();
					T.toast("评论成功！");
					// The first time, T.addShare records the key; after that, the market red-dot
					// flag is set instead.
					if (SharedPreferencesHelper.getInt("myActivity_invar", 0, true) == 0) {
						T.addShare("myActivity_invar");
					} else {
						SharedPreferencesHelper.putBoolean("myMarket_dot", true); //市场红点使用
					}
					params = new RequestParams();
					params.addBodyParameter("uid", User.getUserInfo().getUid());
					params.addBodyParameter("platform", "2");
					params.addBodyParameter("token", T.getToken());
					params.addBodyParameter("task_object", "活动");
					params.addBodyParameter("task_type", "评论");
					params.addBodyParameter("id", actid);
					addRequestPost("https://zhushou.appserver.example/app/task/check_task/", params, Tag.create(3), false).request();

				} else {
					T.toast(baseBean.getMsg());
				}
				break;
			case 2:
				UploadBean bean = New.parse(data.getContent(), UploadBean.class);
				if (bean.isSuccess()) {
					imgUrls.put(String.valueOf(tag.arg1), bean.getUrl());
					T.toast("上传图片成功");
				} else {
					T.toast("上传图片失败");
				}
				// Counted down on success and failure alike, and clamped at zero so a stray
				// response cannot make it negative.
				pendingUploads--;
				if (pendingUploads < 0) {
					pendingUploads = 0;
				}
				break;
		}
		// Subclass handling runs first, then the base class sees the same response.
		super.onResponse(data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_upload_1:
				createDialog(R.id.iv_upload_1);
				break;
			case R.id.iv_upload_2:
				createDialog(R.id.iv_upload_2);
				break;
			case R.id.iv_upload_3:
				createDialog(R.id.iv_upload_3);
				break;
			case R.id.tv_submit:
				// Submitting waits for every started upload to answer, so no URL is left out of
				// "img".
				if (pendingUploads > 0) {
					T.toast("图片正在上传，亲再等等！");
					return;
				}
				String content = et_content.getText().toString();
				if (TextUtils.isEmpty(content)) {
					T.toast("您还没有输入内容呢！随便说点吧。");
					return;
				}

				params = new RequestParams();
				if (!imgUrls.isEmpty()) {
					// Each URL gets a trailing comma, then the last one is cut: values a and b
					// build "a,b," and send "a,b".
					StringBuffer url_sb = new StringBuffer();
					for (String url : imgUrls.values()) {
						url_sb.append(url + ",");
					}
					String urls = url_sb.substring(0, url_sb.length() - 1);
					params.addBodyParameter("img", urls);

				}
				params.addBodyParameter("uid", uid);
				params.addBodyParameter("token", T.getToken());
				params.addBodyParameter("id", actid);
				params.addBodyParameter("content", content);
				addRequestPost("https://zhushou.appserver.example/app/activity/activity_comment/", params, Tag.create(1), false).request();
				// The progress dialog is hidden in the tag 1 response handler.
				DialogHelper.showPbarDialog(this);

				break;
			case R.id.tv_camera:
				if (T.externalStorageExist()) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// EXTRA_OUTPUT makes the camera write the full image to IMG_PATH, which
					// onActivityResult reads back.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(IMG_PATH)));
					startActivityForResult(intent, IMAGE_CAPTURE);
				} else {
					T.toast("不存在sd卡");
				}
				// The dialog is dismissed whether or not the camera could start.
				dh.dismiss();
				break;
			case R.id.tv_local:
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, IMAGE_SELECT_PHOTO);
				dh.dismiss();
				break;
			default:
				break;
		}
	}

}
