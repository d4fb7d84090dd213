/*
 * Pools WebViewX instances for reuse: prepare queues an idle-time fill of three views, and obtain
 * takes the first pooled view, creating one if the pool is empty, and rebinds its context. recycle
 * blanks a view and returns it to the pool, and destroy tears every pooled view down.
 */
package cn.com.zennotor.ct.sdk.fusion.web

import android.content.Context
import android.content.MutableContextWrapper
import android.os.Looper
import android.os.MessageQueue
import android.view.ViewGroup
import kotlin.jvm.JvmStatic

object WebViewManager {
    private val webViewCache: MutableList<WebViewX> = ArrayList(1)

    private fun create(context: Context):WebViewX{
        return WebViewX(context).apply {
            removeJavascriptInterface("searchBoxJavaBridge_")
            removeJavascriptInterface("accessibility")
            removeJavascriptInterface("accessibilityTraversal")
        }
    }

    @JvmStatic
    internal fun prepare(context: Context) {
        // Emptiness is checked when prepare is called, so two calls before the queue goes idle
        // queue two fills.
        if (webViewCache.isEmpty()) {
            val idleHandler = MessageQueue.IdleHandler(){
                webViewCache.add(create(MutableContextWrapper(context)))
                webViewCache.add(create(MutableContextWrapper(context)))
                webViewCache.add(create(MutableContextWrapper(context)))
                // Returning false drops the idle handler after one run.
                false
            }
            Looper.myQueue().addIdleHandler(idleHandler) }
    }

    @JvmStatic
    internal fun obtain(context: Context): WebViewX {
        if (webViewCache.isEmpty()) {
            webViewCache.add(create(MutableContextWrapper(context)))
        }
        return webViewCache.first().apply {
            (this.context as MutableContextWrapper).baseContext = context
            clearHistory()
            resumeTimers()
            webViewCache.remove(this)
        }
    }

    @JvmStatic
    internal fun recycle(webView: WebViewX) {
        try {
            try {
                webView.apply {
                    stopLoading()
                    loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
                    clearHistory()
                    clearFormData()
                    removeJavascriptInterface("webkit")
                    (parent as ViewGroup?)?.removeView(this)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } finally {
            // Runs even if cleanup throws; the contains check keeps a view recycled twice from
            // being pooled twice.
            if (!webViewCache.contains(webView)) {
                webViewCache.add(webView)
            }
        }
    }

    @JvmStatic
    internal fun destroy() {
        try {
            // Iterating a copy lets the loop remove entries from the live list.
            webViewCache.toList().forEach { v ->
                v.removeAllViews()
                v.destroy()
                webViewCache.remove(v)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
