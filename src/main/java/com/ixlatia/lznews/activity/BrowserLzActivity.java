/*
 * Shows a web page in an in-app WebView and lets that page's script call into the app for points,
 * task logs and daily sign-in. The launching intent supplies the title, the address and,
 * optionally, a serialized user profile. Before the first load, cookies from the app's own store
 * that match the page host are copied into the WebView. Calls from the page arrive through the
 * JSObject bridge and run as network requests on a background thread. Their answers come back on
 * the UI thread as javascript: URLs that call initData, show or checkSign in the page, and link
 * clicks never navigate this WebView itself.
 */
package com.ixlatia.lznews.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.AppDebug;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.MyInformation;
import com.ixlatia.lznews.bean.Result;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.ResultJson;
import com.ixlatia.lznews.utils.PersistentCookieStore;
import com.ixlatia.lznews.utils.StringUtils;
import com.ixlatia.lznews.utils.X5UIHelper;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

import java.net.URL;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_browserlz)
public class BrowserLzActivity extends BaseActivity {

    @ViewById(R.id.title_bar)
    protected RelativeLayout mTitlebar;
    @ViewById(R.id.title)
    protected TextView mTitle;
    @ViewById(R.id.webview_browser)
    protected WebView mWebView;
    @ViewById(R.id.progressBar1)
    protected ProgressBar progressBar;
    @ViewById(R.id.btnMore)
    protected ImageView mBtnMore;

    /**
     * Static, so it outlives this activity instance: a later launch without the "mInfolz" extra
     * keeps the profile from an earlier launch, and initIntegral reads whatever is stored here.
     */
    private static MyInformation myInformation;
    private static final String TAG = BrowserLzActivity.class.getSimpleName();
    /**
     * Both come from the intent extras. When title is null or empty, onReceivedTitle later stores
     * the page's own title in it.
     */
    private String title, url;

    @SuppressLint("SetJavaScriptEnabled")
    @AfterInject
    protected void init() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        // The field is overwritten only when the extra is present, so the static profile survives
        // launches that do not carry one.
        if (getIntent().hasExtra("mInfolz"))
            myInformation = (MyInformation) getIntent().getExtras().getSerializable("mInfolz");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @AfterViews
    public void initView() {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                X5UIHelper.showUrlRedirect(view, url);
                try {
                    URL uurl = new URL(url);
                    // A link opens in a new browser screen only when its host contains the portal
                    // domain and its full address does not contain "traffic". Every other link is
                    // not loaded anywhere by this code, because the method returns true either
                    // way.
                    if (uurl.getHost().contains("newsportal.example") && !url.contains("traffic")) {
                        String title = "";
                        // The first substring that matches, tested in this order, picks the title;
                        // for example, an address containing "user-task" gets the task title. With
                        // no match the title stays empty, so the new screen's onReceivedTitle will
                        // store the page's own title instead.
                        if (url.contains("user-rule")) title = "活动规则";
                        else if (url.contains("user-integral-total")) title = "积分明细";
                        else if (url.contains("user-task")) title = "我的任务";
                        else if (url.contains("article/0542fa45-9e9d-4f16-9342-3321e1d04b59")) title = "积分商城";
                        else if (url.contains("user-exchange-log")) title = "兑换记录";
                        X5UIHelper.showBrowserRedirect(view.getContext(), title, url);
                    }
                } catch (Exception e) {

                }


                // Returning true tells the WebView that the link was handled, so this WebView
                // stays on its current page.
                return true;
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(com.tencent.smtt.sdk.WebView view, String mtitle) {
                super.onReceivedTitle(view, mtitle);
                // A title is filled in only when the intent gave none. Only the field changes; the
                // text already set on mTitle in initView stays as it was.
                if (StringUtils.isEmpty(title))
                    title = mtitle;
            }

            @Override
            public void onProgressChanged(com.tencent.smtt.sdk.WebView s, int newProgress) {
                super.onProgressChanged(s, newProgress);
                progressBar.setProgress(newProgress);
                // The value is read back from the bar rather than taken from newProgress, and once
                // it reaches 100 the bar is hidden.
                if (progressBar.getProgress() == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

        });
        // Settings, cookies and the bridge are all set up before loadUrl, so the first request
        // already carries the copied cookies and the page script can reach javaObj.
        com.tencent.smtt.sdk.WebSettings s = mWebView.getSettings();
        s.setSavePassword(false);
        s.setJavaScriptEnabled(true);
        syncCookie(getApplicationContext(), url);
        // Page script sees this object as window.javaObj, and only its methods marked
        // @JavascriptInterface can be called.
        mWebView.addJavascriptInterface(new JSObject(), "javaObj");
        mWebView.loadUrl(url);
    }

    private final class JSObject {
        @JavascriptInterface
        public void initIntegral() {
            // checkSign is @Background and returns at once, so the page may receive initData
            // before or after the checkSign callback.
            checkSign();
            // Nothing is sent to the page when no profile was ever passed in.
            if (myInformation != null) {
                try {
                    final JSONObject jsonObject = new JSONObject();
                    // Appending an empty string sends each number as a string; for example, an
                    // integral of 120 becomes "120".
                    jsonObject.put("todayintegral", myInformation.getTodayintegral() + "");  //今天积分
                    jsonObject.put("integral", myInformation.getIntegral() + "");                 //当前积分
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // JSONObject.toString gives an object literal, so the page receives a
                            // call of the form initData({...}).
                            mWebView.loadUrl("javascript:initData(" + jsonObject + ")");
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void sign() {
            onSign();
        }

        @JavascriptInterface
        public void initIntegralLog() {
            requestIntegralLog();
        }

        @JavascriptInterface
        public void initTask() {
            requestTaskLog();
        }
    }

    @Background
    void requestIntegralLog() {
        // The request is skipped silently when there is no network. The token goes in the query
        // string, only a non-empty response reaches the UI-thread callback, and exceptions are
        // only printed.
        if (super.hasNetWork()) {
            try {
                String url = "https://api.newsportal.example/api/appuser.ashx?api=getintegrallog&token=" + App.instance().getToken();
                String result = HttpUtil.getByHttpClient(this, url);
                if (!StringUtils.isEmpty(result))
                    requestIntegralLogResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @UiThread
    void requestIntegralLogResult(String result) {
        // The raw response is placed inside a single-quoted JS string. toJsStringContent escapes
        // it so that quotes, backslashes or line breaks in the text cannot end the literal early.
        mWebView.loadUrl("javascript:show('" + toJsStringContent(result) + "')");
    }

    private static String toJsStringContent(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    @Background
    void requestTaskLog() {
        // Works the same way as requestIntegralLog, with a different api value in the query, and
        // its result goes to the same page function, show.
        if (super.hasNetWork()) {
            try {
                String url = "https://api.newsportal.example/api/appuser.ashx?api=gettodayintegrallog&token=" + App.instance().getToken();
                String result = HttpUtil.getByHttpClient(this, url);
                if (!StringUtils.isEmpty(result))
                    requestTaskLogResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @UiThread
    void requestTaskLogResult(String result) {
        mWebView.loadUrl("javascript:show('" + toJsStringContent(result) + "')");
    }

    @Background
    void checkSign() {
        if (super.hasNetWork()) {
            try {
                String url = "https://api.newsportal.example/api/appuser.ashx?api=checksign&token=" + App.instance().getToken();
                String resStr = HttpUtil.getByHttpClient(this, url);
                if (!StringUtils.isEmpty(resStr)) {
                    // The response is parsed into a Result, and only its error code is passed on
                    // to the page.
                    Result res = ResultJson.instance(this).readJsonResultLzModles(resStr);
                    onCheckSignResult(res.getErrorCode());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @UiThread
    void onCheckSignResult(int ischeck) {
        // The code is passed to the page unchanged, whereas onSignResult maps it to 1 or 0.
        mWebView.loadUrl("javascript:checkSign(" + ischeck + ")");
    }

    @Background
    void onSign() {
        if (super.hasNetWork()) {
            try {
                String url = "https://api.newsportal.example/api/appuser.ashx?api=usersign&token=" + App.instance().getToken();
                String resStr = HttpUtil.getByHttpClient(this, url);
                if (!StringUtils.isEmpty(resStr)) {
                    Result res = ResultJson.instance(this).readJsonResultLzModles(resStr);
                    onSignResult(res.getErrorCode());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @UiThread
    void onSignResult(int ischeck) {
        // Error code 0 counts as a successful sign-in: the page gets checkSign(1), and a user-info
        // update broadcast goes out with a Result whose code is 1. Any other code gives
        // checkSign(0).
        if (ischeck == 0) {
            mWebView.loadUrl("javascript:checkSign(1);");
            Result res = new Result();
            res.setErrorCode(1);
            X5UIHelper.sendBroCastUpdataUserInfo(BrowserLzActivity.this, 1, res);
        } else {
            mWebView.loadUrl("javascript:checkSign(0);");
        }
    }


    /**
     * 刷新
     */
    protected void handleRefresh() {
        mWebView.reload();
    }

    public void onResume() {
        super.onResume();
        // The start and end calls pair up across onResume and onPause, so the analytics agent can
        // time this screen under TAG.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        mWebView.loadUrl("about:blank");
        super.finish();
    }

    @SuppressWarnings("deprecation")
    private void syncCookie(Context context, String url) {
        // Clears every cookie in the WebView store, then copies in only those stored cookies whose
        // domain matches the page host. Any exception is printed, and the page then loads without
        // the copied cookies.
        try {
            AppDebug.instance.Log_d("Nat: webView.syncCookie.url", url);
            // createInstance has to run before the getInstance().sync() call at the end, which
            // writes the cookies that were set.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();

            cookieManager.setAcceptCookie(true);
            // Both removals run before the copy, so cookies left over from an earlier page do not
            // mix with the stored ones.
            cookieManager.removeSessionCookie();// 移除
            cookieManager.removeAllCookie();

            // A null or malformed url throws here, and the catch then skips all cookie copying.
            URL urlString = new URL(url);

            PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
            List<Cookie> cookies = myCookieStore.getCookies();
            for (Cookie cookie : cookies) {
                // MallFrameActivity.domainMatches decides whether the page host and the cookie
                // domain match.
                if (MallFrameActivity.domainMatches(urlString.getHost(), cookie.getDomain())) {
                    // 写入到cookies中的需要用分号表示
                    String value = String.format(cookie.getName() + "=%s", cookie.getValue())
                            + String.format(";domain=%s", cookie.getDomain())
                            + String.format(";path=%s", cookie.getPath());
                    cookieManager.setCookie(url, value);
                }
            }
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
