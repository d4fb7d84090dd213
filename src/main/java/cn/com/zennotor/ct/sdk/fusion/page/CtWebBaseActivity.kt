/*
 * Hosts a web page in an Activity with a toolbar, a state flipper for loading and error views, and
 * the link between the page and the app. onCreate sets the layout, wires the WebViewX listeners in
 * initWebView and then calls load. Page events come back through those listeners, which drive the
 * flipper, inject a custom font once, pass prompt messages to the subclass's handleAsyncCall and
 * send non-http links out. File inputs keep the page's callback in mFileUploadCallback, ask for
 * permissions and launch a picker or camera contract. They answer through respond, which clears
 * the callback so the page gets one reply.
 */
package cn.com.zennotor.ct.sdk.fusion.page

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient.FileChooserParams
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.activity.result.contract.ActivityResultContracts

import cn.com.zennotor.ct.sdk.CtSdk
import cn.com.zennotor.ct.sdk.R
import cn.com.zennotor.ct.sdk.fusion.FusionAgent
import cn.com.zennotor.ct.sdk.fusion.web.WebViewManager
import cn.com.zennotor.ct.sdk.fusion.web.WebViewX
import cn.com.zennotor.ct.sdk.helper.CtUtils
import cn.com.zennotor.ct.sdk.helper.StatusBarHelper
import cn.com.zennotor.ct.sdk.helper.encodeBase64

import java.io.InputStream

import org.json.JSONException
import org.json.JSONObject

abstract class CtWebBaseActivity : CtBaseActivity() {
    protected val webViewX: WebViewX by lazy { WebViewManager.obtain(this) }
    protected var handle: CtJsInterface? = null
    private val toolV: FrameLayout by lazy { findViewById(R.id.toolbarV) }
    private val titleView: TextView by lazy { findViewById(R.id.title) }
    private val back: ImageView by lazy { findViewById(R.id.back) }
    protected val mContainer0: FrameLayout by lazy { findViewById(R.id.container0) }
    private val mContainer1: FrameLayout by lazy { findViewById(R.id.container1) }
    private val switcher: ViewFlipper by lazy { findViewById(R.id.stateFlipper) }
    /**
     * Set by the first pageFinish and never reset, so font injection runs once for each Activity
     * instance.
     */
    private var inject: Boolean = false
    /**
     * Launchers are registered as fields, which are created before the Activity starts;
     * registerForActivityResult must be called in that early window.
     */
    private val selectLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        var uris = emptyArray<Uri>()
        if (result.resultCode == Activity.RESULT_OK) {
            // Multi-select pickers return their picks in clipData, and null items are dropped.
            result.data?.clipData?.let {
                uris = List(it.itemCount) { p -> it.getItemAt(p)?.uri }.filterNotNull().toTypedArray()
            }
            // A single pick usually comes back only as dataString. A cancelled or failed pick
            // leaves the array empty.
            if (uris.isEmpty()) {
                result.data?.dataString?.let { uris = arrayOf(Uri.parse(it)) }
            }
        }
        respond(uris)
    }
    /**
     * TakePicture reports success as a Boolean. Only a successful capture is checked for a written
     * file.
     */
    private val captureImgLauncher = registerForActivityResult(ActivityResultContracts.TakePicture()) {
        if (it) handleCaptureResult() else respond(emptyArray())
    }
    /**
     * Whatever TakeVideo reports, handleCaptureResult tests the file itself.
     */
    private val captureVideoLauncher = registerForActivityResult(ActivityResultContracts.TakeVideo()) {
        handleCaptureResult()
    }
    private var mTmpMediaUri: Uri? = null
    private var mFileUploadCallback: ValueCallback<Array<Uri>>? = null

    /**
     * A null url makes load finish the Activity.
     */
    abstract val url: String?
    abstract val pageTitle: String?
    abstract val fontInputStream: InputStream?
    abstract fun isInnerPage(): Boolean
    abstract fun pageElementChang()
    abstract fun hasCustomFont(): Boolean
    /**
     * Exceptions thrown here are caught in onJsPrompt and answered with code 100.
     */
    @Throws(JSONException::class)
    abstract fun handleAsyncCall(result: JsPromptResult?, message: String?)

    private fun load() {
        // Flipper child 0 is shown while the page loads. pageFinish later hides the flipper.
        url?.apply {
            webViewX.loadUrl(this)
            switcher.displayedChild = 0
        } ?: finish()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // statusBarH lives in the companion, so it is measured only once for the whole process. An
        // example with a height of 72 px and a WebView scale of 3.0 gives statusBarHScale = 24.
        if(hasFocus && statusBarH == 0) {
            statusBarH = StatusBarHelper.getStatusBarHeight(this)
            statusBarHScale = (statusBarH / webViewX.scale).toInt()
            CtSdk.logForCt("H: $statusBarHScale")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initWebView, because the lazy view fields call
        // findViewById on first use.
        setContentView(R.layout.ct_web_layout)
        initWebView()
        // The listeners are installed before the first load so that no page event is missed.
        load()
    }

    private fun initWebView() {
        toolV.visibility = if (isInnerPage()) View.GONE else View.VISIBLE
        titleView.text = pageTitle ?:""
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@CtWebBaseActivity.onBackPressed()
            }
        })
        switcher.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Child 2 is the error view set by onWebLoadError, so a tap on the flipper retries
                // only after a failed load.
                if (switcher.displayedChild == 2) {
                    load()
                }
            }
        })
        // Index 0 puts the WebView beneath any other children of mContainer1, and -1 means
        // MATCH_PARENT in both directions.
        mContainer1.addView(webViewX, 0, ViewGroup.LayoutParams(-1, -1))
        webViewX.setLifecycleOwner(this)
        webViewX.setOnWebChooseFileListener(object : WebViewX.OnWebChooseFileListener {
            override fun onWebFileSelect(filePathCallback: ValueCallback<Array<Uri>>?, params: FileChooserParams?): Boolean {
                if (filePathCallback == null || params == null) {
                    return false
                }
                val isCapture = params.isCaptureEnabled
                val acceptType = params.acceptTypes
                // The callback is stored before the handlers run because they may call respond
                // right away, for example when a permission is denied.
                mFileUploadCallback = filePathCallback
                try {
                    if(isCapture) {
                        // Capture uses only the first accept type. When none is given it falls
                        // back to the picker.
                        if(acceptType.isNotEmpty()) handleCapture(acceptType[0])
                        else handleSelect(params)
                    } else {
                        handleSelect(params)
                    }
                } catch (e: Throwable) {
                    // handleCapture throws for accept types that are neither image nor video. The
                    // page then gets an empty result, and false is returned.
                    respond(emptyArray())
                    return false
                }
                // Returning true tells WebView that the callback will be answered later through
                // respond.
                return true

            }
        })
        webViewX.setOnWebChangeListener(object : WebViewX.OnWebChangeListener {
            override fun progressChange(view: WebView?, newProgress: Int) {

            }

            override fun titleChange(title: String?) {

            }

            override fun pageFinish() {
                // When the error view is showing, the flipper stays visible so the user can tap to
                // retry.
                if (switcher.displayedChild == 2) return
                switcher.visibility = View.GONE
                try {
                    if(!inject){
                        inject = true
                        inject()
                    }
                } catch (_: Throwable) { }
            }

            override fun onWebLoadError() {
                switcher.displayedChild = 2
            }

            override fun onJsPrompt(view: WebView?, message: String?, result: JsPromptResult?) {
                try {
                    handleAsyncCall(result, message)
                } catch (e: Exception) {
                    // Replies to the prompt so the page is not left waiting, using the same Base64
                    // JSON shape as getResultMap.
                    result?.confirm(getResultMap(100, "异常:${e.message}"))
                }
            }

            override fun shouldInterceptRequest(view: WebView, url: String?): WebResourceResponse? {
                // Serves the custom font referenced by the injected @font-face rule
                if (url != null && url.contains("**##**/")) {
                    return WebResourceResponse("application/octet-stream", "UTF8", fontInputStream)
                }
                return null
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                Log.e("URL", "当前Url：" + view.url )
                Log.e("URL", "即将跳转Url" + url)
                // Schemes other than http and https go to handle.openBrowser, and returning true
                // stops the WebView from loading them.
                if(!url.startsWith("http") && !url.startsWith("https")) {
                    handle?.openBrowser(url)
                    return true
                }
                // URLs outside that host bring back the toolbar and show the loading flipper.
                // Returning false lets the WebView load them.
                if(!url.contains("newsroom.example")) {
                    toolV.visibility = View.VISIBLE
                    switcher.visibility = View.VISIBLE
                    switcher.displayedChild = 0
                } else {
                    toolV.visibility = View.GONE
                }
                return false
            }
        })
    }


    /**
     * The result is the Base64 of a JSON object, for example {"code":100,"msg":"..."}. With null
     * data, org.json's put removes the "data" key. Any failure returns the plain, unencoded string
     * "{}".
     */
    internal fun getResultMap(code: Int, msg: String, data : JSONObject? = null): String {
        return try {
            val jo = JSONObject()
            jo.put("code", code)
            jo.put("msg", msg)
            jo.put("data", data)
            jo.toString().encodeBase64()
        } catch (_: Throwable) {
            "{}"
        }
    }

    private fun injectCustomFont() {
        if (hasCustomFont()) {
            // The style forces the font on every element, and its src URL holds the marker that
            // shouldInterceptRequest matches.
            val js = """javascript:{
    (function() {
        s = document.createElement('style');
        s.innerHTML = "@font-face{font-family:customFont;src:url('**##**/font/customFont.TTF');}*{font-family:customFont !important;}";
        document.getElementsByTagName('head')[0].appendChild(s);
        document.getElementsByTagName('body')[0].style.fontFamily = "customFont";
    })()
}"""

            webViewX.evaluateJavascript(js, null)
        }
    }

    /**
     * Open so subclasses can add their own scripts. It runs once per Activity, from pageFinish.
     */
    internal open fun inject() {
        injectCustomFont()
    }

    internal fun openUrl(title: String?, url: String) {
        try {
            // Errors from the host callback are swallowed, so this call has no effect on the page.
            FusionAgent.fusionInf.onOpenUrl(this, title, url)
        } catch (_: Throwable) { }
    }

    internal fun downloadFile(url: String) {
        try {
            FusionAgent.fusionInf.onDownload(url)
        } catch (_: Throwable) {}
    }
    private fun handleCaptureResult() {
        try {
            // mTmpMediaUri is set by handleCapture before the launch. It is null when the activity
            // has been recreated, and then the empty-array branch runs.
            val mediaUri = mTmpMediaUri!!
            // Opening the stream checks that the capture really wrote a readable file before the
            // Uri is handed to the page. A missing Uri, file or content ends in the empty-array
            // branch.
            contentResolver.openInputStream(mediaUri).use {
                // Reading one byte is enough to show the file has content.
                if (it == null || it.read() < 0) throw IllegalStateException()
                respond(arrayOf(mediaUri))
            }
            // This runs only after respond succeeded, and it asks the media scanner to index the
            // new file.
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaUri))
        } catch (e: Throwable) {
            respond(emptyArray())
        }
    }

    private fun handleCapture(acceptType: String) {
        if (!applyPermissionForCapture()) {
            respond(emptyArray())
            return
        }
        if (acceptType.contains("image")) {
            // The URI is kept in mTmpMediaUri so handleCaptureResult can verify it and deliver it
            // when the camera returns.
            mTmpMediaUri = CtUtils.createImageFileUri(contentResolver)
            captureImgLauncher.launch(mTmpMediaUri)
        } else if (acceptType.contains("video")) {
            mTmpMediaUri = CtUtils.createVideoFileUri(contentResolver)
            captureVideoLauncher.launch(mTmpMediaUri)
        } else {
            throw Throwable("not recognize acceptType")
        }
    }

    private fun handleSelect(params: FileChooserParams) {
        var permissions = emptyArray<String>()
        // From API 33, each accept type maps to its own media-read permission. Other types map to
        // an empty string, and below 33 the array is left empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = params.acceptTypes.map {
                when {
                    it.contains("image") -> android.Manifest.permission.READ_MEDIA_IMAGES
                    it.contains("video") -> android.Manifest.permission.READ_MEDIA_VIDEO
                    it.contains("audio") -> android.Manifest.permission.READ_MEDIA_AUDIO
                    else -> ""
                }
            }.toTypedArray()
        }
        if (!applyPermissionForSelect(permissions)) {
            respond(emptyArray())
            return
        }
        val intent = params.createIntent()
        // params.createIntent does not set multi-select or several MIME types by itself, so both
        // are added here.
        if (params.mode == FileChooserParams.MODE_OPEN_MULTIPLE) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        if (params.acceptTypes.size > 1) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, params.acceptTypes)
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        selectLauncher.launch(intent)
    }

    private fun respond(result: Array<Uri>) {
        // The callback is cleared after delivery so the page receives one answer per chooser
        // request.
        mFileUploadCallback?.onReceiveValue(result)
        mFileUploadCallback = null
        mTmpMediaUri = null
    }

    private fun applyPermissionForCapture(): Boolean {
        // 29 is Android Q, and the capture permissions differ on either side of it.
        if (Build.VERSION.SDK_INT <= 29) {
            return CtUtils.applyPermissionBeforeQ(this)
        }
        return CtUtils.applyPermissionAfterQ(this)

    }

    private fun applyPermissionForSelect(permissions: Array<String>): Boolean {
        return if(Build.VERSION.SDK_INT < 33) CtUtils.applyPermissionBeforeTIRAMISU(this) else CtUtils.applyPermissionAfterTIRAMISU(this, permissions)
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // One denied permission is enough for a single toast, and the loop then stops.
        for (r in grantResults) {
            if (r == PackageManager.PERMISSION_DENIED) {
                FusionAgent.fusionInf.onToast("申请所需权限的权限已被拒绝")
                break
            }
        }
    }

    internal fun getH() = statusBarHScale

    override fun onBackPressed() {
        if(handleBackPress()) webViewX.goBack()
        else super.onBackPressed()
    }

    // Goes back inside the WebView unless only the initial data: page would remain
    private fun handleBackPress(): Boolean {
        val copyBackForwardList = webViewX.copyBackForwardList()
        val item = copyBackForwardList.getItemAtIndex(0)
        val originalUrl: String? = item?.originalUrl
        val nowCurrentIndex: Int = copyBackForwardList.currentIndex
        // When the first history entry is a data:text/html page, going back happens only from
        // index 2 or later. From index 1 the Activity closes instead of returning to that page. In
        // every other case back goes through WebView history while canGoBack is true.
        return ((webViewX.canGoBack() && originalUrl != null && originalUrl.contains("data:text/html;charset=utf-8") && nowCurrentIndex > 1) || (webViewX.canGoBack() && (originalUrl == null || !originalUrl.contains("data:text/html;charset=utf-8"))))
    }

    companion object {
        /**
         * These values are shared by every instance of this Activity through the companion object.
         */
        private var statusBarH: Int = 0
        private var statusBarHScale: Int = 0
    }
}
