/*
 * Lowers property plugins that report HIGH priority to DEFAULT by wrapping them. PluginProxy
 * forwards filter matching, property filling and the name to the wrapped plugin, and changes only
 * the priority. Tracking's own plugin calls reSortPlugin each time an event matches. reSortPlugin
 * reads the manager's mPluginMap through CtUtils.getFieldIns and collects every HIGH entry. Only
 * then does it unregister each of those plugins and register a proxy in its place. Tracking's
 * plugin reports HIGH, so it is wrapped as well.
 */
package cn.com.zennotor.ct.sdk.model

import cn.com.zennotor.ct.sdk.helper.CtUtils

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.plugin.property.SAPropertyPlugin
import com.sensorsdata.analytics.android.sdk.plugin.property.SAPropertyPluginPriority
import com.sensorsdata.analytics.android.sdk.plugin.property.beans.SAPropertiesFetcher
import com.sensorsdata.analytics.android.sdk.plugin.property.beans.SAPropertyFilter

import java.util.LinkedHashMap

class PluginProxy(private val srcPlugin: SAPropertyPlugin) : SAPropertyPlugin() {
    override fun isMatchedWithFilter(filter: SAPropertyFilter): Boolean {
        return srcPlugin.isMatchedWithFilter(filter)
    }

    override fun properties(fetcher: SAPropertiesFetcher) {
        srcPlugin.properties(fetcher)
    }

    override fun priority(): SAPropertyPluginPriority {
        return SAPropertyPluginPriority.DEFAULT
    }

    /**
     * Reports the wrapped plugin's name, so the proxy is listed under the same name as the plugin
     * it replaces.
     */
    override fun getName(): String {
        return srcPlugin.name
    }

    companion object {

        fun reSortPlugin() {
            // Any failure, such as a missing field or a failed cast, is swallowed, so callers like
            // Tracking's plugin never get an exception from here.
            try {
                val api = SensorsDataAPI.sharedInstance()
                val saContextManager = api.saContextManager
                val pluginManager = saContextManager.pluginManager
                val fieldIns = with(CtUtils) { pluginManager.getFieldIns("mPluginMap") }
                val orgMap = fieldIns as Map<String, SAPropertyPlugin>
                // Plugins are collected first and changed only after the loop, so unregistering
                // does not alter the map while it is being iterated.
                val needResort = LinkedHashMap<String, SAPropertyPlugin>()
                orgMap.entries.forEach { e ->
                    when {
                        e.key.startsWith("com.sensorsdata.analytics.android.sdk.plugin") -> {
                        }
                        e.key.startsWith("cn.com.zennotor.ct.sdk") -> {
                        }
                        e.key.startsWith("cn.com.zennotor.ct.sdk.model.PluginProxy") -> {
                        }
                    }
                    // Only HIGH entries are taken. A proxy reports DEFAULT, so a plugin wrapped on
                    // an earlier call is not wrapped a second time.
                    if (e.value.priority() == SAPropertyPluginPriority.HIGH) {
                        needResort[e.key] = e.value
                    }
                }
                // Re-register high priority plugins wrapped with default priority
                needResort.values.forEach {
                    pluginManager.unregisterPropertyPlugin(it)
                    pluginManager.registerPropertyPlugin(PluginProxy(it))
                }
            } catch (t: Throwable) {
                // failures are ignored
            }

        }
    }
}
