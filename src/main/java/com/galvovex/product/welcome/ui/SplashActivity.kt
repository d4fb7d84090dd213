/*
 * configureFlutterEngine adds the app's plugin, published in appPlugin, then six more plugins, and
 * registers the video factory as platform view type "plugins/fz_video_player". Pause, resume and
 * stop are passed on to that factory, and destroy clears appPlugin.
 */
package com.galvovex.product.welcome.ui

import com.example.fz_geolocator.FzGeolocatorPlugin
import com.example.fz_video_player_plugin.FzVideoPlayerFactory
import com.example.fz_record_plugin.fz_record_plugin.FzRecordPlugin
import com.galvovex.ali_phone_auth.AliPhoneAuthPlugin
import com.galvovex.audioplay_plugin.AudioplayPlugin
import com.galvovex.product.AppPlugin
import com.galvovex.shortcut.flutter_shortcut.FlutterShortcutPlugin
import com.galvovex.ttsplugin.TtsPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

/** The Flutter host: its engine carries every plugin of the app. */
class SplashActivity : FlutterActivity() {

  companion object {
    /** The app's own plugin while an engine carries it; WXEntryActivity relays WeChat launches through it. */
    var appPlugin: AppPlugin? = null
  }

  private var videoFactory: FzVideoPlayerFactory? = null

  override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
    super.configureFlutterEngine(flutterEngine)
    val plugin = AppPlugin()
    flutterEngine.plugins.add(plugin)
    // Set only after the plugin is in the engine, so a caller of appPlugin reaches a registered
    // plugin.
    appPlugin = plugin
    flutterEngine.plugins.add(AliPhoneAuthPlugin())
    flutterEngine.plugins.add(AudioplayPlugin())
    flutterEngine.plugins.add(FlutterShortcutPlugin())
    flutterEngine.plugins.add(TtsPlugin())
    flutterEngine.plugins.add(FzGeolocatorPlugin())
    flutterEngine.plugins.add(FzRecordPlugin())
    videoFactory = FzVideoPlayerFactory(flutterEngine.dartExecutor, this)
    flutterEngine.platformViewsController.registry.registerViewFactory("plugins/fz_video_player", videoFactory!!)
  }

  override fun onPause() {
    super.onPause()
    // Null until the engine is configured, so calls before that do nothing.
    videoFactory?.onPause()
  }

  override fun onResume() {
    super.onResume()
    videoFactory?.onResume()
  }

  override fun onStop() {
    super.onStop()
    videoFactory?.onStop()
  }

  override fun onDestroy() {
    // Cleared before super.onDestroy, so appPlugin is already null while the activity tears down.
    appPlugin = null
    super.onDestroy()
  }
}
