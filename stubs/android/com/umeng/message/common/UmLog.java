// Stand-in for Umeng push's log helper (not in the push AAR served on Maven Central): writes to the Android log.
package com.umeng.message.common;

import android.util.Log;

public class UmLog {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
