/*
 * Answers calls on the "fz_geolocator" Flutter channel, replying with the Android release string
 * or starting a one-off location lookup. The channel is bound when the engine attaches, but the
 * context is stored only when an activity attaches. getCurrentPosition reads that stored context,
 * so onAttachedToActivity must have run first or the lateinit access throws. getLocation builds
 * the options, starts a GeocodingManager and hands the Result to GetLocationListener, which is
 * left to reply.
 */
package com.example.fz_geolocator

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.Log

import com.example.fz_geolocator.location.GoogleGeocoding

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** FzGeolocatorPlugin */
class FzGeolocatorPlugin: FlutterPlugin, MethodCallHandler,ActivityAware {

  private lateinit var channel: MethodChannel


  /**
   * Shared across instances so getLocation can reach the activity; it keeps the last attached
   * activity, since the detach callbacks only log and never clear it.
   */
  companion object{
    /** 上下文*/
    @SuppressLint("StaticFieldLeak")
    lateinit var mContext: Context
  }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "fz_geolocator")
    channel.setMethodCallHandler(this)
  }

  override fun onDetachedFromActivity() {
    Log.e("mqd","onDetachedFromActivity")
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    Log.e("mqd","onReattachedToActivityForConfigChanges")

  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    Log.e("mqd","onAttachedToActivity:"+binding)
    mContext=binding.activity
  }

  override fun onDetachedFromActivityForConfigChanges() {
    Log.e("mqd","onDetachedFromActivityForConfigChanges")

  }



  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "getPlatformVersion") {
      result.success("Android ${Build.VERSION.RELEASE}")
    } else if (call.method=="getCurrentPosition"){
      getLocation(result)
    } else {
      result.notImplemented()
    }
  }

  private fun getLocation(result: Result){
    // Geo type 0 and a SiLoOption with time 3000, request type 1 and GPS-first off are passed
    // through unchanged to the manager.
    val option = GeocodingManager.GeoOption()
      .setGeoType(0)
      .setOption(GoogleGeocoding.SiLoOption().setTime(3000).setRequestTepe(1).setGpsFirst(false))

    val manager = GeocodingManager(mContext,option)
    // getLocation never replies itself; the listener receives the Result, the manager and this
    // plugin.
    manager.start(GetLocationListener(result,manager,this))
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }
}
