/*
 * Declares the services the host app must provide: user profile, image loading, sharing,
 * downloading and a second login. Toast, URL opening and URL dispatch have default bodies that do
 * nothing or return null, so implementers need to override them only when they need them. Sharing
 * and login report back through callbacks rather than return values.
 */
package cn.com.zennotor.ct.sdk.fusion.model

import android.app.Activity
import android.widget.ImageView

/**
 * 融媒体基础组件接口 包含用户信息获取、图片加载等基础功能接口
 */
interface IFusionInf {
    /**
     * 获取用户信息
     */
    fun onGetUserProfile(): UserProfile

    /**
     * 图片加载的接口 由应用层实现加载
     */
    fun onImageLoad(image: ImageView, data: String, type: Int = 0)

    /**
     * UI层弹toast接口
     */
    fun onToast(msg: String?) {

    }

    /**
     * 分享组件
     * ac:分享过程回调至的activity
     * info:分享内容
     * callback:分享后的回调
     */
    fun onShare(ac: Activity, info: ShareInfo, callback: (Int) -> Unit)

    /**
     * 下载
     */
    fun onDownload(url: String)

    /**
     * 打开url
     */
    fun onOpenUrl(ac: Activity, title: String?, url: String) {

    }

    /**
     * 用于客户端处理url分发
     */
    fun onAppDispatchUrl(): String? {
        // The default null means the host supplies no dispatch value.
        return null
    }

    /**
     * 需二次登录
     */
    fun onLogin(ac: Activity, callback: (Boolean) -> Unit)
}
