/*
 * Sends a user question with optional images and a sound recording to the server on a background
 * thread, and reports the outcome through a Handler. submitQuestion first uploads each image via
 * upLoadImage, which shrinks it to a cached thumbnail on external storage, and the sound via
 * upLoadSound. The server paths they return go into a form post with the title, content and
 * category. The handler gets what 1 when the server result is OK and 0 otherwise, with a
 * ReturnTask holding the result and the question id.
 */
package com.ixlatia.lznews.service;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.ixlatia.lznews.AppException;
import com.ixlatia.lznews.bean.QuestionModle;
import com.ixlatia.lznews.bean.Result;
import com.ixlatia.lznews.bean.ReturnTask;
import com.ixlatia.lznews.bean.Upload;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.ResultJson;
import com.ixlatia.lznews.http.json.UploadJson;
import com.ixlatia.lznews.utils.FileUtils;
import com.ixlatia.lznews.utils.ImageUtils;
import com.ixlatia.lznews.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PostApi {

	/**
	 * 提交提问
	 * 
	 * @param Context
	 * @param QuestionModle
	 * @param Handler
	 */
	public static void submitQuestion(final Context context,
			final QuestionModle questionModle, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				// obj starts as a task without a result, so the handler can still tell which
				// question failed.
				Message msg = new Message();
				msg.obj = new ReturnTask(null, questionModle.getQid());
				try {

					//请求地址
					String url = "https://api.newsapp.example/api.php?ctl=ask&act=addask&platform=1&appid=128";

					// 标题
					NameValuePair title = new BasicNameValuePair("title",
							questionModle.getTitle());
					// 内容
					NameValuePair content = new BasicNameValuePair("content",
							questionModle.getContent());
					// 分类
					NameValuePair catid = new BasicNameValuePair("catid", ""
							+ questionModle.getCatid());

					/**** 处理图片 ****/
					// 图片地址列表
					List<String> imgs = new ArrayList<String>();
					// Images upload one at a time before the post. A failed upload returns an
					// empty string and is dropped, so the post lists only the paths that
					// succeeded.
					for (int i = 0; i < questionModle.getImgList().size(); i++) {
						String imgSrc = upLoadImage(context, (String) questionModle
								.getImgList().get(i));
						if (!StringUtils.isEmpty(imgSrc)) {
							imgs.add(imgSrc);
						}
					}
					
					NameValuePair images = new BasicNameValuePair("images",
							StringUtils.listToString(imgs));
					
					/****
					 * 处理上传音频 录音文件
					 ****/
					String soudSrc = upLoadSound(context,
							questionModle.getSound());

					// An empty sound path or a failed upload posts an empty "sound" value.
					NameValuePair sound = new BasicNameValuePair("sound",
							soudSrc);

					String results = HttpUtil.postByHttpClient(context, url,
							title, content, catid, images, sound);

					Result res = ResultJson.instance(context).readJsonResultModles(results);

					ReturnTask returnTask = new ReturnTask(res, questionModle.getQid());

					// The result's OK check alone decides between what 1 and what 0; both carry
					// the same ReturnTask.
					if (res.OK()) {

						msg.what = 1;
						msg.obj = returnTask;

					} else {

						msg.what = 0;
						msg.obj = returnTask;
					}

				} catch (AppException e) {

					e.printStackTrace();
				} catch (Exception e) {

					e.printStackTrace();

				}

				// On any exception msg is sent with what 0 and the task without a result.
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 上传 录音文件
	 * 
	 * @param context
	 * @param soudPath
	 *            音频
	 * @return
	 */
	private static String upLoadSound(final Context context, String soudPath) {
		// Returns an empty string unless the path is non-empty and the server validates the
		// upload; any exception is swallowed.
		String soundSrc = "";
		if (!StringUtils.isEmpty(soudPath)) {

			// 录音文件
			File soundFile = new File(soudPath);

			Map<String, File> files = new HashMap<String, File>();
			files.put("file", soundFile);

			try {
				//请求地址
				String url = "https://api.newsapp.example/api.php?ctl=file&act=uploadsound";
				
				String response = HttpUtil.uploadByHttpClient(context, url, files);
				
				Upload upload = UploadJson.instance(context).readJsonUploadModles(response);
				
				Result res = upload.getValidate();
				if (res.OK()) {
					// 结果有效时
					soundSrc = upload.getFilePath();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return soundSrc;
	}

	/**
	 * 处理上传图片
	 * 
	 * @param Context
	 * @param theLarge
	 *            图片地址
	 * @return 网络地址
	 */
	private static String upLoadImage(final Context context, final String theLarge) {
		
		String imgSrc = "";

		File imgFile = null;

		// Thumbnails are cached in the newsapp/Camera folder on external storage, and the folder
		// is created when it is missing.
		String savePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/newsapp/Camera/";
		// 判断是否存在目录如果不存在创建

		File savedir = new File(savePath);
		if (!savedir.exists()) {
			savedir.mkdirs();
		}

		// If the given file is itself a cached thumbnail in this folder, it is uploaded without
		// being processed again.
		String largeFileName = FileUtils.getFileName(theLarge);// 文件名字
		String largeFilePath = savePath + largeFileName;// 原图路径

		// 判断是否已存在缩略图
		if (largeFileName.startsWith("thumb_")
				&& new File(largeFilePath).exists()) {
			// 指定的文件是否存在
			String theThumbnail = largeFilePath;
			imgFile = new File(theThumbnail);
		} else {
			// The cache name joins the hex hash of the source path, its last-modified time and its
			// file name, so a changed source gets a new thumbnail; for example "/sdcard/a.jpg"
			// modified at time T becomes thumb_<hash>_T_a.jpg.
			String thumbFileName = "thumb_"
					+ Integer.toHexString(theLarge.hashCode()) + "_"
					+ new File(theLarge).lastModified() + "_" + largeFileName;
			String theThumbnail = savePath + thumbFileName;

			// 如果有缩略图则直接使用缩略图
			if (new File(theThumbnail).exists()) {
				imgFile = new File(theThumbnail);
			} else {
				// 生成上传的800宽度的图片
				try {
					// If generation throws, imgFile stays null and is still passed to the upload
					// below.
					ImageUtils.createImageThumbnail(context,theLarge,theThumbnail, 800, 100);
					imgFile = new File(theThumbnail);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}
		
		Map<String, File> files = new HashMap<String, File>();
		files.put("file", imgFile);

		try {
			//请求地址
			String url = "https://api.newsapp.example/api.php?ctl=file&act=uploadpicture";
					
			String response = HttpUtil.uploadByHttpClient(context, url, files);

			Upload upload = UploadJson.instance(context).readJsonUploadModles(response);
			
			Result res = upload.getValidate();

			// Only a validated result yields the server file path; otherwise the empty string is
			// returned.
			if (res.OK()) {
				// 结果有效时
				imgSrc = upload.getFilePath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return imgSrc;
	}


}
