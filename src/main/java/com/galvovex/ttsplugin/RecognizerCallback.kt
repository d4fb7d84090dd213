/*
 * Sends speech-recognizer events to Flutter over the shared TtsPlugin.channel. Volume changes go
 * out as "ttsSpeechRecognizerVolumeChanged". Results and errors both go out as
 * "ttsSpeechRecognizerComplete"; an error sends a null argument. While channel is null, every send
 * is skipped by the safe call.
 */
package com.galvovex.ttsplugin

import android.os.Bundle
import android.util.Log
import com.iflytek.cloud.RecognizerListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechError

class RecognizerCallback : RecognizerListener {
    override fun onBeginOfSpeech() {

    }

    override fun onEndOfSpeech() {

    }

    override fun onError(error: SpeechError?) {
        // The error is only logged; Dart receives no code or message, only the null argument.
        Log.i(TtsPlugin.TAG, "Recognizer onError -- ${error?.message}")
        TtsPlugin.channel?.invokeMethod(
            "ttsSpeechRecognizerComplete",
            null
        )
    }

    override fun onEvent(p0: Int, p1: Int, p2: Int, p3: Bundle?) {

    }

    /**
     * p1 is never read, so every result delivery raises its own complete event, whatever that flag
     * says.
     */
    override fun onResult(recognizerResult: RecognizerResult?, p1: Boolean) {
        // 识别结果回调，转发给 Flutter 侧
        val resultJson: String? = recognizerResult?.getResultString()
        TtsPlugin.channel?.invokeMethod(
            "ttsSpeechRecognizerComplete",
            resultJson
        )
    }

    override fun onVolumeChanged(volume: Int, data: ByteArray?) {
        // 音量回调，可在此处进行语音图标切换
        TtsPlugin.channel?.invokeMethod(
            "ttsSpeechRecognizerVolumeChanged",
            volume
        )
    }
}
