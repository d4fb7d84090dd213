/*
 * Contract for bridge commands: verifyParams turns raw params into T, which exec then receives.
 */
package cn.com.zennotor.ct.sdk.fusion.web

interface IJsCommand<T> {

    /**
     * 首先会调用verifyParams检测参数是否合法, 后调用exec执行这个调用逻辑
     */
    @Throws(Throwable::class)
    fun verifyParams(params:Any?): T

    /**
     * 执行命令逻辑
     */
    fun exec(params: T, callbackKey:String?, callback:((t:String,s:String)->Unit)?)
}
