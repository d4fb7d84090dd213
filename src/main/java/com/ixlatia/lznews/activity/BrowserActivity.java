/*
 * Shows one web page in an X5 WebView. init reads the title, URL and option flags from the
 * launching intent. initView then builds the WebView, binds a JS bridge service to it, copies
 * stored cookies for the URL's host into the WebView cookie manager and loads the page. The
 * WebView client sends bridge URLs to the bridge, and the chrome client tracks progress and title
 * and starts file pickers. onActivityResult takes both picker results and pay results, the latter
 * also relayed from a private broadcast, and hands pay data as JSON to a callback found in the
 * result bundle. A menu offers share and reload, an emoji panel can post comments on the news item
 * named in the intent, and back steps through WebView history before leaving.
 */
package com.ixlatia.lznews.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.AppDebug;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.Result;
import com.ixlatia.lznews.emoji.EmojiFragment;
import com.ixlatia.lznews.fragment.BaseFragment;
import com.ixlatia.lznews.http.operation.BaseOperation;
import com.ixlatia.lznews.http.operation.CommentOperation;
import com.ixlatia.lznews.jsbridge.wxpay.OnWeChatPayListenr;
import com.ixlatia.lznews.service.BroadcastReceiverManager;
import com.ixlatia.lznews.utils.ImageUtils;
import com.ixlatia.lznews.utils.PageSlideControlManager;
import com.ixlatia.lznews.utils.PersistentCookieStore;
import com.ixlatia.lznews.utils.StringUtils;
import com.ixlatia.lznews.utils.TDevice;
import com.ixlatia.lznews.utils.X5UIHelper;
import com.ixlatia.lznews.view.dialog.CommonDialog;
import com.ixlatia.lznews.view.dialog.DialogHelper;
import com.ixlatia.lznews.wedget.Share;
import com.netease.JSBridge.LDJSActivityInterface;
import com.netease.JSBridge.LDJSService;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浏览器页面
 */
@EActivity(R.layout.activity_browser)
public class BrowserActivity extends BaseActivity implements LDJSActivityInterface {
    /**
     * Used both as the log tag and as the analytics page name in onResume and onPause.
     */
    private static final String TAG = BrowserActivity.class.getSimpleName();

    /**
     * Created once in initView, before the first loadUrl, so the page-finished callback and URL
     * interception can always call into it.
     */
    protected LDJSService jsBridgeService;

    protected WebViewClient _webviewClient;
    protected WebChromeClient _webviewChromeClient;


    @ViewById(R.id.webview_panel)
    protected RelativeLayout webviewPanel;

    @ViewById(R.id.title_bar)
    protected RelativeLayout mTitlebar;

    @ViewById(R.id.progressBar1)
    protected ProgressBar progressBar;

    @ViewById(R.id.progressBar_notitle)
    protected ProgressBar progressBarNotitle;


    @ViewById(R.id.title)
    protected TextView mTitle;

    @ViewById(R.id.btnGuanbi)
    protected TextView mBtnClose;

    @ViewById(R.id.btnMore)
    protected ImageView mBtnMore;


    @ViewById(R.id.emoji_container)
    protected View mViewEmojiContaienr;


    private WeakReference<BaseFragment> mEmojiFragment;

    /**
     * Comes from the intent; while still empty it is filled from a title the page reports, and it
     * is the fallback for share title and content.
     */
    private String title;

    private String url;

    /**
     * Set in onPageStarted and cleared in onPageFinished, so the bridge ready events fire only for
     * a finish that follows a start.
     */
    private boolean isWebviewStarted = false;


    /**
     * Built in code rather than the layout and added full size to webviewPanel.
     */
    protected WebView mWebView;

    /**
     * newsType selects the comment type in onComment and newsId is the commented item; both stay
     * null when the intent has no newsType extra.
     */
    private String newsType;
    private String newsId;

    private int serverId = -1;

    /**
     * When true, ordinary URLs skip X5UIHelper and are loaded by this WebView itself.
     */
    private boolean isSpacialOutlink = false;

    @AfterInject
    protected void init() {

        // Runs in the AfterInject step, which comes before the AfterViews setup in initView.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        // Only the int value 1 hides the title bar; any other value or a missing extra keeps it.
        isWindowNoTitle = getIntent().getIntExtra("windowNoTitle", 0) == 1;
        isSpacialOutlink = getIntent().getBooleanExtra("SPACIAL_OUTLINK", false);
        AppDebug.instance.Log_d(TAG, title + "|" + url);

        if (getIntent().hasExtra("newsType")) {
            newsType = getIntent().getStringExtra("newsType");
            newsId = getIntent().getStringExtra("newsId");
        }
        if (getIntent().hasExtra("serverId")) {
            serverId = getIntent().getIntExtra("serverId", -1);
        }

    //控制是否可以左划滑出
        PageSlideControlManager.Instance.getPageSlideControlWithActivityName(this.getClass().getSimpleName()).setHasMap(true);

        // Registered before any view exists and unregistered in onDestroy, so pay broadcasts reach
        // this screen for its whole life.
        BroadcastReceiverManager.registerPrivateReceiver(this, wxPayReceiver, new IntentFilter("com.ixlatia.lznews.WXPayAction"));
    }

    /** WXPayEntryActivity broadcasts the WeChat pay result; it is taken as the pay request's result. */
    private final BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reuses the pay branch of onActivityResult; the broadcast intent must carry a
            // "result" HashMap extra and may carry a "callback" listener.
            onActivityResult(35, RESULT_OK, intent);
        }
    };

    @Override
    public void onDestroy() {
        unregisterReceiver(wxPayReceiver);
        super.onDestroy();
    }

    /**
     * Set in init and read by initView and onProgressChanged to pick which of the two progress
     * bars is shown and updated.
     */
    private boolean isWindowNoTitle = false;

    @AfterViews
    public void initView() {

        // Exactly one progress bar becomes visible here, and onProgressChanged updates and hides
        // that same one.
        if (isWindowNoTitle) {
            mTitlebar.setVisibility(View.GONE);
            progressBarNotitle.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);

        mBtnMore.setVisibility(View.VISIBLE);
        mBtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleMore();
            }
        });


        mWebView = new WebView(this);
        mWebView.setBackgroundResource(R.color.activity_bg_color);

        // Wide viewport plus overview mode lays the page out at its own viewport width and zooms
        // it out to fit the screen.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);


        webviewPanel.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        initWebView();

        // The null check keeps a service that was already assigned before this point.
        if (jsBridgeService == null) {
            jsBridgeService = new LDJSService(mWebView, this, "jssdk/PluginConfig.json");
        }

        // Cookies are copied before loadUrl so the first request already carries them.
        syncCookie(getApplicationContext(), url);

        mWebView.loadUrl(url);


    }

    @Click(R.id.btnGuanbi)
    void closeActivity() {

        finish();
    }


    private void initWebView() {

        WebSettings webSettings = mWebView.getSettings();
        // Stops the WebView from offering to store form passwords; JavaScript is needed for the
        // bridge.
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptEnabled(true);


        _webviewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                isWebviewStarted = true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                if (isWebviewStarted) {

                    jsBridgeService.onWebPageFinished();

                    jsBridgeService.readyWithEventName("LDJSBridgeServiceReady");
                }
                isWebviewStarted = false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView this navigation is handled here and must not be
                // loaded; false lets it load.
                boolean _isRelease = true;

                // about: URLs keep the default true, so link navigation to them is not loaded.
                if (url.startsWith("about:")) {
                }
                // WebServiceProtocol handling
                else if (url.startsWith("ldjsbridge")) {
                    // Bridge URLs are messages to the JS bridge, not pages, and return true so the
                    // WebView stays on the current page.
                    jsBridgeService.handleURLFromWebview(url);
                } else {

                    if (!isSpacialOutlink) {
                        // X5UIHelper decides; when it reports a redirect the URL is consumed and
                        // the WebView's child views are cleared, otherwise the WebView loads it.
                        boolean isRedirect = X5UIHelper.showUrlRedirect(view, url);
                        _isRelease = isRedirect;
                        if (isRedirect) view.removeAllViews();
                    } else {
                        _isRelease = false;
                    }

                }
                return _isRelease;
            }

        };

        mWebView.setWebViewClient(_webviewClient);

        _webviewChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // The intent title wins; a page title is only taken while title is still empty.
                if (StringUtils.isEmpty(title)) {
                    title = s;
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (isWindowNoTitle) {
                    progressBarNotitle.setProgress(newProgress);
                    // Comparing the bar's stored progress means it is hidden once a load reaches
                    // 100.
                    if (progressBarNotitle.getProgress() == 100) {
                        progressBarNotitle.setVisibility(View.GONE);
                    }
                } else {
                    progressBar.setProgress(newProgress);
                    if (progressBar.getProgress() == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                }


            }


            // Stores the callback, which must be answered in onActivityResult, even with null on
            // cancel, for the page's chooser to complete. An accept type containing "video" opens
            // a video picker; anything else opens an image chooser.
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                        String capture) {

                mUploadMessage = uploadMsg;
                if (acceptType.indexOf("video") != -1) {

                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, FILECHOOSER_RESULTCODE);

                } else {
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(Intent.createChooser(i,
                            "Image Chooser"), FILECHOOSER_RESULTCODE);

                }
            }

        };

        mWebView.setWebChromeClient(_webviewChromeClient);

    }

    /**
     * On send, checks network, then non-empty text (refocusing input when empty), shows the wait
     * dialog, posts the comment and resets the input at once without waiting for the server reply.
     */
    public void setEmojiFragment(EmojiFragment fragment) {
        EmojiFragment mEmojiFragment = fragment;
        mEmojiFragment.setEmojiTextListener2(new EmojiFragment.EmojiTextListener2() {
            @Override
            public void onSendClick(String text, boolean isHide) {
                if (!TDevice.hasInternet()) {
                    showShortToast(getString(R.string.tip_network_error));
                    return;
                }
                if (TextUtils.isEmpty(text)) {
                    showShortToast(getString(R.string.tip_comment_content_empty));
                    mEmojiFragment.requestFocusInput();
                    return;
                }
                showWaitDialog(R.string.progress_submit);
                onComment(text, isHide);
                mEmojiFragment.reset();
            }
        });
        mEmojiFragment.setAnonymousVisibility(View.VISIBLE);
    }


    /**
     * Maps newsType "baoliao" to BIAOLIAO and "baokan" to BAOKEN; any other value, including null,
     * gives NEWS. The listener closes the wait dialog opened in setEmojiFragment and toasts the
     * outcome.
     */
    private void onComment(String content, boolean isHide) {

        CommentOperation.CommentType cty = CommentOperation.CommentType.NEWS;
        if ("baoliao".equals(newsType)) {
            cty = CommentOperation.CommentType.BIAOLIAO;
        } else if ("baokan".equals(newsType)) {
            cty = CommentOperation.CommentType.BAOKEN;
        }

        CommentOperation mCommentOperation;
        mCommentOperation = new CommentOperation(this);

        mCommentOperation.init(cty, content, newsId, isHide)
                .setOnOperationResultListener(new BaseOperation.OnOperationResultListener() {
                    @Override
                    public <T> void onOperationResult(Result result, T resultData) {

                        hideWaitDialog();

                        if (result.OK()) {

                            showShortToast(getString(R.string.comment_success));
                        } else {
                            showShortToast(getString(R.string.comment_faile));
                        }
                    }
                }).startOperation();
    }

    /**
     * Two menu items by position: 0 shares and 1 reloads; the dialog is dismissed before either
     * action runs.
     */
    protected void handleMore() {

        String[] items = new String[]{
                getResources().getString(R.string.share),
                getResources().getString(R.string.refresh),
        };

        final CommonDialog dialog = DialogHelper.getPinterestDialogCancelable(this);
        dialog.setNegativeButton(R.string.cancle, null);

        dialog.setItemsWithoutChk(items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long arg3) {
                dialog.dismiss();
                switch (position) {
                    case 0:
                        // A page whose title equals this fixed literal gets the app-promotion
                        // share instead of a share of the page.
                        if ("分享有礼".equals(title)) {
                            handleAppShare();
                        } else {
                            handleShare();
                        }

                        break;
                    case 1:
                        handleRefresh();
                        break;


                    default:
                        break;
                }
            }
        });
        dialog.show();

    }

    protected void handleRefresh() {
        mWebView.reload();
    }

    /**
     * Each share getter prefers the base class value when non-empty and otherwise falls back to
     * the page title or the loaded URL; content also falls back to the title.
     */
    @Override
    protected String getShareTitle() {

        return !StringUtils.isEmpty(super.getShareTitle()) ? super.getShareTitle() : title;
    }

    @Override
    protected String getShareContent() {

        return !StringUtils.isEmpty(super.getShareContent()) ? super.getShareContent() : title;
    }

    @Override
    protected String getShareUrl() {

        return !StringUtils.isEmpty(super.getShareUrl()) ? super.getShareUrl() : url;

    }

    /**
     * Uses the base class image when present, else the bundled app icon.
     */
    @Override
    protected UMImage getShareImage() {
        UMImage localImage;

        if (super.getShareImage() != null) {
            localImage = super.getShareImage();
        } else {
            localImage = new UMImage(this, R.drawable.icon_new);
        }


        return localImage;
    }

    /**
     * Needs a non-empty title and URL, else only a toast. The "formapp=1" text is cut from the
     * shared link, so "a?formapp=1&b=2" becomes "a?&b=2".
     */
    protected void handleShare() {
        if (TextUtils.isEmpty(getShareTitle())
                || TextUtils.isEmpty(getShareUrl())) {
            showShortToast(getString(R.string.tip_share_error));
            return;
        }

        Share mShare = new Share(BrowserActivity.this, getShareTitle(), getShareContent(), getShareUrl().replace("formapp=1", ""), getShareImage());
        mShare.show();
    }

    private void handleAppShare() {
        // Builds fixed promotional text around the logged-in user's nickname and shares this.url,
        // the URL from the intent, not the page currently shown.
        String title = "你的好友" + App.instance().getLoginInfo().getNickname() + "已经成为柳州1号APP推广大使！";
        String content = "看新闻、看报纸、看资讯、新闻爆料、娱乐互动尽在柳州1号";
        String url = this.url;
        Share mShare = new Share(BrowserActivity.this, title, content, url, R.drawable.icon_new);
        mShare.show();
    }


    /**
     * Loading a blank page before finishing replaces the current page so its content stops
     * running.
     */
    @Override
    public void finish() {
        // 最后使用about:blank卸载WEB
        mWebView.loadUrl("about:blank");
        super.finish();
    }

    /**
     * When the user is not logged in, all WebView cookies are cleared first. Each stored cookie
     * whose domain matches the URL host is then set as "name=value;domain=...;path=...", for
     * example sid, abc, .example.com and / give "sid=abc;domain=.example.com;path=/". Any
     * exception, such as a malformed URL, is only logged, so the page still loads without the
     * copied cookies.
     */
    private void syncCookie(Context context, String url) {

        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            if (!App.getApp().isLogin()) {
                cookieManager.removeSessionCookie();// 移除
                cookieManager.removeAllCookie();
            }


            URL urlString = new URL(url);

            PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
            List<Cookie> cookies = myCookieStore.getCookies();

            for (Cookie cookie : cookies) {
                if (MallFrameActivity.domainMatches(urlString.getHost(), cookie.getDomain())) {
                    String cookieString = (String.format(cookie.getName() + "=%s", cookie.getValue())
                            + String.format(";domain=%s", cookie.getDomain())
                            + String.format(";path=%s", cookie.getPath()));

                    cookieManager.setCookie(url, cookieString);
                }

            }


            // Flushes the cookies set above so the WebView sees them on the next request.
            CookieSyncManager.getInstance().sync();

        } catch (Exception e) {
            AppDebug.instance.Log_e("Nat: webView.syncCookie failed", e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pairs with onPageEnd and onPause below so analytics counts time on this page.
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
    public Activity getActivity() {
        return this;
    }

    /**
     * Gives the bridge the application context, not the activity; getActivity supplies the
     * activity.
     */
    @Override
    public Context getContext() {
        return this.getApplicationContext();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // The back key walks WebView history first and only falls to the base handling when there
        // is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == FILECHOOSER_RESULTCODE) {

            if (null != mUploadMessage) {

                // A cancelled pick or missing data yields null, which is still delivered so the
                // page's chooser completes.
                Uri result = (data == null || resultCode != RESULT_OK ? null
                        : data.getData());
                if (null != result) {
                    String filePath = ImageUtils.getImagePath(result, this);
                    if (!StringUtils.isEmpty(filePath)) {
                        if(filePath.startsWith("file")){
                            result = Uri.parse(filePath);
                        }else {
                            result = Uri.parse("file:///" + filePath);
                        }

                    }
                }
                mUploadMessage.onReceiveValue(result);
                // Cleared so a later result cannot reuse a callback that was already answered.
                mUploadMessage = null;
            }
        } else if ((requestCode == 35 || resultCode == 50) && data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            HashMap<String, String> result = (HashMap<String, String>) bundle.getSerializable("result");
            JSONObject json = new JSONObject();
            Iterator iter = result.keySet().iterator();


            while (iter.hasNext()) {
                String key = iter.next().toString();
                try {
                    json.put(key, result.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            OnWeChatPayListenr chatPalyListenr = (OnWeChatPayListenr) bundle.getSerializable("callback");
            if (null != chatPalyListenr) {
                chatPalyListenr.onWeChatPalyFinsh(json);
            }
        }

    }


    private ValueCallback<Uri> mUploadMessage;
    /**
     * Request code given to startActivityForResult by both pickers and matched first in
     * onActivityResult.
     */
    public final static int FILECHOOSER_RESULTCODE = 30340;

    /**
     * The title bar's back button follows the same rule as the back key: go back in page history
     * before leaving.
     */
    @Override
    public void doBack(View view) {


        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }

        super.doBack(view);

    }

}
