/*
 * Exposes methods to JavaScript in the web page, each marked @JavascriptInterface, and forwards
 * them to the hosting CtWebBaseActivity or to FusionAgent. WebView calls these methods on a
 * background thread, so statusBarHeight, phoneModel and getUserInfo return values directly, while
 * most others post their work to the UI thread with runOnUiThread.
 */
package cn.com.zennotor.ct.sdk.fusion.page

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import cn.com.zennotor.ct.sdk.fusion.FusionAgent
import cn.com.zennotor.ct.sdk.fusion.web.WebViewX

class CtJsInterface(private val activity: CtWebBaseActivity,
                    private val webView: WebViewX
                    ){

    @JavascriptInterface
    fun statusBarHeight() :Int{
        return activity.getH()
    }

    @JavascriptInterface
    fun phoneModel():String{
        return Build.MODEL.trim()
    }

    @JavascriptInterface
    fun logger(msg:String?){
        Log.e("From Js","message: $msg")

        // A message made only of digits is treated as a signal to refresh the page elements: "42"
        // triggers pageElementChang, "4a" does not.
        if(TextUtils.isDigitsOnly(msg)) {
            activity.runOnUiThread {
                activity.pageElementChang()
            }
        }

    }

    @JavascriptInterface
    fun toast(msg:String?){
        activity.runOnUiThread {
            msg?.apply { FusionAgent.fusionInf.onToast(this) }
        }
    }

    @JavascriptInterface
    fun goBack(){
        activity.runOnUiThread {
            activity.onBackPressed()
        }
    }

    @JavascriptInterface
    fun getUserInfo():String?{
        return FusionAgent.userProfile()
    }

    @JavascriptInterface
    fun openUrl(url:String){
        activity.runOnUiThread {
            activity.openUrl(null, url)
        }
    }

    @JavascriptInterface
    fun downloadFile(url:String?){
        activity.runOnUiThread {
            url?.apply { activity.downloadFile(this) }
        }
    }

    @JavascriptInterface
    fun openBrowser(url:String){
        val action = Intent()
        action.action = Intent.ACTION_VIEW
        val uri: Uri = Uri.parse(url)
        action.data = uri
        // startActivity throws when no app can handle the URL, and the error is logged instead of
        // reaching the JavaScript bridge.
        runCatching {
            activity.startActivity(action)
        }.exceptionOrNull()?.apply {
            Log.e("From Js","openBrowser error: $this")
        }

    }
}
