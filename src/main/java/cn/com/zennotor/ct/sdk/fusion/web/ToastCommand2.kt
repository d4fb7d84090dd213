/*
 * Shows any non-null params, converted with toString, as a long toast; null fails verification,
 * and the callback is never used.
 */
package cn.com.zennotor.ct.sdk.fusion.web

import android.content.Context
import com.sensorsdata.analytics.android.sdk.util.ToastUtil

class ToastCommand2(private val context: Context): IJsCommand<String?> {
    override fun verifyParams(params: Any?): String {
        return params!!.toString()
    }

    override fun exec(params: String?,callbackKey: String?,
    callback: ((t: String, s: String) -> Unit)?) {
        params?: throw Throwable("params should not null!")
        ToastUtil.showLong(context, params)
    }
}
