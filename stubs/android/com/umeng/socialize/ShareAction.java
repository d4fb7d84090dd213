// Stand-in for Umeng share (com.umeng.socialize, not served on Maven Central): no platform app is reached; share()
// records what was shared (see shared()) and answers the listener with onStart and onResult.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareAction {
	/**
	 * Not in Umeng's ShareAction: the record behind shared(), kept for the whole process.
	 */
	private static final List<ShareAction> SHARED = Collections.synchronizedList(new ArrayList<ShareAction>());

	private final Activity activity;
	private String text;
	private UMWeb web;
	private SHARE_MEDIA platform;
	private UMShareListener listener;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withMedia(UMWeb web) {
		this.web = web;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public void share() {
		if (listener != null) {
			listener.onStart(platform);
		}
		if (platform == null || activity == null) {
			if (listener != null) {
				listener.onError(platform, new IllegalStateException("no platform or activity"));
			}
			return;
		}
		SHARED.add(this);
		if (listener != null) {
			listener.onResult(platform);
		}
	}

	/** Every share done so far, oldest first. */
	public static List<ShareAction> shared() {
		return new ArrayList<ShareAction>(SHARED);
	}

	public SHARE_MEDIA getPlatform() {
		return platform;
	}

	public String getText() {
		return text;
	}

	public UMWeb getWeb() {
		return web;
	}
}
