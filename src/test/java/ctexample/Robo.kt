package ctexample

import android.Manifest
import android.os.Looper
import cn.com.zennotor.ct.sdk.CtSdk
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Robolectric makes an Application per test while the SDK, as in a process, keeps the one it started with:
 * point it at this test's, and grant the network-state permission Sensors Analytics checks before sending.
 */
fun sameProcess() {
    CtSdk.app = RuntimeEnvironment.getApplication()
    shadowOf(CtSdk.app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
}

/** Runs the main looper (and its clock) until [condition] holds; the SDK's network work runs on other threads. */
fun waitFor(timeoutMs: Long = 15000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        // Throws IllegalStateException "timed out" after timeoutMs of real time, default 15 s.
        check(System.currentTimeMillis() < end) { "timed out" }
        // idleFor moves the fake clock so delayed posts fall due; the real sleep lets background
        // threads progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(10)
    }
}
