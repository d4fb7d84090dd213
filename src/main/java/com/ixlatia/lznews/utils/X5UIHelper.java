package com.ixlatia.lznews.utils;

import android.content.Context;
import android.content.Intent;

import com.ixlatia.lznews.bean.Result;

public class X5UIHelper {

	/** Tells the screens showing the user (MainActivity.RefreshReceiver) that the login changed. */
	public static void sendBroCastUpdataUserInfo(Context context, int what, Result res) {
		sendBroCast(context, "com.ixlatia.lznews.action.USER_INFO_UPDATE", what, res);
	}

	/** Tells the live comment list (LiveCommentsFragment) that a comment was posted. */
	public static void sendBroCastUpdataLiveComment(Context context, int what, Result res) {
		sendBroCast(context, "com.ixlatia.lznews.action.LIVE_COMMENT_UPDATE", what, res);
	}

	/** Tells the question lists (AskFragment) that a question was published. */
	public static void sendBroCastRefreshQuestion(Context context, int what, Result res) {
		sendBroCast(context, "com.ixlatia.lznews.action.QUESTION_UPDATE", what, res);
	}

	private static void sendBroCast(Context context, String action, int what, Result res) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		intent.putExtra("MSG_WHAT", what);
		intent.putExtra("RESULT", res);
		context.sendBroadcast(intent);
	}

	public static void openBrowser(Context context, String url) {
		Intent intent = new Intent();
		intent.setClassName(context, "com.ixlatia.lznews.activity.BrowserActivity_");
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
}
