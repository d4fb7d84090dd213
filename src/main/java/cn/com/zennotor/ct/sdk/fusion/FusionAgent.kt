/*
 * Routes clicks on feed items to either a topic page or an article web page, and loads topic
 * configuration in the background. init stores the host interface and feed adapter, installs the
 * click and floating-window callbacks, and starts a load only in the main process. Loading runs
 * the topic request and image downloads on the IO dispatcher, stores the result in ctFusionInfo
 * and notifies registered IConfig observers on the main thread. jumpToTopic reuses ctFusionInfo
 * when it is present and loads it first otherwise. fusionInf and feedClickedCallback are assigned
 * by init, and the code that reads them assumes init has already run.
 */
package cn.com.zennotor.ct.sdk.fusion

import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.os.Bundle
import android.text.TextUtils
import cn.com.zennotor.ct.sdk.CtSdk
import cn.com.zennotor.ct.sdk.fusion.model.FeedInfoShared
import cn.com.zennotor.ct.sdk.fusion.model.IFeedsAdapter
import cn.com.zennotor.ct.sdk.fusion.model.IFusionInf
import cn.com.zennotor.ct.sdk.fusion.page.CtTopicActivity
import cn.com.zennotor.ct.sdk.fusion.page.CtWebActivity
import cn.com.zennotor.ct.sdk.fusion.net.FusionHttpTools
import cn.com.zennotor.ct.sdk.helper.CtUtils
import cn.com.zennotor.ct.sdk.helper.decodeBase64
import cn.com.zennotor.ct.sdk.helper.encodeBase64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.util.Locale

object FusionAgent {

    internal var fusionInf: IFusionInf by SetOnceDelegate()
    internal var flexDisplay = false

    internal var feedClickedCallback: (String, FeedInfoShared, String?) -> Unit by SetOnceDelegate()

    internal var feedsAdapter: IFeedsAdapter? = null

    private val observers = mutableListOf<IConfig>()
    internal fun addConfigObserver(observer: IConfig) = observers.add(observer)
    internal fun delConfigObserver(observer: IConfig) = observers.remove(observer)


    private var loadJob: Job? = null
    /**
     * Set to true in the finally block of every loadTopicStuff call, so it marks that an attempt
     * has finished, whether or not it succeeded.
     */
    internal var loadConfigDone = false
    internal var ctFusionInfo: CtFusionInfo? = null
        private set

    /**
     * Pushes the current Fusion.sadMode value to every registered observer.
     */
    internal fun updateSadMod() = observers.forEach { it.onSadMod(Fusion.sadMode) }

    internal fun init(inf: IFusionInf, feedsAd: IFeedsAdapter?) {
        feedsAdapter = feedsAd
        fusionInf = inf

        initCallback()

        // 仅在主进程中加载
        if (CtUtils.isMainPro(CtSdk.getAppContext()))
            loadFusionInfoInner()
    }

    private fun initCallback() {

        // Feed type 7 opens the topic page and every other type opens the article page; any
        // exception is logged and not rethrown.
        feedClickedCallback = { feedType, fs, subjectId ->
            try {
                if (fs.type == 7)
                    jumpToTopic()
                else jumpToArticle(feedType, subjectId, fs)
            } catch (e: Throwable) {
                CtSdk.logForCt("check Feeds failed :${e.message}")
            }
        }

        // Does nothing until ctFusionInfo is loaded. FLAG_ACTIVITY_NEW_TASK is needed because the
        // activity is started from the application context, not from an activity.
        FloatWindLoader.floatWindCallback = {
            val application = CtSdk.getAppContext()
            ctFusionInfo?.run {
                val intent = Intent(application, CtTopicActivity::class.java)
                intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
                application.startActivity(intent)
            }
        }
    }

    private fun jumpToTopic() {
        GlobalScope.launch(Dispatchers.Main) {
            //如果已有了fusion信息，直接跳转到专题页即可
            if (ctFusionInfo != null)
                FloatWindLoader.floatWindCallback.invoke()
            else {
                // The loaded info is cached here, so later clicks take the first branch and skip
                // the network.
                ctFusionInfo = loadTopicStuff()
                if (ctFusionInfo != null) {
                    observers.forEach { it.onConfigReady(ctFusionInfo!!) }
                    delay(10)
                    FloatWindLoader.floatWindCallback.invoke()
                }
            }
        }
    }


    /**
     * 跳转到文章详情页
     * @param feedType 模块名称
     */
    private fun jumpToArticle(feedType: String, subjectId: String?, fs: FeedInfoShared) {

        val application = CtSdk.getAppContext()
        // Unknown feed labels fall back to "0", the same code as the third label.
        val subject = when (feedType) {
            "市县精选" -> "1"
            "联动专题" -> "2"
            "智荐广西" -> "0"
            else -> "0"
        }
        // For the linked-topic feed, sortName is the loaded topic title, or an empty string if
        // nothing is loaded yet; other feeds pass their own label.
        val sortNameSort = if (TextUtils.equals(feedType, "联动专题")) {
            ctFusionInfo?.topicInfo?.title ?: ""
        } else {
            feedType
        }

        // Each branch fills a decoded template with fs.id, subjectId and subject. The choice
        // depends only on whether fs.url is empty, and the url's content is not used otherwise. A
        // null subjectId is formatted as the text "null".
        val url = if (TextUtils.isEmpty(fs.url)) {
            String.format(
                Locale.getDefault(), "aHR0cHM6Ly9ib29raW5nbWFzdGVyLmd4cmIuY29tLmNuL2Zyb250L2N0c2RldGFpbDIwMjRoNS8jL2RldGFpbD9vcmlnaW5hbElkPSVzJnN1YmplY3RJZD0lcyZjdExpc3RUeXBlPSVz".decodeBase64(), fs.id, subjectId, subject
            )
        } else {
            String.format(
                Locale.getDefault(),
                "aHR0cHM6Ly9ib29raW5nbWFzdGVyLmd4cmIuY29tLmNuL2Zyb250L2N0c2RldGFpbDIwMjRoNVRlc3QvIy9kZXRhaWw/b3JpZ2luYWxJZD0lcyZzdWJqZWN0SWQ9JXMmY3RMaXN0VHlwZT0lcw==".decodeBase64(),
                fs.id,
                subjectId,
                subject
            )

        }

        val intent = Intent(application, CtWebActivity::class.java)
        intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("inner", true)
        intent.putExtra("title", fs.title)
        intent.putExtra("url", url)

        // The feed item is nested in a Bundle under "info" and then sent as the "data" extra, so
        // the receiving activity has to unpack both levels.
        val extra = Bundle()
        extra.putParcelable("info", fs)
        intent.putExtra("data", extra)
        intent.putExtra("feedType", feedType)
        intent.putExtra("sortName", sortNameSort)
        application.startActivity(intent)

    }


    internal fun loadFusionInfoInner() {
        // A new load starts only when no job is held or the previous one has completed. The job
        // clears loadJob itself when it finishes, so a later call can reload.
        if ((loadJob == null || loadJob?.isActive == false) &&
            (loadJob == null || loadJob?.isCompleted == true)
        ) //如果没任务，或者任务不在继续且已完成
            loadJob = GlobalScope.launch(Dispatchers.Main) {
                ctFusionInfo = loadTopicStuff()
                if (ctFusionInfo != null) observers.forEach { observer ->
                    observer.onConfigReady(
                        ctFusionInfo!!
                    )
                }
                CtSdk.logForCt("loadConfig done!!")
                loadJob = null
            }
    }

    /**
     * Returns null when there is no topic, the cover is empty, the icon download fails or anything
     * throws. withContext waits for both downloads, but only the icon result is checked.
     */
    private suspend fun loadTopicStuff(): CtFusionInfo? {
        return withContext(Dispatchers.IO) {
            try {
                val ti: TopicInfo? = FusionHttpTools.loadTopic(CtSdk.getConfig().appKey)

                val topicIcon = if (ti != null && ti.cover.isNotEmpty()) {
                    // Cache files are named after the URL's hashCode, so the same URL reuses the
                    // same file across loads.
                    val iconFile = File(CtSdk.getAppContext().cacheDir, ti.icon.hashCode().toString())
                    val coverFile = File(CtSdk.getAppContext().cacheDir, ti.cover.hashCode().toString())

                    val task = async { FusionHttpTools.downloadImg(ti.icon, iconFile) }
                    async { FusionHttpTools.downloadImg(ti.cover, coverFile) }

                    if (task.await()) iconFile.absolutePath else null
                } else null

                // The info stores the local path of the icon but the remote URL of the cover.
                if (ti != null && topicIcon != null) CtFusionInfo(
                    topicIcon, ti.cover, ti
                ) else null

            } catch (e: Throwable) {
                null
            } finally {
                loadConfigDone = true
            }

        }

    }


    /**
     * Returns null when the host supplies no profile or building the JSON throws. Otherwise it
     * returns the user fields plus the channel as cid and the app key, serialized and
     * Base64-encoded.
     */
    internal fun userProfile(): String? {
        val profile = fusionInf.onGetUserProfile() ?: return null
        return try {
            val json = JSONObject()
            json.put("userId", profile.userId)
            json.put("nickName", profile.nickName)
            json.put("avatar", profile.avatar)
            json.put("phoneNumber", profile.phoneNumber)
            json.put("cid", CtSdk.getConfig().channel)
            json.put("appkey", CtSdk.getConfig().appKey)

            json.toString().encodeBase64()
        } catch (e: Throwable) {
            null
        }

    }
}
