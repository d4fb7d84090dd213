// Stand-in for Umeng share SDK (not served on Maven Central): the share and sign-in platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QZONE, QQ, WEIXIN, WEIXIN_CIRCLE, TENCENT;

    public SnsPlatform toSnsPlatform() {
        return new SnsPlatform(this);
    }
}
