// Stand-in for Umeng share (com.umeng.socialize, not served on Maven Central): dialog helpers that never throw.
package com.umeng.socialize.utils;

import android.app.Dialog;

public class SocializeUtils {
	public static void safeShowDialog(Dialog dialog) {
		try {
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
		} catch (RuntimeException e) {
			// the window may be gone
		}
	}

	public static void safeCloseDialog(Dialog dialog) {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (RuntimeException e) {
			// the window may be gone
		}
	}
}
