/*
 * Hooks this SDK into a SensorsDataAPI instance that is already started and routes selected events
 * to EventChecker. initSC must run after SensorsDataAPI.startWithConfigOptions. It keeps the
 * config and the base server URL, marks CtConstant.events as instant, and hands a URL carrying
 * appkey and channel to configCS, which finishes setup and registers the property plugin. The
 * plugin's isMatchedWithFilter stores the matched event and the last $AppViewScreen URL in its
 * fields, and properties reads them back, so both calls must come in that order for the same
 * event. handleEvent then passes the properties, login id, page URL and main-process flag to
 * EventChecker.
 */
package cn.com.zennotor.ct.sdk.tracking

import android.net.Uri
import android.text.TextUtils

import cn.com.zennotor.ct.sdk.CtSdk
import cn.com.zennotor.ct.sdk.EventChecker
import cn.com.zennotor.ct.sdk.helper.CtUtils
import cn.com.zennotor.ct.sdk.model.CtConf
import cn.com.zennotor.ct.sdk.model.CtConstant
import cn.com.zennotor.ct.sdk.model.PluginProxy

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.core.pageleave.ActivityPageLeaveCallbacks
import com.sensorsdata.analytics.android.autotrack.core.pageleave.FragmentPageLeaveCallbacks
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataAPIEmptyImplementation
import com.sensorsdata.analytics.android.sdk.SensorsDataDynamicSuperProperties
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackEventCallBack
import com.sensorsdata.analytics.android.sdk.setInstantEvents
import com.sensorsdata.analytics.android.sdk.data.persistent.PersistentLoader
import com.sensorsdata.analytics.android.sdk.exceptions.SensorsDataExceptionHandler
import com.sensorsdata.analytics.android.sdk.monitor.SensorsDataLifecycleMonitorManager
import com.sensorsdata.analytics.android.sdk.plugin.property.SAPropertyPlugin
import com.sensorsdata.analytics.android.sdk.plugin.property.SAPropertyPluginPriority
import com.sensorsdata.analytics.android.sdk.plugin.property.beans.SAPropertiesFetcher
import com.sensorsdata.analytics.android.sdk.plugin.property.beans.SAPropertyFilter

import org.json.JSONObject

object Tracking {
    private const val TAG = "Tracking"

    /**
     * Server URL read from SensorsDataAPI before appkey and channel are appended. It is lateinit,
     * so it stays unset until initSC runs.
     */
    private lateinit var baseServerUrl: String
    private lateinit var ctConf: CtConf

    /**
     * Reports HIGH priority, so the first successful PluginProxy.reSortPlugin run wraps this
     * plugin too. From then on the proxy forwards calls here with DEFAULT priority.
     */
    private val plugin = object : SAPropertyPlugin() {
        // Event name from the latest isMatchedWithFilter call, or null when that call did not
        // match. properties does nothing while it is null.
        var matchEvent: String? = null
        // Set only by $AppViewScreen events and never cleared, so every later matched event is
        // reported with the URL of the last screen viewed.
        var screenUrl: String? = null

        override fun properties(fetcher: SAPropertiesFetcher) {
            matchEvent?.let { handleEvent(it, fetcher, screenUrl) }
        }

        override fun isMatchedWithFilter(filter: SAPropertyFilter): Boolean {
            if (TextUtils.equals(filter.event, "\$AppViewScreen")) {
                screenUrl = filter.properties.optString("\$url")
            }
            return if (EventChecker.isMatchEvent(filter.event)) {
                // Runs the re-sort on every matching event, not only the first one.
                PluginProxy.reSortPlugin()
                matchEvent = filter.event
                true
            } else {
                matchEvent = null
                false
            }
        }

        override fun priority(): SAPropertyPluginPriority {
            return SAPropertyPluginPriority.HIGH
        }
    }

    /**
     * Anonymous id read once, on first access. Later changes to it inside SensorsDataAPI are not
     * seen here.
     */
    internal val gid: String by lazy { SensorsDataAPI.sharedInstance().anonymousId }
    /**
     * Worked out once from the app context on first use.
     */
    private val isMainPro: Boolean by lazy { CtUtils.isMainPro(CtSdk.getAppContext()) }

    internal fun initSC(ctConf: CtConf): Boolean {
        this.ctConf = ctConf
        val cs = SensorsDataAPI.sharedInstance()
        // Throws unless SensorsDataAPI has been started, because a null instance or the empty
        // implementation counts as not started.
        if (cs == null || cs is SensorsDataAPIEmptyImplementation) {
            throw Throwable("Call method 'SensorsDataAPI.startWithConfigOptions(Context, SAConfigOptions)' first !")
        }
        baseServerUrl = cs.serverUrl
        val configOptions = SensorsDataAPI.getConfigOptions()
        configOptions.setInstantEvents(CtConstant.events)
        val serverUrl = updateServerUrl(baseServerUrl, ctConf.appKey, ctConf.channel)
        configCS(cs, serverUrl)
        return true
    }

    private fun handleEvent(eventName: String, fetcher: SAPropertiesFetcher, pageUrl: String?) {
        val properties = fetcher.properties
        // Exceptions from EventChecker are printed and not passed back to the SDK's property
        // collection.
        try {
            val cs = SensorsDataAPI.sharedInstance()
            // Falls back to "" when no login id is set.
            val id = cs.loginId ?: ""
            EventChecker.handleEvent(eventName, properties, id, pageUrl, isMainPro)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    private fun configCS(cs: SensorsDataAPI, realUrl: String) {
        cs.setServerUrl(realUrl)
        CtSdk.logForCt("Server_Url: " + cs.serverUrl)
        // Checks the URL after setServerUrl. A blank appKey, or a failed append in
        // updateServerUrl, leaves no appkey value, and setup stops with a Throwable.
        if (TextUtils.isEmpty(Uri.parse(cs.serverUrl).getQueryParameter("appkey"))) {
            throw Throwable("未提供appkey!")
        }
        SensorsDataAPI.getConfigOptions().enableSubProcessFlushData()
        cs.trackFragmentAppViewScreen()
        cs.registerDynamicSuperProperties(object : SensorsDataDynamicSuperProperties {
            override fun getDynamicSuperProperties(): JSONObject? {
                return null
            }
        })
        cs.setTrackEventCallBack(object : SensorsDataTrackEventCallBack {
            override fun onTrackEvent(eventName: String?, eventProperties: JSONObject?): Boolean {
                // Returns CtSdk.initCtSdk for every event, whatever its name or properties.
                return CtSdk.initCtSdk
            }
        })
        try {
            // Adds AppName as a super property only when the stored super properties are a
            // JSONObject without that key, so an existing AppName is not overwritten. Any error
            // here is ignored.
            if (PersistentLoader.getInstance().superPropertiesPst.get() is JSONObject && !(PersistentLoader.getInstance().superPropertiesPst.get() as JSONObject).has(
                    "AppName"
                )
            ) {
                val ja = JSONObject()
                ja.put("AppName", CtUtils.getApplicationName(CtSdk.app.applicationContext))
                cs.registerSuperProperties(ja)
            }
        } catch (t: Throwable) {
            // failures are ignored
        }
        // Registered after the super properties and callback are set. From here on,
        // isMatchedWithFilter sees each event.
        cs.saContextManager.pluginManager.registerPropertyPlugin(plugin)
        val configOptions = SensorsDataAPI.getConfigOptions()
        cs.enableLog(CtSdk.isDebugMode())
        // Page-leave callbacks are added here only when the config has the matching page-leave
        // tracking turned off. Each callback is also registered as an exception listener.
        if (!configOptions.isTrackPageLeave) {
            val pageLeaveCallbacks = ActivityPageLeaveCallbacks(configOptions.ignorePageLeave)
            SensorsDataLifecycleMonitorManager.getInstance().addActivityLifeCallback(pageLeaveCallbacks)
            SensorsDataExceptionHandler.addExceptionListener(pageLeaveCallbacks)
        }
        if (!configOptions.isTrackFragmentPageLeave) {
            val fragmentPageLeaveCallbacks = FragmentPageLeaveCallbacks(configOptions.ignorePageLeave)
            FragmentTrackHelper.addFragmentCallbacks(fragmentPageLeaveCallbacks)
            SensorsDataExceptionHandler.addExceptionListener(fragmentPageLeaveCallbacks)
        }
    }

    /**
     * For example, a base of BASE?project=p with appKey k and channel c becomes
     * BASE?project=p&appkey=k&channel=c. If parsing or building throws, the base URL is returned
     * unchanged, and it then fails the appkey check in configCS unless it already has an appkey.
     */
    internal fun updateServerUrl(baseServerUrl: String, appKey: String, channel: String) = try {
        Uri.parse(baseServerUrl).buildUpon()
            .appendQueryParameter("appkey", appKey)
            .appendQueryParameter("channel", channel)
            .build().toString()
    } catch (ex: Throwable) {
        baseServerUrl
    }
}
