/*
 * Drives the SDK through the example host activity against CtServer, which records page requests
 * and analytics events and can be told to fail. withHost opens the host, waits until the SDK's
 * fusion info and the host's feeds have loaded, runs the test body and destroys the host even when
 * the body fails. The tests click rows and inspect the started Intent, build the pages that were
 * started and read the server's records. They poll with waitFor until each asynchronous step has
 * landed.
 */
package cn.com.zennotor.ct.sdk

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import cn.com.zennotor.ct.sdk.fusion.FConst
import cn.com.zennotor.ct.sdk.fusion.FloatWindLoader
import cn.com.zennotor.ct.sdk.fusion.Fusion
import cn.com.zennotor.ct.sdk.fusion.FusionAgent
import cn.com.zennotor.ct.sdk.fusion.model.FusionConst
import cn.com.zennotor.ct.sdk.fusion.model.IFeedType
import cn.com.zennotor.ct.sdk.fusion.model.ISdkFeedLoader
import cn.com.zennotor.ct.sdk.fusion.page.CtTopicActivity
import cn.com.zennotor.ct.sdk.fusion.page.CtWebActivity
import cn.com.zennotor.ct.sdk.fusion.web.WebViewX
import cn.com.zennotor.ct.sdk.helper.decodeBase64
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import ctexample.CtExampleActivity
import ctexample.CtExampleApp
import ctexample.sameProcess
import ctexample.waitFor
import ctserver.CtServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The SDK's jobs as the example host uses them, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CtExampleApp::class)
class CtSdkJobsTest {
    /**
     * All tests share one server, so assertions filter its records by feed or event name and look
     * at the latest ones.
     */
    private val server = CtServer.shared

    @Before
    fun setUp() = sameProcess()

    @Test
    fun eachFeedLoadsTwoPagesThenNoMore() = withHost { host ->
        host.lists.zip(listOf("sxjx", "zjgx")).forEach { (rv, feed) ->
            // the SDK asks for the next page whenever its tail row comes into view
            waitFor { rv.scrollToPosition(rv.adapter!!.itemCount - 1); rv.adapter!!.itemCount == 16 && tail(rv) == 1 }
            // The feed's last three requests are pages 1 to 3. Two pages filled the list and the
            // third request found nothing more, which leaves the tail flipper on child 1.
            assertEquals(listOf("$feed:1", "$feed:2", "$feed:3"), server.pageRequests.filter { it.startsWith("$feed:") }.takeLast(3))
        }
    }

    @Test
    fun feedItemOpensArticlePageAndTracksTheReading() {
        val intent = withHost { host -> clickAndGetStarted(host.lists[0], 0) }
        assertEquals(CtWebActivity::class.java.name, intent.component!!.className)
        // The expected URL is built from the SDK's own template with the item id sxjx-1, so the
        // check follows whatever the template holds.
        val url = String.format(FConst.Fusion_Url_Tmp.decodeBase64(), "sxjx-1", "", "1")
        assertTrue(url == intent.getStringExtra("url"))
        val page = Robolectric.buildActivity(CtWebActivity::class.java, intent).setup()
        // CtWebActivity puts its WebView first in container1, and the shadow reports what that
        // WebView loaded.
        val web = page.get().findViewById<FrameLayout>(R.id.container1).getChildAt(0) as WebView
        assertTrue(url == shadowOf(web).lastLoadedUrl)
        // readArticle goes out at once, with the SDK's own properties, to the URL carrying appkey and channel
        waitFor { server.events.any { it.second.optString("event") == "readArticle" } }
        // Each record pairs the request's query with the event JSON.
        val (query, event) = server.events.first { it.second.optString("event") == "readArticle" }
        val props = event.getJSONObject("properties")
        assertEquals("out-sxjx-1", props.getString("article_id"))
        assertEquals("市县精选", props.getString("sort_name"))
        assertTrue(props.has("ctime") && props.has("os") && props.has("model"))
        assertTrue(query, query.contains("appkey=${CtExampleApp.APP_KEY}") && query.contains("channel=${CtExampleApp.CHANNEL}"))
        page.destroy()
    }

    @Test
    fun hostDrawnRowOpensItsOwnArticle() {
        // The rows here are drawn by the host's own code, so the loader is used directly, with no
        // activity.
        val loader = Fusion.getFeesLoader(FusionConst.FeedType_SXJX)
        var rows: List<IFeedType?> = emptyList()
        loader.setLoadFeedListener(object : ISdkFeedLoader.IFeedState {
            override fun onLoadResult(state: Int, increase: List<IFeedType?>) { if (increase.isNotEmpty()) rows = increase }
        })
        loader.loadFeeds(true)
        waitFor { rows.isNotEmpty() }
        // Removed before the click so that later loads cannot replace rows.
        loader.setLoadFeedListener(null)
        // rows[3] is the fourth item, and its id is sxjx-4 because the ids count from 1.
        loader.clickFeedItem(rows[3]!!)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(String.format(FConst.Fusion_Url_Tmp.decodeBase64(), "sxjx-4", "", "1"), intent.getStringExtra("url"))
    }

    @Test
    fun topicItemOpensTopicPageWithColumnsAndTheirStates() {
        val intent = withHost { host -> clickAndGetStarted(host.lists[1], 1) }
        assertEquals(CtTopicActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(CtTopicActivity::class.java, intent).setup()
        val tabs = page.get().findViewById<LinearLayout>(R.id.cateV)
        // The tab strip shows the server's column names in order, one TextView per column.
        assertEquals(server.columns.map { it.second }, (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })
        val list = page.get().findViewById<RecyclerView>(R.id.list)
        // column 1: two pages, then "no more"
        waitFor { list.scrollToPosition(list.adapter!!.itemCount - 1); list.adapter!!.itemCount == 13 && tail(list) == 1 }
        // column 2 answers an empty list: empty state; column 3 fails: error state
        tabs.getChildAt(1).performClick()
        // holder reads the state flipper in row 0, where the empty answer shows child 1.
        waitFor { holder(list) == 1 }
        server.failing = true
        try {
            tabs.getChildAt(2).performClick()
            waitFor { holder(list) == 2 }
        } finally {
            // Reset in finally so that a failed wait cannot leave the shared server failing for
            // later tests.
            server.failing = false
        }
        page.pause().stop().destroy()
    }

    @Test
    fun openingAHostPageSendsTheSession() {
        val sa = SensorsDataAPI.sharedInstance()
        // Flushing on every poll pushes queued events to the server. The session's gid must equal
        // the analytics anonymous id.
        withHost { waitFor { sa.flush(); server.events.any { it.second.optString("event") == "MSession" } } }
        val session = server.events.first { it.second.optString("event") == "MSession" }.second.getJSONObject("properties")
        assertEquals(sa.anonymousId, session.getString("gid"))
    }

    @Test
    fun floatWindowIsShownAndClosed() = withHost {
        waitFor { FloatWindLoader.getPopupWin()?.isShowing == true }
        assertTrue((FloatWindLoader.getPopupWin()!!.contentView.findViewById<View>(R.id.img) as android.widget.ImageView).drawable != null)
        Fusion.closeFloatWindow()
        // Checked without waiting, because closing hides the window at once.
        assertFalse(FloatWindLoader.getPopupWin()!!.isShowing)
    }

    @Test
    fun bridgeMessageThatIsNotJsonIsIgnored() {
        val page = Robolectric.buildActivity(Activity::class.java).setup()
        val web = WebViewX(page.get()).also { page.get().setContentView(it) }
        val bridge = shadowOf(web).getJavascriptInterface("ctsdkBridge")
        // Reflection reaches the bridge method the way the page would call it, whatever its
        // visibility.
        bridge.javaClass.getMethod("postMessage", String::class.java).apply { isAccessible = true }.invoke(bridge, "not json")
        // the message is dropped instead of throwing on the UI thread
        shadowOf(Looper.getMainLooper()).idle()
        page.destroy()
    }

    private fun <T> withHost(block: (CtExampleActivity) -> T): T {
        val host = Robolectric.buildActivity(CtExampleActivity::class.java).setup()
        try {
            // Waits for the fusion info and for every list to hold more than one item before the
            // body runs.
            waitFor { FusionAgent.ctFusionInfo != null && host.get().lists.all { it.adapter!!.itemCount > 1 } }
            return block(host.get())
        } finally {
            // Destroyed even when the body throws, so no host outlives its test.
            host.pause().stop().destroy()
        }
    }

    private fun clickAndGetStarted(rv: RecyclerView, position: Int): Intent {
        // Scrolls until the row is bound to a holder, because only bound rows can be clicked.
        waitFor { rv.scrollToPosition(position); rv.findViewHolderForAdapterPosition(position) != null }
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        var started: Intent? = null
        // nextStartedActivity removes the intent it returns, so the intent is kept from the poll
        // that found it.
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { started = it } != null }
        return started!!
    }

    /**
     * Returns the child shown by the ViewFlipper in the last row. Returns -1 when that row is not
     * bound or is not the itemRootV flipper.
     */
    private fun tail(rv: RecyclerView) = (rv.findViewHolderForAdapterPosition(rv.adapter!!.itemCount - 1)?.itemView as? ViewFlipper)
        ?.takeIf { it.id == R.id.itemRootV }?.displayedChild ?: -1

    /**
     * Does the same for row 0 and the stateFlipper that shows the empty and error states.
     */
    private fun holder(rv: RecyclerView) = (rv.findViewHolderForAdapterPosition(0)?.itemView as? ViewFlipper)
        ?.takeIf { it.id == R.id.stateFlipper }?.displayedChild ?: -1

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Runs once, before Robolectric creates any test's CtExampleApp, so the URL is already
            // in place when the app starts.
            CtExampleApp.analyticsServerUrl = CtServer.shared.analyticsUrl
        }
    }
}
