/*
 * Builds one UMWeb link card from the title, description, URL and thumbnail at construction, then
 * show() opens a ShareDialog whose platform choice sends that card through a ShareAction to the
 * matching platform. Every share method sets share_media, attaches the same card and text, and
 * registers the shared shareListener. That listener shows the progress dialog when a share starts
 * and closes it with a toast on success, error or cancel. Each call to show() builds a new
 * ShareDialog, so show() can be called more than once on one instance.
 */
package com.ixlatia.lznews.wedget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.view.ShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.SocializeUtils;

public class Share {
	private Activity context;
	private String sharelink;
	private String desc;
	private String title;
	/**
	 * Progress indicator shown while a share is in progress; it is a different object from the
	 * ShareDialog local in show(), which shadows this name.
	 */
	private ProgressDialog dialog;
	private UMImage localImage;
	/**
	 * Set just before each ShareAction, so it only holds the last platform chosen.
	 */
	private SHARE_MEDIA share_media;
	private UMWeb web;



	/**
	 * The thumbnail comes from imgsrc, passed to UMImage as a String.
	 */
	public Share(final Activity context,final String title,final String desc,final String sharelink,final String imgsrc) {
		this.context=context;
		this.title=title;
		this.desc=desc;
		this.sharelink=sharelink;
		localImage = new UMImage(context, imgsrc);
		web = new UMWeb(sharelink);
		web.setTitle(title);
		web.setThumb(localImage);
		web.setDescription(desc);
		dialog=new ProgressDialog(context);
	}
	/**
	 * The thumbnail comes from a drawable resource id.
	 */
	public Share(final Activity context,final  String title, final String desc, final String sharelink, final int imgDrawable) {
		this.context=context;
		this.title=title;
		this.desc=desc;
		this.sharelink=sharelink;
		localImage = new UMImage(context, imgDrawable);
		web = new UMWeb(sharelink);
		web.setTitle(title);
		web.setThumb(localImage);
		web.setDescription(desc);
		dialog=new ProgressDialog(context);
	}
	/**
	 * The caller's UMImage is kept and used as the thumbnail as given.
	 */
	public Share(final Activity context,final String title,final String desc,final String sharelink, final UMImage localImage) {
		this.context=context;
		this.title=title;
		this.desc=desc;
		this.sharelink=sharelink;
		this.localImage = localImage;
		web = new UMWeb(sharelink);
		web.setTitle(title);
		web.setThumb(localImage);
		web.setDescription(desc);
		dialog=new ProgressDialog(context);
	}
	public void show(){
		// This local hides the ProgressDialog field, so the dismiss() inside the click handler
		// closes the platform picker, not the progress indicator.
		final ShareDialog dialog = new ShareDialog(context);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setTitle(R.string.share_to);
		dialog.setOnPlatformClickListener(new ShareDialog.OnSharePlatformClick() {
			@Override
			public void onPlatformClick(final SHARE_MEDIA platform) {

				// A platform that no case lists starts no share, but the picker is still dismissed
				// below.
				switch (platform){
					case SINA:
						shareToSinaWeibo();
						break;
					case QZONE:
						shareToQZone();
						break;
					case QQ:
						shareToQQ(platform);
						break;
					case WEIXIN:
						shareToWeiChat();
						break;
					case WEIXIN_CIRCLE:
						shareToWeiChatCircle();
						break;
					case TENCENT:
						shareToTencentWeibo();
						break;
				}
				// Runs after the share call returns, so the picker closes whether or not a share
				// was started.
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton(R.string.cancle,null);
		dialog.show();
	}
	private String getShareContent(){
		return desc;
	}
	private String getShareUrl() {
		return sharelink;
	}
	private String getShareTitle() {
		return title;
	}
	private void shareToWeiChatCircle() {
		share_media= SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform().mPlatform;
		new ShareAction(context).withText(getShareContent()).withMedia(web).setPlatform(share_media).setCallback(shareListener).share();
	}
	private void shareToWeiChat() {
		share_media= SHARE_MEDIA.WEIXIN.toSnsPlatform().mPlatform;
		new ShareAction(context).withText(getShareContent()).withMedia(web).setPlatform(share_media).setCallback(shareListener).share();
	}
	private void shareToSinaWeibo() {
		share_media= SHARE_MEDIA.SINA.toSnsPlatform().mPlatform;
		new ShareAction(context).withText(getShareContent()).withMedia(web).setPlatform(share_media).setCallback(shareListener).share();
	}

	private void shareToTencentWeibo() {
		share_media= SHARE_MEDIA.TENCENT.toSnsPlatform().mPlatform;
		new ShareAction(context).withText(getShareContent()).withMedia(web).setPlatform(share_media).setCallback(shareListener).share();


	}

	private void shareToQZone() {
		share_media= SHARE_MEDIA.QZONE.toSnsPlatform().mPlatform;
		new ShareAction(context).withText(getShareContent()).withMedia(web).setPlatform(share_media).setCallback(shareListener).share();
	}

	protected void shareToQQ(final SHARE_MEDIA platform) {
		share_media=SHARE_MEDIA.QQ.toSnsPlatform().mPlatform;
		new ShareAction(context).withText(getShareContent()).withMedia(web).setPlatform(share_media).setCallback(shareListener).share();
	}
	/**
	 * One listener serves every platform; its callbacks read context and dialog when they fire,
	 * after the constructor has set both.
	 */
	private UMShareListener shareListener =new UMShareListener() {

		@Override
		public void onStart(SHARE_MEDIA share_media) {
			// Opening the progress dialog here pairs with the close calls in the other three
			// callbacks, so each outcome hides it again.
			SocializeUtils.safeShowDialog(dialog);

		}

		@Override
		public void onResult(SHARE_MEDIA share_media) {

			Toast.makeText(context, "成功了", Toast.LENGTH_LONG).show();
			SocializeUtils.safeCloseDialog(dialog);
		}

		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {
			SocializeUtils.safeCloseDialog(dialog);
			// When the throwable has no message, string concatenation appends the text "null" to
			// the failure text.
			Toast.makeText(context,"失败"+throwable.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA share_media) {

			SocializeUtils.safeCloseDialog(dialog);
			Toast.makeText(context,"取消了", Toast.LENGTH_LONG).show();

		}
	};
}
