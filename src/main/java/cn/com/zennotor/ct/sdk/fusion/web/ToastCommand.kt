/*
 * Shows a JSONObject payload as a long toast and, when both a callback key and a callback are
 * given, reports a fixed JSON string back under that key.
 */
package cn.com.zennotor.ct.sdk.fusion.web

import android.content.Context
import com.sensorsdata.analytics.android.sdk.util.ToastUtil
import org.json.JSONObject

class ToastCommand(private val context: Context):IJsCommand<JSONObject?> {
    override fun verifyParams(params: Any?): JSONObject {
        // Any other type, null included, is rejected, so the dispatcher logs it and drops the
        // message.
        if(params is JSONObject ){
            return params
        }
        throw Throwable("params not a JSONObject")
    }

    override fun exec(params: JSONObject?,callbackKey: String?,
    callback: ((t: String, s: String) -> Unit)?) {
        val s = params?.toString()
        if (params == null || s == null) {
            throw Throwable("params should not null!")
        }else{
            ToastUtil.showLong(context, s)
            if(null!= callbackKey && callback!= null){
                callback.invoke(callbackKey, """{'data': '1111111111111'}""")
            }
        }
    }
}
