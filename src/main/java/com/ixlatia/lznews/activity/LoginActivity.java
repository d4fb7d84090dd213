/*
 * Drives the login screen: the username and password form is checked on the UI thread, posted to
 * the server from a background thread, and the reply is parsed back on the UI thread by
 * onLoginResult. On success it stores the user, sends the update broadcast, starts a GET for each
 * URL in the reply's getUc_js list and closes the screen. Social login ends on the same path: a
 * platform button asks UMShareAPI for the profile, authListener maps the returned fields, and
 * onApiLogin posts them with a platform code of 1, 2 or 3 that onLoginResult turns into an access
 * type. The user field holds the last parsed reply and is shared by onLoginResult and JSObject.
 */
package com.ixlatia.lznews.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.AppDebug;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.Result;
import com.ixlatia.lznews.bean.User;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.UserJson;
import com.ixlatia.lznews.utils.PersistentCookieStore;
import com.ixlatia.lznews.utils.SimpleTextWatcher;
import com.ixlatia.lznews.utils.StringUtils;
import com.ixlatia.lznews.utils.TDevice;
import com.ixlatia.lznews.utils.X5UIHelper;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.NameValuePair;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    
    private static final String TAG = LoginActivity.class.getSimpleName();
    
    @ViewById(R.id.title)
    protected TextView mTitle;
    
    @ViewById(R.id.et_username)
    protected EditText mEtUserName;
    
    @ViewById(R.id.et_password)
    protected EditText mEtPassword;
    
    @ViewById(R.id.iv_clear_username)
    protected View mIvClearUserName;
    
    @ViewById(R.id.iv_clear_password)
    protected View mIvClearPassword;
    
    @ViewById(R.id.webview)
    protected WebView mWebView;

    @ViewById(R.id.img_sina)
    protected ImageButton mIbSina;

    @ViewById(R.id.img_qq)
    protected ImageButton mIbQq;

    @ViewById(R.id.img_wx)
    protected ImageButton mIbWx;

    /**
     * Last user parsed by onLoginResult, written on the UI thread; null until a reply has been
     * parsed.
     */
    private User user;
    
    @AfterViews
    public void initView() {
        mTitle.setText("登录");
        mEtUserName.addTextChangedListener(mUserNameWatcher);
        mEtPassword.addTextChangedListener(mPassswordWatcher);
        User user = App.instance().getLoginInfo();
        if (user != null
                && !StringUtils.isEmpty(user.getUsername())
                && !StringUtils.isEmpty(user.getUsername())) {
            mEtUserName.setText(user.getUsername());
            mEtUserName.selectAll();
        }
    }

    @Click(R.id.btnRegister)
    public void regist(final View btn) {
        openActivity(RegActivity_.class);
    }
    
    @Click(R.id.btnLogin)
    public void login(final View btn) {
        if (prepareForLogin()) {
            showWaitDialog(R.string.progress_login);
            onLogin(mEtUserName.getText().toString(),mEtPassword.getText().toString());
        }
    }
    
    @Background
    void onLogin(String account,String pwd){
        String result = null;
        try {
            NameValuePair param1 = new BasicNameValuePair("username",account);
            NameValuePair param2 = new BasicNameValuePair("password",pwd);
            result = HttpUtil.postByHttpClient(this,"https://cloud.newsapp.example/api.php?ctl=lzuser&act=dologin&appid=128",param1,param2);
            onLoginResult(result,null,pwd);
        } catch (Exception e) {
            e.printStackTrace();
            onLoginResult(null,null,pwd);
        }
    }
    
    @UiThread
    void onLoginResult(String result,String loginType,String ... parameters){
        hideWaitDialog();
        if (!StringUtils.isEmpty(result)) {
            try {
                user=UserJson.instance(this).readJsonUserModles(result);
                Result res = user.getValidate();
                if (res.OK()) {
                	String loginType_;
                	String pwd;
                	// Example: a reply for loginType "2" stores access type QQ, an empty password,
                	// and the nickname and avatar taken from the social profile.
                	if("1".equals(loginType)){
                		loginType_="WEIXIN";
                		pwd="";
                		user.setNickname(parameters[0]); 
                        user.setFigureurl(parameters[1]); 
                	}else if("2".equals(loginType)){
                		loginType_="QQ";
                		pwd="";
                		user.setNickname(parameters[0]); 
                        user.setFigureurl(parameters[1]); 
                	}else if("3".equals(loginType)){
                		loginType_="SINA";
                		pwd="";
                		user.setNickname(parameters[0]); 
                        user.setFigureurl(parameters[1]); 
                	}else{
                		// Any other loginType, including the null sent by onLogin, is treated as a
                		// password login.
                		loginType_="mobile";
                		pwd=parameters[0];
                	}
                	user.setAccessType(loginType_);
                	user.setPassword(pwd);
                    App.instance().saveLoginInfo(user); // 保存登录信息
                    showShortToast(getString(R.string.msg_login_success));
                    X5UIHelper.sendBroCastUpdataUserInfo(this,1,res);
                    // Each URL gets its own background GET; the requests are started, not awaited,
                    // before finish() closes the screen.
                    if (user.getUc_js().size()>0) {
                        for (int i = 0; i < user.getUc_js().size(); i++) {
                            api_login(user.getUc_js().get(i));
                        }
                    }                 
                    finish();
                } else {
                    // 清空用户信息，相当于退出登录
                    App.instance().cleanLoginInfo();
                    showShortToast(res.getErrorMessage());
                } 
            } catch (Exception e) {
                // Any exception while parsing or handling the reply, such as a null getValidate
                // result, ends here with a generic toast.
                showShortToast("登录发生异常");
            }
        } else
            showShortToast(getString(R.string.msg_login_fail));
    }
    
    @Background
    public void api_login(String url) {
        try {
            HttpUtil.getByHttpClient(this,url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Checks run in order: connectivity, username, password. The first failure shows its toast,
     * focuses the empty field and returns false. Only zero length counts as empty, so whitespace
     * passes.
     */
    private boolean prepareForLogin() {
        if (!TDevice.hasInternet()) {
            showShortToast(getString(R.string.tip_no_internet));
            return false;
        }
        String uName = mEtUserName.getText().toString();
        if (TextUtils.isEmpty(uName)) {
            showShortToast(getString(R.string.tip_please_input_username));
            mEtUserName.requestFocus();
            return false;
        }
        String pwd = mEtPassword.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            showShortToast(getString(R.string.tip_please_input_password));
            mEtPassword.requestFocus();
            return false;
        }
        return true;
    }

    @Click(R.id.iv_clear_username)
    void click_clear_username() {
        // Clearing the text fires the watcher, which hides this clear button again.
        mEtUserName.getText().clear();
        mEtUserName.requestFocus();
    }

    @Click(R.id.iv_clear_password)
    void click_clear_password() {
        mEtPassword.getText().clear();
        mEtPassword.requestFocus();
    }

    /**
     * Shows the clear button only while the field has text; it also runs for text set in code,
     * such as the prefilled username.
     */
    private TextWatcher mUserNameWatcher = new SimpleTextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        	mIvClearUserName
        	.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        }
    };

    /**
     * Applies the same rule to the password clear button.
     */
    private TextWatcher mPassswordWatcher = new SimpleTextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        	mIvClearPassword
        	.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        }
    };
    
    /**
     * 第三方认证Api
     */
    private  SHARE_MEDIA share_media;

    @Click(R.id.img_sina)
    void login_sina(){
    	share_media = SHARE_MEDIA.SINA.toSnsPlatform().mPlatform;
        UMShareAPI.get(this).getPlatformInfo(this, share_media, authListener);
    }

    @Click(R.id.img_qq)
    void login_qq(){
    	share_media = SHARE_MEDIA.QQ.toSnsPlatform().mPlatform;
        UMShareAPI.get(this).getPlatformInfo(this, share_media, authListener);
    }

    @Click(R.id.img_wx)
    void login_wx(){
    	share_media = SHARE_MEDIA.WEIXIN.toSnsPlatform().mPlatform;
        UMShareAPI.get(this).getPlatformInfo(this, share_media, authListener);
    }

	/**
	 * Callbacks from UMShareAPI. onComplete branches on platform.name() and reads each platform's
	 * own key names: WEIXIN takes its token from accessToken while QQ and SINA use access_token,
	 * and SINA's user id comes from uid rather than openid. Gender becomes 1 when it equals the
	 * male value and 0 otherwise, a missing gender included.
	 */
	UMAuthListener authListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			//授权开始的回调
			Toast.makeText(LoginActivity.this, "请稍候...", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			// 只记录返回的字段名，不记录令牌等取值
			String temp="";
			for (String key : data.keySet()) {
				temp += key + "\n";
			}
			// unionid stays empty unless the WEIXIN branch fills it.
			String unionid = "";
			if("WEIXIN".equals(platform.name())){
				String openid = data.get("openid");//用户的授权id
				String username = data.get("screen_name");//用户的用户名
				String face = data.get("profile_image_url");//用户的头像地址
				String sex = "男".equals(data.get("gender"))?"1":"0";//用户的性别
				String access_token = data.get("accessToken"); //授权的access_token
				unionid= data.get("onComplete_unionid");
				api_login(openid,username,face,sex,access_token,unionid,"1");
			}else if("QQ".equals(platform.name())){
				String openid = data.get("openid");//用户的授权id
				String username = data.get("screen_name");//用户的用户名
				String face = data.get("profile_image_url");//用户的头像地址
				String sex = "男".equals(data.get("gender"))?"1":"0";//用户的性别
				String access_token = data.get("access_token");//授权的access_token
				api_login(openid,username,face,sex,access_token,unionid,"2");
			}else if("SINA".equals(platform.name())){
				String openid = data.get("uid");//用户的授权id
				String username = data.get("screen_name");//用户的用户名
				String face = data.get("profile_image_url");//用户的头像地址
				String sex = "男".equals(data.get("gender"))?"1":"0";//用户的性别
				String access_token = data.get("access_token");//授权的access_token
				api_login(openid,username,face,sex,access_token,unionid,"3");
			}
			// A platform other than these three starts no request; only the key list is logged.
			AppDebug.instance.Log_i("loginapi","onComplete_"+temp);
		}
		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			// Only logs. The wait dialog is shown later by api_login, so at this point there is
			// none to hide.
			AppDebug.instance.Log_i("loginapi","onError_"+ t.getMessage());
		}
		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
		}
	};

	@Background
	void onApiLogin(String openid,String username,String face,String sex,String access_token,String unionid,String platform){
		String result = null;
		try {
			NameValuePair param1 = new BasicNameValuePair("openid",openid);
			NameValuePair param2 = new BasicNameValuePair("username",username);
			NameValuePair param3 = new BasicNameValuePair("face",face);
			NameValuePair param4 = new BasicNameValuePair("sex",sex);
			NameValuePair param5 = new BasicNameValuePair("access_token",access_token);
			NameValuePair param6 = new BasicNameValuePair("api_platform",platform);
			result = HttpUtil.postByHttpClient(this,"https://cloud.newsapp.example/api.php?ctl=lzuser&act=apilogin&platform=1&appid=128",param1,param2,param3,param4,param5,param6);
			onLoginResult(result,platform,username,face);
		} catch (Exception e) {
			e.printStackTrace();
			onLoginResult(null,platform,username,face);
		}
	}

	/**
	 * Called from authListener on the UI thread. It shows the wait dialog before queuing the
	 * background request, matching login(); the one-argument api_login overload shows no dialog.
	 */
	protected void api_login(String openid, String username, String face, String sex, String access_token, String unionid,String platform) {
		showWaitDialog(R.string.progress_login);
		onApiLogin(openid,username,face,sex,access_token,unionid,platform);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 将授权回调交给友盟处理
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		UMShareAPI.get(this).release();
	}
	
    /**
     * Copies the cookies of each finished page into PersistentCookieStore, scoped to the page's
     * host, then syncs the WebView cookie store.
     */
    private class MyWebViewClient extends WebViewClient {
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            AppDebug.instance.Log_d("loginclient","onPageFinished()"+" url is:"+url);
            String _cookie = CookieManager.getInstance().getCookie(url);
            PersistentCookieStore myCookieStore = new PersistentCookieStore(view.getContext());
            URL urlString = null;
            try {
                urlString = new URL(url);
                String hostString = urlString.getHost();
                // A null or empty cookie string stores nothing but still reaches the sync below.
                if(!(_cookie==null||_cookie.equals(""))) {   
                    // The cookie string is split on ';' and each pair on '='; for example
                    // "a=1;b=2" on a page at host h adds cookie a with value 1 and cookie b with
                    // value 2, both with domain h.
                    String [] cookies = _cookie.split(";");
                    for(int i=0;i<cookies.length;i++) {
                        
                        String [] nvp = cookies[i].split("=");
                        
                        BasicClientCookie c = new BasicClientCookie(nvp[0],nvp[1]);
                        c.setDomain(hostString);
                        myCookieStore.addCookie(c);
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            CookieSyncManager.getInstance().sync();
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            AppDebug.instance.Log_d("loginclient","onReceivedError()"+" errorCode:"+errorCode+"----failingUrl"+failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppDebug.instance.Log_d("loginclient","shouldOverrideUrlLoading()"+" url:"+url);
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    // To make an action for webview. 
    private final class JSObject {
    
        /**
         * Builds one script tag per URL in the user field's getUc_js list and passes the joined
         * markup to the page's show function as a single-quoted JavaScript string, so user must
         * already be set by a successful parse.
         */
        public void showcontacts() {
            String json="";
            for (int i = 0; i < user.getUc_js().size(); i++) {
                json+="<script type=\"text/javascript\" src=\""+user.getUc_js().get(i)+"\" reload=\"1\"></script>";
            } 
            mWebView.loadUrl("javascript:show('"+json+"')");
        }
    }
}
