/*
 * Keeps a name-to-command registry and runs commands on the main thread. The dispatcher checks
 * hasCommand, then gets typed params from getCommandParams, which calls the command's verifyParams
 * synchronously on the caller's thread. It passes them to handleCommandInvoke, which posts exec to
 * a main-looper handler.
 */
package cn.com.zennotor.ct.sdk.fusion.web

import android.os.Handler
import android.os.Looper
import android.util.ArrayMap

object JsCommandMgr {
    private val handler = Handler(Looper.getMainLooper())
    private val commands = ArrayMap<String, IJsCommand<*>>()

    /**
     * 注册命令处理对象
     */
    @Throws(Throwable::class)
    fun registerCommand(commandName: String, command: IJsCommand<*>) {
        // A name holds at most one handler: registering it again throws instead of replacing the
        // first one.
        if (commands.containsKey(commandName)) {
            throw Throwable(" Already register same command")
        }
        commands[commandName] = command
    }

    /**
     * 移除命令处理对象
     */
    fun unregisterCommand(commandName: String) {
        if (commands.containsKey(commandName)) {
            commands.remove(commandName)
        }
    }

    /**
     * 移除所有的命令处理对象
     */
    fun unregisterCommandAll() {
        commands.clear()
    }

    /**
     * 根据命令和参数执行指定命令的exec方法
     */
    fun <T>handleCommandInvoke(webViewX: WebViewX, commandName: String, params: T, callbackKey:String?, callback:((t:String,s:String)->Unit)?) {
        // An unregistered name is ignored here: nothing is posted and the callback never fires.
        if (commands.containsKey(commandName)) {
            // The lookup happens again inside the posted block, so a command unregistered before
            // it runs is skipped.
            handler.post { (commands[commandName] as IJsCommand<T>?)?.exec(params, callbackKey,callback) }
        }
    }

    /**
     * 判断是否已注册此命令
     */
    fun hasCommand(commandName: String): Boolean {
        return commands.containsKey(commandName)
    }

    /**
     * 根据命令获取需要的参数
     */
    @Throws(Throwable::class)
    fun getCommandParams(commandName: String, params:Any?): Any? {
        if (!commands.containsKey(commandName)) {
            throw Throwable("$commandName not register yet!")
        } else {
            // The !! holds because the key was just checked, and any Throwable from verifyParams
            // reaches the caller.
            return commands[commandName]!!.verifyParams(params)
        }
    }
}
