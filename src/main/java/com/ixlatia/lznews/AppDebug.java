package com.ixlatia.lznews;

import android.content.pm.ApplicationInfo;
import android.util.Log;

/** Logging and the debug-only switches. */
public class AppDebug {

	public static final AppDebug instance = new AppDebug();

	/** The page the JS-SDK test browser opens. */
	private static final String TEST_JSSDK_URL = "file:///android_asset/jssdk/test.html";

	private AppDebug() {
	}

	/** True in a debuggable build. */
	public boolean isDebug() {
		App app = App.instance();
		return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public String getTestJSSDKUrl() {
		return TEST_JSSDK_URL;
	}

	public void Log_d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public void Log_i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public void Log_e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
