/*
 * Exposes an audio recorder to Flutter over the "fz_record_plugin" channel, forwarding start,
 * stop, destroy and release to the FzAudioRecord instance obtained for the stored context. That
 * context is the activity saved in the companion on activity attach, so every call needs
 * onAttachedToActivity to have run first or the lateinit access throws. stop replies with whatever
 * the recorder's stop returns, and unknown method names get notImplemented.
 */
package com.example.fz_record_plugin.fz_record_plugin

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log

import com.example.fz_record_plugin.fz_record_plugin.audioRecordUtil.FzAudioRecord

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** FzRecordPlugin */
class FzRecordPlugin: FlutterPlugin, MethodCallHandler,ActivityAware {

  companion object{
    /** 上下文*/
    @SuppressLint("StaticFieldLeak")
    lateinit var mContext: Context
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

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
    val channel = MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "fz_record_plugin")
    // The handler is a fresh instance rather than this one; it still sees the context because
    // mContext lives in the companion.
    channel.setMethodCallHandler(FzRecordPlugin())

  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    // start, destroy and release reply with null once the recorder has been called.
    if (call.method=="start"){
      //获取参数
      val path= call.argument<String>("path")
      FzAudioRecord.getInstance(mContext).start(path)
      result.success(null)
    }else if (call.method=="stop"){
      result.success(FzAudioRecord.getInstance(mContext).stop())

    }else if (call.method=="destroy"){
      FzAudioRecord.getInstance(mContext).distory()
      Log.e("recorder","destroy")
      result.success(null)
    } else if (call.method=="release"){
      FzAudioRecord.getInstance(mContext).release()
      Log.e("recorder","release")
      result.success(null)
    } else {
      result.notImplemented()
    }
  }

  /**
   * Nothing is unregistered here, so the handler stays set on the channel.
   */
  override fun onDetachedFromEngine(binding: FlutterPluginBinding) {

  }
}
