// Stand-in for Umeng share (com.umeng.socialize, not served on Maven Central): the share platforms.
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
	/**
	 * Umeng's enum lists more platforms.
	 */
	SINA, QZONE, QQ, WEIXIN, WEIXIN_CIRCLE, TENCENT;

	public SnsPlatform toSnsPlatform() {
		return new SnsPlatform(this);
	}
}
