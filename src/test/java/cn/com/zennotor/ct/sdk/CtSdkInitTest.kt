/*
 * Checks the refusals of CtSdk.init in order. It refuses first when Sensors Analytics has not been
 * started, and then, once analytics is started, when the app key is empty. Fusion.initFusion
 * refuses while no CtSdk.init has succeeded.
 */
package cn.com.zennotor.ct.sdk

import cn.com.zennotor.ct.sdk.fusion.Fusion
import cn.com.zennotor.ct.sdk.model.CtConf
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import ctexample.ExampleFusion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * In a sandbox of its own (native graphics, which this test does not use): CtSdk and Sensors Analytics keep their
 * start in statics, and these checks need neither started.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CtSdkInitTest {
    @Test
    fun initRefusesWithoutAnalyticsStartAndWithEmptyAppKey() {
        val app = RuntimeEnvironment.getApplication()
        val noAnalytics = assertThrows(Throwable::class.java) { CtSdk.init(app, CtConf(false, "key", "channel")) }
        // The error names the call the host still has to make.
        assertTrue(noAnalytics.message!!.contains("SensorsDataAPI.startWithConfigOptions"))

        SensorsDataAPI.startWithConfigOptions(app, SAConfigOptions("http://127.0.0.1:9/sa"))
        val noKey = assertThrows(Throwable::class.java) { CtSdk.init(app, CtConf(false, "", "channel")) }
        assertEquals("未提供appkey!", noKey.message)
        // Both CtSdk.init calls above threw, so Fusion still counts the SDK as not initialised.
        val noInit = assertThrows(Throwable::class.java) { Fusion.initFusion(ExampleFusion(app), null) }
        assertEquals("call CtSdk.init() first!", noInit.message)
    }
}
