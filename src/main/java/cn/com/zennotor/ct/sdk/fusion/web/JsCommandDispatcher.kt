/*
 * Routes a JSON message from a WebViewX to its registered command. sendCommand goes on only when
 * "command" is present and non-empty; executeCommand then reads "params" and "callback" and has
 * JsCommandMgr verify the params and schedule exec. A verification failure or an unknown command
 * is only logged, and the message is dropped.
 */
package cn.com.zennotor.ct.sdk.fusion.web

import android.text.TextUtils
import cn.com.zennotor.ct.sdk.CtSdk
import org.json.JSONObject

object JsCommandDispatcher {
    private fun checkParams(params: JSONObject): Boolean {
        val flag =
            params.has("command") && !TextUtils.isEmpty(params.optString("command"))
        CtSdk.logForCt(
            "checkParams : " + params.has("command")
                    + "--" + !TextUtils.isEmpty(params.optString("command"))
        )
        return flag
    }

    private fun executeCommand(webViewX: WebViewX, msg: JSONObject) {
        val command = msg.optString("command")
        val paramsJSON = msg.opt("params")
        val cbkey = msg.opt("callback")?.toString()
        // A callback is built only when the message carries a callback key, and it posts each
        // result back through the same WebViewX under that key.
        val callback = cbkey?.let {
            {
                    key:String, result:String-> webViewX.postBridgeCallback(key,result) }
        }

        if (JsCommandMgr.hasCommand(command)) {
            try {
                val params = JsCommandMgr.getCommandParams(command, paramsJSON)
                JsCommandMgr.handleCommandInvoke(webViewX, command, params, cbkey, callback)
            } catch (throwable: Throwable) {
                CtSdk.logForCt("verify Params ERROR!!")
            }
        } else {
            CtSdk.logForCt("$command not register yet!")
        }
    }

    fun sendCommand(webViewX: WebViewX, params: JSONObject) {
        if (checkParams(params)) {
            executeCommand(webViewX, params)
        }
    }
}
