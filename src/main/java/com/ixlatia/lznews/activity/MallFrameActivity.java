/*
 * Shows one web page, passed in the intent extra "url", in an embedded browser view, after copying
 * the app's stored HTTP cookies for that host into the browser's cookie store. init reads the URL
 * after injection. initView runs once views are bound: it installs a client that sends every link
 * navigation to X5UIHelper.showUrlRedirect and a chrome client that drives and then hides the
 * progress bar. It then enables JavaScript, syncs cookies, and only then loads the page.
 * domainMatches decides which stored cookies belong to the page's host.
 */
package com.ixlatia.lznews.activity;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.ixlatia.lznews.AppDebug;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.utils.PersistentCookieStore;
import com.ixlatia.lznews.utils.X5UIHelper;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URL;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 内置网页控件
 */

@EActivity(R.layout.activity_webview_frame)
public class MallFrameActivity extends BaseActivity {
	@ViewById(R.id.webview_browser)
	protected WebView mWebView;
	@ViewById(R.id.progressBar1)
	protected ProgressBar progressBar;
	Boolean isLoadUrl;

	private String url;

	@AfterInject
	protected void init() {
		// If the extra is missing this is null, and new URL(null) then throws inside syncCookie,
		// which only logs the error.
		url = getIntent().getStringExtra("url");
	}

	@AfterViews
	public void initView() {
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.removeAllViews();
				X5UIHelper.showUrlRedirect(view, url);
				// Returning true tells the view not to load the URL itself, so navigation happens
				// only through the helper call above.
				return true;
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				progressBar.setProgress(progress);
				// Once the page reports full progress the bar is hidden, and nothing here makes it
				// visible again for later loads.
				if (MallFrameActivity.this.progressBar.getProgress() == 100) {
					MallFrameActivity.this.progressBar.setVisibility(View.GONE);
				}
			}
		});
		mWebView.getSettings().setJavaScriptEnabled(true);

		// Cookies are copied before loadUrl so that the first request for the page already carries
		// them.
		syncCookie(getApplicationContext(), url);
		mWebView.loadUrl(url);
	}

	@SuppressWarnings("deprecation")
	private void syncCookie(Context context, String url) {
		try {
			AppDebug.instance.Log_d("Nat: webView.syncCookie.url", url);
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			// All existing browser cookies are dropped first, so after the sync the store holds
			// only the stored cookies whose domain matches this page's host.
			cookieManager.removeSessionCookie();
			cookieManager.removeAllCookie();
			URL urlString = new URL(url);
			PersistentCookieStore myCookieStore = new PersistentCookieStore(
					context);
			List<org.apache.http.cookie.Cookie> cookies = myCookieStore
					.getCookies();
			// 将已保存的cookie添加到Webview的cookie中
			for (org.apache.http.cookie.Cookie cookie : cookies) {
				if (domainMatches(urlString.getHost(), cookie.getDomain())) {
					// Produces a header value such as sid=abc;domain=.example.com;path=/ for the
					// page URL.
					String cookieValue = String.format(cookie.getName() + "=%s", cookie
							.getValue())
							+ String.format(";domain=%s", cookie.getDomain())
							+ String.format(";path=%s", cookie.getPath());
					cookieManager.setCookie(url, cookieValue);
				}
			}
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			// A failure partway through, such as a malformed URL, can leave the browser cookies
			// cleared without the stored ones added back.
			AppDebug.instance.Log_e("Nat: webView.syncCookie failed", e
					.toString());
		}
	}

	/**
	 * Case-insensitive cookie domain test: a leading dot is ignored, and the host must equal the
	 * domain or end with a dot plus the domain. For example, host news.example.com with domain
	 * .example.com gives d example.com and matches. Host badexample.com does not match, because
	 * the required dot before the domain is missing.
	 */
	public static boolean domainMatches(String host, String domain) {
		if (host == null || domain == null) {
			return false;
		}
		String h = host.toLowerCase();
		String d = domain.toLowerCase();
		if (d.startsWith(".")) {
			d = d.substring(1);
		}
		return h.equals(d) || h.endsWith("." + d);
	}
}
