/*
 * Robolectric tests that drive the app's Flutter plugins the way Dart code would. Each test sends
 * a method call on a named channel of the engine owned by SplashActivity. It then checks the
 * reply, or the intents, notifications, shortcuts, files or calls back to Dart that the plugin
 * leaves behind. start grants two permissions, builds and resumes the activity, wraps its engine
 * in DartSide and names the channels whose calls to Dart later show up in dart.heard. stop tears
 * that activity down before the next test builds its own. Tests whose answers come later call
 * dart.idle or poll with dart.awaitUntil before checking.
 */
package com.galvovex

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import android.widget.FrameLayout
import android.widget.TextView
import com.example.fz_video_player_plugin.view.FzVideoView
import com.galvovex.audioplay_plugin.AudioplayPlugin
import com.galvovex.product.AppPlugin
import com.galvovex.product.welcome.ui.SplashActivity
import com.galvovex.product.wxapi.WXEntryActivity
import flutterexample.DartSide
import flutterexample.WeChatSide
import io.flutter.embedding.engine.FlutterEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File

/** The plugins' jobs, called through their channels on SplashActivity's engine as the Dart side calls them. */
@RunWith(RobolectricTestRunner::class)
class FlutterPluginsTest {
  private lateinit var controller: ActivityController<SplashActivity>
  private lateinit var activity: SplashActivity
  private lateinit var dart: DartSide

  @Before
  fun start() {
    // The permissions are granted before the activity is built, so positionAnswered and
    // recordingFileWritten run with location and recording access already held.
    shadowOf(RuntimeEnvironment.getApplication())
      .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO)
    // setup runs create, start, post-create, resume and visible, so the engine and its registered
    // plugins exist before DartSide wraps them.
    controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
    activity = controller.get()
    dart = DartSide(activity.flutterEngine)
    // These are the channels whose calls to Dart the tests look for in dart.heard;
    // weChatLaunchRelayedToDartOrKeptForIt adds AppPlugin on its own.
    dart.listen("ali_phone_auth", "audioplay_plugin", "flutter_shortcut", "ttsplugin")
  }

  @After
  fun stop() {
    // Each test's activity goes through pause, stop and destroy, so the next test starts from a
    // freshly built one.
    controller.pause().stop().destroy()
  }

  @Test
  fun shareTextStartsSendIntentToThePackage() {
    // A reply value of true means the share was started; the next started intent is then checked
    // for the send action, the target package and the text extra.
    assertEquals(true, dart.call("AppPlugin", "shareTextToApp", mapOf("packageName" to "com.tencent.mm", "text" to "hi")).value)
    val sent = shadowOf(activity).nextStartedActivity
    assertEquals(Intent.ACTION_SEND, sent.action)
    assertEquals("com.tencent.mm", sent.`package`)
    assertEquals("hi", sent.getStringExtra(Intent.EXTRA_TEXT))
  }

  @Test
  fun weChatLaunchRelayedToDartOrKeptForIt() {
    dart.listen("AppPlugin")
    // SplashActivity's plugin is still set here, so ext1 is expected to reach Dart at once as the
    // argument of a single wxOpenLaunchApp call.
    Robolectric.buildActivity(WXEntryActivity::class.java, WeChatSide.showMessageIntent(RuntimeEnvironment.getApplication(), "ext1")).setup()
    assertEquals("ext1", dart.heard.single { it.second.method == "wxOpenLaunchApp" }.second.arguments)
    // With appPlugin cleared, the second launch has no plugin to pass ext2 to, so the test expects
    // it to be kept and returned as a success when Dart asks with getWxOpenData.
    SplashActivity.appPlugin = null
    Robolectric.buildActivity(WXEntryActivity::class.java, WeChatSide.showMessageIntent(RuntimeEnvironment.getApplication(), "ext2")).setup()
    val kept = dart.call("AppPlugin", "getWxOpenData")
    assertEquals("success ext2", "${kept.kind} ${kept.value}")
  }

  @Test
  fun videoViewMadeByTheFactoryTheStartRegisters() {
    // Every media source gets a 120000 ms duration and a 100 ms preparation delay, so the video
    // view's player can prepare under Robolectric.
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(120_000, 100) }
    // This is the platform-views create call the framework sends; a success reply with id 7 and an
    // FzVideoView under that id show the view type was registered during start.
    val made = dart.call("flutter/platform_views", "create", mapOf("id" to 7, "viewType" to "plugins/fz_video_player", "params" to mapOf("url" to "https://video.test/clip.mp4")))
    assertEquals("success 7", "${made.kind} ${made.value}")
    assertTrue(activity.flutterEngine.platformViewsController.getPlatformViewById(7) is FzVideoView)
  }

  @Test
  fun udidIsTheDeviceId() {
    // Whatever ANDROID_ID is set to is what getUDID must hand back unchanged.
    Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "5a3f9c0e7b21d864")
    assertEquals("5a3f9c0e7b21d864", dart.call("AppPlugin", "getUDID").value)
  }

  @Test
  fun errorReplies() {
    // With no ANDROID_ID set, getUDID is expected to fail with the code UNAVAILABLE rather than
    // return an empty value.
    val udid = dart.call("AppPlugin", "getUDID")
    assertEquals("error UNAVAILABLE", "${udid.kind} ${udid.value}")
    // An unknown method on a registered channel gets the notImplemented reply, not an error.
    assertEquals("notImplemented", dart.call("ttsplugin", "noSuchMethod").kind)
    // An engine with no activity attached: sharing needs one.
    val engine = FlutterEngine(activity).apply { plugins.add(AppPlugin()) }
    // The same call that returns true on SplashActivity's engine must return false here.
    assertEquals(false, DartSide(engine).call("AppPlugin", "shareTextToApp", mapOf("packageName" to "com.tencent.mm", "text" to "hi")).value)
  }

  @Test
  fun notificationPostedUpdatedAndItsButtonsReachDart() {
    // The notification is posted with title One, then refreshData changes it to Two under the same
    // NOTIFICATION_ID; shownTitle reads the title back each time.
    dart.call("audioplay_plugin", "showAudioNotification", mapOf("title" to "One", "imageUrl" to "", "singleFlag" to false, "isPlaying" to true))
    assertEquals("One", shownTitle())
    dart.call("audioplay_plugin", "refreshData", mapOf("title" to "Two", "imageUrl" to ""))
    assertEquals("Two", shownTitle())
    // This broadcasts the play button's action while playing, and Dart is expected to hear
    // audio_pause; dart.idle lets the queued broadcast be delivered before the check.
    activity.sendBroadcast(Intent(AudioplayPlugin.ACTION_PLAY))
    dart.idle()
    assertTrue(dart.heard("audioplay_plugin.audio_pause"))
  }

  @Test
  fun buttonsOfANotificationPostedAgainAfterCloseStillReachDart() {
    dart.call("audioplay_plugin", "showAudioNotification", mapOf("title" to "One", "imageUrl" to "", "singleFlag" to false, "isPlaying" to true))
    // close followed by play posts the notification again with the earlier title One, and the test
    // checks that its button still reaches Dart afterwards.
    dart.call("audioplay_plugin", "close")
    dart.call("audioplay_plugin", "play")
    assertEquals("One", shownTitle())
    activity.sendBroadcast(Intent(AudioplayPlugin.ACTION_PLAY))
    dart.idle()
    assertTrue(dart.heard("audioplay_plugin.audio_pause"))
  }

  /**
   * The big content view of the notification posted under NOTIFICATION_ID is applied into a
   * throwaway FrameLayout, and the text of the song-name view is read from it.
   */
  private fun shownTitle(): String {
    val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    val views = shadowOf(manager).getNotification(AudioplayPlugin.NOTIFICATION_ID).bigContentView
    val shown = views.apply(activity, FrameLayout(activity))
    return shown.findViewById<TextView>(com.galvovex.audioplay_plugin.R.id.songNameTv).text.toString()
  }

  @Test
  fun shortcutPinnedAndItsLaunchReachesDart() {
    val icon = File(activity.cacheDir, "icon.png")
    // A real 8x8 PNG is written, so iconPath points at a decodable image for the shortcut icon.
    icon.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    val args = mapOf("name" to "News", "iconPath" to icon.path, "version" to "1", "pageName" to "news", "id" to 7, "defIcon" to "")
    assertEquals("success", dart.call("flutter_shortcut", "createShortcut", args).value)
    val pinned = activity.getSystemService(ShortcutManager::class.java).pinnedShortcuts.single()
    // The pinned shortcut's own intent is delivered to the running activity as a new intent, and
    // Dart must get one shortcutClick with id, pageName and version and from set to OnNewIntent.
    controller.newIntent(pinned.intent)
    dart.idle()
    val click = dart.heard.single { it.second.method == "shortcutClick" }.second
    assertEquals(mapOf("id" to 7, "pageName" to "news", "version" to "1", "from" to "OnNewIntent"), click.arguments)
  }

  @Test
  fun speechReportedCompleteForItsSession() {
    // An app id is given before speaking. ttsPlay is answered at once, while ttsComplete comes
    // later, so awaitUntil polls for it. It must carry session 3 from the request and errorCode 0.
    dart.call("ttsplugin", "initAppId", "app-id")
    assertEquals("ttsPlay", dart.call("ttsplugin", "ttsPlay", mapOf("text" to "你好", "session" to 3)).value)
    assertTrue(dart.awaitUntil { dart.heard("ttsplugin.ttsComplete") })
    val done = dart.heard.single { it.second.method == "ttsComplete" }.second
    assertEquals(3, done.argument<Int>("session"))
    assertEquals(0, done.argument<Int>("errorCode"))
  }

  @Test
  fun loginTokenReturned() {
    // initSdk must answer true before getLoginToken; the token's reply is read only after Dart has
    // heard loginSuccess, and its code must then be non-empty.
    assertEquals(true, dart.call("ali_phone_auth", "initSdk", "secret").value)
    val token = dart.call("ali_phone_auth", "getLoginToken")
    assertTrue(dart.awaitUntil { dart.heard("ali_phone_auth.loginSuccess") })
    assertTrue((token.value as Map<*, *>)["code"].toString().isNotEmpty())
  }

  @Test
  fun positionAnswered() {
    val locations = shadowOf(activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
    locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
    // The request is sent before any location exists, so its reply is still pending until
    // simulateLocation feeds one; awaitUntil waits for position.kind to be set.
    val position = dart.call("fz_geolocator", "getCurrentPosition")
    locations.simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 31.5; longitude = 121.25 })
    assertTrue(dart.awaitUntil { position.kind != null })
    val map = position.value as Map<*, *>
    // The answer's latitude and longitude must be the simulated 31.5 and 121.25, as doubles.
    assertEquals(listOf(31.5, 121.25), listOf(map["latitude"], map["longitude"]))
  }

  @Test
  fun recordingFileWritten() {
    val file = File(activity.cacheDir, "voice.wav")
    dart.call("fz_record_plugin", "start", mapOf("path" to file.path))
    // The recorder runs for 200 ms, so some audio is captured before stop.
    Thread.sleep(200)
    val stopped = dart.call("fz_record_plugin", "stop").value as Map<*, *>
    assertEquals(file.path, stopped["path"])
    val bytes = file.readBytes()
    assertEquals("RIFF", String(bytes, 0, 4))
    // In the 44-byte WAV header, offset 40 holds the little-endian data length. It must be
    // positive and match the bytes after the header; for example, a 3244-byte file must declare
    // 3200.
    val dataSize = java.nio.ByteBuffer.wrap(bytes, 40, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).int
    assertTrue(dataSize > 0)
    assertEquals(bytes.size - 44, dataSize)
  }
}
