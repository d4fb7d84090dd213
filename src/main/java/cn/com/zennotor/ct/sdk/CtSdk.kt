/*
 * Process-wide SDK entry point: init stores the application, the configuration and its debug flag,
 * opens the "ctsdk" preferences, then starts tracking, and initCtSdk takes the result of
 * Tracking.initSC. The accessors read this state, so getConfig and getAppContext throw on the
 * uninitialized lateinit fields if called before init.
 */
package cn.com.zennotor.ct.sdk

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import cn.com.zennotor.ct.sdk.model.CtConf
import cn.com.zennotor.ct.sdk.tracking.Tracking

@SuppressLint("StaticFieldLeak")
object CtSdk {
    @SuppressLint("StaticFieldLeak")
    internal lateinit var app:Application
    internal var initCtSdk = false
    private lateinit var ctConf:CtConf
    private var debugMode = false

    private lateinit var sp: SharedPreferences
    internal fun getConfig():CtConf=ctConf

    internal fun getAppContext(): Application = app

    fun isDebugMode(): Boolean = debugMode

    internal fun logForCt(content:String){
        if(debugMode){
            Log.e("CtSdk",content)
        }
    }

    /**
     * SDK 基本功能初始化
     * @param appContext 宿主context
     */
    @JvmStatic
    fun init(appContext: Context, conf: CtConf) {
        // The early return applies only after initSC has returned true; after a false result, a
        // later call runs the whole setup again.
        if(initCtSdk){
            return
        }
        // A context whose applicationContext is not an Application fails this cast with
        // ClassCastException.
        CtSdk.app = appContext.applicationContext as Application

        ctConf = conf
        debugMode = conf.debugMode

        sp = CtSdk.app.getSharedPreferences("ctsdk",Context.MODE_PRIVATE)
        initCtSdk = Tracking.initSC(ctConf)
    }

}
