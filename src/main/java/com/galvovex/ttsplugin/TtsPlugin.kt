/*
 * A Flutter plugin on the "ttsplugin" channel that drives a cloud speech synthesizer and a speech
 * recognizer. All engine state lives in the companion object, shared by every plugin instance, and
 * channel is also read by the callback classes. Playback runs ttsPlay → startSpeakingInternal →
 * ensureTts (lazy, asynchronous engine creation with queued waiters) → startSpeaking with a
 * SpeakCallback, and completion returns through notifyComplete. isStopped, currentSession and
 * speakSeq are re-checked at each asynchronous hop, so ttsStop, a newer ttsPlay or detaching
 * discards pending starts and late completions. Without an app id from initAppId and no existing
 * SpeechUtility, ensureTts fails and playback reports errorCode -1.
 */
package com.galvovex.ttsplugin

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.iflytek.cloud.ErrorCode
import com.iflytek.cloud.SpeechConstant
import com.iflytek.cloud.SpeechRecognizer
import com.iflytek.cloud.SpeechSynthesizer
import com.iflytek.cloud.SpeechUtility
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class TtsPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    companion object {
        internal const val TAG = "科大讯飞语音播放插件"

        /**
         * These are the context sources synthesizerContext falls back through: the activity set by
         * the ActivityAware hooks or initSpeechSynthesizer, then mContext, then the application.
         */
        private var mActivity: Activity? = null
        private var mApplication: Application? = null
        private var mContext: Context? = null
        /**
         * mAppId is replaced only by a non-empty value, so a later initAppId with null or "" keeps
         * the earlier id.
         */
        private var mAppId: String? = null

        /**
         * channel is null before attach and after detach; every invokeMethod on it then becomes a
         * no-op.
         */
        var channel: MethodChannel? = null
        private var mTts: SpeechSynthesizer? = null
        private var mIat: SpeechRecognizer? = null

        // 当前播报会话：由 ttsPlay 传入，用于忽略过期回调（打断/跳过后）。
        @Volatile private var currentSession: Int = -1
        /**
         * isStopped starts true, so no ttsComplete can be sent before the first ttsPlay.
         */
        @Volatile private var isStopped: Boolean = true
        /**
         * ttsPlay, ttsStop and detach each increment speakSeq, and a request whose captured seq
         * differs is stale. For example, ttsPlay takes seq 5 and ttsStop raises it to 6; the
         * pending ready callback then sees 5 ≠ 6 and skips.
         */
        @Volatile private var speakSeq: Int = 0

        // 回调统一投递到主线程，避免丢失跨线程的 isStopped 读取。
        private val mainHandler = Handler(Looper.getMainLooper())

        // 异步初始化 SpeechSynthesizer：用标志位保存初始化状态，
        // 等引擎真正就绪后再执行 startSpeaking。
        @Volatile private var ttsInitializing = false
        /**
         * Waiters queued while the synthesizer is being created. They are run and cleared only by
         * dispatchReady, or dropped by releaseSynthesizer.
         */
        private val readyCallbacks = mutableListOf<(SpeechSynthesizer?) -> Unit>()

        /**
         * Only stores the context and app id and creates SpeechUtility; the synthesizer itself is
         * created lazily by ensureTts on the first ttsPlay. A null activity keeps the previous
         * mActivity.
         */
        fun initSpeechSynthesizer(activity: Activity?, appID: String?) {
            if (activity != null) {
                mActivity = activity
                mApplication = activity.application
            }
            // Prefers the application context and falls back to the activity only when no
            // Application is known.
            mContext = mApplication?.applicationContext ?: activity
            if (!appID.isNullOrEmpty()) {
                mAppId = appID
            }

            val ctx = synthesizerContext()
            // 合成 SDK 使用 appid 初始化，和语音识别 SDK 一样依赖 SpeechUtility
            ensureSpeechUtility(ctx, mAppId ?: appID)

            Log.i(TAG, "initSpeechSynthesizer appId=$mAppId activity=${mActivity != null}")
        }

        /**
         * The activity wins over the application context, so an engine created while an activity
         * is attached is bound to that activity.
         */
        private fun synthesizerContext(): Context? =
            mActivity ?: mContext ?: mApplication?.applicationContext

        private val mEngineType = SpeechConstant.TYPE_CLOUD

        private fun ensureSpeechUtility(context: Context?, appID: String?) {
            if (context == null || appID.isNullOrEmpty()) {
                Log.e(TAG, "ensureSpeechUtility skip context=$context appId=$appID")
                return
            }
            // The utility is created once for the process, so a later app id never replaces the
            // one already in use.
            if (SpeechUtility.getUtility() != null) {
                return
            }
            SpeechUtility.createUtility(
                context,
                SpeechConstant.APPID + "=" + appID
            )
            Log.i(TAG, "SpeechUtility.createUtility done, utility=${SpeechUtility.getUtility() != null}")
        }

        /** 确保 SpeechSynthesizer 已初始化，完成后回调 */
        private fun ensureTts(onReady: ((SpeechSynthesizer?) -> Unit)?) {
            // An existing engine that is not mid-creation is handed over synchronously. Otherwise
            // the waiter is queued, and only the first caller goes on to create the engine. Later
            // callers stop at the ttsInitializing check and are served by the same dispatchReady;
            // two quick ttsPlay calls therefore lead to one createSynthesizer.
            if (mTts != null && !ttsInitializing) {
                onReady?.invoke(mTts)
                return
            }

            if (onReady != null) {
                readyCallbacks.add(onReady)
            }

            if (ttsInitializing) {
                return
            }

            // A missing context or a failed SpeechUtility fails every queued waiter with null.
            // startSpeakingInternal turns that null into a ttsComplete with errorCode -1.
            val context = synthesizerContext()
            if (context == null) {
                Log.e(TAG, "ensureTts: context is null")
                dispatchReady(null)
                return
            }

            ensureSpeechUtility(context, mAppId)
            if (SpeechUtility.getUtility() == null) {
                Log.e(TAG, "SpeechUtility 未初始化, appId=$mAppId")
                dispatchReady(null)
                return
            }

            // The flag is set before createSynthesizer so that calls arriving during asynchronous
            // creation queue up instead of building a second engine.
            ttsInitializing = true
            Log.i(TAG, "createSynthesizer context=${context.javaClass.simpleName}")
            // The posted block reads tempTts on a later main-loop turn. By then createSynthesizer
            // has returned and the assignment is done, even if the init listener fired
            // synchronously inside the call.
            var tempTts: SpeechSynthesizer? = null
            tempTts = SpeechSynthesizer.createSynthesizer(context) { code ->
                // 切主线程再改单例状态并派发，保证写 mTts 的线程与其它只在主线程
                // 读写它的调用方一致，并消除 readyCallbacks 的并发修改。
                mainHandler.post {
                    // The flag is cleared before dispatch so that a waiter calling ensureTts again
                    // takes the fast path or starts a fresh creation.
                    ttsInitializing = false
                    val created = tempTts
                    if (code == ErrorCode.SUCCESS && created != null) {
                        Log.i(TAG, "初始化成功")
                        mTts = created
                        // Fixed parameters are applied once per engine; voice and speed are set
                        // again on every play in startSpeakingInternal.
                        setParam()
                        dispatchReady(mTts)
                    } else {
                        Log.e(TAG, "初始化失败,错误码：$code")
                        // 初始化回调报失败时，句柄可能已创建；销毁它避免泄漏，
                        // 再把 mTts 置空以便下次 ensureTts 重新 createSynthesizer。
                        if (created != null) {
                            try {
                                created.destroy()
                            } catch (_: Exception) {
                            }
                        }
                        mTts = null
                        dispatchReady(null)
                    }
                }
            }
        }

        /** 依次调用等待中的回调并清空 */
        private fun dispatchReady(tts: SpeechSynthesizer?) {
            // Copying and clearing before invoking means a callback that re-enters ensureTts
            // queues into a fresh list instead of being run or lost in this pass.
            val cbs = readyCallbacks.toList()
            readyCallbacks.clear()
            cbs.forEach { it(tts) }
        }

        /**
         * The recognizer is cached as soon as createRecognizer returns, even if its init listener
         * later reports failure, so it is never recreated until releaseRecognizer. A null context
         * returns null.
         */
        private fun ensureRecognizer(): SpeechRecognizer? {
            if (mIat != null) return mIat
            // 语音识别同样需要 SpeechUtility 已用正确 appid 初始化
            val context = synthesizerContext()
            if (context == null) return null
            ensureSpeechUtility(context, mAppId)
            mIat = SpeechRecognizer.createRecognizer(context) { initListener ->
                if (initListener != ErrorCode.SUCCESS) {
                    Log.i(TAG, "Recognizer 初始化失败,错误码：$initListener")
                } else {
                    Log.i(TAG, "Recognizer 初始化成功")
                }
            }
            return mIat
        }

        private fun setParam() {
            mTts?.setParameter(SpeechConstant.PARAMS, null)
            if (mEngineType == SpeechConstant.TYPE_CLOUD) {
                mTts?.setParameter(
                    SpeechConstant.ENGINE_TYPE,
                    SpeechConstant.TYPE_CLOUD
                )
                mTts?.setParameter("pitch", "50")
                mTts?.setParameter("volume", "50")
            } else {
                mTts?.setParameter(
                    SpeechConstant.ENGINE_TYPE,
                    SpeechConstant.TYPE_LOCAL
                )
                mTts?.setParameter(SpeechConstant.VOICE_NAME, "")
            }
            // AudioManager.STREAM_MUSIC
            mTts?.setParameter(SpeechConstant.STREAM_TYPE, "3")
            mTts?.setParameter(SpeechConstant.REQUEST_AUDIO_FOCUS, "true")
        }

        /** 只停播放，不销毁引擎，供下一轮 ttsPlay 快速复用 */
        private fun stopSpeakingOnly() {
            // The stop error is logged and swallowed; mTts is kept so the next play reuses it.
            try {
                mTts?.stopSpeaking()
            } catch (e: Exception) {
                Log.e(TAG, "stopSpeaking error", e)
            }
        }

        /** 释放合成引擎（插件被解绑时调用）。
         *
         * 这里 stopSpeaking + destroy + 置 null，下次 ttsPlay 再走 ensureTts 重新创建。
         */
        private fun releaseSynthesizer() {
            // The finally block resets the state even if destroy throws. Queued waiters are
            // discarded without being called; detach has already bumped speakSeq, so they would
            // have been skipped anyway.
            try {
                mTts?.stopSpeaking()
                mTts?.destroy()
            } catch (e: Exception) {
                Log.e(TAG, "destroy tts error", e)
            } finally {
                mTts = null
                ttsInitializing = false
                readyCallbacks.clear()
            }
        }

        /** 释放识别引擎 */
        private fun releaseRecognizer() {
            // mIat is cleared whatever cancel or destroy do, so the next recognizer start creates
            // a new one.
            try {
                mIat?.cancel()
                mIat?.destroy()
            } catch (e: Exception) {
                Log.e(TAG, "destroy recognizer error", e)
            } finally {
                mIat = null
            }
        }

        private fun sessionOf(call: MethodCall): Int {
            // Dart ints may arrive as Int or Long, so any Number is narrowed, for example 3L → 3.
            // A missing or non-numeric session becomes 0.
            val s = call.argument<Any?>("session")
            return when (s) {
                is Int -> s
                is Number -> s.toInt()
                else -> 0
            }
        }

        /** 向 Flutter 侧报告 TTS 结束（成功或失败）。
         *  只在 Play 周期尚未被 ttsStop 取消时、且 session/seq 与最新意图匹配时才通知。 */
        internal fun notifyComplete(
            session: Int, seq: Int, isBoy: Boolean, voiceName: String?, speed: String?, errorCode: Int
        ) {
            // This first check on the calling thread avoids building and posting a payload for a
            // stale event. For example, a completion for session 2 that arrives after ttsPlay set
            // session 3 is dropped here.
            if (isStopped || session != currentSession || seq != speakSeq) return
            val payload = hashMapOf(
                "isBoy" to isBoy,
                "voiceName" to voiceName,
                "speed" to speed,
                "session" to session,
                "errorCode" to errorCode
            )
            // The post moves the send to the main thread, where invokeMethod must run.
            mainHandler.post {
                // invokeMethod 必须在主线程，且此处再查一次消除竞态窗口
                if (isStopped || session != currentSession || seq != speakSeq) return@post
                channel?.invokeMethod("ttsComplete", payload)
            }
        }

        /** 实际播报：先确保引擎就绪，再开播。
         *  每次 ttsPlay 带入自增的 speakSeq：引擎就绪后若 ttsStop 已发生（isStopped）或
         *  有更新的 ttsPlay 抢占（seq 不匹配），丢弃这次播放，避免迟到的 startSpeaking。 */
        private fun startSpeakingInternal(
            text: String, voiceName: String?, speed: String?, isBoy: Boolean, session: Int, seq: Int
        ) {
            // The lambda runs synchronously when the engine is ready, or later from the
            // mainHandler post that follows creation.
            ensureTts { tts ->
                // ensureTts 异步：期间可能被 ttsStop 打断，或被更新的 ttsPlay 抢占，必须丢弃。
                if (isStopped || session != currentSession || seq != speakSeq) {
                    Log.w(TAG, "startSpeaking skipped: stopped/session mismatch stopped=$isStopped session=$session/$currentSession seq=$seq/$speakSeq")
                    return@ensureTts
                }
                // A missing engine is reported as errorCode -1 so the Flutter side is not left
                // waiting for a completion that never comes.
                if (tts == null) {
                    Log.e(TAG, "ttsPlay aborted: synthesizer not ready")
                    notifyComplete(session, seq, isBoy, voiceName, speed, -1)
                    return@ensureTts
                }
                // 保险：播报前若引擎仍在说上一段，先停再播
                try {
                    if (tts.isSpeaking) tts.stopSpeaking()
                } catch (e: Exception) {
                    Log.e(TAG, "pre-stop error", e)
                }
                // Voice and speed are set on the shared engine for each request, overriding the
                // previous request's values.
                tts.setParameter(SpeechConstant.VOICE_NAME, voiceName)
                tts.setParameter(SpeechConstant.SPEED, speed)
                // 看 startSpeaking 返回码，非 0 直接告警 + 通知完成，避免回调永不触发
                val ret = tts.startSpeaking(text, SpeakCallback(session, seq, isBoy, voiceName, speed))
                Log.i(TAG, "startSpeaking code=$ret textLen=${text.length} voice=$voiceName")
                if (ret != ErrorCode.SUCCESS) {
                    Log.e(TAG, "startSpeaking failed: $ret")
                    notifyComplete(session, seq, isBoy, voiceName, speed, ret)
                }
            }
        }
    }

    /**
     * The channel is stored in the companion, so a second engine attaching replaces the first
     * one's channel for all instances.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "ttsplugin")
        channel?.setMethodCallHandler(this)
        mApplication = flutterPluginBinding.applicationContext as Application
        mContext = mApplication?.applicationContext
    }

    /**
     * Every branch replies synchronously; ttsPlay replies before any audio starts.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getPlatformVersion" -> {
                result.success("Android ${Build.VERSION.RELEASE}")
            }
            /**
             * 暂停播放
             */
            "ttsPause" -> {
                // Pause and resume do nothing while mTts is null but still report success.
                mTts?.pauseSpeaking()
                result.success(true)
            }
            /**
             * 继续播放
             */
            "ttsResume" -> {
                mTts?.resumeSpeaking()
                result.success(true)
            }
            /** 统一打断（UI 调用）：立即停播 + 作废所有在途回调 */
            "ttsStop" -> {
                // The flags change before stopSpeakingOnly, so any completion that the stop
                // triggers fails notifyComplete's checks.
                isStopped = true
                currentSession = -1
                speakSeq += 1  // 作废任何尚未 startSpeaking 的待播请求
                stopSpeakingOnly()
                result.success(true)
            }
            "initAppId" -> {
                // The argument is the bare app id, not a map; any other non-null type fails the
                // cast.
                val iflytekAppId = call.arguments as String?
                initSpeechSynthesizer(mActivity, iflytekAppId)
                result.success(true)
            }
            /**
             * 开始播放（UI 调用）。立即返回 success，引擎就绪后异步真正开播。
             */
            "ttsPlay" -> {
                val text = call.argument<String>("text")
                val voiceNameParam = call.argument<String?>("voiceName")
                // Speed is a string that defaults to "50", and isBoy defaults to false.
                val speed = call.argument<String?>("speed") ?: "50"
                val isBoy = call.argument<Boolean?>("isBoy") ?: false
                val session = sessionOf(call)
                Log.i(TAG, "要播报语音了 len=${text?.length} session=$session preview=${text?.take(40)}")
                // 未指定音色时按男女兜底默认音色
                val voiceName = voiceNameParam ?: if (isBoy) "vixf" else "aisxping"
                // 本轮为新的合法播放请求：记下当前播放会话并解除停止态。
                isStopped = false
                // Claiming the session and seq first invalidates older work. For example, the
                // previous play held seq 4 and this one takes 5, so that play's late onCompleted
                // with seq 4 is ignored.
                currentSession = session
                speakSeq += 1
                val seq = speakSeq
                // 立刻返回，不阻塞 UI 线程等待引擎就绪
                result.success("ttsPlay")
                // Empty text has already replaced the previous session, but no ttsComplete is ever
                // sent for this request.
                if (text.isNullOrEmpty()) {
                    // 结果已返回，静默记录即可（不再 result.error，避免二次 reply）
                    Log.e(TAG, "ttsPlay empty text, skip")
                    return
                }
                // 引擎仍在播报：先打断上一段再重播
                if (mTts?.isSpeaking == true) {
                    // The delayed start repeats the stale check, so a ttsStop or newer ttsPlay
                    // within the 60 ms cancels it.
                    stopSpeakingOnly()
                    // 给引擎一点停播时间再开新段，避免与上一段回调交错
                    mainHandler.postDelayed({
                        if (!isStopped && session == currentSession && seq == speakSeq) {
                            startSpeakingInternal(text, voiceName, speed, isBoy, session, seq)
                        }
                    }, 60)
                } else {
                    startSpeakingInternal(text, voiceName, speed, isBoy, session, seq)
                }
            }
            "ttsSpeechRecognizerStart" -> {
                // With no context the recognizer is null; every call below becomes a no-op and the
                // reply is still "".
                val recognizer = ensureRecognizer()
                // 每次开始听写前清空参数
                recognizer?.setParameter(SpeechConstant.CLOUD_GRAMMAR, null)
                recognizer?.setParameter(SpeechConstant.SUBJECT, null)
                // 设置听写结果格式
                recognizer?.setParameter(SpeechConstant.RESULT_TYPE, "plain")
                // 设置使用云端引擎
                recognizer?.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD)
                // 设置听写语言
                recognizer?.setParameter(SpeechConstant.LANGUAGE, "zh_cn")
                recognizer?.setParameter(SpeechConstant.ACCENT, "mandarin")
                // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
                recognizer?.setParameter(SpeechConstant.VAD_BOS, "4000")
                // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入
                recognizer?.setParameter(SpeechConstant.VAD_EOS, "1000")
                // 设置标点符号为 0
                recognizer?.setParameter(SpeechConstant.ASR_PTT, "0")

                // A new listener is attached on each start; results reach Dart only while channel
                // is set.
                recognizer?.startListening(RecognizerCallback())
                result.success("")
            }
            "ttsSpeechRecognizerStop" -> {
                // This only stops listening; the recognizer is cancelled and destroyed only on
                // detach.
                mIat?.stopListening()
                result.success(true)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        Log.i(TAG, "onDetachedFromEngine")
        // 引擎从 FlutterView 解绑：彻底销毁原生引擎释放资源（stop 后再 destroy）
        isStopped = true
        currentSession = -1
        speakSeq += 1  // 作废跨引擎生命周期的任何在途 startSpeaking
        stopSpeakingOnly()
        releaseSynthesizer()
        releaseRecognizer()

        // 断开 MethodChannel，避免持有 dead engine 的引用 / 收到陈旧回调
        channel?.setMethodCallHandler(null)
        channel = null
    }

    override fun onDetachedFromActivity() {
        // After the activity is gone, synthesizerContext falls back to mContext; an engine already
        // created keeps its original context.
        mActivity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        // The new activity is used only for engines created after this point.
        mActivity = binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {
        mActivity = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        mActivity = binding.activity
    }
}
