/*
 * Connects a Flutter method channel named AppPlugin to Android services. onAttachedToEngine stores
 * the application context and registers this object as the handler, and onMethodCall then
 * dispatches each call by its method name to a helper and replies through Result. The activity
 * lifecycle callbacks keep mActivity current, and the share, task and navigation bar actions need
 * that activity. Settings screens, the device ID and package checks use the application context
 * instead. Shares to com.facebook.katana and com.twitter.android go through a chain of launch
 * attempts: explicit component, then resolved handler, then package only, each step moving on when
 * startActivity throws.
 */
package com.galvovex.product

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowInsetsController
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.galvovex.product.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.io.File
import java.util.Locale

/**
 * Holds one channel and two nullable references that the handlers read at call time, so a call
 * that arrives while no context or activity is attached either does nothing or replies false or
 * empty.
 */
class AppPlugin: MethodCallHandler, FlutterPlugin, ActivityAware {
    /** The MethodChannel that will the communication between Flutter and native Android
     *
     * This local reference serves to register the plugin with the Flutter Engine and unregister it
     * when the Flutter Engine is detached from the Activity
     */
    lateinit var channel : MethodChannel
    /**
     * Set from the engine binding and cleared in onDetachedFromEngine. Since it is not an Activity
     * context, activities started through it need FLAG_ACTIVITY_NEW_TASK.
     */
    private var applicationContext: Context? = null
    /**
     * The current host activity, used for sharing, window changes and task control. It is null
     * between detach and reattach.
     */
    var mActivity: Activity? = null

    /**
     * Unpacks the binding into a context and a messenger and passes both to the private overload,
     * which does the actual setup.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        val applicationContext = flutterPluginBinding.getApplicationContext()
        val messenger = flutterPluginBinding.getBinaryMessenger()
        onAttachedToEngine(applicationContext, messenger)
    }

    private fun onAttachedToEngine(applicationContext: Context, messenger: BinaryMessenger) {
        this.applicationContext = applicationContext
        // Calls reach this handler only when the Dart side uses the same channel name.
        channel = MethodChannel(messenger, "AppPlugin")
        channel.setMethodCallHandler(this)
    }

    /**
     * Dispatches on call.method. Names that match no branch get notImplemented, which the Dart
     * side sees as MissingPluginException.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == "getUDID") {
            val udid = getUDID()
            // An empty string stands for no context or no ID and is reported as the UNAVAILABLE
            // error, not as a value.
            if (udid!= "") {
                result.success(udid)
            } else {
                result.error("UNAVAILABLE","UDID not available.", null)
            }
        }else if(call.method == "getWxOpenData"){
            // Hands over the pending value once. Because it is cleared after the reply, a second
            // call returns null until the value is set again.
            result.success(WXEntryActivity.messageExt)
            WXEntryActivity.messageExt = null
        }else if (call.method == "openNotificationSetting"){
            Log.d("openNotificationSetting","openNotificationSetting")
            openNotificationSetting()
            result.success("")
        }else if(call.method == "isWXAppInstalled"){
            Log.d("isWXAppInstalled","isWXAppInstalled")
            // toString on a missing argument gives the text "null" instead of throwing, so key is
            // never a null reference here.
            val key = call.argument<Any>("WX_APP_ID").toString()
            val wxApi = WXAPIFactory.createWXAPI(this.applicationContext, key, true)
            val isWXAppInstalled = wxApi.isWXAppInstalled
            result.success(isWXAppInstalled)
        }else if(call.method == "regToWx"){
            val key = call.argument<Any>("WX_APP_ID").toString()
            val wxApi = WXAPIFactory.createWXAPI(this.applicationContext, key, true)
            wxApi.registerApp(key)
            // Registers the app right away and again each time the ACTION_REFRESH_WXAPP broadcast
            // arrives, using the same key captured in the closure.
            applicationContext?.registerReceiver(object: BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) { // 将该app注册到微信
                    wxApi.registerApp(key)
                }
            }, IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP))
            result.success(true)
        }else if(call.method == "isClientValid"){
            // Maps the platform name to a package and replies whether that package is installed. A
            // missing argument reaches isClientValid as "null", which matches no name.
            val isValid = isClientValid(call.argument<Any>("platName").toString())
            result.success(isValid)
        }else if(call.method == "shareTextToApp"){
            // Missing arguments become empty strings, and shareTextToApp answers false for those.
            val packageName = call.argument<String>("packageName") ?: ""
            val text = call.argument<String>("text") ?: ""
            val isSuccess = shareTextToApp(packageName, text)
            result.success(isSuccess)
        }else if(call.method == "shareImageToApp"){
            val packageName = call.argument<String>("packageName") ?: ""
            val imagePath = call.argument<String>("imagePath") ?: ""
            // Kept nullable because the caption is optional for image shares.
            val text = call.argument<String>("text")
            val isSuccess = shareImageToApp(packageName, imagePath, text)
            result.success(isSuccess)
        }else if(call.method == "externalLinkOpenApp"){
            val appName = call.argument<Any>("appName").toString()
            applicationContext?.let {
                val pm = it.packageManager
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher entry, and that case replies false rather than an error.
                val launchIntent = pm.getLaunchIntentForPackage(appName)
                if (launchIntent != null) {
                    it.startActivity(launchIntent)
                    result.success(true)
                } else {
                    result.success(false)
                }
            }
        }else if(call.method == "goSettingFloatWindow"){
            // Opens the overlay permission page scoped to this package through the package: URI.
            // The true reply only means the page was requested, not that the user granted
            // anything.
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
            intent.data =  Uri.parse("package:" + applicationContext?.packageName)
            // NEW_TASK is needed because the start happens on the application context, not on an
            // activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            applicationContext?.startActivity(intent)
            result.success(true)
        }else if(call.method == "setBlackNavigationBar"){
            setBlackNavigationBar()
            result.success(true)
        }else if(call.method == "restoreDefaultNavigationBar"){
            restoreDefaultNavigationBar()
            result.success(true)
        }else if(call.method == "finishAndRemoveTask"){
            // When no activity is attached, these two branches do nothing but still reply true.
            mActivity?.finishAndRemoveTask()
            result.success(true)
        }else if(call.method == "moveTaskToBack"){
            mActivity?.moveTaskToBack(true)
            result.success(true)
        }else{
            result.notImplemented()
        }
    }


    /**
     * Releases the context and detaches the handler so the engine stops delivering calls here.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        applicationContext = null
        channel.setMethodCallHandler(null)
    }

    /**
     * Returns Settings.Secure.ANDROID_ID. It gives an empty string when there is no context or the
     * setting is null.
     */
    private fun getUDID(): String {
        return applicationContext?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID) } ?: ""
    }

    /**
     * Tries the app notification settings page first. If that start throws, the same intent object
     * is reused with the app details action, so the extras from the first attempt stay on it.
     */
    private fun openNotificationSetting() {
        val intent = Intent()
        try {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, applicationContext?.packageName)
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, applicationContext?.applicationInfo?.uid)
            intent.putExtra("app_package", applicationContext?.packageName)
            intent.putExtra("app_uid", applicationContext?.applicationInfo?.uid)
            applicationContext?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            // 出现异常则跳转到应用设置界面
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.putExtra("package", applicationContext?.packageName)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            applicationContext?.startActivity(intent)
        }
    }

    /**
     * Returns true only if a package mapped to platName is installed. Unknown names, a null name
     * or a missing context give false. For example, "qZone" maps to com.tencent.mobileqq, so the
     * result depends on whether that package is present.
     */
    fun isClientValid(platName: String?): Boolean {
        //首先判断app包数组是否为空，如果不为空则通过包名判断是否客户端可用
        applicationContext?.let {
            val pm = it.packageManager
            if(pm != null&&platName != null){
                //获取包名
                var pageName: List<String> = listOf()
                // Several names share one package: weChatFavorites, wechatSession, wechatTimeline
                // and wechatSeries all map to com.tencent.mm. Names that are not listed leave the
                // list empty, which skips the check below.
                when (platName) {
                    "weChatFavorites" -> {
                        pageName = listOf("com.tencent.mm")
                    }
                    "twitter" -> {
                        pageName = listOf("com.twitter.android")
                    }
                    "wechatSession" -> {
                        pageName = listOf("com.tencent.mm")
                    }
                    "wechatTimeline" -> {
                        pageName = listOf("com.tencent.mm")
                    }
                    "wechatSeries" -> {
                        pageName = listOf("com.tencent.mm")
                    }
                    "qq" -> {
                        pageName = listOf("com.tencent.mobileqq")
                    }
                    "sina" -> {
                        pageName = listOf("com.sina.weibo")
                    }
                    "qZone" -> {
                        pageName= listOf("com.tencent.mobileqq")
                    }
                    "dingding" -> {
                        pageName = listOf("com.alibaba.android.rimet")
                    }
                    "facebook" -> {
                        pageName = listOf("com.facebook.katana")
                    }
                }
                val installedPackages: List<String>
                if (pageName.isNotEmpty()) {
                    installedPackages = pageName
                    for (packageName in installedPackages) {
                        // getPackageInfo throws NameNotFoundException for a package that is not
                        // installed. The exception is swallowed so the loop goes on to the next
                        // candidate.
                        try {
                            //getPackageInfo是获取包相关的所有信息包括 Activity, receivers, services, providers, and application
                            val packageInfo = pm.getPackageInfo(packageName, 0)
                            if (packageInfo != null) {
                                //客户端可用
                                return true
                            }
                        } catch (e: PackageManager.NameNotFoundException) {
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Rejects an empty package or text and needs an attached activity. It then sends the two
     * special packages to their own chains, and for any other package it sends a plain-text
     * ACTION_SEND pinned to that package.
     */
    private fun shareTextToApp(packageName: String, text: String): Boolean {
        if (packageName.isEmpty() || text.isEmpty()) return false
        val activity = mActivity ?: return false
        val pm = activity.packageManager

        return try {
            if (packageName == "com.twitter.android") {
                // This return inside try leaves the whole function with the helper's result. An
                // exception thrown by the helper still lands in the catch below.
                return shareTextToX(activity, pm, text)
            }
            if (packageName == "com.facebook.katana") {
                return shareTextToFacebook(activity, pm, text)
            }

            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, text)
                setPackage(packageName)
            }
            // startActivity throws ActivityNotFoundException when the pinned package has no
            // matching handler, and the catch turns that into false.
            activity.startActivity(intent)
            true
        } catch (e: Exception) {
            Log.e("AppPlugin", "shareTextToApp failed: $packageName", e)
            false
        }
    }

    /**
     * Shares the file as a content URI. The path must name an existing regular file, otherwise the
     * function logs and returns false without launching anything.
     */
    private fun shareImageToApp(packageName: String, imagePath: String, text: String?): Boolean {
        if (packageName.isEmpty() || imagePath.isEmpty()) return false
        val activity = mActivity ?: return false
        val imageFile = File(imagePath)
        if (!imageFile.exists() || !imageFile.isFile) {
            Log.e("AppPlugin", "shareImageToApp file missing: $imagePath")
            return false
        }

        return try {
            // getUriForFile needs a provider declared with the authority
            // <packageName>.fileprovider whose paths cover the file. Otherwise it throws
            // IllegalArgumentException, which the catch below handles.
            val imageUri = FileProvider.getUriForFile(
                activity,
                "${activity.packageName}.fileprovider",
                imageFile
            )
            val mimeType = resolveImageMimeType(imageFile) ?: "image/*"

            val intent = Intent(Intent.ACTION_SEND).apply {
                type = mimeType
                putExtra(Intent.EXTRA_STREAM, imageUri)
                if (!text.isNullOrEmpty()) {
                    putExtra(Intent.EXTRA_TEXT, text)
                }
                // The ClipData together with FLAG_GRANT_READ_URI_PERMISSION lets the receiving
                // activity read the URI. grantUriPermission below also grants read access to
                // packageName directly.
                clipData = ClipData.newUri(activity.contentResolver, "share", imageUri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addCategory(Intent.CATEGORY_DEFAULT)
            }
            activity.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)

            // The two special packages reuse this built intent in their own launch chains instead
            // of a plain package-only send.
            if (packageName == "com.facebook.katana") {
                val pm = activity.packageManager
                return shareIntentToFacebook(activity, pm, intent)
            }

            if (packageName == "com.twitter.android") {
                val pm = activity.packageManager
                return shareIntentToX(activity, pm, intent)
            }

            // Copies the intent so the shared base stays unpinned, then restricts the copy to the
            // target package.
            val sendIntent = Intent(intent).apply { setPackage(packageName) }
            activity.startActivity(sendIntent)
            true
        } catch (e: Exception) {
            Log.e("AppPlugin", "shareImageToApp failed: $packageName", e)
            false
        }
    }

    private fun resolveImageMimeType(file: File): String? {
        // Uses Locale.ROOT so the lowercase form does not depend on the device locale, which keeps
        // the extension lookup the same on every device.
        val extension = file.extension.lowercase(Locale.ROOT)
        if (extension.isEmpty()) return null
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }

    /** Same path as image share: explicit composer components, then any FB composer-like handler, then package-only. */
    private fun shareTextToFacebook(
        activity: Activity,
        pm: PackageManager,
        text: String
    ): Boolean {
        // The intent is built without a package because shareIntentToFacebook pins the target
        // itself at each step.
        val sendIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
            addCategory(Intent.CATEGORY_DEFAULT)
        }
        return shareIntentToFacebook(activity, pm, sendIntent)
    }

    /**
     * Prefers a composer that accepts ACTION_SEND from other apps; Groups, Story, Reel and Chat
     * components are skipped when picking a resolved handler.
     */
    private fun shareIntentToFacebook(
        activity: Activity,
        pm: PackageManager,
        sendIntent: Intent
    ): Boolean {
        // Step one launches each known class explicitly. A missing class throws, and the loop
        // moves on. The first start that succeeds returns true.
        val knownComponents = listOf(
            "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias",
            "com.facebook.composer.shareintent.ImplicitShareIntentHandler"
        )
        for (className in knownComponents) {
            try {
                val intent = Intent(sendIntent).apply {
                    setClassName("com.facebook.katana", className)
                }
                activity.startActivity(intent)
                return true
            } catch (_: Exception) {
            }
        }

        // Step two lists the handlers for the unpinned intent. MATCH_DEFAULT_ONLY keeps only
        // activities that accept CATEGORY_DEFAULT, which the intent also carries.
        val resolved = pm.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY)
        fun isFacebookMessageComponent(name: String): Boolean {
            return name.contains("Groups", ignoreCase = true) ||
                name.contains("Story", ignoreCase = true) ||
                name.contains("Reel", ignoreCase = true) ||
                name.contains("Chat", ignoreCase = true)
        }

        // The first choice is an ImplicitShareIntentHandler in com.facebook.katana that is not a
        // Groups, Story, Reel or Chat component. The second choice is any handler from that
        // package, and it has no exclusion filter.
        val preferred = resolved.firstOrNull { ri ->
            val cn = ri.activityInfo.name ?: ""
            val pkg = ri.activityInfo.packageName ?: ""
            pkg == "com.facebook.katana" &&
                cn.contains("ImplicitShareIntentHandler", ignoreCase = true) &&
                !isFacebookMessageComponent(cn)
        } ?: resolved.firstOrNull { ri ->
            ri.activityInfo.packageName == "com.facebook.katana"
        }

        // If the chosen handler fails to start, the error is logged and control falls through to
        // the package-only step.
        if (preferred != null) {
            try {
                val intent = Intent(sendIntent).apply {
                    setClassName(
                        preferred.activityInfo.packageName,
                        preferred.activityInfo.name
                    )
                }
                activity.startActivity(intent)
                return true
            } catch (e: Exception) {
                Log.e("AppPlugin", "start facebook resolved share failed", e)
            }
        }

        // Step three lets the system pick any matching activity inside the package. Only a failure
        // here makes the function return false.
        return try {
            Intent(sendIntent).apply { setPackage("com.facebook.katana") }
                .let { activity.startActivity(it) }
            true
        } catch (e: Exception) {
            Log.e("AppPlugin", "shareIntentToFacebook fallback failed", e)
            false
        }
    }

    /** X / Twitter: tries the composer first, then opens the web post intent in the X app. */
    private fun shareTextToX(activity: Activity, pm: PackageManager, text: String): Boolean {
        // Tries the composer chain first. If it returns false, it opens the web post URL with the
        // text URI-encoded, pinned to the same package. For example, "a b&c" becomes
        // text=a%20b%26c.
        val sendIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
            addCategory(Intent.CATEGORY_DEFAULT)
        }
        if (shareIntentToX(activity, pm, sendIntent)) {
            return true
        }
        return try {
            val webIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://x.com/intent/post?text=" + Uri.encode(text))
            ).apply {
                setPackage("com.twitter.android")
            }
            activity.startActivity(webIntent)
            true
        } catch (e: Exception) {
            Log.e("AppPlugin", "shareTextToX fallback failed", e)
            false
        }
    }

    /**
     * Prefers a composer that accepts ACTION_SEND from other apps; Chat and DM components are
     * skipped when picking a resolved handler.
     */
    private fun shareIntentToX(
        activity: Activity,
        pm: PackageManager,
        sendIntent: Intent
    ): Boolean {
        // Two composer class names, tried in order under com.twitter.android.
        val knownComponents = listOf(
            "com.x.android.lib.ComposerActivity",
            "com.twitter.android.composer.ComposerActivity"
        )
        for (className in knownComponents) {
            try {
                val intent = Intent(sendIntent).apply {
                    setClassName("com.twitter.android", className)
                }
                // Both branches launch the same intent, so only an exception from startActivity
                // moves the loop on to the next class.
                if (intent.resolveActivity(pm) != null) {
                    activity.startActivity(intent)
                    return true
                }
                // Still attempt launch when resolveActivity misses this component.
                activity.startActivity(intent)
                return true
            } catch (_: Exception) {
            }
        }

        val resolved = pm.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY)
        // The preferred handler is a Composer activity in a package starting with
        // com.twitter.android whose name lacks Chat and DM. The fallback drops the Composer
        // requirement but keeps both exclusions. All name matches ignore case.
        val preferred = resolved.firstOrNull { ri ->
            val cn = ri.activityInfo.name ?: ""
            val pkg = ri.activityInfo.packageName ?: ""
            pkg.startsWith("com.twitter.android") &&
                cn.contains("Composer", ignoreCase = true) &&
                !cn.contains("Chat", ignoreCase = true) &&
                !cn.contains("DM", ignoreCase = true)
        } ?: resolved.firstOrNull { ri ->
            val pkg = ri.activityInfo.packageName ?: ""
            pkg.startsWith("com.twitter.android") &&
                !(ri.activityInfo.name ?: "").contains("Chat", ignoreCase = true) &&
                !(ri.activityInfo.name ?: "").contains("DM", ignoreCase = true)
        }

        // If the resolved component fails to start, the error is logged and the package-only step
        // still runs.
        if (preferred != null) {
            try {
                val intent = Intent(sendIntent).apply {
                    setClassName(
                        preferred.activityInfo.packageName,
                        preferred.activityInfo.name
                    )
                }
                activity.startActivity(intent)
                return true
            } catch (e: Exception) {
                Log.e("AppPlugin", "start resolved X composer failed", e)
            }
        }

        // The last step is a package-only launch, and false is returned only if it throws.
        return try {
            Intent(sendIntent).apply { setPackage("com.twitter.android") }
                .let { activity.startActivity(it) }
            true
        } catch (e: Exception) {
            Log.e("AppPlugin", "shareIntentToX fallback failed", e)
            false
        }
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // mActivity is set here and on reattach, and cleared by the detach callbacks.
        mActivity = binding.activity
    }

    /**
     * A configuration change drops the reference, and reattach then supplies the recreated
     * activity.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        mActivity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        mActivity = binding.activity
    }

    override fun onDetachedFromActivity() {
        mActivity = null
    }

    /**
     * 设置黑色导航条（适配Android 8.0及以上版本）
     */
    private fun setBlackNavigationBar() {
        // Each step uses a safe call, so nothing changes when no activity is attached.
        val window: Window? = mActivity?.window

        // 设置基础背景色
        window?.setNavigationBarColor(0xFF00000F.toInt())

        // Android 8.0及以上清除浅色导航条标志（浅色图标）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val decorView = window?.decorView
            val flags = decorView?.systemUiVisibility
            // Clears only the light navigation bar bit and keeps the other flags. For example,
            // 0x10 becomes 0.
            decorView?.systemUiVisibility = flags?.and(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()) ?: 0
        }

        // Android 11 (API 30) 及以上版本适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and above the insets controller is updated as well, clearing the same
            // light appearance that the legacy flag cleared above.
            window?.insetsController?.setSystemBarsAppearance(
                0, // 要设置的标志
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS  // 仅影响导航条区域
            )
        }
    }

    /**
     * 恢复默认导航条（白色背景）
     */
    private fun restoreDefaultNavigationBar() {
        // 1. 设置导航条颜色为白色
        mActivity?.window?.setNavigationBarColor(Color.WHITE)

        // 2. 设置浅色导航条标志（深色图标，仅Android 8.0+生效）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val window = mActivity?.window
            val decorView = window?.decorView
            // Defaults to 0 when there is no decor view. The safe-call assignment below is then
            // skipped anyway.
            val flags = decorView?.systemUiVisibility ?: 0
            // Only the light navigation bar bit is set. All other visibility flags are kept.
            decorView?.systemUiVisibility = flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Passing the mask as the value turns the light navigation appearance on, the reverse
            // of the clear in setBlackNavigationBar.
            mActivity?.window?.insetsController?.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
            )
        }
    }


}
