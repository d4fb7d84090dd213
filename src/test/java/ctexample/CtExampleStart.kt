package ctexample

import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.com.zennotor.ct.sdk.R
import cn.com.zennotor.ct.sdk.fusion.FloatWindLoader
import cn.com.zennotor.ct.sdk.fusion.Fusion
import cn.com.zennotor.ct.sdk.fusion.page.CtTopicActivity
import cn.com.zennotor.ct.sdk.fusion.page.CtWebActivity
import cn.com.zennotor.ct.sdk.widget.FloatLayout
import ctserver.CtServer
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Runs the example host under Robolectric against the stand-in server and prints what it shows:
 * `mvn -B test -Dtest=CtExampleStart -Dsurefire.failIfNoSpecifiedTests=false`
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CtExampleApp::class)
class CtExampleStart {
    @Test
    fun run() {
        // First, so CtSdk.app and the permission belong to this test's Application before any
        // activity starts.
        sameProcess()
        val server = CtServer.shared
        val hostPage = Robolectric.buildActivity(CtExampleActivity::class.java).setup()
        val host = hostPage.get()
        // The feeds and the float window load over the network on other threads; wait until both
        // lists have more than two items and the popup shows.
        waitFor { host.lists.all { it.adapter!!.itemCount > 2 } && FloatWindLoader.getPopupWin()?.isShowing == true }
        // The labels cover two lists; a third entry in host.lists throws
        // IndexOutOfBoundsException.
        host.lists.forEachIndexed { i, rv -> say("feed ${listOf("市县精选", "智荐广西")[i]}: ${host.loaders[i].getFeedsCount()} items, showing ${titles(rv)}") }
        say("float window showing: ${FloatWindLoader.getPopupWin()!!.isShowing}")
        (host.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        say("grey mode: ${Fusion.sadMode}")

        val article = click(host.lists[0], 0)
        // Robolectric only records started intents, so the captured one is replayed into a new
        // CtWebActivity.
        val webPage = Robolectric.buildActivity(CtWebActivity::class.java, article).setup()
        val web = webPage.get()
        // The first child of container1 must be the WebView, or the cast throws.
        val loaded = shadowOf(web.findViewById<ViewGroup>(R.id.container1).getChildAt(0) as WebView).lastLoadedUrl
        say("feed item opens ${article.component!!.shortClassName}: ${article.getStringExtra("title")}, its page loads the article URL: ${loaded == article.getStringExtra("url")}")

        val topic = click(host.lists[1], 1)
        say("topic item opens ${topic.component!!.shortClassName}")
        val topicPage = Robolectric.buildActivity(CtTopicActivity::class.java, topic).setup()
        val page = topicPage.get()
        val tabs = page.findViewById<LinearLayout>(R.id.cateV)
        say("topic columns: ${(0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text }}")
        val list = page.findViewById<RecyclerView>(R.id.list)
        waitFor { list.adapter!!.itemCount > 2 }
        say("column 1: ${titles(list)}")
        page.findViewById<android.view.View>(R.id.cateMoreV).performClick()
        // The sheet is a fragment shown asynchronously; its view exists only after the looper has
        // run.
        waitFor { (page as FragmentActivity).supportFragmentManager.findFragmentByTag("moreCate")?.view != null }
        val sheet = page.supportFragmentManager.findFragmentByTag("moreCate")!!.requireView().findViewById<FloatLayout>(R.id.cateLayout)
        say("more-columns sheet: ${(0 until sheet.childCount).map { (sheet.getChildAt(it) as TextView).text }}")

        // Analytics events are sent on other threads; wait for readArticle before listing what
        // arrived.
        waitFor { server.events.any { it.second.optString("event") == "readArticle" } }
        say("analytics events received: ${server.events.map { it.second.optString("event") }}")
        listOf(topicPage, webPage, hostPage).forEach { it.pause().stop().destroy() }
    }

    /**
     * Reads only attached child views, so it lists the rows laid out, not the whole adapter; rows
     * without a title view are skipped.
     */
    private fun titles(rv: RecyclerView) = (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(R.id.title)?.text }

    private fun click(rv: RecyclerView, position: Int): Intent {
        // Scrolls inside the loop because the holder exists only after a layout pass on the main
        // looper.
        waitFor { rv.scrollToPosition(position); rv.findViewHolderForAdapterPosition(position) != null }
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        var started: Intent? = null
        // nextStartedActivity removes the intent it returns, so it is kept here; a second call
        // gives the next one or null.
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { started = it } != null }
        return started!!
    }

    private fun say(line: String) = println("[ct example] $line")

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Must be set before CtExampleApp.start reads it in onCreate.
            CtExampleApp.analyticsServerUrl = CtServer.shared.analyticsUrl
        }
    }
}
