/*
 * Drives the app's Flutter plugins end to end under Robolectric. It starts SplashActivity and
 * hands that activity's Flutter engine to DartSide, which then issues each method call a Dart
 * client would make on the listed channels. Between calls the test plays the outside world: a
 * WeChat intent, a notification broadcast, a shortcut tap, a location fix and real time for
 * recording. It then waits with idle or awaitUntil before going on. All steps share one activity
 * and controller, so their order matters, and the activity is torn down only after the last
 * plugin.
 */
package flutterexample

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import com.galvovex.audioplay_plugin.AudioplayPlugin
import com.galvovex.product.welcome.ui.SplashActivity
import com.galvovex.product.wxapi.WXEntryActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The example: starts SplashActivity, plays the Dart side on each plugin's channel and prints each
 * call, its reply and every call the plugins make back.
 * Run: mvn -B test -Dtest=FlutterExampleStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class FlutterExampleStart {

  @Test
  fun start() {
    val app = RuntimeEnvironment.getApplication()
    // Granted on the shadow application before the activity is built, so any permission check made
    // during setup or in a later call finds them held.
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO)
    // setup() runs the activity through create, start, postCreate, resume and visible, so
    // flutterEngine is read from a resumed activity.
    val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
    val activity = controller.get()
    val dart = DartSide(activity.flutterEngine, log = true)
    // Channels are registered before the first call, so calls the plugins make back to Dart are
    // heard from the first step on.
    dart.listen("AppPlugin", "ali_phone_auth", "audioplay_plugin", "flutter_shortcut", "ttsplugin", "fz_geolocator", "fz_record_plugin")
    println("== SplashActivity started; plugins on the engine")

    println("== AppPlugin")
    dart.call("AppPlugin", "getUDID")
    dart.call("AppPlugin", "getWxOpenData")
    dart.call("AppPlugin", "isClientValid", mapOf("platName" to "wechatSession"))
    dart.call("AppPlugin", "isWXAppInstalled", mapOf("WX_APP_ID" to "wx_example"))
    dart.call("AppPlugin", "regToWx", mapOf("WX_APP_ID" to "wx_example"))
    dart.call("AppPlugin", "shareTextToApp", mapOf("packageName" to "com.tencent.mm", "text" to "hello"))
    // The call carries only a path, so a real PNG has to exist in the cache directory before it is
    // made.
    val image = File(activity.cacheDir, "share.png").apply { outputStream().use { png(it) } }
    dart.call("AppPlugin", "shareImageToApp", mapOf("packageName" to "com.tencent.mm", "imagePath" to image.path, "text" to "a picture"))
    dart.call("AppPlugin", "externalLinkOpenApp", mapOf("appName" to "com.tencent.mm"))
    dart.call("AppPlugin", "openNotificationSetting")
    dart.call("AppPlugin", "goSettingFloatWindow")
    dart.call("AppPlugin", "setBlackNavigationBar")
    dart.call("AppPlugin", "restoreDefaultNavigationBar")
    // An unknown method name, to show what the channel answers when nothing handles it.
    dart.call("AppPlugin", "noSuchMethod")
    // startedActivities drains the shadow's queue of started intents, so it lists what the calls
    // above launched and leaves the queue empty.
    println("   started: " + startedActivities(activity))

    println("   (WeChat opens the app from a message)")
    // WXEntryActivity is built from WeChatSide's intent, and dart.idle() follows so that work it
    // queued can run before the next step.
    Robolectric.buildActivity(WXEntryActivity::class.java, WeChatSide.showMessageIntent(app, "ext-from-wechat")).setup()
    dart.idle()

    println("== ali_phone_auth")
    dart.call("ali_phone_auth", "getPlatformVersion")
    dart.call("ali_phone_auth", "initSdk", "example-secret")
    dart.call("ali_phone_auth", "configUI", mapOf("showQQ" to true, "showWechat" to false, "otherLoginText" to "Other ways", "loginBtColor" to "FF6D00"))
    // The stub helper answers through a main-thread post, not during the call, so the reply's kind
    // is awaited rather than read at once.
    dart.call("ali_phone_auth", "checkEnvAvailable", 0).also { r -> dart.awaitUntil { r.kind != null } }
    // Waits for both the reply and the loginSuccess call back, since they arrive as separate
    // events.
    dart.call("ali_phone_auth", "getLoginToken").also { r -> dart.awaitUntil { r.kind != null && dart.heard("ali_phone_auth.loginSuccess") } }
    dart.call("ali_phone_auth", "close")

    println("== audioplay_plugin")
    dart.call("audioplay_plugin", "showAudioNotification", mapOf("title" to "Song one", "imageUrl" to "", "singleFlag" to false, "isPlaying" to true))
    dart.call("audioplay_plugin", "pause")
    dart.call("audioplay_plugin", "refreshData", mapOf("title" to "Song two", "imageUrl" to ""))
    // Read from the shadow NotificationManager, so the output shows what showAudioNotification
    // posted.
    println("   notification posted: " + (shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager)
      .allNotifications.size))
    println("   (the notification's play button is pressed)")
    // An ordinary broadcast with the plugin's ACTION_PLAY stands in for the button press, and idle
    // lets it be handled.
    activity.sendBroadcast(Intent(AudioplayPlugin.ACTION_PLAY))
    dart.idle()
    dart.call("audioplay_plugin", "close")

    println("== flutter_shortcut")
    val icon = File(activity.cacheDir, "icon.png").apply { outputStream().use { png(it) } }
    dart.call("flutter_shortcut", "queryOnCreateIntent")
    dart.call("flutter_shortcut", "createShortcut", mapOf("name" to "News", "iconPath" to icon.path, "version" to "1", "pageName" to "news", "id" to 7, "defIcon" to "icon.png"))
    println("   (the pinned shortcut is tapped)")
    // newIntent delivers to the running activity the extras a tapped shortcut would carry: id 7,
    // pageName news and version 1, as passed to createShortcut above.
    controller.newIntent(Intent(activity, SplashActivity::class.java).putExtra("from", "shortcut").putExtra("id", 7).putExtra("pageName", "news").putExtra("version", "1"))
    dart.idle()
    dart.call("flutter_shortcut", "openSetting")

    println("== ttsplugin")
    dart.call("ttsplugin", "initAppId", "example-app-id")
    dart.call("ttsplugin", "ttsPlay", mapOf("text" to "你好，世界", "session" to 1))
    // If the plugin sets no speed, the stub synthesizer uses 50, so the 5 characters of this text
    // take 5 × 100 ms × 50 / 50 = 500 ms before completion.
    dart.awaitUntil { dart.heard("ttsplugin.ttsComplete") }
    dart.call("ttsplugin", "ttsPlay", mapOf("text" to "这一段被打断", "session" to 2))
    // The 6-character text would take 600 ms at speed 50. It is paused, resumed and stopped before
    // that, and the stub's stopSpeaking removes the pending completion and reports nothing.
    dart.call("ttsplugin", "ttsPause")
    dart.call("ttsplugin", "ttsResume")
    dart.call("ttsplugin", "ttsStop")
    dart.call("ttsplugin", "ttsSpeechRecognizerStart")
    // Each buffer the stub recognizer reads gives one volume change. Buffers are at least 3200
    // bytes, which is 100 ms of 16 kHz 16-bit mono audio, so two changes take at least about 200
    // ms.
    dart.awaitUntil { dart.heard.count { it.second.method == "ttsSpeechRecognizerVolumeChanged" } >= 2 }
    dart.call("ttsplugin", "ttsSpeechRecognizerStop")
    // The stub recognizer posts the end of speech and its empty result to the main thread, so the
    // completion is awaited rather than expected during stop.
    dart.awaitUntil { dart.heard("ttsplugin.ttsSpeechRecognizerComplete") }

    println("== fz_geolocator")
    val locations = shadowOf(activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
    // The provider is enabled before getCurrentPosition, so the request is made while it reports
    // as enabled.
    locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
    val position = dart.call("fz_geolocator", "getCurrentPosition")
    println("   (the network provider reports a fix)")
    // The reply is awaited only after this fix at 31.23, 121.47 with 20 m accuracy is simulated.
    locations.simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 31.23; longitude = 121.47; accuracy = 20f; time = System.currentTimeMillis() })
    dart.awaitUntil { position.kind != null }

    println("== fz_record_plugin")
    val recording = File(activity.cacheDir, "voice.wav")
    dart.call("fz_record_plugin", "start", mapOf("path" to recording.path))
    // 300 ms of real time pass between start and stop, and the printed length shows how much was
    // written.
    Thread.sleep(300)
    dart.call("fz_record_plugin", "stop")
    println("   file: ${recording.length()} bytes")
    dart.call("fz_record_plugin", "release")

    // Pause, stop and destroy run in lifecycle order on the same controller that set the activity
    // up.
    controller.pause().stop().destroy()
    println("== SplashActivity destroyed")
  }

  private fun png(out: java.io.OutputStream) {
    // A 48×32 bitmap filled with one opaque colour, written as PNG. PNG compression is lossless,
    // so the quality value 100 does not change the output.
    Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF1E88E5.toInt()) }
      .compress(Bitmap.CompressFormat.PNG, 100, out)
  }

  private fun startedActivities(activity: SplashActivity): List<String> {
    val shadow = shadowOf(activity)
    // nextStartedActivity removes and returns the next intent, or null when none remain, which
    // ends the sequence. An intent with action android.intent.action.VIEW and package
    // com.tencent.mm prints as "android.intent.action.VIEW -> com.tencent.mm".
    return generateSequence { shadow.nextStartedActivity }.map { it.action + (it.`package`?.let { p -> " -> $p" } ?: "") }.toList()
  }
}
