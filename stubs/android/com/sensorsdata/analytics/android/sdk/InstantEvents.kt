// Stand-in for SAConfigOptions.setInstantEvents of the Sensors Analytics Android SDK >= 6.7 (not served on Maven Central, whose newest is 6.6.1): events so named are sent as soon as they are stored.
package com.sensorsdata.analytics.android.sdk

import com.sensorsdata.analytics.android.sdk.plugin.property.SAPropertyPlugin
import com.sensorsdata.analytics.android.sdk.plugin.property.beans.SAPropertiesFetcher
import com.sensorsdata.analytics.android.sdk.plugin.property.beans.SAPropertyFilter

fun SAConfigOptions.setInstantEvents(events: List<String>): SAConfigOptions {
    SensorsDataAPI.sharedInstance().saContextManager.pluginManager.registerPropertyPlugin(object : SAPropertyPlugin() {
        override fun isMatchedWithFilter(filter: SAPropertyFilter) = filter.event in events

        // flush() queues behind the event being built, so it sends that event too
        override fun properties(fetcher: SAPropertiesFetcher) = SensorsDataAPI.sharedInstance().flush()
    })
    return this
}
