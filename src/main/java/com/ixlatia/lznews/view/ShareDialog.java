/*
 * Share-platform picker built on CommonDialog: the dialog_share layout goes into its content area,
 * and a tap on a platform cell becomes a SHARE_MEDIA value for the registered listener.
 */
package com.ixlatia.lznews.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.view.dialog.CommonDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享平台选择对话框
 */
public class ShareDialog extends CommonDialog implements View.OnClickListener {

	private OnSharePlatformClick mListener;

	public ShareDialog(Context context) {
		super(context);
		View content = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
		ViewGroup grid = (ViewGroup) content.findViewById(R.id.share_platforms);
		// Only direct children of share_platforms get the click listener, so each platform id must
		// sit on one of those children.
		for (int i = 0; i < grid.getChildCount(); i++) {
			grid.getChildAt(i).setOnClickListener(this);
		}
		setContent(content);
	}

	public void setOnPlatformClickListener(OnSharePlatformClick listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Taps before a listener is set are ignored, and the dialog is never dismissed here; a
		// child whose id matches none below does nothing.
		if (mListener == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.ly_share_weichat) {
			mListener.onPlatformClick(SHARE_MEDIA.WEIXIN);
		} else if (id == R.id.ly_share_weichat_circle) {
			mListener.onPlatformClick(SHARE_MEDIA.WEIXIN_CIRCLE);
		} else if (id == R.id.ly_share_qq) {
			mListener.onPlatformClick(SHARE_MEDIA.QQ);
		} else if (id == R.id.ly_share_qzone) {
			mListener.onPlatformClick(SHARE_MEDIA.QZONE);
		} else if (id == R.id.ly_share_sina_weibo) {
			mListener.onPlatformClick(SHARE_MEDIA.SINA);
		} else if (id == R.id.ly_share_tencent_weibo) {
			mListener.onPlatformClick(SHARE_MEDIA.TENCENT);
		}
	}

	public interface OnSharePlatformClick {
		void onPlatformClick(SHARE_MEDIA platform);
	}
}
