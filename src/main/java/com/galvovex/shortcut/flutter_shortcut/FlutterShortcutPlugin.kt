/*
 * Bridges a Flutter method channel to Android home-screen shortcuts. Dart calls createShortcut
 * with a map, and addShortcut loads the icon through fileToBitmap, which can center-crop it with
 * centerSquareScaleBitmap. It then builds a launcher intent back to the current activity that
 * carries id, pageName, version and a "from" marker. On Android 8.0 and above it pins that intent
 * through ShortcutManager; below that it broadcasts the legacy install intent. When a shortcut
 * opens the activity, the marker is caught by queryOnCreateIntent or by the new-intent listener,
 * and shortcutClick is sent to Dart. onAttachedToActivity must run before createShortcut or
 * openSetting, because it sets the activity reference and mContext.
 */
package com.galvovex.shortcut.flutter_shortcut

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Icon
import android.os.Build
import com.galvovex.shortcut.flutter_shortcut.setting.AllRequest
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry
import java.io.File
import java.lang.ref.WeakReference

class FlutterShortcutPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {
  private lateinit var channel : MethodChannel
  /**
   * Held weakly so the plugin does not keep an activity alive. Every use goes through get() and
   * may yield null.
   */
  private var activity: WeakReference<Activity?>? = null

  companion object {
    /**
     * Static and assigned only in onAttachedToActivity. openSetting and the permission check read
     * it, so using them before attachment throws an uninitialized-property exception.
     */
    lateinit var mContext: Context
  }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_shortcut")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
     when(call.method) {
       "createShortcut" -> {
         // Non-map arguments get an empty-string result rather than an error.
         if (call.arguments is Map<*, *>){
           val argMap = call.arguments as Map<*, *>
           result.success(addShortcut(argMap))
         }else {
           result.success("")
         }
       }
       "queryOnCreateIntent" -> {     // 初始化页面时查询Intent
          val intent = activity?.get()?.intent
          // Only intents built by addShortcut carry from == "shortcut". This reads the intent that
          // started the activity, and the id falls back to 0 when missing.
          if (intent != null && intent.getStringExtra("from") == "shortcut"){
            val mapArgs  = mapOf(
              "id" to intent.getIntExtra("id",0),
              "pageName" to intent.getStringExtra("pageName"),
              "version" to intent.getStringExtra("version"),
              "from" to "onCreate"
            )
            // The click reaches Dart as a separate channel call. Its "from" value "onCreate" tells
            // it apart from the OnNewIntent path.
            channel.invokeMethod("shortcutClick", mapArgs)
          }
       }
       "openSetting" -> {
         openSetting(mContext)
       }
       else -> {
         result.notImplemented()
       }
     }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = WeakReference(binding.activity)
    mContext = binding.activity
    // Catches intents delivered to the activity after it was created, which queryOnCreateIntent
    // would not see.
    binding.addOnNewIntentListener(object : PluginRegistry.NewIntentListener {
      override fun onNewIntent(intent: Intent):Boolean {
         if (intent.getStringExtra("from") == "shortcut"){
           val mapArgs  = mapOf(
             "id" to intent.getIntExtra("id",0),
             "pageName" to intent.getStringExtra("pageName"),
             "version" to intent.getStringExtra("version"),
             "from" to "OnNewIntent"
           )
           channel.invokeMethod("shortcutClick", mapArgs)
         }
        // Returns true for every intent, not only for shortcut ones.
        return true
      }
    })
  }
  private fun addShortcut(params: Map<*,*>) : String {
    // Each cast throws if its key is missing or holds another type. Only autoCrop may be absent or
    // null.
    val name = params["name"] as String
    val iconPath :String = params["iconPath"] as String
    val version :String = params["version"] as String
    val pageName :String = params["pageName"] as String
    val id :Int = params["id"] as Int
    val defIcon :String = params["defIcon"] as String
    val autoCrop :Boolean? = params["autoCrop"] as Boolean?
    if (("" != name) and (id > 0)){
      val bitmap: Bitmap? = fileToBitmap(iconPath, defIcon, autoCrop)
      val shortContext = activity?.get()
      val cls = activity?.get()?.javaClass

      // Targets the same activity class, so a tap reopens this screen with the extras below.
      val shortcutIntent = Intent(shortContext,cls)
      shortcutIntent.action = Intent.ACTION_MAIN
      shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER)
      shortcutIntent.putExtra("id",id);
      shortcutIntent.putExtra("name",name);
      shortcutIntent.putExtra("version",version);
      shortcutIntent.putExtra("pageName",pageName);
      shortcutIntent.putExtra("from","shortcut");
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //Android 8.0以上
         try {
           // A -1 from the check stops before any pin request, and an exception during the check
           // reports "fail".
           if(ShortcutPermission.check(mContext) == -1) {
             return "noPermissions"
           }
         }catch (e:Exception) {
           println("权限检测异常")
           return "fail"
         }
         // The cast throws if the activity is gone, since null cannot be cast to ShortcutManager.
         val shortcutManager = activity?.get()?.getSystemService(Context.SHORTCUT_SERVICE) as ShortcutManager
         if (shortcutManager.isRequestPinShortcutSupported){
           // name serves as both the shortcut id and its short label.
           val pinShortcutIntent: ShortcutInfo = ShortcutInfo.Builder(activity?.get(), name)
             .setIcon(Icon.createWithBitmap(bitmap))
             .setShortLabel(name)
             .setIntent(shortcutIntent)
             .build()
           if (!shortcutManager.requestPinShortcut(pinShortcutIntent, null)){
             return "fail"
           }else{
             // true from requestPinShortcut means the request was accepted for the user to
             // confirm. For three manufacturer names the result is an empty string instead of
             // "success".
             return if(Build.MANUFACTURER.equals("huawei",true)
               ||Build.MANUFACTURER.equals("honor",true)
               ||Build.MANUFACTURER.equals("samsung",true)
             ) {""}else{"success"}
           }
         }else {   //不支持请求快捷方式
           return "fail"
         }
      }else{ //Android 8.0以下
        // Legacy launcher broadcast with "duplicate" set to false. It reports "success" without
        // any confirmation from the launcher.
        val shortcut = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name)
        // 设置快捷图标
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap)
        // 设置快捷点击intent
        shortcut.putExtra("duplicate", false)
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent)
        activity?.get()?.sendBroadcast(shortcut)
        return "success"
      }
    }else {
      return "fail"
    }

  }

  fun openSetting(context: Context) {

    AllRequest(context).start()
  }

  override fun onDetachedFromActivityForConfigChanges() {

  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {

  }

  override fun onDetachedFromActivity() {

  }
  //读取文件图片控件大小改变图片大小
  private fun fileToBitmap(filePath: String, defIcon: String, crop: Boolean?): Bitmap? {
    var bitmap: Bitmap? = null
    try {
      // An existing file at filePath wins. Otherwise defIcon is opened from the packaged Flutter
      // assets under flutter_assets.
      val file = File(filePath)
      if (file.exists()){
        bitmap = BitmapFactory.decodeFile(filePath)
      }else{
        val  assetManager = activity?.get()?.assets
        val content = assetManager?.open("flutter_assets/${defIcon}")
        if (content != null) {
          bitmap = BitmapFactory.decodeStream(content)
          content.close()
        }
      }
    } catch (e: Exception) {
      // Read failures are swallowed, leaving bitmap null.
      e.message
    }
    bitmap?.let {
      // Cropping runs only for non-square images when crop is exactly true. For example, 200x100
      // becomes a 100x100 center square.
      if (it.width != it.height && it.width != 0 && it.height != 0) {       //不是 1:1 且不是 0:0
        if (true == crop) {
          val newBitmap = centerSquareScaleBitmap(
            it,
            Math.min(it.width, it.height)
          )
          // A null result from the cropper keeps the uncropped bitmap.
          newBitmap?.also { bitmap = it }
        }
      }
    }
    return bitmap
  }


  /**
   *
   * @param bitmap 原始图
   * @param edgeLength 希望得到的正方形部分的边长
   * @return 缩放截取正中部分后的位图。
   */
  private fun centerSquareScaleBitmap(bitmap: Bitmap?, edgeLength: Int): Bitmap? {
    var newNitmap: Bitmap? = null
    // A missing bitmap or non-positive edge returns null, and the caller then keeps its own
    // bitmap.
    if (null == bitmap || edgeLength <= 0) {
      return null
    }
    newNitmap = bitmap
    var widthOrg = bitmap.width
    var heightOrg = bitmap.height
    // fileToBitmap passes min(width, height), so this condition always holds on that path.
    if ((widthOrg >= edgeLength) && (heightOrg >= edgeLength)) {
      //压缩到一个最小长度是edgeLength的bitmap
      // 使用后乘法防止丢失精度
      val longerEdge = (edgeLength * Math.max(widthOrg, heightOrg) / Math.min(
        widthOrg,
        heightOrg
      ))
      // Preserves aspect ratio: a 300x120 image with edgeLength 120 gives longerEdge 120*300/120 =
      // 300. The scaled size is therefore 300x120, unchanged when edgeLength is the shorter side.
      val scaledWidth =
        if (widthOrg > heightOrg) longerEdge else edgeLength
      val scaledHeight =
        if (widthOrg > heightOrg) edgeLength else longerEdge
      var scaledBitmap: Bitmap
      try {
        scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true)
        // 从图中截取正中间的正方形部分。
        val xOffset = (scaledWidth - edgeLength) / 2
        val yOffset = (scaledHeight - edgeLength) / 2
        // If scaling or cropping throws, newNitmap stays the original bitmap, so the caller gets
        // the uncropped image.
        try {
          // The offsets center the square: for 300x120 they are (300-120)/2 = 90 and 0, cutting
          // the middle 120x120.
          newNitmap = Bitmap.createBitmap(scaledBitmap, xOffset, yOffset, edgeLength, edgeLength)
          scaledBitmap.recycle()
        } catch (e: Exception) {
        }
      } catch (e: Exception) {
      }
    }
    return newNitmap
  }
}
