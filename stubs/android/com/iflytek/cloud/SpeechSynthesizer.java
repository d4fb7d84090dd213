// Stand-in for the iFlytek MSC speech SDK (not served on Maven Central): no voice engine; it "speaks" a text for a time set by its length and the speed parameter and reports each step to the listener on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    /** Milliseconds a character takes at speed 50. */
    private static final long MS_PER_CHAR = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private SynthesizerListener listener;
    private Runnable completion;
    private long remainingMs;
    private long resumedAt;
    private boolean paused;

    private SpeechSynthesizer() {
    }

    /** Null when no utility was created; otherwise the listener hears SUCCESS on the main thread. */
    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.handler.post(() -> listener.onInit(ErrorCode.SUCCESS));
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        if (text == null || text.isEmpty() || listener == null) {
            return ErrorCode.ERROR_INVALID_PARAM;
        }
        if (isSpeaking()) {
            return ErrorCode.ERROR_ENGINE_BUSY;
        }
        // Only the speed parameter is read. Voice, engine type, stream type and audio focus change
        // nothing here, unlike in the real synthesizer.
        int speed = 50;
        try {
            speed = Math.max(1, Math.min(100, Integer.parseInt(params.get(SpeechConstant.SPEED))));
        } catch (NumberFormatException ignored) {
        }
        this.listener = listener;
        remainingMs = text.length() * MS_PER_CHAR * 50 / speed;
        paused = false;
        handler.post(() -> {
            listener.onBufferProgress(100, 0, text.length(), null);
            listener.onSpeakBegin();
        });
        scheduleCompletion();
        return ErrorCode.SUCCESS;
    }

    private void scheduleCompletion() {
        final SynthesizerListener current = listener;
        completion = () -> {
            completion = null;
            listener = null;
            // Progress is reported once, as 100 at the end, whereas the real SDK reports it
            // repeatedly while speaking.
            current.onSpeakProgress(100, 0, 0);
            current.onCompleted(null);
        };
        resumedAt = SystemClock.uptimeMillis();
        handler.postDelayed(completion, remainingMs);
    }

    public boolean isSpeaking() {
        return listener != null;
    }

    public void pauseSpeaking() {
        if (completion == null || paused) {
            return;
        }
        handler.removeCallbacks(completion);
        remainingMs = Math.max(0, remainingMs - (SystemClock.uptimeMillis() - resumedAt));
        paused = true;
        final SynthesizerListener current = listener;
        handler.post(current::onSpeakPaused);
    }

    public void resumeSpeaking() {
        if (!paused || listener == null) {
            return;
        }
        paused = false;
        final SynthesizerListener current = listener;
        handler.post(current::onSpeakResumed);
        scheduleCompletion();
    }

    public void stopSpeaking() {
        if (completion != null) {
            handler.removeCallbacks(completion);
        }
        completion = null;
        listener = null;
        paused = false;
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
