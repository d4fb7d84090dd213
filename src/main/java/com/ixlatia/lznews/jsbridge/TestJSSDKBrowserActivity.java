/*
 * An activity that hosts a Tencent smtt WebView to load the JS SDK test page and connects it to an
 * LDJSService configured from "jssdk/PluginConfig.json". After injection, init fixes the title and
 * the URL. After the views are bound, initView builds the WebView, installs its clients, creates
 * the bridge, copies stored cookies for the URL's host into the web cookie store, and loads the
 * page. Loads of "ldjsbridge" URLs are routed to the bridge, and each completed page load signals
 * the bridge that it is ready. The activity also returns file-chooser picks to the page, forwards
 * payment-style results to a listener, and sends back presses through web history first.
 */
package com.ixlatia.lznews.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.ixlatia.lznews.AppDebug;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.activity.BaseActivity;
import com.ixlatia.lznews.activity.MallFrameActivity;
import com.ixlatia.lznews.fragment.BaseFragment;
import com.ixlatia.lznews.jsbridge.wxpay.OnWeChatPayListenr;
import com.ixlatia.lznews.utils.ImageUtils;
import com.ixlatia.lznews.utils.PersistentCookieStore;
import com.ixlatia.lznews.utils.StringUtils;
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
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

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

@SuppressWarnings({"deprecation", "unchecked"})
@EActivity(R.layout.activity_browser)
public class TestJSSDKBrowserActivity extends BaseActivity implements LDJSActivityInterface {

	private static final String TAG = TestJSSDKBrowserActivity.class.getSimpleName();
	// The request code used to recognise the image chooser's result in onActivityResult.
	public static final int FILECHOOSER_RESULTCODE = 0x7654;
	@ViewById(R.id.webview_panel) protected RelativeLayout webviewPanel;
	@ViewById(R.id.progressBar1) protected ProgressBar progressBar;
	
	@ViewById(R.id.btnMore) protected ImageView mBtnMore;
	@ViewById(R.id.btnGuanbi) protected TextView mBtnClose;
	@ViewById(R.id.title_bar) protected RelativeLayout mTitlebar;
	@ViewById(R.id.title) protected TextView mTitle;
	
	// 表情
	@ViewById(R.id.emoji_container) protected View mViewEmojiContaienr;
	
	protected WebView mWebView;
	
	private String title;
	
	protected WebChromeClient _webviewChromeClient;
	protected WebViewClient _webviewClient;
	
	// The page's pending upload callback. It is set in openFileChooser, answered once in
	// onActivityResult, even with null, and then cleared.
	private ValueCallback<Uri> mUploadMessage;
	private String url;
	
	// Created in initView only when it is still null. The page-finished and URL-override handlers
	// call it, so they rely on initView having run first.
	protected LDJSService jsBridgeService;
	
	@SuppressWarnings("unused")
	private WeakReference<BaseFragment> mEmojiFragment; 
	
	@AfterInject
	protected void init(){
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		// Because the title is non-empty from the start, onReceivedTitle never replaces it; it
		// only fills an empty title.
		title = "测试jssdk";
		
		url = AppDebug.instance.getTestJSSDKUrl();
	}
	
	@AfterViews
	public void initView(){

		mTitle.setText(title);
		
		mTitle.setVisibility(View.VISIBLE);
		mBtnMore.setVisibility(View.VISIBLE);
		
		mBtnMore.setOnClickListener(new View.OnClickListener () {

			@Override
			public void onClick(View v) {
				handleMore();
			}
			
		});
		
		mWebView = new WebView(this);
		
		// The WebView is built in code and fills the panel. It must exist before initWebView,
		// which configures mWebView.
		webviewPanel.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		initWebView();
		
		if (jsBridgeService == null) {
			// The bridge is created after the clients are installed but before loadUrl, so the
			// first page callbacks find it non-null.
			jsBridgeService = new LDJSService(mWebView, this, "jssdk/PluginConfig.json");
		}
		
		// Cookies are copied before loadUrl so that the first request already carries them.
		syncCookie(getApplicationContext(), url);
		mWebView.loadUrl(url);
	}
	
	@Click(R.id.btnGuanbi)
	void closeActivity() {
		finish();
	}

	// Pairs onPageStarted with onPageFinished. The ready events fire only for a finish that
	// follows a start since the last finish, so a repeated finish callback for the same load does
	// nothing.
	private boolean isWebviewStarted = false;
	private void initWebView() {
		mWebView.getSettings().setJavaScriptEnabled(true);

		_webviewClient = new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
				
				isWebviewStarted = true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				
				if (isWebviewStarted) {
					jsBridgeService.onWebPageFinished();
					jsBridgeService.readyWithEventName("LDJSBridgeServiceReady");
				}
				isWebviewStarted = false;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Always returns true, so the WebView never navigates by itself. about: URLs are
				// dropped, bridge URLs go to the service, and any other URL goes to
				// X5UIHelper.showUrlRedirect after the view's children are removed.
				if (!url.startsWith("about:")) {
					
					if (url.startsWith("ldjsbridge")) {
						jsBridgeService.handleURLFromWebview(url);
					}else {
						view.removeAllViews();
						X5UIHelper.showUrlRedirect(view, url);
					}

				}

				return true;
			}

        };

		mWebView.setWebViewClient(_webviewClient);
		
		_webviewChromeClient = new WebChromeClient(){

		     @Override
		     public void onReceivedTitle(WebView view, String t) {
		      
		    	 super.onReceivedTitle(view, t);
		    	 if(StringUtils.isEmpty(title)){
		    		 title = t;
		    	 }
		     }

		     @Override
		     public void onProgressChanged(WebView view, int progress)
		     {
		        super.onProgressChanged(view, progress);
		        progressBar.setProgress(progress);
		        // The progress bar is hidden once loading reaches 100.
		        if(progressBar.getProgress() == 100){
		        	progressBar.setVisibility(View.GONE);
				}
		        
		     }
		     
	        @Override
	        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){  
	            mUploadMessage = uploadMsg;
	            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	            i.addCategory(Intent.CATEGORY_OPENABLE);
	            i.setType("image/*");
	            startActivityForResult(
	                    Intent.createChooser(i, "Image Chooser"), FILECHOOSER_RESULTCODE);
	       }
	    };
	    mWebView.setWebChromeClient(_webviewChromeClient);
	}
	
	// 点击更多时显示对话框
	@SuppressWarnings("rawtypes")
	protected void handleMore() {
		String[] items = new String[] {
				getResources().getString(R.string.share),
				getResources().getString(R.string.refresh)
		};
		final CommonDialog dialog = DialogHelper.getPinterestDialogCancelable(TestJSSDKBrowserActivity.this);
		dialog.setNegativeButton(R.string.cancle, null);
		dialog.setItemsWithoutChk(items, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView adapterView, View view,
					int position, long id) {
				dialog.dismiss();
				// Positions follow the items array, where 0 is share and 1 is refresh.
				switch (position) {
				case 0: // 分享
					handleShare();
					break;
				case 1: // 刷新
					handleRefresh();
					break;
				}
			}
		});
		dialog.show();
	}

	// 点击刷新时
	protected void handleRefresh() {
		mWebView.reload();
	}
	
	// 点击分享时
	protected void handleShare() {
		if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)){
			
			// The title serves as both the share title and the description. Every "formapp=1" is
			// removed from the URL, so "p?formapp=1&x=2" becomes "p?&x=2".
			Share mShare = new Share(this, title, title, url.replace("formapp=1", ""), R.drawable.icon_new);
			mShare.show();
		}else{
			showShortToast(getString(R.string.tip_share_error));
		}

	}

	@Override
	public void finish() {
		// The page is replaced with a blank one before the activity finishes.
		mWebView.loadUrl("about:blank");
		super.finish();
	}

	/**
	 * 同步一下cookie
	 */
	private void syncCookie(Context context, String url) {

		try {
			CookieSyncManager.createInstance(context);  
			CookieManager cookieManager = CookieManager.getInstance();  
			cookieManager.setAcceptCookie(true);
			
			// All existing web cookies are cleared first, so after the sync the web store holds
			// only the cookies copied below.
			cookieManager.removeSessionCookie();	//清除web原有的cookie
			cookieManager.removeAllCookie();
		
			URL urlString = new URL(url);
			
			PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
			
			List<Cookie> cookies = myCookieStore.getCookies();
			
			for (Cookie cookie : cookies) {
				
				// Only stored cookies whose domain matches the URL host are copied. Each is set
				// against the page URL as "name=value;domain=D;path=P".
				if (MallFrameActivity.domainMatches(urlString.getHost(), cookie.getDomain())) {
					String myCookie = String.format(cookie.getName() + "=%s", cookie.getValue());
					myCookie += String.format(";domain=%s", cookie.getDomain());
					myCookie += String.format(";path=%s", cookie.getPath());
					
					cookieManager.setCookie(url, myCookie);
				}
			}
			
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			// Any failure, such as a malformed URL, is only logged, and initView still loads the
			// page, just without the copied cookies.
			AppDebug.instance.Log_e("Nat: webView.syncCookie failed", e.toString());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// 在onResume方法注册
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();

		// 在onPause方法反注册
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public Context getContext() {
		// Returns the application context rather than this activity.
		return getApplicationContext();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r = true;
		
		// Back first walks the web history; the activity handles the key only when no history
		// remains.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
		}else {
			r = super.onKeyDown(keyCode, event);
		}
		
		return r;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode==FILECHOOSER_RESULTCODE){
            if (null == mUploadMessage)
                return;

            // Null when the pick was cancelled or no data came back. It is still delivered, so the
            // page's pending upload always gets an answer.
            Uri result = data == null || resultCode != RESULT_OK ? null
                    : data.getData();

            if(result != null){
            	String p = ImageUtils.getImagePath(result, this);
            	
            	if(!StringUtils.isEmpty(p)){
            		// A content URI is turned into a file URI when ImageUtils resolves a path for
            		// it; otherwise the original URI is passed on.
            		result = Uri.parse("file:///" + p);
            		
            	}
            }
            
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        }else
        if(requestCode == 35 || resultCode == 50){
        	// Results matching request code 35 or result code 50 carry a serialized string map
        	// under "result" and a listener under "callback".
        	if(data == null || data.getExtras() == null)return;
        	
        	Bundle bundle =  data.getExtras();
        	
        	HashMap<String, String> result = (HashMap<String, String>) bundle.getSerializable("result");
        	
        	JSONObject json = new JSONObject();
        	
        	Iterator iter = result.keySet().iterator(); 
        	while (iter.hasNext()) { 
        		String key = iter.next().toString();
            	try {
					// Each map entry is copied into the JSON object handed to the listener. A put
					// that fails is logged, and that entry is skipped.
					json.put(key, result.get(key));
				} catch (JSONException e) {
					e.printStackTrace();
				} 
        	} 
            
            
        	OnWeChatPayListenr chatPalyListenr =  (OnWeChatPayListenr) bundle.getSerializable("callback");
        	if(chatPalyListenr != null){
        		chatPalyListenr.onWeChatPalyFinsh(json);
        	}
        		
        }
 
    }
	
	  @Override
	public void doBack(View view) {
		// Mirrors onKeyDown, going back in web history before falling back to the base activity's
		// back handling.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.doBack(view);
		}
	}
}
