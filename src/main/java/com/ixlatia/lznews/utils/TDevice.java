/*
 * Static device helpers, most of them reading through the App instance's context: network state,
 * the fixed list page size, the Android id, screen and status bar sizes, and hiding the soft
 * keyboard.
 */
package com.ixlatia.lznews.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixlatia.lznews.App;

public class TDevice {

	/** Rows asked for per list page. */
	private static final int PAGE_SIZE = 20;

	public static boolean hasInternet() {
		ConnectivityManager cm = (ConnectivityManager) App.instance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives null, which counts as offline, and so does a network that exists
		// but is not connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int getPageSize() {
		return PAGE_SIZE;
	}

	/** The id this device sends as "client" (the Android id; the IMEI is not readable by apps). */
	public static String getIMEI() {
		String id = Settings.Secure.getString(App.instance().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static float getScreenWidth() {
		// Pixels in the current orientation, taken from the App's display metrics and widened to
		// float.
		return getDisplayMetrics().widthPixels;
	}

	public static float getScreenHeight() {
		return getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight() {
		// The framework dimension is looked up by name; an id of 0 means it was not found, and the
		// height is then reported as 0.
		int id = App.instance().getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? App.instance().getResources().getDimensionPixelSize(id) : 0;
	}

	public static void hideSoftKeyboard(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private static DisplayMetrics getDisplayMetrics() {
		return App.instance().getResources().getDisplayMetrics();
	}
}
