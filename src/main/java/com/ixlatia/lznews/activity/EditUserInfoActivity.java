/*
 * Shows the signed-in user's profile (avatar, nickname, sex) and lets the user change it, reset
 * the password or log out. The profile comes from the "mInfo" intent extra if present. Otherwise
 * it is loaded on a background thread, from the server or from a cache keyed by the token, and
 * shown by a UI-thread callback. Sex and avatar changes are posted in @Background methods whose
 * @UiThread result handlers close the wait dialog opened beforehand. The avatar flow runs pick or
 * camera (request 2 or 1), then crop (request 0), then upload, and carries its state in the fields
 * origUri, cropUri and protraitPath between those steps.
 */
package com.ixlatia.lznews.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.AppConfig;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.MyInformation;
import com.ixlatia.lznews.bean.Result;
import com.ixlatia.lznews.bean.Upload;
import com.ixlatia.lznews.bean.User;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.MyInformationJson;
import com.ixlatia.lznews.http.json.ResultJson;
import com.ixlatia.lznews.http.json.UploadJson;
import com.ixlatia.lznews.utils.FileUtils;
import com.ixlatia.lznews.utils.ImageUtils;
import com.ixlatia.lznews.utils.StringUtils;
import com.ixlatia.lznews.utils.X5UIHelper;
import com.ixlatia.lznews.view.dialog.CommonDialog;
import com.ixlatia.lznews.view.dialog.DialogHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 修改个人信息
 * 
 */
@EActivity(R.layout.activity_edit_user)
public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {
	@ViewById(R.id.title)
	protected TextView mTitle;

	@ViewById(R.id.tv_nickname)
	protected TextView mIvNickName;
	@ViewById(R.id.tv_sex)
	protected TextView mIvSex;
	@ViewById(R.id.iv_avatar)
	protected ImageView mIvAvatar;
	@ViewById(R.id.ly_reset_pwd)
	protected LinearLayout mLyResetPwd;

	private MyInformation mInfo;
	private String cacheKey;

	/**
	 * Runs before the views are bound. The cache key includes the token, so each login gets its
	 * own cached profile. If the extra is missing, mInfo stays null and initView loads it.
	 */
	@AfterInject
	public void init() {
		cacheKey = "userprofileinfo_" + App.instance().getToken();
		if (getIntent().hasExtra("mInfo")) {
			mInfo = (MyInformation) getIntent().getExtras().getSerializable("mInfo");
		}
	}

	@AfterViews
	public void initView() {
		mTitle.setText("个人信息");

		if (mInfo != null) {
			initSetOnClickListener();
		} else {
			// With no passed-in profile, a user who is not logged in is sent to the login screen
			// and this screen closes; otherwise the profile is fetched.
			if (!App.getApp().isLogin()) {
				openActivity(LoginActivity_.class);
				finish();
			} else {
				loadUserInfo("https://api.news-portal.example/api/appuser.ashx?api=getuserinfor");
			}
		}
	}

	@Background
	void loadUserInfo(String url) {
		try {
			// When App says the cache should not be read, the profile is fetched and parsed, and
			// it is saved only if parsing gave an object, so a failed fetch never overwrites the
			// cache.
			if (!App.instance().isReadDataCache(cacheKey)) {
				String result = HttpUtil.getByHttpClient(this, url + "&token=" + App.instance().getToken());
				mInfo = MyInformationJson.instance(this).readJsonMyinformationModles(result);
				if (mInfo != null) {
					App.instance().saveObject(mInfo, cacheKey);
				}
			} else {
				mInfo = (MyInformation) App.instance().readObject(cacheKey);
			}

			// 更新登录用户信息
			App.instance().setUserInfo(mInfo);
			// getUserInfoResult is @UiThread, so the view updates are posted to the main thread.
			// If anything above throws, the catch skips this call and the screen stays unfilled.
			getUserInfoResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@UiThread
	public void getUserInfoResult() {
		// mInfo is null when the fetch or parse returned nothing; the views are then left
		// untouched.
		if (mInfo != null) {
			initSetOnClickListener();
		}
	}

	private void initSetOnClickListener() {
		User user = App.instance().getLoginInfo();
		// Mobile accounts show the server profile (fillUi with null). Other login types hide the
		// reset-password row and show the User stored at login. The constant-first equals also
		// handles a null access type.
		if ("mobile".equals(user.getAccessType())) {
			fillUi(null);
		} else {
			// 隐藏掉第三方登录用户重置密码
			View lyResetPwd = findViewById(R.id.ly_reset_pwd);
			lyResetPwd.setVisibility(View.GONE);

			fillUi(user);
		}
	}

	private void fillUi(User user) {
		// A null user or a mobile account reads from mInfo, so mInfo must be non-null on that
		// path.
		if (user == null || "mobile".equals(user.getAccessType())) {
			// 来自个人信息页的接口
			ImageLoader.getInstance().displayImage(mInfo.getFigureurl(), mIvAvatar);
			mIvNickName.setText(mInfo.getNickname());
		} else {
			// 来自登录接口存储在本地的User对象
			ImageLoader.getInstance().displayImage(user.getFigureurl(), mIvAvatar);
			mIvNickName.setText(user.getNickname());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_headView:
			edit_face();
			break;
		case R.id.ly_nick:
			edit_nick();
			break;
		case R.id.ly_sex:
			edit_sex();
			break;
		case R.id.ly_reset_pwd:
			edit_pwd();
			break;
		default:
			break;
		}
	}

	private void edit_nick() {
		Bundle bundle = new Bundle();
		// The current nickname is passed to the editor; the new one comes back through request
		// code 1001 to onResult.
		bundle.putString("nickname", mInfo.getNickname());

		openActivity(EditNickNameActivity_.class, bundle, 1001);
	}

	@OnActivityResult(1001)
	void onResult(int resultCode, Intent data) {
		// A null intent (the editor returned no data) leaves the nickname unchanged.
		if (data != null) {
			String newnickname = data.getStringExtra("newnickname");
			mInfo.setNickname(newnickname);
			mIvNickName.setText(newnickname);
		}
	}

	private void edit_pwd() {
		openActivity(EditPasswordActivity_.class);
	}

	private void edit_sex() {

		final CommonDialog dialog = DialogHelper
				.getPinterestDialogCancelable(this);

		dialog.setTitle(R.string.choose_sex);
		dialog.setNegativeButton(R.string.cancle, null);
		dialog.setItemsWithoutChk(getResources().getStringArray(
				R.array.choose_sex), new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				// The wait dialog opened here is closed in onEditSexResult, which runs on both the
				// success and the exception path.
				showWaitDialog(R.string.progress_submit);
				// List position 1 sends sex 1; every other position, including 0, sends 2.
				if (position == 1)
					onEditSex(1);
				else
					onEditSex(2);
			}
		});
		dialog.show();
	}

	@Background
	void onEditSex(int sex) {
		try {
			NameValuePair param = new BasicNameValuePair("sex", String.valueOf(sex));
			String result = HttpUtil.postByHttpClient(this, "https://yun.app-backend.example/api.php?ctl=center&act=editinfo",
					param);
			// If the request throws, the catch passes an empty result so the wait dialog opened
			// before the request is still closed.
			onEditSexResult(result, sex);
		} catch (Exception e) {
			e.printStackTrace();
			onEditSexResult(null, sex);
		}
	}

	@UiThread
	void onEditSexResult(String result, int sex) {
		hideWaitDialog();

		// A null or empty response, for example after an exception, shows the submit-failure
		// toast.
		if (!StringUtils.isEmpty(result)) {
			Result res = ResultJson.instance(this).readJsonResultModles(result);
			if (res.OK()) {
				showShortToast(getString(R.string.msg_submit_success));
				// Mirrors the code sent: 1 shows 男, and any other value shows 女.
				mIvSex.setText(sex == 1 ? "男" : "女");
				X5UIHelper.sendBroCastUpdataUserInfo(this, 1, res);
			} else {
				showShortToast(res.getErrorMessage());
			}
		} else {
			showShortToast(getString(R.string.msg_submit_fail));
		}
	}

	// --------------------------IMAge process--------------------------------
	private static final String FILE_SAVEPATH = AppConfig.DEFAULT_SAVE_IMAGE_PATH;
	/**
	 * Output location for the crop, set by both temp-file builders.
	 */
	private Uri cropUri;
	/**
	 * The file the camera writes to; only getCameraTempFile sets it, and onActivityResult case 1
	 * crops it.
	 */
	private Uri origUri;
	private File protraitFile;
	/**
	 * Absolute path of the newest temp file. uploadImg reads it, so it must point at the cropped
	 * image when request 0 returns.
	 */
	private String protraitPath;
	/**
	 * Width and height, in pixels, of the square crop output.
	 */
	private static final int CROP = 200;

	private void edit_face() {
		final CommonDialog dialog = DialogHelper
				.getPinterestDialogCancelable(this);

		dialog.setTitle(R.string.upload_face);
		dialog.setNegativeButton(R.string.cancle, null);
		dialog.setItemsWithoutChk(getResources().getStringArray(
				R.array.choose_upload_type), new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				// Position 0 opens the image picker; any other position opens the camera.
				if (position == 0)
					startImagePick();
				else
					startActionCamera();
			}
		});
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request codes: 1 = camera done, 2 = picker done, 0 = crop done. resultCode is not
		// consulted here.
		switch (requestCode) {
		case 1:
			startActionCrop(origUri);// 拍照后裁剪
			break;
		case 2:
			// 取消选图时没有返回数据
			if (data != null) {
				startActionCrop(data.getData());// 选图后裁剪
			}
			break;
		case 0:
			// By now getUploadTempFile has pointed protraitPath at the crop output.
			uploadImg();
			break;
		}

	}

	private void uploadImg() {
		showWaitDialog(R.string.progress_upload);

		// imgFile is null for an empty path; the && below checks the path first, so exists() is
		// never called on null.
		File imgFile = StringUtils.isEmpty(protraitPath) ? null : new File(protraitPath);
		Log.i("uploadThumb", "准备上传" + protraitPath);

		if (!StringUtils.isEmpty(protraitPath) && imgFile.exists()) {
			Map<String, File> files = new HashMap<String, File>();
			files.put("file", imgFile);

			// onUpload runs in the background; onUploadResult hides the dialog.
			onUpload(files);
		} else {
			showShortToast("图片不存在");
			hideWaitDialog();
		}
	}

	@Background
	void onUpload(Map<String, File> files) {
		try {
			String result = HttpUtil.uploadByHttpClient(getApplicationContext(),
					"https://yun.app-backend.example/api.php?ctl=center&act=editface", files);
			onUploadResult(result);
		} catch (Exception e) {
			e.printStackTrace();
			onUploadResult(null);
		}
	}

	@UiThread
	void onUploadResult(String result) {
		hideWaitDialog();

		// A null or empty response only closes the dialog and shows no message.
		if (!StringUtils.isEmpty(result)) {
			Upload upload = UploadJson.instance(getApplicationContext()).readJsonUploadModles(result);

			// On success, the avatar is reloaded from the file path the server returned.
			Result res = upload.getValidate();
			if (res.OK()) {
				ImageLoader.getInstance().displayImage(upload.getFilePath(), mIvAvatar);
				
				// sendBroCast 
				X5UIHelper.sendBroCastUpdataUserInfo(this, 1, res);

				showShortToast(getString(R.string.msg_upload_success));
			} else {
				showShortToast(res.getErrorMessage());
			}
		}

	}

	private Uri getUploadTempFile(Uri uri) {
		// Needs mounted external storage. Otherwise it shows a toast and returns null, which the
		// caller then passes as the crop output.
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			showShortToast("无法保存上传的头像，请检查SD卡是否挂载");
			return null;
		}

		// The 14-digit second-resolution timestamp keeps file names from repeating between crops
		// made in different seconds.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String timeStamp = formatter.format(new Date());
		// Resolves a filesystem path from a non-standard URI first, then falls back to resolving a
		// standard content URI.
		String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);

		// 如果是标准Uri
		if (StringUtils.isEmpty(thePath)) {
			thePath = ImageUtils.getAbsoluteImagePath(this, uri);
		}
		String ext = FileUtils.getFileFormat(thePath);
		// If no format can be read from the source path, the crop file gets a .jpg extension.
		ext = StringUtils.isEmpty(ext) ? "jpg" : ext;

		// 照片命名
		String cropFileName = "appimg_crop_" + timeStamp + "." + ext;
		// 裁剪头像的绝对路径
		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);

		cropUri = Uri.fromFile(protraitFile);
		return this.cropUri;
	}

	/*
	 * 从相机获取
	 */
	private Uri getCameraTempFile() {
		// Same storage check as getUploadTempFile; on failure it returns null and the camera gets
		// no output file.
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			showShortToast("无法保存上传的头像，请检查SD卡是否挂载");
			return null;
		}
		// 用当前时间给取得的图片命名
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String timeStamp = formatter.format(new Date());

		// 照片命名
		String cropFileName = "appimg_camera_" + timeStamp + ".jpg";
		// 裁剪头像的绝对路径
		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);

		cropUri = Uri.fromFile(protraitFile);
		// Saving the camera output URI in origUri lets case 1 crop it after cropUri and
		// protraitPath have been reassigned.
		origUri = this.cropUri;
		return this.cropUri;
	}

	/**
	 * 选择图片裁剪
	 */
	private void startImagePick() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// Accepts any image type; the result comes back as request 2.
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
	}

	/**
	 * 相机拍照
	 */
	private void startActionCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full photo to the temp file and returns as request 1.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		startActivityForResult(intent, 1);
	}

	/**
	 * 拍照后裁剪
	 * 
	 * @param data
	 *            原始图片
	 */
	private void startActionCrop(Uri data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		// getUploadTempFile runs before the crop starts and sets protraitPath, which uploadImg
		// later reads when request 0 returns.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getUploadTempFile(data));
		intent.putExtra("crop", "true");

		/*************************** 通过aspectX,aspectY来实现裁剪框比例固定可缩放 *********************************/
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		/******************************************************************************************************/

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", CROP);
		intent.putExtra("outputY", CROP);
		// Lets the crop scale images smaller than CROP up to the requested 200×200 output.
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, 0);
	}

	@Click(R.id.btn_logout)
	void logout() {
		// Clears the login, refreshes the main screen through its static instance, then closes
		// this screen.
		App.instance().Logout();
		showShortToast(getString(R.string.tip_logout_success));
		com.ixlatia.lznews.activity.MainActivity.instance.checkLogin();
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking; onResume and onPause must stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
