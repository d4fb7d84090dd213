/*
 * Helpers for the app's screens: in-app broadcasts that carry a code and a Result, intents that
 * open the browser and media home page screens, and support for article HTML in the X5 WebView.
 * Article bodies can pass through clearFontSize, appendStyle and setHtmlCotentSupportImagePreview.
 * The last of these adds onclick handlers and a script whose functions call the Java object that
 * addWebImageShow registers under JS_IMAGE_LISTENER. That object keeps the page's image URLs and
 * opens ImagePreviewActivity on the clicked one.
 */
package com.ixlatia.lznews.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.ixlatia.lznews.activity.BrowserActivity_;
import com.ixlatia.lznews.activity.image.ImagePreviewActivity;
import com.ixlatia.lznews.bean.Result;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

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
		// Restricting the intent to this package keeps the broadcast inside the app; receivers
		// read the code under MSG_WHAT and the Result under RESULT.
		intent.setPackage(context.getPackageName());
		intent.putExtra("MSG_WHAT", what);
		intent.putExtra("RESULT", res);
		context.sendBroadcast(intent);
	}

	public static void openBrowser(Context context, String url) {
		Intent intent = new Intent();
		// Opened by class name with only a url extra, unlike showBrowserRedirect, which also
		// passes a title.
		intent.setClassName(context, "com.ixlatia.lznews.activity.BrowserActivity_");
		intent.putExtra("url", url);
		// A context that is not an Activity has no task to start into, so the new-task flag is
		// required there; the same check recurs below.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** 浏览器页面 */
	public static void showBrowserRedirect(Context context, String title, String url) {
		Intent intent = new Intent(context, BrowserActivity_.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** 自媒体号主页 */
	public static void showHomePageRedirect(Context context, String name, String url, String type,
			String mediaUid, String face) {
		Intent intent = new Intent();
		intent.setClassName(context, "com.ixlatia.lznews.activity.HomePageActivity_");
		intent.putExtra("title", name);
		intent.putExtra("url", url);
		intent.putExtra("type", type);
		intent.putExtra("mediaId", mediaUid);
		intent.putExtra("face", face);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 网页内点击的链接: 电话/短信/邮件/地图交给系统并返回 true; 其他网址在本页打开并返回 false.
	 */
	public static boolean showUrlRedirect(WebView view, String url) {
		if (url == null || url.length() == 0) {
			return false;
		}
		// Lower-casing is only for matching the scheme; the original url is what gets parsed and
		// loaded.
		String lower = url.toLowerCase();
		if (lower.startsWith("tel:") || lower.startsWith("sms:") || lower.startsWith("smsto:")
				|| lower.startsWith("mailto:") || lower.startsWith("geo:")) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				if (!(view.getContext() instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				view.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// nothing handles it
			}
			// Returns true even when no app handled the scheme, so such links are never loaded
			// into the page.
			return true;
		}
		view.loadUrl(url);
		return false;
	}

	/** 正文网页的 WebViewClient: 链接经 showUrlRedirect 打开 */
	public static WebViewClient getWebViewClient() {
		return new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				showUrlRedirect(view, url);
				// Returning true stops the WebView from loading the url itself, because
				// showUrlRedirect has already dispatched or loaded it.
				return true;
			}
		};
	}

	/** 正文样式: 图片不超出屏幕 */
	public static String appendStyle(String body) {
		return "<style type=\"text/css\">body{margin:8px;line-height:1.6;word-wrap:break-word;}"
				+ "img{max-width:100%;height:auto;}</style>" + (body == null ? "" : body);
	}

	/** 去掉正文里写死的字号, 使用页面设置的字号 */
	public static String clearFontSize(String body) {
		if (body == null) {
			return "";
		}
		// Removes each font-size declaration up to a semicolon or quote, ignoring case:
		// style="font-size:14px;color:red" becomes style="color:red".
		return body.replaceAll("(?i)font-size\\s*:\\s*[^;\"']*;?", "");
	}

	/** 正文图片可点击预览: 给 img 加上 onclick, 并加入收集图片地址的脚本 */
	public static String setHtmlCotentSupportImagePreview(String body) {
		if (body == null) {
			body = "";
		}
		String script = "<script type=\"text/javascript\">"
				+ "function getAllImgSrc(html){var re=/<img[^>]*?src=[\"']([^\"']+)[\"']/gi,m,list=[];"
				+ "while((m=re.exec(html))!=null){list.push(m[1]);}"
				+ "if(window." + JS_IMAGE_LISTENER + "){" + JS_IMAGE_LISTENER + ".setImageUrls(list.join('\\n'));}return list;}"
				+ "function showImagePreview(src){if(window." + JS_IMAGE_LISTENER + "){" + JS_IMAGE_LISTENER + ".onImageClick(src);}}"
				+ "</script>";
		// Needs whitespace before src and a quoted value: <img class="a" src="p.jpg"> becomes <img
		// class="a" onclick="showImagePreview(this.src)" src="p.jpg">. The script calls the bridge
		// only when window has the listener object.
		return script + body.replaceAll("(?i)<img(\\s[^>]*?)src=([\"'])([^\"']+)\\2",
				"<img$1onclick=\"showImagePreview(this.src)\" src=$2$3$2");
	}

	/**
	 * The script looks this name up on window, and addWebImageShow registers the listener under
	 * it, so the two must match.
	 */
	private static final String JS_IMAGE_LISTENER = "mWebViewImageListener";

	/** 网页图片点击时打开图片预览 */
	@SuppressLint({ "JavascriptInterface", "AddJavascriptInterface" })
	public static void addWebImageShow(final Activity activity, WebView webView) {
		// JavaScript must be on for the injected onclick handlers and script to run.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new WebImageListener(activity), JS_IMAGE_LISTENER);
	}

	private static class WebImageListener implements OnWebViewImageListener {
		private final Activity activity;
		/**
		 * URLs reported by the page's script; guarded by its own lock so that a refill and a click
		 * never see the list half-changed.
		 */
		private final List<String> urls = new ArrayList<String>();

		WebImageListener(Activity activity) {
			this.activity = activity;
		}

		@JavascriptInterface
		public void setImageUrls(String joined) {
			synchronized (urls) {
				urls.clear();
				// The script joins URLs with newlines; empty pieces are dropped, so an empty
				// string leaves the list empty.
				for (String u : joined.split("\n")) {
					if (u.length() > 0) {
						urls.add(u);
					}
				}
			}
		}

		@JavascriptInterface
		@Override
		public void onImageClick(String currentImageUrl) {
			String[] all;
			synchronized (urls) {
				// A clicked image missing from the list is appended, so the preview always
				// includes it: the list [a, b] and a click on c give [a, b, c] and index 2.
				if (!urls.contains(currentImageUrl)) {
					urls.add(currentImageUrl);
				}
				all = urls.toArray(new String[urls.size()]);
			}
			int index = 0;
			// The url is now certainly in the array; with duplicates, the last position is used.
			for (int i = 0; i < all.length; i++) {
				if (all[i].equals(currentImageUrl)) {
					index = i;
				}
			}
			ImagePreviewActivity.showImagePrivew(activity, index, all);
		}
	}

	/** 清除通知栏的消息 */
	public static void clearNotice(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			// cancelAll removes every notification this app has posted.
			nm.cancelAll();
		}
	}
}
