/*
 * Bridges the Flutter channel "ali_phone_auth" to PhoneNumberAuthHelper for one-tap phone login on
 * Android. initSdk builds the helper with a token listener and a click listener. configUI builds
 * the login page, first downloading a logo over OkHttp when given a URL. checkEnvAvailable and
 * getLoginToken start SDK work whose outcome the token listener sends to the Result stored in
 * currentResult. Events go back to Dart through channel.invokeMethod; notifyHandle also sets
 * skipLeavePage, which an Application lifecycle hook reads to decide whether a destroyed auth
 * activity still needs a "leavePage". An activity must be attached before initSdk.
 */
package com.galvovex.ali_phone_auth

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader.TileMode
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.AuthUIControlClickListener
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.PreLoginResultListener
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate
import com.nirvana.tools.core.AppUtils

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

import kotlin.math.min

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

/**阿里云一键登录插件*/
class AliPhoneAuthPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
    /**
     * Created in onAttachedToEngine and used both ways: it receives Dart calls and pushes events
     * such as "loginSuccess", "QQ" or "leavePage" back to Dart, so it must exist before any SDK
     * callback fires.
     */
    private lateinit var channel: MethodChannel
    /**
     * Mirrors the privacy checkbox state as last reported by the SDK click listener. getLoginToken
     * resets it to false, and the QQ, WeChat and Weibo buttons only act when it is true.
     */
    private var ischeck: kotlin.Boolean = false
    /**
     * Assigned in initSdk and handed to the helper, which calls it with a control code and a JSON
     * payload for UI control clicks on the login page.
     */
    private lateinit var mClickListener: AuthUIControlClickListener

    /**
     * Set only when a network logo download decodes into a bitmap. Nothing here resets it, so
     * later configUI calls still see it; while it is non-null the SDK's own logo is hidden and the
     * custom top logo is shown.
     */
    private var logoDrawable: Drawable? = null // Store logo image resource

    /**
     * The single pending Dart reply. initSdk, checkEnvAvailable, setSdkInfo and getLoginToken each
     * overwrite it, and the token listener answers whichever Result was stored last.
     */
    private var currentResult: MethodChannel.Result? = null
    /**
     * Created anew on each non-zero checkEnvAvailable call and passed to accelerateLoginPage; both
     * callbacks only print.
     */
    private lateinit var mPreListener: PreLoginResultListener;//预取号回调接口
    /**
     * Built in initSdk and passed to PhoneNumberAuthHelper.getInstance. It turns SDK token JSON
     * into replies on currentResult and into channel events.
     */
    private lateinit var mTokenListener: TokenResultListener;//登录回调接口

    //sdk auth操作类
    private var mAliComAuthHelper: PhoneNumberAuthHelper? = null

    /**
     * Held weakly so the plugin does not keep the Flutter activity alive. It is set in
     * onAttachedToActivity and cleared in onDetachedFromActivity, after which get() is null and
     * initSdk replies false.
     */
    private lateinit var mActivity: WeakReference<Activity?>
    /**
     * Strong reference to the same activity, used as the Context for drawables, toasts, dp
     * conversion and Glide inside the page builders.
     */
    lateinit var mContext: Context

    // 为 true 时授权页销毁不再通知 leavePage
    private var skipLeavePage: kotlin.Boolean = false

    // 复用OkHttpClient实例，避免重复创建开销
    private val okHttpClient: OkHttpClient by lazy {
        // Built on the first logo download and shared by later ones. The connect, read and write
        // limits bound how long configUI can wait before it replies.
        OkHttpClient.Builder() // 建立连接超时时间 5s
            .connectTimeout(5, TimeUnit.SECONDS) // 读取数据超时时间 10s
            .readTimeout(10, TimeUnit.SECONDS) // 写入数据超时时间 10s
            .writeTimeout(10, TimeUnit.SECONDS) .build()
    }

    /**
     * Registers this plugin as the handler for "ali_phone_auth"; the Dart side must use the same
     * channel name.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "ali_phone_auth")
        channel.setMethodCallHandler(this)
    }

    /**
     * Dispatches each Dart method by name, and unknown names get notImplemented. Some branches
     * reply at once; others store result in currentResult and reply later from SDK listeners.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "getPlatformVersion" -> {
                // Replies with text such as "Android 13", built from Build.VERSION.RELEASE.
                result.success("Android ${android.os.Build.VERSION.RELEASE}")
            }
            "initSdk" -> {
                //初始化设置配置
                currentResult = result

                // Recreated on each initSdk call. The new instance is handed to getInstance below,
                // so the listener has to exist before the helper is fetched.
                mTokenListener =
                    object : TokenResultListener {
                        // On failure the pending call first gets -1, then the parsed code picks a
                        // follow-up. One code sends "otherLogin", a set of four codes closes the
                        // login page with no event, and any other code sends "loginFailed".
                        override fun onTokenFailed(str: String?) {
                            try {
                                println("-----------onTokenFailed-->> $str")
                                // Removes the SDK loading view so the page is usable again or can
                                // be closed.
                                mAliComAuthHelper?.hideLoginLoading()
                                // Sent before parsing, so Dart gets an answer even when the JSON
                                // cannot be parsed.
                                currentResult?.success(-1)
                                val tokenRet =
                                    JSON.parseObject(str, TokenRet::class.java)
                                // A null parse result sends no channel event; only the -1 reply
                                // above goes out.
                                if (null != tokenRet) {
                                    if ("700001" == tokenRet.code) {
                                        // notifyHandle also sets skipLeavePage, so the auth page's
                                        // later destruction adds no "leavePage" event.
                                        notifyHandle("otherLogin")
                                    } else if ("700000" == tokenRet.code
                                        || "700010" == tokenRet.code
                                        || "700011" == tokenRet.code
                                        || "700020" == tokenRet.code
                                    ) {
                                        //关闭取号页面
                                        mAliComAuthHelper?.quitLoginPage()
                                    } else {
                                        notifyHandle("loginFailed")
                                    }
                                }
                            } catch (e: Exception) {
                                // Exceptions are printed and not rethrown into the SDK.
                                e.printStackTrace()
                            }
                        }

                        // Two codes get replies. One answers the pending call with 1. The other
                        // answers with a map holding the token under "code" and then schedules
                        // "loginSuccess". Any other success code produces no reply.
                        override fun onTokenSuccess(str: String?) {
                            try {
                                val tokenRet =
                                    JSON.parseObject(str, TokenRet::class.java)
                                println("---------onTokenSuccess---->> $tokenRet")
                                if ("600024" == tokenRet.code) {
                                    currentResult?.success(1)
                                }
                                if ("600000" == tokenRet.code) {
                                    // Set before the reply so the auth activity's destruction
                                    // after login is not also reported as "leavePage".
                                    skipLeavePage = true //登录成功后跳过leavePage
                                    currentResult?.success(
                                        mapOf(
                                            "code" to tokenRet.token
                                        )
                                    )
                                    // Shadows the field with the activity itself. If it has been
                                    // collected, the success event is dropped, though the token
                                    // reply has already gone out.
                                    val mActivity = mActivity!!.get()
                                    if (null == mActivity) {
                                        return
                                    }
                                    //延迟通知登录成功
                                    Handler(Looper.getMainLooper()).postDelayed(
                                        { notifyHandle("loginSuccess") },
                                        300
                                    )
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                // Reads "isChecked" from each click payload to keep ischeck in step with the
                // privacy checkbox. For one control code with the box unchecked, it shows a toast
                // asking the user to agree to the terms of service.
                mClickListener = object :
                    AuthUIControlClickListener{
                    override fun onClick(code: String?, mContext: Context?, jsonString: String?) {
                        // Stays null for an empty payload, which makes isChecked false below.
                        var jsonObj: JSONObject? = null
                        try {
                            if (!TextUtils.isEmpty(jsonString)) {
                                jsonObj = JSONObject(jsonString)
                            }
                        } catch (e: JSONException) {
                            // Malformed JSON becomes an empty object, whose
                            // optBoolean("isChecked") is false. Any payload without the key
                            // therefore counts as unchecked and clears ischeck.
                            jsonObj = JSONObject()
                        }
                        var isChecked: kotlin.Boolean = jsonObj?.optBoolean("isChecked") ?: false
                        if (!isChecked) {
                            ischeck = false
                            if (((code == "700002"))) {
                                Toast.makeText(mContext, "请同意服务条款", Toast.LENGTH_SHORT)
                                    .show()
                            }
                        } else {
                            ischeck = true
                        }
                    }

                }
                // initSdk replies true only when an activity is attached. Otherwise it replies
                // false and leaves the helper as it was.
                if (mActivity?.get() != null) {
                    //获取认证服务实例
                    val mContext = mActivity!!.get()
                    // The activity serves as the Context, and the helper reports token results to
                    // mTokenListener.
                    mAliComAuthHelper = PhoneNumberAuthHelper.getInstance(mContext, mTokenListener)

                    // The argument goes to the SDK as its info string via toString(). Null, empty
                    // and the literal text "null" are skipped, so Dart can call initSdk without it
                    // and send it later through setSdkInfo.
                    if(null!=call.arguments && call.arguments.toString().length>0&&"null" != call.arguments.toString()){
                        mAliComAuthHelper?.setAuthSDKInfo(call.arguments.toString())
                    }
                    // Links mClickListener so checkbox changes reach ischeck before any
                    // third-party button is tapped.
                    mAliComAuthHelper?.setUIClickListener(mClickListener)
                    // Guarded internally, so repeated initSdk calls register the lifecycle hook
                    // only once.
                    registerAuthPageLifecycle()  // 注册 Activity 生命周期，监听授权页销毁

                    currentResult?.success(true)
                } else {
                    currentResult?.success(false)
                }
            }

            "configUI" -> {
                println("-----11----initUIConfig---->> ${call.arguments}")
                // Only a map argument reaches initUIConfig, which answers result itself once the
                // page config is applied.
                if (call.arguments is Map<*,*>) {
                    @Suppress("UNCHECKED_CAST")
                    initUIConfig(call.arguments as Map<String, Any?>, result)
                }
            }
            "checkEnvAvailable" -> {
                currentResult = result

                // An argument equal to Int 0 runs the check with 1. Anything else runs it with 2
                // and also pre-loads the login page with a 5000 timeout value. The reply arrives
                // later through mTokenListener on currentResult.
                if(call.arguments==0 ){
                    mAliComAuthHelper?.checkEnvAvailable(1)
                }else{
                    mAliComAuthHelper?.checkEnvAvailable(2)

                    mPreListener = object : PreLoginResultListener {
                        override fun onTokenSuccess(vendor: String?) {
                            println("---------accelerateLoginPage onTokenSuccess---->> $vendor")
                        }

                        override fun onTokenFailed(vendor: String?, errorMsg: String?) {
                            println("---------accelerateLoginPage onTokenFailed---->> $vendor $errorMsg")
                        }
                    }

                    mAliComAuthHelper?.accelerateLoginPage(5000,mPreListener)
                }


            }
            "setSdkInfo" -> {
                // Lets Dart replace the SDK info string after initSdk. It replies true even when
                // no helper exists yet.
                currentResult = result
                mAliComAuthHelper?.setAuthSDKInfo(call.arguments.toString())

                currentResult?.success(true)
            }
            "close" -> {
                // Hides the loading view, then closes the page, and replies "close" at once
                // without waiting for the page to go.
                mAliComAuthHelper?.hideLoginLoading()
                mAliComAuthHelper?.quitLoginPage()
                result.success("close")
            }
            "getLoginToken" -> {
                // Resets the checkbox mirror so the third-party buttons stay blocked until the new
                // page reports a checked box.
                ischeck = false
                currentResult = result
                val mActivity = this.mActivity!!.get()
                // With no activity the call returns without calling result.
                if (null == mActivity) {
                    return
                }
                // Opens the login page. The outcome comes through mTokenListener, which answers
                // currentResult with a token map or -1 and sends channel events.
                mAliComAuthHelper?.getLoginToken(mActivity, 5000)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * Downloads the logo asynchronously and decodes it into a RoundImageDrawable stored in
     * logoDrawable. The page config is then applied on the main thread and the call replies true.
     * Network failure, a non-2xx status, a decode error or an exception while building the request
     * still apply the config and reply true, only without a new logo.
     */
    fun loadImageFromNetwork(logoImgUrl: String, config: Map<String, Any?>, result: Result) {
        try {
            val client = okHttpClient
            val request = Request.Builder()
                .url(logoImgUrl)
                .addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36")
                .build()

            // OkHttp calls back on its own worker thread, so each branch posts to the main looper
            // before touching the SDK UI or the Flutter Result.
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Handler(Looper.getMainLooper()).post {
                        setAuthUIConfig(config)
                        result.success(true)
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    if (!response.isSuccessful) {
                        Handler(Looper.getMainLooper()).post{
                            setAuthUIConfig(config)
                            result.success(true)
                        }
                        return
                    }

                    try {
                        val inputStream = response.body?.byteStream()
                        inputStream?.let {
                            // Data that is not a decodable image gives null and leaves any earlier
                            // logoDrawable in place.
                            val bitmap = BitmapFactory.decodeStream(inputStream)
                            if (bitmap != null) {
                                // The drawable scales the bitmap so its longer side is 80 units,
                                // then rounds the corners with radius 10 in those units.
                                logoDrawable = RoundImageDrawable(bitmap, 10f)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // Runs on every path through the try, releasing the response before the UI
                        // work is posted.
                        response.close()
                    }
                    // 回到主线程执行UI配置
                    Handler(Looper.getMainLooper()).post {
                        setAuthUIConfig(config)
                        result.success(true)
                    }
                }
            })
        } catch (e: Exception) {
            // Reached when building or enqueuing the request throws, for example on a malformed
            // URL; the config is still applied.
            e.printStackTrace()
            Handler(Looper.getMainLooper()).post{
                setAuthUIConfig(config)
                result.success(true)
            }
        }
    }

    /**
     * A trimmed logoImgUrl beginning with "http" is fetched first; anything else applies the
     * config at once. Either way result is answered with true.
     */
    private fun initUIConfig(config: Map<String, Any?>, result: Result) {
        println("---------initUIConfig---->> $config")
        val logoImgUrl: String = getStringValue(config["logoImgUrl"]).trim()
        if (logoImgUrl.isNotEmpty() && (logoImgUrl.startsWith("http") || logoImgUrl.startsWith("https"))) {
            // The untrimmed value is passed on, so the trim only affects the check above.
            loadImageFromNetwork(getStringValue(config["logoImgUrl"]), config, result)
        }else{
            setAuthUIConfig(config)
            result.success(true)
        }
    }

    /**
     * Turns a channel value into text: null and "" give the default, and anything else gives its
     * toString(), so 28 becomes "28".
     */
    fun getStringValue(value: Any?, default: String = ""): String {
        return when (value) {
            null, "" -> default
            else -> value.toString()
        }
    }

    /**
     * Only String values are parsed, as hex without a leading '#', so "FF0000" becomes "#FF0000",
     * which is red. Any other type, null included, gives the default. A string that is not a
     * colour makes Color.parseColor throw IllegalArgumentException.
     */
    fun getColorValue(value: Any?, default: Int = 0): Int {
        return when (value) {
            is String -> Color.parseColor("#$value")
            else -> default
        }
    }


    /**
     * Only a value boxed as Int counts. A Dart double such as 100.0, or a value arriving as Long,
     * falls back to the default.
     */
    fun getIntValue(value: Any?, default: Int = 0): Int {
        return when (value) {
            is Int -> value
            else -> default
        }
    }

    /**
     * Only real Boolean values count; the string "true" gives the default.
     */
    fun getBoolValue(value: Any?, default: Boolean = false): Boolean {
        return when (value) {
            is Boolean -> value
            else -> default
        }
    }

    //固定doubleClick，限制重复点击
    var lastClickTime: Long = 0 //最后点击的时间
    val MIN_DELAY_TIME: Int = 1000 // 两次点击间隔需大于1000ms
    /**
     * Returns true when this tap comes within 1000 ms of the previous one. The time is recorded on
     * every call, rejected ones included; with last 10000 and now 10800 the gap is 800, so the tap
     * is dropped. The very first tap passes because lastClickTime starts at 0. The QQ, WeChat and
     * Weibo buttons share this clock.
     */
    fun isFastClick(): kotlin.Boolean {
        var flag: kotlin.Boolean = true
        val currentClickTime: Long = System.currentTimeMillis() //获取当前系统时间
        if ((currentClickTime - lastClickTime) > MIN_DELAY_TIME) {
            flag = false
        }
        lastClickTime = currentClickTime
        return flag
    }

    /**
     * Removes earlier XML and view registrations, then adds three custom layouts: a third-party
     * login row, an "other login" button, and a top bar with a logo and a back arrow. Finally it
     * sets an AuthUIConfig built from config. The onViewCreated callbacks run when the SDK creates
     * those views, so they read config and logoDrawable at that point.
     */
    private fun setAuthUIConfig(config: Map<String, Any?>) {
        // showNight selects the page background and the back arrow tint.
        var showNight = getBoolValue(config.get("showNight"))
        mAliComAuthHelper?.removeAuthRegisterXmlConfig()
        mAliComAuthHelper?.removeAuthRegisterViewConfig()
        mAliComAuthHelper?.addAuthRegisterXmlConfig(
            AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.layout_third_login, object : AbstractPnsViewDelegate() {
                    override fun onViewCreated(view: View) {
                        // Each third-party entry is shown unless its flag is explicitly false; a
                        // missing key means visible.
                        var showQQ = getBoolValue(config.get("showQQ"), true)
                        var showWechat = getBoolValue(config.get("showWechat"), true)
                        var showWeibo = getBoolValue(config.get("showWeibo"), true)
                        val qq = view.findViewById<LinearLayout>(R.id.qq)
                        val wechat = view.findViewById<LinearLayout>(R.id.wechat)
                        val sina = view.findViewById<LinearLayout>(R.id.sina)
                        if (showQQ) {
                            qq.visibility = View.VISIBLE
                        } else {
                            qq.visibility = View.GONE
                        }
                        if (showWechat) {
                            wechat.visibility = View.VISIBLE
                        } else {
                            wechat.visibility = View.GONE
                        }
                        if (showWeibo) {
                            sina.visibility = View.VISIBLE
                        } else {
                            sina.visibility = View.GONE
                        }
                        // Each button first drops taps within a second of the last one, then
                        // requires the checkbox mirror. When checked, it sends its event to Dart
                        // and closes the page.
                        qq.setOnClickListener(View.OnClickListener {
                            run {
                                if (isFastClick()) {
                                    return@OnClickListener
                                }
                                if (!ischeck) {
                                    Toast.makeText(mContext, "请同意服务条款", Toast.LENGTH_SHORT)
                                        .show()
                                } else {
                                    // notifyHandle sets skipLeavePage, so quitting the page right
                                    // after does not also send "leavePage".
                                    notifyHandle("QQ")
                                    mAliComAuthHelper?.quitLoginPage()
                                }
                            }
                        })
                        wechat.setOnClickListener(View.OnClickListener {
                            run {
                                if (isFastClick()) {
                                    return@OnClickListener
                                }
                                if (!ischeck) {
                                    Toast.makeText(mContext, "请同意服务条款", Toast.LENGTH_SHORT)
                                        .show()
                                } else {
                                    notifyHandle("WECHAT")
                                    mAliComAuthHelper?.quitLoginPage()
                                }
                            }
                        })

                        sina.setOnClickListener(View.OnClickListener {
                            run {
                                if (isFastClick()) {
                                    return@OnClickListener
                                }
                                if (!ischeck) {
                                    Toast.makeText(mContext, "请同意服务条款", Toast.LENGTH_SHORT)
                                        .show()
                                } else {
                                    notifyHandle("SINA")
                                    mAliComAuthHelper?.quitLoginPage()
                                }
                            }
                        })
                    }
                }).build()
        )
        mAliComAuthHelper?.addAuthRegisterXmlConfig(
            AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.layout_other_login_bt, object : AbstractPnsViewDelegate() {
                    override fun onViewCreated(view: View) {
                        val linearLayoutButton =
                            view.findViewById<LinearLayout>(R.id.other_login)
                        // Sends "otherLogin" and closes the page without checking the privacy box
                        // or the tap rate.
                        linearLayoutButton.setOnClickListener(View.OnClickListener {
                            run {
                                notifyHandle("otherLogin")
                                mAliComAuthHelper?.quitLoginPage()
                            }
                        })

                        var drawableButton =
                            ContextCompat.getDrawable(
                                mContext,
                                R.drawable.login_bg
                            )
                        // With no otherLoginTextColor the tint is colour 0, which is fully
                        // transparent, and SRC_IN then leaves the background invisible.
                        drawableButton?.setColorFilter(
                            getColorValue(
                                config.get("otherLoginTextColor")
                            ),
                            PorterDuff.Mode.SRC_IN
                        )
                        linearLayoutButton.setBackgroundDrawable(drawableButton)
                        // An alpha of 50 out of 255 makes the tinted background about a fifth
                        // opaque behind the text.
                        linearLayoutButton.background.alpha = 50

                        val textView = view.findViewById<TextView>(R.id.other_login_text)
                        // The default text means "log in another way", and the default colour is
                        // #026ED2 when no otherLoginTextColor is given.
                        textView.text = getStringValue(config.get("otherLoginText"), "其他方式登录")
                        textView.setTextColor(
                            getColorValue(
                                config.get("otherLoginTextColor"),
                                Color.parseColor("#026ED2")
                            )
                        )
                    }

                }).build()
        )
        mAliComAuthHelper?.addAuthRegisterXmlConfig(
            AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.layout_top_bg, object : AbstractPnsViewDelegate() {
                    override fun onViewCreated(view: View) {

                        // The top logo appears only when a downloaded logoDrawable exists. It is
                        // square, sized from logoHeight (default 100 dp), centred, and placed 90
                        // dp from the top; at density 3, 100 dp gives 300 px.
                        val logo = view.findViewById<ImageView>(R.id.top_logo)
                        logo.scaleType = ScaleType.FIT_CENTER
                        if (null != logoDrawable) {
                            logo.visibility = View.VISIBLE
                            var logoSize = getIntValue(config.get("logoHeight"),100).toFloat()
                            var px = DisplayUtil.dpTopx(mContext, logoSize )
                            var py = DisplayUtil.dpTopx(mContext, logoSize)
                            val params = RelativeLayout.LayoutParams(
                                px,
                                py
                            )
                            // 水平居中
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                            // 设置Logo距顶边间距
                            params.topMargin = DisplayUtil.dpTopx(mContext, 90f)

                            logo.layoutParams = params


                            // Glide loads logoImgUrl itself, fits it into px by py and rounds it
                            // by 20 dp. logoDrawable only decides whether this view is shown.
                            var options = RequestOptions().transform( FitCenter(),
                                RoundedCorners(DisplayUtil.dpTopx(mContext, 20f)));
                            // 加载网络图片
                            // 使用 RoundedCorners 变换来设置圆角
                            Glide.with(mContext)
                                .load(getStringValue(config.get("logoImgUrl")))
                                .override(px, py)
                                .apply(options)
                                .into(logo)
                        } else
                            logo.visibility = View.GONE

                        val back = view.findViewById<ImageView>(R.id.img_back)
                        var backDrawable =
                            ContextCompat.getDrawable(mContext, R.drawable.img_back)
                        // The arrow is tinted #dddddd in night mode and #333333 otherwise.
                        if (showNight) {
                            backDrawable?.setColorFilter(
                                Color.parseColor("#dddddd"),
                                PorterDuff.Mode.SRC_IN
                            )
                        } else {
                            backDrawable?.setColorFilter(
                                Color.parseColor("#333333"),
                                PorterDuff.Mode.SRC_IN
                            )
                        }
                        back.setImageDrawable(backDrawable)
                        back.setOnClickListener(View.OnClickListener {
                            run {
                                // Closes the page without notifyHandle, so skipLeavePage stays
                                // false and the lifecycle hook reports "leavePage" when the auth
                                // activity is destroyed.
                                mAliComAuthHelper?.quitLoginPage()
                            }
                        })
                    }
                }).build()
        )

        // Package name of the host app, passed to setPackageName below.
        var appid: String = AppUtils.getPackageName(mContext)
        if (null != mAliComAuthHelper) {
            val loginBtDrawable =
                ContextCompat.getDrawable(mContext, R.drawable.login_bg)
            loginBtDrawable?.setColorFilter(
                getColorValue(config.get("loginBtColor"), -301555),
                PorterDuff.Mode.SRC_IN
            )

            val checkedImgDrawable =
                ContextCompat.getDrawable(mContext, R.drawable.img_checked)
            val uncheckedImgDrawable =
                ContextCompat.getDrawable(mContext, R.drawable.img_unchecked)
            checkedImgDrawable?.setColorFilter(
                getColorValue(config.get("appPrivacyColor"), -301555),
                PorterDuff.Mode.SRC_IN
            )
            uncheckedImgDrawable?.setColorFilter(
                getColorValue(
                    config.get("unCheckBoxColor"),
                    Color.parseColor("#e8e6e6")
                ),
                PorterDuff.Mode.SRC_IN
            )
            // The SDK logo is hidden when logoHidden is true or when a downloaded logoDrawable
            // exists, since the top bar layout shows that image instead.
            var hidLogo =  getBoolValue(config.get("logoHidden"))
            if (!hidLogo && null != logoDrawable) {
                hidLogo = true
            }
           var  bgImg = if(showNight){ "page_bg_night" }else{"page_bg_white"}

            // Colours, texts and sizes come from config with defaults, while offsets, button size
            // and gravity are fixed. Logo width also reads logoHeight, so the SDK logo is square
            // (40 by default). The privacy state starts unchecked, which matches ischeck being
            // reset in getLoginToken.
            val builder = AuthUIConfig.Builder()
                .setNavColor(getColorValue(config.get("navColor"), -0xffffff))
                .setNavText(getStringValue(config.get("navText"), ""))
                .setNavTextColor(getColorValue(config.get("navTextColor"), Color.WHITE))
                .setNavReturnHidden(true)
                .setLogoScaleType(ScaleType.FIT_CENTER)
                .setNumberColor(getColorValue(config.get("numberColor"), Color.BLACK))
                .setNumberSize(getIntValue(config.get("numberSize"),28))
                .setLogBtnText(getStringValue(config.get("logBtnText"), "本机号码一键登录"))
                .setLogBtnTextColor(getColorValue(config.get("logBtnTextColor"), Color.WHITE))
                .setAppPrivacyOne(
                    getStringValue(config.get("appPrivacyOneName")),
                    getStringValue(config.get("appPrivacyOneUrl"))
                )
                .setAppPrivacyTwo(getStringValue(config.get("appPrivacyTwoName")), getStringValue(config.get("appPrivacyTwoUrl")))
                .setAppPrivacyColor(Color.GRAY, getColorValue(config.get("appPrivacyColor"), -301555))
                .setLogoHeight(getIntValue(config.get("logoHeight"),40))
                .setLogoWidth(getIntValue(config.get("logoHeight"),40))
                .setLogoImgPath(getStringValue(config.get("logoImgPath")))
                .setLogoHidden( hidLogo)
                .setNavHidden(getBoolValue(config.get("navHidden")))
                .setSloganTextSize(getIntValue(config.get("sloganTextSize"),16))
                .setSloganTextColor(getColorValue(config.get("sloganTextColor"), Color.BLACK))
                .setVendorPrivacyPrefix(getStringValue(config.get("vendorPrivacyPrefix"), "《"))
                .setVendorPrivacySuffix(getStringValue(config.get("vendorPrivacySuffix"), "》"))
                .setLogBtnBackgroundDrawable(loginBtDrawable)
                .setWebViewStatusBarColor(
                    getColorValue(
                        config.get("webStatusBarColor"),
                        Color.BLACK
                    )
                )
                .setLogoImgDrawable(logoDrawable)
                .setPrivacyOffsetY(450)
                .setNumFieldOffsetY(200)
                .setSloganOffsetY(250)
                .setLogBtnOffsetY(300)
                .setLogBtnWidth(200)
                .setLogBtnHeight(39)
                .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setSwitchAccHidden(true)
                .setStatusBarColor(Color.TRANSPARENT)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                .setLightColor(true)
                .setProtocolAction("com.aliqin.mytel.protocolWeb")
                .setPackageName(appid)
                //隐藏登录按钮的toast
                .setLogBtnToastHidden(true)
                .setPrivacyState(false)
                .setUncheckedImgDrawable(uncheckedImgDrawable)
                .setCheckedImgDrawable(checkedImgDrawable)
                .setCheckBoxWidth(15).setCheckBoxHeight(15)
                .setProtocolGravity(Gravity.LEFT)
                .setPageBackgroundPath(bgImg)

            // Dialog size is only set for positive values, so 0 or a missing key keeps the SDK's
            // own size.
            var dH: Int = getIntValue(config.get("dialogHeight"),0)
            var dW: Int = getIntValue(config.get("dialogWidth"),0)
            if( dH> 0)builder.setDialogHeight( dH)
            if( dW> 0)builder.setDialogWidth( dW)
            mAliComAuthHelper?.setAuthUIConfig(builder.create())

        }
        // Runs whether or not the helper exists.
        mAliComAuthHelper?.setAuthPageUseDayLight(true)
    }

    /**
     * Every event sent this way also sets skipLeavePage, so the auth page's destruction that
     * follows is not reported again as "leavePage".
     */
    private fun notifyHandle(method: String) {
        skipLeavePage = true
        channel.invokeMethod(method, null)
    }

    /**
     * localClassName strips only the app's own package prefix, so SDK activities keep the full
     * names compared here; two SDK login activity classes are recognised.
     */
    private fun isAuthActivity(activity: Activity): Boolean {
        val name = activity.localClassName
        return name == "com.mobile.auth.gatewayauth.LoginAuthActivity" ||
                name == "com.cmic.sso.sdk.activity.LoginAuthActivity"
    }

    private var authPageLifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null
    private var applicationRef: WeakReference<Application>? = null

    /**
     * Hooks the Application, not just the Flutter activity, because the login page is a separate
     * SDK activity. It registers at most once, and the Application is held weakly for later
     * unregistering.
     */
    private fun registerAuthPageLifecycle() {
        if (authPageLifecycleCallbacks != null) return  // 已注册
        val app = mActivity.get()?.application ?: return
        val cb = object : Application.ActivityLifecycleCallbacks {
            // Each new auth activity resets skipLeavePage and sends "wokePage", so every page
            // visit starts with "leavePage" enabled.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (isAuthActivity(activity)) {
                    skipLeavePage = false
                    channel.invokeMethod("wokePage", null)  // 授权页真正创建后通知 Dart
                }
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                // Sends "leavePage" only if nothing set the flag since the page opened. For
                // example, a system back press yields "leavePage", while a WeChat tap yields
                // "WECHAT" alone.
                if (isAuthActivity(activity) && !skipLeavePage) {
                    channel.invokeMethod("leavePage", null)  // 授权页真正销毁且未主动通知时，兜底返回
                }
            }
        }
        authPageLifecycleCallbacks = cb
        applicationRef = WeakReference(app)
        app.registerActivityLifecycleCallbacks(cb)
    }

    /**
     * Does nothing when no hook is registered. It clears both fields so a later initSdk can
     * register again.
     */
    private fun unregisterAuthPageLifecycle() {
        val cb = authPageLifecycleCallbacks ?: return
        applicationRef?.get()?.unregisterActivityLifecycleCallbacks(cb)
        authPageLifecycleCallbacks = null
        applicationRef = null
    }

    /**
     * Density conversions that round by adding 0.5 before truncating to Int. For example, 90 dp at
     * density 2.75 gives 247.5 + 0.5 = 248 px.
     */
    object DisplayUtil {

        /**
         * 将px值转换为dp值
         *
         * @param context 上下文
         * @param pxValue 要转换的px值
         * @return 对应的dp值
         */
       fun pxTodp(context: Context, pxValue: Float): Int {
            val scale: Float = context.getResources().getDisplayMetrics().density
            return ((pxValue / scale) + 0.5f).toInt()
        }

        /**
         * 将dp值转换为px值
         *
         * @param context 上下文
         * @param dpValue 要转换的dp值
         * @return 对应的px值
         */
        fun dpTopx(context: Context, dpValue: Float): Int {
            val scale: Float = context.getResources().getDisplayMetrics().density
            return ((dpValue * scale) + 0.5f).toInt()
        }

        /**
         * 将px值转换为sp值
         *
         * @param context 上下文
         * @param pxValue 要转换的px值
         * @return 对应的sp值
         */
        fun pxTosp(context: Context, pxValue: Float): Int {
            // scaledDensity includes the user's font-size setting, unlike density.
            val fontScale: Float = context.getResources().getDisplayMetrics().scaledDensity
            return ((pxValue / fontScale) + 0.5f).toInt()
        }

        /**
         * 将sp值转换为px值
         *
         * @param context 上下文
         * @param spValue 要转换的sp值
         * @return 对应的px值
         */
        fun spTopx(context: Context, spValue: Float): Int {
            val fontScale: Float = context.getResources().getDisplayMetrics().scaledDensity
            return ((spValue * fontScale) + 0.5f).toInt()
        }
    }

    /**
     * Draws a bitmap inside a rounded rectangle, scaled uniformly so its longer side becomes 80
     * units. For a 400×200 source, w is 200, which is not the width, so scale = 80/400 = 0.2 and
     * the size is 80×40; a 100×100 source scales by 0.8 to 80×80.
     */
    class RoundImageDrawable(mBitmap: Bitmap, radius: Float) : Drawable() {
        private var mRadius = 0f
        private val mPaint: Paint
        private var mWidth: Int
        private var mHeight: Int
        var scale: Float = 0f
        var w: Int = 0

        init {
            val bitmapShader = BitmapShader(mBitmap, TileMode.CLAMP, TileMode.CLAMP)
            mPaint = Paint()
            mPaint.isAntiAlias = true
            w= min(mBitmap.width , mBitmap.height )
            mWidth = mBitmap.width
            mHeight = mBitmap.height
            if(w== mBitmap.width ){
                scale = 80f/mBitmap.height
            }else{
                scale = 80f/mBitmap.width
            }
            val matrix = Matrix()
            matrix.setScale(scale, scale)
            // The shader uses the same scale as draw(), so the bitmap exactly fills the scaled
            // rectangle.
            bitmapShader.setLocalMatrix(matrix)
            mPaint.setShader(bitmapShader)
            mPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
            mRadius = radius
        }

        override fun draw(canvas: Canvas) {
            // The rectangle spans the scaled size, and the corner radius is in the same units.
            canvas.drawRoundRect(0f, 0f, (mWidth*scale), (mHeight*scale), mRadius, mRadius, mPaint)
        }

        /**
         * The intrinsic size reports the scaled dimensions, for example 80×40 for a 400×200
         * source.
         */
        override fun getIntrinsicWidth(): Int {
            return (mWidth*scale).toInt()
        }

        override fun getIntrinsicHeight(): Int {
            return (mHeight*scale).toInt()
        }

        override fun setAlpha(alpha: Int) {
            mPaint.setAlpha(alpha)
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            mPaint.setColorFilter(colorFilter)
        }

        /**
         * Reported as translucent because the rounded corners leave transparent pixels.
         */
        override fun getOpacity(): Int {
            return PixelFormat.TRANSLUCENT
        }
    }

    /**
     * Removes the lifecycle hook and the channel handler; mAliComAuthHelper is left as it is.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        unregisterAuthPageLifecycle()
        channel.setMethodCallHandler(null)
    }

    /**
     * Only clears the weak reference; mContext still points at the old activity.
     */
    override fun onDetachedFromActivity() {
        mActivity.clear()
    }

    /**
     * Both fields get the same activity; initSdk, getLoginToken and the page builders rely on this
     * having run.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        mActivity = WeakReference(binding.getActivity())
        mContext = binding.getActivity()
    }

    /**
     * Nothing is updated across configuration changes, so mActivity and mContext keep the activity
     * from onAttachedToActivity.
     */
    override fun onDetachedFromActivityForConfigChanges() {

    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {

    }

}
