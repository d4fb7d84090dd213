/*
 * A WebView with JavaScript and DOM storage turned on that passes page, navigation, prompt and
 * file-chooser events to optional listeners. With no listener set, each callback falls back to the
 * WebView's default. Script messages arrive as JSON through the ctsdkBridge object, move to the UI
 * thread and go to JsCommandDispatcher. Answers go back as JavaScript through postBridgeCallback.
 * A lifecycle owner drives resume, pause and, on destroy, removal from the parent and destruction.
 * A touch bound can make gestures that start outside it pass through to the views behind.
 */
package cn.com.zennotor.ct.sdk.fusion.web

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.view.MotionEvent
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.JsPromptResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import org.json.JSONObject

/**
 * The SDK's WebView: reports page events to an [OnWebChangeListener], file inputs to an [OnWebChooseFileListener],
 * follows its owner's lifecycle, lets touches outside a bound fall through to views behind it, and carries the JS
 * command channel (`ctsdkBridge.postMessage(json)` → [JsCommandDispatcher], replies through [postBridgeCallback]).
 */
@SuppressLint("SetJavaScriptEnabled")
class WebViewX(context: Context) : WebView(context) {

    /**
     * Returning true means the listener takes over the chooser and must eventually call
     * filePathCallback.
     */
    interface OnWebChooseFileListener {
        fun onWebFileSelect(filePathCallback: ValueCallback<Array<Uri>>?, params: WebChromeClient.FileChooserParams?): Boolean
    }

    /**
     * Page events forwarded from the WebViewClient and WebChromeClient below.
     * shouldInterceptRequest runs on a WebView background thread, not on the UI thread.
     */
    interface OnWebChangeListener {
        fun progressChange(view: WebView?, newProgress: Int)
        fun titleChange(title: String?)
        fun pageFinish()
        fun onWebLoadError()
        /**
         * The prompt is reported as handled whenever a listener is set, so the listener must
         * confirm or cancel result itself.
         */
        fun onJsPrompt(view: WebView?, message: String?, result: JsPromptResult?)
        fun shouldInterceptRequest(view: WebView, url: String?): WebResourceResponse?
        fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean
    }

    private var changeListener: OnWebChangeListener? = null
    private var chooseFileListener: OnWebChooseFileListener? = null
    /**
     * This is in the view's own coordinates, because MotionEvent x and y are relative to this
     * view.
     */
    private var touchBound: Rect? = null
    private var lifecycleOwner: LifecycleOwner? = null

    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> onResume()
            Lifecycle.Event.ON_PAUSE -> onPause()
            // After this the WebView cannot be used again. It is taken out of its parent first
            // because destroy is meant for a detached WebView.
            Lifecycle.Event.ON_DESTROY -> {
                stopLoading()
                (parent as ViewGroup?)?.removeView(this)
                destroy()
            }
            else -> {}
        }
    }

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // Only the @JavascriptInterface method is visible to page scripts, as
        // window.ctsdkBridge.postMessage.
        addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(json: String) {
                // A message that is not a valid JSON object is dropped silently.
                val command = runCatching { JSONObject(json) }.getOrNull() ?: return
                // Bridge calls arrive on a background thread, so the command is posted to the UI
                // thread before it is dispatched.
                post { JsCommandDispatcher.sendCommand(this@WebViewX, command) }
            }
        }, "ctsdkBridge")
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                changeListener?.pageFinish()
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // Only main-frame failures count; errors in sub-resources such as images are
                // ignored.
                if (request?.isForMainFrame == true) changeListener?.onWebLoadError()
            }

            // A null result lets the WebView load the resource itself.
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? =
                changeListener?.shouldInterceptRequest(view, request.url?.toString())

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                changeListener?.shouldOverrideUrlLoading(view, request.url.toString()) ?: false
        }
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                changeListener?.progressChange(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                changeListener?.titleChange(title)
            }

            override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
                // Without a listener, false makes the WebView show its default prompt dialog.
                val l = changeListener ?: return false
                l.onJsPrompt(view, message, result)
                return true
            }

            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean =
                chooseFileListener?.onWebFileSelect(filePathCallback, fileChooserParams) ?: false
        }
    }

    /**
     * The observer is removed from the previous owner, so only one lifecycle drives this view.
     * Adding it to an owner that is already resumed replays the events up to its current state.
     */
    fun setLifecycleOwner(owner: LifecycleOwner) {
        lifecycleOwner?.lifecycle?.removeObserver(lifecycleObserver)
        lifecycleOwner = owner
        owner.lifecycle.addObserver(lifecycleObserver)
    }

    fun setOnWebChangeListener(listener: OnWebChangeListener?) {
        changeListener = listener
    }

    fun setOnWebChooseFileListener(listener: OnWebChooseFileListener?) {
        chooseFileListener = listener
    }

    /** While set, a touch that starts outside [bound] is not handled here and reaches the views behind. */
    fun setTouchBound(bound: Rect?) {
        touchBound = bound
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val bound = touchBound
        // Only ACTION_DOWN is tested. Returning false there makes the parent send the rest of that
        // gesture elsewhere. A gesture that starts inside keeps coming here even when it moves
        // out.
        if (bound != null && event.actionMasked == MotionEvent.ACTION_DOWN && !bound.contains(event.x.toInt(), event.y.toInt())) {
            return false
        }
        return super.dispatchTouchEvent(event)
    }

    /** Calls the page's JS function named [key] with [result] (a JS value literal), on the UI thread. */
    fun postBridgeCallback(key: String, result: String) {
        // key is put into the script as it is, and result must be a JS literal. For example, key
        // "cb" with result {"ok":1} runs cb({"ok":1}). The typeof check avoids an error when the
        // page has no such function.
        post { evaluateJavascript("typeof $key === 'function' && $key($result)", null) }
    }
}
