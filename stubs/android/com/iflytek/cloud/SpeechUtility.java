// Stand-in for the iFlytek MSC speech SDK (not served on Maven Central): holds the app id the engines are made with.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;
    private final Context context;
    private final String params;

    private SpeechUtility(Context context, String params) {
        this.context = context.getApplicationContext();
        this.params = params;
    }

    /** params is "appid=<id>"; without an app id no utility is made. */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (params != null && params.startsWith(SpeechConstant.APPID + "=")
                && params.length() > SpeechConstant.APPID.length() + 1) {
            utility = new SpeechUtility(context, params);
        }
        return utility;
    }

    public static synchronized SpeechUtility getUtility() {
        return utility;
    }
}
