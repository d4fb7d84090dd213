/*
 * One listener is built for each startSpeaking call and captures that call's session, seq, voice
 * and speed. Only onCompleted has an effect: it passes those values and an error code to
 * TtsPlugin.notifyComplete. notifyComplete drops the event unless the captured session and seq
 * still match the plugin's latest values. The other callbacks only log or do nothing.
 */
package com.galvovex.ttsplugin

import android.os.Bundle
import android.util.Log
import com.iflytek.cloud.ErrorCode
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SynthesizerListener

class SpeakCallback(
    // 本次播报的会话号：与 ttsStop / 新的 ttsPlay 配合，打断或跳过后的迟到回调不会
    // 重复触发 UI 读下一段。
    private val session: Int,
    // 该会话对应的自增序号，防止并发/连续 ttsPlay 下旧回调吞掉当前播报。
    private val seq: Int,
    private val isBoy: Boolean,
    private val voiceName: String?,
    private val speed: String?,
) : SynthesizerListener {

    override fun onSpeakBegin() {
        Log.i("ttsPlugin", "onSpeakBegin")
    }

    override fun onSpeakPaused() {
    }

    override fun onSpeakResumed() {
    }

    override fun onSpeakProgress(progress: Int, begin: Int, end: Int) {
    }

    override fun onCompleted(error: SpeechError?) {
        // A null error means success, so the reported code is ErrorCode.SUCCESS. Otherwise the
        // engine's code is passed on unchanged for Flutter to inspect.
        val errorCode = error?.errorCode ?: ErrorCode.SUCCESS
        if (errorCode != ErrorCode.SUCCESS) {
            Log.e(TtsPlugin.TAG, "onCompleted error=$errorCode $error")
        } else {
            Log.i("ttsPlugin", "onCompleted ok")
        }
        // 无论成功或失败（错误也会进本回调），都通知 Flutter 侧继续
        TtsPlugin.notifyComplete(session, seq, isBoy, voiceName, speed, errorCode)
    }

    override fun onEvent(p0: Int, p1: Int, p2: Int, p3: Bundle?) {
    }

    override fun onBufferProgress(p0: Int, p1: Int, p2: Int, p3: String?) {
        Log.i("ttsPlugin", "onBufferProgress $p0")
    }
}
