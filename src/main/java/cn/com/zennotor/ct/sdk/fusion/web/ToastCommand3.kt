/*
 * Ignores the incoming params: verifyParams always yields Unit, so exec toasts the string form of
 * Unit and never uses the callback.
 */
package cn.com.zennotor.ct.sdk.fusion.web

import android.content.Context
import com.sensorsdata.analytics.android.sdk.util.ToastUtil

class ToastCommand3(private val context: Context): IJsCommand<Unit?> {
    override fun verifyParams(params: Any?) {
    }

    override fun exec(params: Unit?,callbackKey: String?,
    callback: ((t: String, s: String) -> Unit)?) {
        val s = params.toString()
        if (params == null || s == null) {
            throw Throwable("params should not null!")
        }else{
            ToastUtil.showLong(context, s)
        }
    }
}
