/*
 * A WebView activity that takes its url, title, inner flag and feed data from the launching
 * intent, and loads a custom font named by theme attributes. It answers JavaScript prompt calls
 * for login and sharing by delegating to FusionAgent.fusionInf and confirming the JsPromptResult
 * with a getResultMap code. When the feed info carries its own url, inject() measures the page
 * header by script and adds a second WebView below it. The touch area is limited to that header,
 * and pageElementChang later lifts the limit while the modalUtil element is taller than 20. Page
 * start and end tracking goes through TrackSelf only when both feedType and info exist.
 */
package cn.com.zennotor.ct.sdk.fusion.page

import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import cn.com.zennotor.ct.sdk.R
import cn.com.zennotor.ct.sdk.fusion.FusionAgent
import cn.com.zennotor.ct.sdk.fusion.model.FeedInfoShared
import cn.com.zennotor.ct.sdk.fusion.model.ShareInfo
import cn.com.zennotor.ct.sdk.fusion.web.WebViewManager
import cn.com.zennotor.ct.sdk.fusion.toTrackClickJson
import cn.com.zennotor.ct.sdk.fusion.toTrackPageJson
import cn.com.zennotor.ct.sdk.fusion.toTrackReadArticle
import cn.com.zennotor.ct.sdk.helper.decodeBase64
import cn.com.zennotor.ct.sdk.helper.DisplayHelper
import org.json.JSONObject
import unnamed.TrackSelf
import java.io.InputStream
import java.net.URLEncoder

class CtWebActivity : CtWebBaseActivity() {
    /**
     * -1 means no font resource has been resolved yet; together with a null customFontPath it
     * makes hasCustomFont read the theme again.
     */
    private var customFontId = -1
    private var customFontPath: String? = null
    override val url: String? get() {
        return intent?.getStringExtra("url")
    }

    override val pageTitle: String? get() {
        return intent?.getStringExtra("title")
    }

    override fun isInnerPage(): Boolean{
        return intent?.getBooleanExtra("inner", false)?:false
    }

    /**
     * A resource id takes priority over an asset path. Any failure returns whatever stream was
     * opened so far, which may be null, and the caller must close a returned stream.
     */
    override val fontInputStream: InputStream? get() {
        var stream: InputStream? = null
        return try{
            if(hasCustomFont()){
                if(customFontId != -1){
                    val uri:  Uri = Uri.parse("android.resource://" + packageName + "/" + customFontId)
                    stream = contentResolver.openInputStream(uri)
                }else if (!TextUtils.isEmpty(customFontPath)){
                    stream = assets.open(customFontPath!!)
                }
            }
            stream
        }catch (ignore: Throwable){
            stream
        }
    }

    /**
     * Reads both theme attributes lazily. Once either value is set, later calls return true
     * without touching the theme; if both stay unset, every call queries the theme again.
     */
    override fun hasCustomFont(): Boolean {
        if(customFontId == -1 && customFontPath == null){
            try{
                val attrs = IntArray(2).apply {
                    this[0] = R.attr.ct_customFont
                    this[1] = R.attr.ct_customFontPath
                }
                // Indexes 0 and 1 match the order of attrs, and recycle releases the TypedArray
                // after both reads.
                theme.obtainStyledAttributes(R.style.CtTheme, attrs).also {
                    customFontId = it.getResourceId(0, -1)
                    customFontPath = it.getString(1)
                    it.recycle()
                }
            }catch (ignore: Throwable){

            }

            if(customFontId == -1 && customFontPath == null){
                return false
            }

        }
        return true
    }

    /**
     * The message is Base64 text holding JSON with a "method" key. A null result or an empty
     * message is answered with code 100, and a null promptResult is left unanswered.
     */
    override fun handleAsyncCall(promptResult: JsPromptResult?, message: String?) {
        if(promptResult == null || message == null || message.isEmpty()){
            promptResult?.confirm(
                getResultMap(
                    100,
                    "异常:SDK 调用异常"
                )
            )
            return
        }
        val jsonStr = message.decodeBase64()
        val json = JSONObject(jsonStr)
        when (json.getString("method")) {
            "loginApp" -> {
                login(promptResult)
            }
            "sharePost" -> {
                // For sharePost, "params" is itself a JSON string, which share parses again.
                val params = json.getString("params")
                share(promptResult,params)
            }
            else ->{
                promptResult.confirm(
                    getResultMap(
                        100,
                        "异常:not support method"
                    )
                )
            }
        }

    }
    /**
     * Calls onLogin on the UI thread with the activity. Success confirms 0 "Ok"; failure, or an
     * exception thrown while starting onLogin, confirms 101.
     */
    private fun login(promptResult: JsPromptResult) {
        runOnUiThread {
            try {
                FusionAgent.fusionInf.onLogin(this) { ok ->
                    if(ok){
                        promptResult.confirm(getResultMap(0, "Ok"))
                    }else{
                        promptResult.confirm(getResultMap(101, "登录失败"))
                    }
                    
                }
            }catch (ignore: Throwable){
                promptResult.confirm(getResultMap(101, "登录失败"))
            }
        }
    }

    private fun share(promptResult: JsPromptResult,json: String){
        runOnUiThread {
            try {
                val shareJson = JSONObject(json)
                // optString and optInt give "" and 0 for missing keys, so a sparse params object
                // still builds a ShareInfo.
                val title = shareJson.optString("title")
                val summary = shareJson.optString("summary")
                val pic = shareJson.optString("pic")
                var link = shareJson.optString("link")

                val shareType = shareJson.optInt("shareType")

                val extra0 = shareJson.optString("extra0")
                val extra1 = shareJson.optString("extra1")
                val extra2 = shareJson.optString("extra2")


                // The dispatch URL, if any, is UTF-8 URL-encoded so it can be appended as a query
                // value.
                val dispatchUrl = FusionAgent.fusionInf.onAppDispatchUrl()?.run {
                    URLEncoder.encode(this, "UTF-8")
                }

                // Appends with "&", so a link such as "...?id=1" becomes
                // "...?id=1&dispatchUrl=<encoded>"; this happens only for links containing the
                // checked host text.
                if (link.isNotEmpty() && link.contains("newsportal.example") && dispatchUrl != null) {
                    link = "$link&dispatchUrl=$dispatchUrl"
                }

                // A literal "null" summary, as optString returns for a JSON null, is replaced with
                // an empty string.
                val shareInfo = ShareInfo(
                    title, if(TextUtils.isEmpty(summary) || TextUtils.equals("null", summary)) "" else summary, pic, link, shareType, extra0, extra1, extra2
                )
                // Only callback code 0 counts as success; any other code maps to 101.
                FusionAgent.fusionInf.onShare(this, shareInfo){
                    if(it == 0){
                        promptResult.confirm(getResultMap(0, "Ok"))
                    }else {
                        promptResult.confirm(getResultMap(101, "分享取消"))
                    }
                }

            }catch (ignore: Throwable){
                promptResult.confirm(getResultMap(101, "分享取消"))
            }
        }
    }

    /**
     * These three are set from the intent in onCreate and drive both tracking and whether inject
     * adds the second WebView.
     */
    private var feedType: String? = null
    private var sortName: String? = null
    private var info: FeedInfoShared? = null
    override fun onDestroy() {
        super.onDestroy()
        pageEnd()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Exposes the handle to page scripts as window.ctsdkHost, which the polling script in
        // injectSecondWebView calls.
        handle = CtJsInterface(this, webViewX)
        webViewX.addJavascriptInterface(handle!!, "ctsdkHost")
        feedType = intent.getStringExtra("feedType")
        sortName = intent.getStringExtra("sortName")
        // API 33 and later use the typed getParcelable overload.
        info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getBundleExtra("data")?.getParcelable("info", FeedInfoShared::class.java)
        } else {
            intent.getBundleExtra("data")?.getParcelable("info")
        }
        // readCount and read-article events are recorded once per creation, alongside PageStart.
        if (feedType != null && info != null) {
            pageStart()
            TrackSelf.insertEvent("readCount", info!!.toTrackClickJson(sortName))
            TrackSelf.insertReadArticleEvent(feedType!!, info!!.toTrackReadArticle(sortName))
        }
        // The tracking above has already run when a missing url finishes the activity.
        if(url == null){
            finish()
        }
        WebView.setWebContentsDebuggingEnabled(false)
    }

    override fun inject() {
        super.inject()
        // Base injection runs first; the second WebView is added only when info has a non-empty
        // url.
        if (info != null && info!!.url.isNotEmpty()) {
            injectSecondWebView()
        }
    }

    private fun injectSecondWebView(){
        // The script's last expression, testPage's offsetTop after its margin is set to navtop's
        // height, is what the callback receives as a string.
        webViewX.evaluateJavascript("""var offset = document.getElementById('navtop').offsetHeight;
document.getElementById('testPage').style.marginTop = offset + 'px' ;
document.getElementById('testPage').offsetTop;""".trimIndent(), ValueCallback {
            try {
                if (it != null) {

                    // The value is treated as dp, so "56" becomes 56 dp in pixels. A non-integer
                    // result throws, and the catch below skips adding the second WebView.
                    val rl = DisplayHelper.dp2px(this, it.toInt())
                    statusBarZone = Rect(0, 0, DisplayHelper.getScreenWidth(this), rl)
                    webViewX.setTouchBound(statusBarZone)
                    val w = WebViewManager.obtain(this)
                    // Pads the container by the header height and inserts the second WebView at
                    // index 0, with -1 meaning match parent in both dimensions.
                    mContainer0.setPadding(0, rl, 0, 0)
                    mContainer0.addView(w, 0, ViewGroup.LayoutParams(-1, -1))
                    w.loadUrl(info!!.url)
                }
            } catch (ignore: Throwable) {
            }
        })
        // Polls every second until modalUtil exists, then observes it, reports its height to
        // ctsdkHost.logger and stops polling.
        webViewX.evaluateJavascript(
            """
var idd=self.setInterval("clock()",1000);
function clock()
{
    if(document.getElementById('modalUtil')){
        var io = new IntersectionObserver(
          entries => {
            console.log(entries);
            var element = document.getElementById('modalUtil');
            var height = element.offsetHeight;
            console.log("元素的高度: " + height + "px");
            window.ctsdkHost.logger(height +'');
          }
        ); 
        io.observe(document.getElementById('modalUtil'));
        window.clearInterval(idd)
    }                
}
                        """.trimIndent(), ValueCallback { })
    }

    /**
     * 观察元素变化
     **/
    override fun pageElementChang() {
        // Runs after 500 ms and only while resumed. A height above 20 clears the touch bound with
        // null; otherwise the header rect is restored.
        webViewX.postDelayed({
            if(lifecycle.currentState == Lifecycle.State.RESUMED){
                webViewX.evaluateJavascript("""document.getElementById('modalUtil').offsetHeight;""".trimIndent(), ValueCallback { height ->
                    if(height != null){
                        webViewX.setTouchBound(if((height.toIntOrNull() ?: 0) > 20 )null else  statusBarZone)
                    }
                })
            }
        }, 500)

    }

    /**
     * Stays null until injectSecondWebView measures the header, so before then pageElementChang
     * passes null in both branches.
     */
    private var statusBarZone: Rect? = null


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            if (!TextUtils.isEmpty(info?.url)) {
                // Makes webViewX fully transparent when the feed info has a url, so views beneath
                // it can show through.
                webViewX.setBackgroundColor(0)
                webViewX.background?.alpha = 0
            }
        }

    }

    private fun pageStart() {
        if (feedType != null && info != null) {
            // Same guard as pageEnd, so PageStart and PageEnd events are written only as a pair.
            TrackSelf.insertPageEvent(feedType!!, "PageStart", info!!.toTrackPageJson(sortName))
        }
    }

    private fun pageEnd() {
        if (feedType != null && info != null) {
            TrackSelf.insertPageEvent(feedType!!, "PageEnd", info!!.toTrackPageJson(sortName))
        }
    }

}
