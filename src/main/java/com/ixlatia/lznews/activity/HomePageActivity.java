/*
 * Shows a web page named by the launching intent in an embedded browser, and for items of type "2"
 * or "3" adds a button that subscribes or unsubscribes the signed-in user from that media item.
 * Intent extras are read once after injection. View setup then moves the title bar below the
 * status bar, copies stored cookies for the page's host into the browser and loads the page. The
 * field is_subscribe holds the subscription state: a background check sets it first, and only that
 * check's result installs the click listener, so a toggle cannot start before the state is known.
 * Each network call runs on a background thread and passes its reply to a UI-thread method, which
 * hides the spinner, shows the label again and updates its text, icon and state.
 */
package com.ixlatia.lznews.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.AppDebug;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.Result;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.ResultJson;
import com.ixlatia.lznews.utils.MIUIFlymeUtils;
import com.ixlatia.lznews.utils.PersistentCookieStore;
import com.ixlatia.lznews.utils.TDevice;
import com.ixlatia.lznews.utils.X5UIHelper;
import com.ixlatia.lznews.wedget.Share;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;

import java.net.URL;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.NameValuePair;
import org.apache.http.cookie.Cookie;
import org.apache.http.message.BasicNameValuePair;

@EActivity(R.layout.activity_homepage)
public class HomePageActivity extends BaseActivity {

    private static final String TAG = HomePageActivity.class.getSimpleName();
    @ViewById(R.id.title_bar)
    protected RelativeLayout mTitlebar;
    @ViewById(R.id.webview_browser)
    protected WebView mWebView;
    @ViewById(R.id.progressBar1)
    protected ProgressBar progressBar;

    @ViewById(R.id.subscribeBtn)
    protected FrameLayout mSubscribeBtn;
    @ViewById(R.id.progress)
    protected ProgressBar mProgressBar;
    @ViewById(R.id.subscribeTv)
    protected TextView mSubscribeTv;

    private String title;
    private String url;
    private String type;
    private String mediaId;
    /**
     * True when the server reported or confirmed a subscription; it decides whether the next
     * toggle posts a cancel or an add request, and it flips only after a successful reply.
     */
    private boolean is_subscribe;
    /**
     * Thumbnail for sharing, built from the "face" extra when that is non-empty and from the
     * default avatar otherwise.
     */
    private UMImage localImage;
    private Drawable drawableadd;
    private Drawable drawableadded;

    /**
     * Runs before views are bound, so it only reads extras and prepares the two icons; setBounds
     * is needed because setCompoundDrawables draws each drawable at its current bounds, which are
     * empty until set.
     */
    @AfterInject
    protected void init() {
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        type = getIntent().getStringExtra("type");
        mediaId = getIntent().getStringExtra("mediaId");
        if (!TextUtils.isEmpty(getIntent().getStringExtra("face"))) {
            localImage = new UMImage(this, getIntent().getStringExtra("face"));
        } else {
            localImage = new UMImage(this, R.drawable.ic_default_avatar);
        }

        drawableadd = getResources().getDrawable(R.drawable.explore_ch_icon_add);
        drawableadded = getResources().getDrawable(R.drawable.explore_ch_icon_added);
        drawableadd.setBounds(0, 0, drawableadd.getMinimumWidth(), drawableadd.getMinimumHeight());
        drawableadded.setBounds(0, 0, drawableadded.getMinimumWidth(), drawableadded.getMinimumHeight());
    }


    @AfterViews
    public void initView() {

        // From KitKat on, the title bar gets a top margin equal to the status bar height so it is
        // not drawn under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = MIUIFlymeUtils.getStatusBarHeight(getApplicationContext());
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTitlebar.getLayoutParams();
            params.topMargin = statusBarHeight;
            mTitlebar.setLayoutParams(params);
        }

        // Every link the page tries to follow goes to X5UIHelper.showUrlRedirect, and returning
        // true stops the browser from loading it itself.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.removeAllViews();
                X5UIHelper.showUrlRedirect(view, url);
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            // The bar is hidden once it reaches 100, and nothing here makes it visible again for
            // later loads.
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                progressBar.setProgress(progress);
                if (progressBar.getProgress() == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Cookies are copied before loadUrl so that the first request already carries them.
        syncCookie(getApplicationContext(), url);
        mWebView.loadUrl(url);
        // Only types "2" and "3" get a subscription check; for any other type the subscribe button
        // never gets a click listener.
        if ("2".equals(type) || "3".equals(type)) {
            checkSubscribe();
        }
    }

    private void checkSubscribe() {
        mSubscribeTv.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        onCheckSubscribe();
    }

    @Background
    void onCheckSubscribe() {
        try {
            // A failed request passes null on, so the spinner still hides and the button still
            // becomes clickable.
            String result = HttpUtil.getByHttpClient(this, "https://cloud.example/api.php?ctl=dingyue&act=check&appid=" + "YOUR_APP_ID" + "&type=" + type + "&media_uid=" + mediaId);
            onCheckSubscribeResult(result);
        } catch (Exception e) {
            e.printStackTrace();
            onCheckSubscribeResult(null);
        }
    }

    @UiThread
    void onCheckSubscribeResult(String result) {
        mProgressBar.setVisibility(View.GONE);
        mSubscribeTv.setVisibility(View.VISIBLE);
        // The check reply is compared as raw text: only the exact string "1" counts as subscribed,
        // so null or any other body leaves the unsubscribed state.
        if ("1".equals(result)) {
            mSubscribeTv.setText(getString(R.string.booked));
            mSubscribeTv.setCompoundDrawables(drawableadded, null, null, null);
            is_subscribe = true;
        } else {
            mSubscribeTv.setText(getString(R.string.book));
            is_subscribe = false;
        }
        // The listener is installed only here, after the first check has set is_subscribe.
        mSubscribeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSubcribe();
            }
        });
    }

    /**
     * Offline shows a toast and a signed-out user is sent to login; in both cases no request is
     * made and the state does not change.
     */
    protected void handleSubcribe() {
        if (!TDevice.hasInternet()) {
            showShortToast(getString(R.string.tip_network_error));
        } else {
            if (!App.instance().isLogin()) {
                openActivity(LoginActivity_.class);
            } else {
                mSubscribeTv.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                onSubscribe();
            }
        }
    }

    @Background
    void onSubscribe() {
        try {
            BasicNameValuePair nameValuePair1 = new BasicNameValuePair("appid", "YOUR_APP_ID");
            BasicNameValuePair nameValuePair2 = new BasicNameValuePair("type", type);
            BasicNameValuePair nameValuePair3 = new BasicNameValuePair("media_uid", mediaId);
            String result = "";
            // The current state chooses the endpoint: true posts a cancel, false posts an add,
            // each with the same three form fields.
            if (is_subscribe) {
                result = HttpUtil.postByHttpClient(this, "https://cloud.example/api.php?ctl=dingyue&act=cancel", (NameValuePair) nameValuePair1, (NameValuePair) nameValuePair2, (NameValuePair) nameValuePair3);
            } else {
                result = HttpUtil.postByHttpClient(this, "https://cloud.example/api.php?ctl=dingyue&act=add", (NameValuePair) nameValuePair1, (NameValuePair) nameValuePair2, (NameValuePair) nameValuePair3);
            }
            onSubscribeResult(result);
        } catch (Exception e) {
            e.printStackTrace();
            onSubscribeResult(null);
        }
    }

    @UiThread
    void onSubscribeResult(String result) {
        mProgressBar.setVisibility(View.GONE);
        mSubscribeTv.setVisibility(View.VISIBLE);
        // The reply is parsed as JSON into a Result, and is_subscribe flips only when that is
        // non-null and OK() holds; otherwise the label keeps its old text and state and a failure
        // toast is shown.
        Result resultBean = ResultJson.instance(this).readJsonResultModles(result);
        if (resultBean != null && resultBean.OK()) {
            if (is_subscribe) {
                mSubscribeTv.setText(getString(R.string.book));
                mSubscribeTv.setCompoundDrawables(drawableadd, null, null, null);
                showShortToast(getString(R.string.unbook_channel_suc_tip));
                is_subscribe = false;
            } else {
                mSubscribeTv.setText(getString(R.string.booked));
                mSubscribeTv.setCompoundDrawables(drawableadded, null, null, null);
                showShortToast(getString(R.string.book_channel_suc_tip));
                is_subscribe = true;
            }

            // After a successful toggle, the result is broadcast through X5UIHelper with 1 as its
            // second argument.
            X5UIHelper.sendBroCastUpdataUserInfo(this, 1, resultBean);
        } else {
            showShortToast(getString(R.string.bookFailed));
        }
    }

    @Click(R.id.title_btn_extra)
    void clickShare() {
        handleShare();
    }

    @Override
    protected String getShareContent() {
        return title;
    }

    @Override
    protected String getShareUrl() {
        return url;
    }

    @Override
    protected String getShareTitle() {
        return getString(R.string.share_title);
    }

    /**
     * Both the title and url extras must be non-empty; for example, when opened without "title",
     * tapping share only shows the error toast.
     */
    protected void handleShare() {
        if (TextUtils.isEmpty(getShareContent()) || TextUtils.isEmpty(getShareUrl())) {
            showShortToast(getString(R.string.tip_share_error));
            return;
        }
        Share mShare = new Share(this, getShareTitle(), getShareContent(), getShareUrl(), localImage);
        mShare.show();
    }

    /**
     * Page tracking is paired: it starts on resume and ends on pause, both keyed by the class's
     * simple name.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        // Replaces the page with a blank one before closing, so the loaded page does not keep
        // running while the activity goes away.
        mWebView.loadUrl("about:blank");
        super.finish();
    }

    /**
     * Turns cookies on, clears every session and stored cookie in the browser, then adds each
     * stored cookie whose domain MallFrameActivity.domainMatches accepts for the URL's host, and
     * syncs. Any exception is logged and ends the sync early. For example, a malformed url makes
     * new URL throw after the clear, so the page loads with no cookies.
     */
    private void syncCookie(Context context, String url) {
        try {
            AppDebug.instance.Log_d("Nat: webView.syncCookie.url", url);
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            URL urlString = new URL(url);
            PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
            List<Cookie> cookies = myCookieStore.getCookies();
            for (Cookie cookie : cookies) {
                if (MallFrameActivity.domainMatches(urlString.getHost(), cookie.getDomain())) {
                    // For example, a cookie named sid with value abc, domain .host and path /
                    // becomes "sid=abc;domain=.host;path=/".
                    String cookieString = String.format(cookie.getName() + "=%s", cookie.getValue());
                    cookieString += String.format(";domain=%s", cookie.getDomain());
                    cookieString += String.format(";path=%s", cookie.getPath());
                    cookieManager.setCookie(url, cookieString);
                }
            }
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            AppDebug.instance.Log_e("Nat: webView.syncCookie failed", e.toString());
        }
    }
}
