/*
 * Gathers stateless Android helpers used across the SDK: reflection on private fields and generic
 * interface arguments, unit conversion, view and drawable tinting, a feed tag span, runtime
 * permission checks, process detection, and creation of capture targets. Capture targets come in
 * two kinds. createMediaFileUri makes a temp file under the external cache and shares it through a
 * FileProvider, whose authority it reads from the app's own compiled manifest via
 * getFileProviderAuthority and getBinaryXmlParser. createImageFileUri and createVideoFileUri
 * instead insert rows into MediaStore. Each permission helper returns true when everything is
 * already granted; otherwise it starts a request and returns false, so the caller must wait for
 * the activity's permission result before going on.
 */
package cn.com.zennotor.ct.sdk.helper

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.XmlResourceParser
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.text.style.ReplacementSpan
import android.view.View

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.DrawableCompat

import cn.com.zennotor.ct.sdk.R
import cn.com.zennotor.ct.sdk.widget.RoundBgSpan

import org.xmlpull.v1.XmlPullParser

import java.io.File
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CtUtils {
    fun getApplicationName(context: Context): String {
        // Stays empty when the package lookup throws NameNotFoundException, so callers get ""
        // rather than an exception.
        var applicationName = ""
        try {
            val packageManager: PackageManager = context.packageManager
            val applicationInfo: ApplicationInfo = packageManager.getApplicationInfo(context.packageName, 0)
            applicationName = packageManager.getApplicationLabel(applicationInfo) as String
        } catch (e: PackageManager.NameNotFoundException) {
        }

        return applicationName
    }

    /***
     * 反射替换字段的对象实例
     */
    fun Any.changeFieldInsValue(fieldNm: String, newV: Any) {
        // getDeclaredField searches only the runtime class itself, not its superclasses, and
        // throws NoSuchFieldException when the name is absent. isAccessible lets private fields be
        // written.
        val field = javaClass.getDeclaredField(fieldNm).apply {
            isAccessible = true
        }
        field.set(this, newV)
    }

    fun Any.getFieldIns(fieldNm: String): Any? {
        // Same lookup rules as changeFieldInsValue; the field's current value is returned, and may
        // be null.
        val field = javaClass.getDeclaredField(fieldNm).apply {
            isAccessible = true
        }
        return field.get(this)
    }

    fun Int.dp2px(context: Context): Int {
        val scale: Float = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.0, so 28 px.
        return (this * scale + 0.5f).toInt()
    }

    /**
     * 通过降低饱和度使视图置灰，或恢复正常
     */
    internal fun handleSadMod(view: View, on: Boolean) {
        val paint = Paint()
        val cm = ColorMatrix()
        // A saturation of 0.05 leaves almost no colour, while 1 is the identity matrix, so passing
        // false restores normal colours.
        cm.setSaturation(if (on) 0.05f else 1f)
        val f = ColorMatrixColorFilter(cm)
        paint.setColorFilter(f)
        // The paint's colour filter is applied when the hardware layer is composited, so the whole
        // view subtree is greyed; the layer type stays hardware even when colours are restored.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }


    /***
     * 根据索引值获取接口参数类型
     */
    fun getInterfaceT(o: Any, index: Int): Class<*> {
        // The same index selects both the implemented interface and its type argument. For a class
        // whose first interface is Foo<Bar>, index 0 yields Bar. An interface without type
        // arguments is not a ParameterizedType, so the cast fails.
        val genericInterfaces = o.javaClass.genericInterfaces
        return checkType(
            (genericInterfaces[index] as ParameterizedType).actualTypeArguments[index],
            index
        )
    }

    /**
     * Unwraps nested generics with the same index, e.g. a type argument List<String> at index 0
     * resolves to String. Wildcards, type variables and arrays end in IllegalArgumentException.
     */
    private fun checkType(type: Type, index: Int): Class<*> {
        return when (type) {
            is Class<*> -> type
            is ParameterizedType -> checkType(type.actualTypeArguments[index], index)
            else -> throw IllegalArgumentException(
                "Expected a Class, ParameterizedType, " + "but <" + type + "> is of type " + type.javaClass
            )
        }
    }

    /***
     * 获取FileProvider Authority
     */
    private fun getFileProviderAuthority(context: Context): String? {
        // runCatching turns any failure, including reflection errors or the !! on a null parser,
        // into a null authority.
        return kotlin.runCatching {
            var authority: String? = null
            val sourceDir = context.applicationInfo.sourceDir
            // sourceDir is the installed APK path, so the parser reads the app's merged manifest
            // in its compiled binary form.
            val parser = getBinaryXmlParser(context, sourceDir, "AndroidManifest.xml")!!
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                // Only the first provider element with grantUriPermissions="true" counts; provider
                // elements without that attribute are skipped.
                if ("provider" == parser.name) {
                    if (TextUtils.equals(
                            "true",
                            parser.getAttributeValue(
                                "http://schemas.android.com/apk/res/android",
                                "grantUriPermissions"
                            )
                        )
                    ) {
                        // The authorities attribute is returned exactly as written in the
                        // manifest.
                        authority = parser.getAttributeValue(
                            "http://schemas.android.com/apk/res/android",
                            "authorities"
                        )
                        break
                    }
                }
            }
            // Stays null when the document ends without a matching provider.
            authority
        }.getOrNull()
    }

    private fun getBinaryXmlParser(
        context: Context,
        binaryFilePath: String,
        binaryXmlFileName: String
    ): XmlResourceParser? {
        // Either argument being null or empty skips the reflection and yields null.
        val parser = if (!TextUtils.isEmpty(binaryFilePath) && !TextUtils.isEmpty(binaryXmlFileName)) {
            val assetManager = context.assets
            // addAssetPath is not part of the public AssetManager API, so it is looked up and
            // invoked by reflection.
            val method: Method = assetManager.javaClass.getMethod(
                "addAssetPath", *arrayOf<Class<*>>(
                    String::class.java
                )
            )
            method.isAccessible = true
            val addAssetPathRet: Any = method.invoke(assetManager, binaryFilePath)
            // The returned Int is the cookie that identifies the added APK to
            // openXmlResourceParser.
            val cookie = addAssetPathRet as Int
            assetManager.openXmlResourceParser(cookie, binaryXmlFileName)
        } else {
            null
        }
        return parser
    }

    internal fun createMediaFileUri(context: Context, suffix: String): Uri? {
        // Names look like ct_yyyyMMdd_HHmmss; createTempFile then appends random digits before the
        // suffix, so calls within the same second still get distinct files.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(Date())
        val imageFileName = "ct_$timeStamp"
        // externalCacheDir can be null, in which case File resolves "ct" relative to the working
        // directory.
        val storageDir = File(context.externalCacheDir, "ct")
        if (!storageDir.exists()) {
            storageDir.mkdir()
        }
        val tempFile = File.createTempFile(imageFileName, suffix, storageDir)
        // The temp file already exists on disk at this point, even when the authority lookup fails
        // and null is returned.
        val authority = getFileProviderAuthority(context)
        if (authority != null) {
            return FileProvider.getUriForFile(context, authority, tempFile)
        }
        return null
    }

    /**
     * The row is created before any data is written; the returned content Uri is where the capture
     * output should go.
     */
    internal fun createImageFileUri(resolver: ContentResolver): Uri {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName = "$timeStamp.jpg"
        val contentValues = ContentValues()

        contentValues.apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, imageFileName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            // 相对路径DCIM的目录，该目录不一定存在，老板本不存在，可以保存至别的路径
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
            }

        }
        // insert returns null when the provider rejects the row; that case becomes a
        // RuntimeException instead of a null result.
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            ?: throw RuntimeException("ImageUri is null")
    }

    internal fun createVideoFileUri(resolver: ContentResolver): Uri {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        // Only the timestamp is used, so two calls in the same second get the same display name.
        val imageFileName = "$timeStamp.mp4"
        val contentValues = ContentValues()
        contentValues.apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, imageFileName)
            put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            // 相对路径DCIM的目录，该目录不一定存在，老板本不存在，可以保存至别的路径
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
            }
        }
        return resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
            ?: throw RuntimeException("VideoUri is null")
    }

    /***
     * 适配Android Q之前系统的权限申请
     */
    internal fun applyPermissionBeforeQ(ac: Activity): Boolean {
        //判断权限是否获取
        return if (ContextCompat.checkSelfPermission(ac, android.Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(ac, android.Manifest.permission.READ_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(ac, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED
        ) {
            true
        } else {
            //请求权限
            ac.requestPermissions(
                arrayOf(
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), 1111
            )
            // The outcome arrives later in the activity's permission callback under request code
            // 1111; false tells the caller not to proceed yet.
            false
        }
    }

    /***
     * 适配Android Q之后系统的权限申请
     */
    internal fun applyPermissionAfterQ(ac: Activity): Boolean {
        // Only CAMERA is checked here; storage access is not requested on this path.
        return if (ContextCompat.checkSelfPermission(
                ac, android.Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Request code 1112 lets the permission callback tell this request apart from the 1111
            // ones.
            ac.requestPermissions(
                arrayOf(android.Manifest.permission.CAMERA), 1112
            )
            false
        } else {
            true
        }
    }

    /***
     * 适配Android 13(TIRAMISU)之前版本，申请多媒体资源权限
     */
    internal fun applyPermissionBeforeTIRAMISU(ac: Activity): Boolean {
        // Needs both storage permissions; if either is missing, both are requested again together.
        return if (ContextCompat.checkSelfPermission(
                ac, Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                ac, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            true
        } else {
            ac.requestPermissions(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), 1111
            )
            false
        }
    }

    /***
     * 适配Android 13(TIRAMISU)之后版本，申请多媒体资源权限
     */
    internal fun applyPermissionAfterTIRAMISU(ac: Activity, permissions: Array<String>): Boolean {
        var result = true
        // Below API 33 nothing is checked or requested and true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val requestPermissions = arrayListOf<String>()
            // Collects only the permissions not yet granted, so already granted ones are not asked
            // for again.
            permissions.forEach {
                if (ContextCompat.checkSelfPermission(
                        ac, it
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    requestPermissions.add(it)
                }
            }
            // An empty permissions array, or one whose members are all granted, leaves result
            // true.
            if (requestPermissions.isNotEmpty()) {
                result = false

                ac.requestPermissions(
                    requestPermissions.toTypedArray(),
                    1111
                )
            }
        }
        return result
    }

    fun tintDrawable(drawable: Drawable, colors: ColorStateList): Drawable? {
        // mutate gives the wrapped drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource.
        val wrappedDrawable = DrawableCompat.wrap(drawable).mutate()
        DrawableCompat.setTintList(wrappedDrawable, colors)
        return wrappedDrawable
    }

    fun tintDrawable2(drawable: Drawable, @ColorInt color: Int) {
        // No wrap or mutate here, so the tint is applied to the drawable instance passed in.
        DrawableCompat.setTint(drawable, color)
    }

    fun buildSpan(context: Context, tag: String): ReplacementSpan {
        // getDimension keeps float pixels for text size and corner radius, while
        // getDimensionPixelOffset truncates the integer values to whole pixels.
        val textSize = context.resources.getDimension(R.dimen.ct_feed_tag_textSize)
        val bgHeight = context.resources.getDimensionPixelOffset(R.dimen.ct_feed_tag_bgHeight)
        val bgRadius = context.resources.getDimension(R.dimen.ct_feed_tag_bgRadius)
        val xOffset = context.resources.getDimensionPixelOffset(R.dimen.ct_feed_tag_xOffset)
        val yOffset = context.resources.getDimensionPixelOffset(R.dimen.ct_feed_tag_yOffset)
        val paddingRight = context.resources.getDimensionPixelOffset(R.dimen.ct_feed_tag_paddingRight)
        val textColor = ContextCompat.getColor(context, R.color.ct_feed_tag_textColor)
        val bgColor = ContextCompat.getColor(context, R.color.ct_feed_tag_bgColor)
        return RoundBgSpan.Builder(context.resources.displayMetrics)
            .setText(tag)
            .setTextSize(textSize)
            .setTextColor(textColor)
            .setTextXOffset(xOffset)
            .setTextYOffset(yOffset)
            .setBgColor(bgColor)
            .setBgHeight(bgHeight)
            .setBgRadius(bgRadius)
            .setPaddingRight(paddingRight)
            .build()
    }

    /***
     * 当前是否主进程
     */
    internal fun isMainPro(context: Context): Boolean {
        // The main process is named after the package, so any other process, or a failed lookup
        // returning null, gives false.
        return TextUtils.equals(context.packageName, getCurProcessName(context))
    }

    private fun getCurProcessName(context: Context): String? {
        // The current pid is matched against the running processes reported by ActivityManager.
        val pid = android.os.Process.myPid()
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        for (ps in manager!!.runningAppProcesses) {
            if (ps.pid == pid) {
                return ps.processName
            }
        }
        // Reached when no running process entry matches the pid.
        return null
    }
}
