package com.ixlatia.lznews.utils;

import android.util.Log;

public class LogUtils {

	public static void w(String tag, String msg) {
		// Passed straight to Log.w, with tag and message as given.
		Log.w(tag, msg);
	}
}
