// Stand-in for Umeng share (not served on Maven Central): the platforms the app names.
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
    SINA, QZONE, QQ, WEIXIN, WEIXIN_CIRCLE, TENCENT;

    public SnsPlatform toSnsPlatform() {
        return new SnsPlatform(this);
    }
}
