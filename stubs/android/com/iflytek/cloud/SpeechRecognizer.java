// Stand-in for the iFlytek MSC speech SDK (not served on Maven Central): no recognition engine; it records from the microphone, reports the volume of each buffer, and on stop reports the end of speech and an empty result, on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static final int RATE = 16000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private volatile boolean listening;
    private Thread worker;
    private RecognizerListener listener;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.handler.post(() -> listener.onInit(ErrorCode.SUCCESS));
        }
        return recognizer;
    }

    /**
     * Values are kept but never read, so language, accent, endpoint timeouts and result type
     * change nothing here, while the real recognizer is configured by them.
     */
    public boolean setParameter(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(RecognizerListener listener) {
        if (listening) {
            return ErrorCode.ERROR_ENGINE_BUSY;
        }
        int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), RATE / 10 * 2);
        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
        } catch (RuntimeException e) {
            handler.post(() -> listener.onError(new SpeechError(ErrorCode.ERROR_AUDIO_RECORD, e.getMessage())));
            return ErrorCode.ERROR_AUDIO_RECORD;
        }
        this.listener = listener;
        listening = true;
        handler.post(listener::onBeginOfSpeech);
        worker = new Thread(() -> {
            byte[] buffer = new byte[size];
            long total = 0;
            long startedAt = System.nanoTime() / 1000000;
            record.startRecording();
            while (listening) {
                int read = record.read(buffer, 0, buffer.length);
                if (read <= 0) {
                    break;
                }
                final int volume = volumeOf(buffer, read);
                final byte[] data = java.util.Arrays.copyOf(buffer, read);
                handler.post(() -> listener.onVolumeChanged(volume, data));
                total += read;
                long ahead = total * 1000 / (RATE * 2) - (System.nanoTime() / 1000000 - startedAt);
                try {
                    if (ahead > 0) {
                        Thread.sleep(ahead);
                    }
                } catch (InterruptedException e) {
                    break;
                }
            }
            record.stop();
            record.release();
        });
        worker.start();
        return ErrorCode.SUCCESS;
    }

    /** 0..30 from the mean absolute level of 16-bit little-endian samples. */
    private static int volumeOf(byte[] buffer, int length) {
        long sum = 0;
        int samples = length / 2;
        for (int i = 0; i + 1 < length; i += 2) {
            sum += Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8)));
        }
        return samples == 0 ? 0 : (int) (sum / samples * 30 / Short.MAX_VALUE);
    }

    public void stopListening() {
        final RecognizerListener current = listener;
        if (!halt() || current == null) {
            return;
        }
        handler.post(() -> {
            current.onEndOfSpeech();
            current.onResult(new RecognizerResult(""), true);
        });
    }

    public void cancel() {
        halt();
    }

    private boolean halt() {
        if (!listening) {
            return false;
        }
        listening = false;
        listener = null;
        try {
            worker.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }

    public boolean destroy() {
        cancel();
        return true;
    }
}
