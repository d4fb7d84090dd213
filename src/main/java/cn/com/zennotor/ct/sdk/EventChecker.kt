/*
 * Filters and enriches analytics events before they reach the tracker: isMatchEvent keeps custom
 * events and only the $AppViewScreen automatic event, and handleEvent writes common fields into
 * the passed JSONObject in place. The first $AppViewScreen handled in the process instead sends
 * MSession and MUserInfo through SensorsDataAPI and is not itself enriched. The shared
 * isHandleAppStartEvent flag limits that to once.
 */
package cn.com.zennotor.ct.sdk

import android.text.TextUtils

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.util.DeviceUtils

import org.json.JSONObject

object EventChecker {
    /**
     * Set only at the end of autoSendAction and never reset.
     */
    private var isHandleAppStartEvent = false
    //过滤事件：$开头的自动埋点事件只保留 $AppViewScreen
    fun isMatchEvent(eventName: String?): Boolean {
        // A null name falls through to true; for example "$AppClick" gives false, "$AppViewScreen"
        // true and "Favor" true.
        if(eventName?.startsWith("\$") == true){
            if(TextUtils.equals("\$AppViewScreen",eventName)){
                return true
            }else{
                return false
            }
        }else{
            return true
        }
    }

    fun handleEvent(eventName:String,properties:JSONObject,uid:String,pageUrl:String?,isMain:Boolean){
        //MSession MUserinfo 只在首次处理 $AppViewScreen 时补发

        //需要处理的公共参数
        val ctime = (System.currentTimeMillis() / 1000).toString()

        val os = properties.optString("\$os", "Android")
        val manufacturer = properties.optString("\$brand", DeviceUtils.getBrand()) //brand和model组合
        val bundId = properties.optString("\$model", DeviceUtils.getModel())
        // Preset properties win over the device fallbacks; for example $brand "brandA" and $model
        // "X1" give model "brandA-X1".
        val finalBrand = "$manufacturer-$bundId"

        // This return skips the common fields below for the first $AppViewScreen; every later one
        // is enriched normally.
        if(!isHandleAppStartEvent && TextUtils.equals("\$AppViewScreen",eventName)){
            autoSendAction(properties) //补充冷启动的事件 MSession和MUserInfo
            return

        }

        // MSession and MUserInfo already carry their own fields from autoSendAction, so they are
        // left as built; uid is added only when non-empty.
        if(!TextUtils.equals("MSession",eventName) && !TextUtils.equals("MUserInfo",eventName)){
            properties.put("ctime",ctime)
            if(!TextUtils.isEmpty(uid))
                properties.put("uid",uid)
            properties.put("os",os)
            properties.put("model",finalBrand)
        }
        if((eventName == "Favor" || eventName == "UnFavor")){ //收藏/取消收藏 字段处理
            // isNull is true for both a missing key and a JSON null, so ep is copied only from a
            // real link value.
            if(!properties.isNull("link")){ //只处理有link的事件
                properties.put("ep",properties.optString("link"))
            }

        }

        // logForCt prints only in debug mode; runCatching keeps any error from this key dump out
        // of event handling, and only non-$ keys of non-$ events are printed.
        if(!TextUtils.equals(eventName,"MSession") && !TextUtils.equals(eventName,"MUserInfo")){
            runCatching {
                if(!eventName.startsWith("$")){
                    CtSdk.logForCt("事件：>>>>>>>>>>>>>>"+eventName+"---"+isMain)
                    val ite = properties.keys()
                    while (ite.hasNext()){
                        val key = ite.next()
                        val value = properties.opt(key)?.toString()
                        if(!key.startsWith("$")){
                            CtSdk.logForCt(key+"----"+value)
                        }
                    }
                }
            }
        }
    }

    /**
     * Both events share one seconds timestamp as sid, ctime and stime, and use the tracker's
     * anonymous ID as gid.
     */
    private fun autoSendAction(properties: JSONObject){
        val sensorsDataAPI = SensorsDataAPI.sharedInstance()
        val ctime = (System.currentTimeMillis() / 1000).toString()
        //MSession
        val gid = sensorsDataAPI.anonymousId
        // optBoolean returns false when $wifi is absent, so missing network info is reported as
        // "mobile".
        val isWifi = properties.optBoolean("\$wifi")
        val MSession = JSONObject()
        MSession.put("network",if(isWifi) "wifi" else "mobile")
        MSession.put("sid",ctime)
        MSession.put("gid",gid)
        MSession.put("ctime",ctime)
        MSession.put("stime",ctime)
        sensorsDataAPI.track("MSession",MSession)


        //MUserInfo

        val MUserInfo = JSONObject()
        val os = properties.optString("\$os")
        val osv = properties.optString("\$os_version")
        val brand = properties.optString("\$brand")
        val brand2 = properties.optString("\$brand")
        val model = properties.optString("\$model")
        MUserInfo.put("sid",ctime)
        MUserInfo.put("gid",gid)
        MUserInfo.put("ctime",ctime)
        MUserInfo.put("stime",ctime)
        MUserInfo.put("brand",brand)
        MUserInfo.put("os",os)
        MUserInfo.put("v","2.1")
        MUserInfo.put("channel","ct_sdk")
        sensorsDataAPI.track("MUserInfo",MUserInfo)
        // Reached only after both track calls return, so an exception in either leaves the flag
        // false.
        isHandleAppStartEvent = true
    }

}
