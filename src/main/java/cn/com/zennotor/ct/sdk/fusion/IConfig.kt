/*
 * Optional callbacks for sad mode and config readiness; both default to empty.
 */
package cn.com.zennotor.ct.sdk.fusion

interface IConfig{

    /**
     * sadMode 状态变化时回调
     */
    fun onSadMod(on: Boolean){}


    /**
     *　配置数据加载完成回调
     */
    fun onConfigReady(fusionConf: CtFusionInfo){}
}
