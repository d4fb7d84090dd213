/*
 * Public entry point of the fusion feature. initFusion must run after CtSdk is initialized, and it
 * takes effect only once. configFloatWindow and getFeesLoader throw until initFusion has run;
 * closeFloatWindow and sadMode do not check. Setting sadMode notifies FusionAgent right away.
 */
package cn.com.zennotor.ct.sdk.fusion

import android.content.Context
import android.view.View
import cn.com.zennotor.ct.sdk.CtSdk
import cn.com.zennotor.ct.sdk.fusion.model.FloatWindConf
import cn.com.zennotor.ct.sdk.fusion.model.IFeedsAdapter
import cn.com.zennotor.ct.sdk.fusion.model.IFusionInf
import cn.com.zennotor.ct.sdk.fusion.model.ISdkFeedLoader
import cn.com.zennotor.ct.sdk.fusion.web.WebViewManager
import kotlin.jvm.JvmStatic

object Fusion {
    private var initialized = false

    @JvmStatic
    var sadMode = false
        set(v){
            field = v
            FusionAgent.updateSadMod()
        }

    /**
     *　初始化操作
     * @param feedsAdapter Feed 列表条目的视图适配器
     */
    @JvmStatic
    fun initFusion(inf: IFusionInf, feedsAdapter: IFeedsAdapter?){
        if (!CtSdk.initCtSdk)
            throw Throwable("call CtSdk.init() first!")
        if (!initialized){
            FusionAgent.init(inf, feedsAdapter)
            // Set only after FusionAgent.init returns, so an exception there leaves the flag false
            // and a later call can retry.
            initialized = true
        }
    }

    // api方法 =========

    @JvmStatic
    fun configFloatWindow(anchorView: View, conf:FloatWindConf){
        if (!initialized)
            throw Throwable("Call Fusion.initFusion() first !")
        // The WebView is prepared before ratio is validated.
        WebViewManager.prepare(CtSdk.getAppContext() as Context)
        conf.ratio.let {
            // ratio must lie in 0..1 inclusive; 1.2 throws, and so does NaN, because every
            // comparison with NaN is false.
            if (!(it >=0 && it <= 1.0))
                throw  Throwable("field 'ratio' illegal !")
        }
        FusionAgent.flexDisplay = conf.flexImage
        FloatWindLoader.configFloatWindow(anchorView, conf)
    }

    @JvmStatic
    fun closeFloatWindow(){
        FloatWindLoader.dismissFloatWindow()
    }

    @JvmStatic
    fun getFeesLoader(type:String):ISdkFeedLoader{
        if (initialized){
            return FeedsLoader.getFeesLoader(type)
        }else
            throw Throwable("Call Fusion.initFusion() first !")
    }
}
