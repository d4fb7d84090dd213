package com.ixlatia.lznews.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.ixlatia.lznews.activity.BrowserActivity_;
import com.ixlatia.lznews.activity.HomePageActivity_;
import com.ixlatia.lznews.activity.image.ImagePreviewActivity_;
import com.ixlatia.lznews.bean.Result;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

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
		Intent intent = new Intent(context, BrowserActivity_.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	public static void showBrowserRedirect(Context context, String title, String url) {
		Intent intent = new Intent(context, BrowserActivity_.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	/** Opens the home page of a self-media account. */
	public static void showHomePageRedirect(Context context, String name, String url, String type,
			String mediaUid, String face) {
		Intent intent = new Intent(context, HomePageActivity_.class);
		intent.putExtra("title", name);
		intent.putExtra("url", url);
		intent.putExtra("type", type);
		intent.putExtra("mediaId", mediaUid);
		intent.putExtra("face", face);
		context.startActivity(intent);
	}

	/**
	 * Hands an address that is not a web page (tel:, mailto:, sms:, ...) to the app that takes it;
	 * true when it was handed on, false when the web view should load it.
	 */
	public static boolean showUrlRedirect(WebView view, String url) {
		if (url == null || url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:")) {
			return false;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			view.getContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/** A client that hands non-web addresses on and loads the rest in place. */
	public static WebViewClient getWebViewClient() {
		return new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return showUrlRedirect(view, url);
			}
		};
	}

	/** Removes the pinned font sizes of a body, so the reader's font size applies. */
	public static String clearFontSize(String body) {
		if (StringUtils.isEmpty(body)) {
			return body;
		}
		return body.replaceAll("font-size\\s*:\\s*[^;\"']*;?", "");
	}

	/** Puts the page style and the picture script before a body. */
	public static String appendStyle(String body) {
		return "<style>body{margin:8px;line-height:1.6;word-wrap:break-word;}img{max-width:100%;height:auto;}</style>"
				+ "<script type=\"text/javascript\">function getAllImgSrc(html){var urls=[];"
				+ "var re=/<img[^>]+src=[\"']([^\"']+)[\"']/gi,m;while((m=re.exec(html))!=null){urls.push(m[1]);}return urls;}"
				+ "</script>" + (body == null ? "" : body);
	}

	/** Makes each picture of a body open the picture viewer when tapped. */
	public static String setHtmlCotentSupportImagePreview(String body) {
		if (StringUtils.isEmpty(body)) {
			return body;
		}
		return body.replaceAll("<img([^>]*?)src=([\"'])([^\"']+)\\2",
				"<img$1src=$2$3$2 onclick=\"javascript:mWebViewImageListener.onImageClick('$3')\"");
	}

	/** Lets the pictures of the page open the picture viewer (see setHtmlCotentSupportImagePreview). */
	public static void addWebImageShow(final Activity context, WebView webView) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new OnWebViewImageListener() {
			@JavascriptInterface
			@Override
			public void onImageClick(String currentImageUrl) {
				Intent intent = new Intent(context, ImagePreviewActivity_.class);
				intent.putExtra("bundle_key_images", new String[]{currentImageUrl});
				intent.putExtra("bundle_key_index", 0);
				context.startActivity(intent);
			}
		}, "mWebViewImageListener");
	}

	/** Takes the app's notifications off the status bar. */
	public static void clearNotice(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}
}
