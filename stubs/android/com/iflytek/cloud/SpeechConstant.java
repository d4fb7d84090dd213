// Stand-in for the iFlytek MSC speech SDK (not served on Maven Central): the parameter names and values used here.
package com.iflytek.cloud;

public class SpeechConstant {
    public static final String APPID = "appid";
    public static final String PARAMS = "params";
    public static final String ENGINE_TYPE = "engine_type";
    public static final String TYPE_CLOUD = "cloud";
    public static final String TYPE_LOCAL = "local";
    public static final String VOICE_NAME = "voice_name";
    public static final String SPEED = "speed";
    public static final String STREAM_TYPE = "stream_type";
    public static final String REQUEST_AUDIO_FOCUS = "request_audio_focus";
    public static final String CLOUD_GRAMMAR = "cloud_grammar";
    public static final String SUBJECT = "subject";
    public static final String RESULT_TYPE = "result_type";
    public static final String LANGUAGE = "language";
    public static final String ACCENT = "accent";
    public static final String VAD_BOS = "vad_bos";
    public static final String VAD_EOS = "vad_eos";
    public static final String ASR_PTT = "asr_ptt";
}
