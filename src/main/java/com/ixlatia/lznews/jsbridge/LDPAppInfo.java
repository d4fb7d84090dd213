/*
 * Answers JavaScript calls from web pages about the app's session: login state, the logged-in
 * user's profile and token, and a device identifier. The bridge calls execute with a method name,
 * and each known name replies through the callback context. Pages get token data only when
 * isOwnPage accepts their URL, either as a bundled asset or as a host matching a stored cookie
 * domain.
 */
package com.ixlatia.lznews.jsbridge;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.activity.MallFrameActivity;
import com.ixlatia.lznews.bean.MyInformation;
import com.ixlatia.lznews.bean.User;
import com.ixlatia.lznews.utils.PersistentCookieStore;
import com.ixlatia.lznews.utils.TDevice;
import com.netease.JSBridge.LDJSCallbackContext;
import com.netease.JSBridge.LDJSParams;
import com.netease.JSBridge.LDJSPlugin;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

import android.net.Uri;

@SuppressWarnings(value={"unchecked", "deprecation"})
public class LDPAppInfo extends LDJSPlugin {
    public static final String TAG = "LDPAppInfo";

    @Override
    public void pluginInitialize() {
        super.pluginInitialize();
    }

	@Override
    public boolean execute(String realMehtod, LDJSParams args, LDJSCallbackContext callbackContext) throws JSONException
    {
    	boolean ret = false;
        // Replies 1 or 0 rather than a boolean, so the page tests a number.
        if (realMehtod.equals("checkLogin")) {
        	if (App.instance().isLogin()) {
        		callbackContext.success(1);
        	} else{
        		callbackContext.success(0);
        	}
        } else if (realMehtod.equals("getUserInfo")) {
        	JSONObject r = new JSONObject();
        	// When logged out or on a foreign page the reply is an empty JSON object, not an
        	// error.
        	if (App.instance().isLogin() && isOwnPage()) {
        		User loginUser = App.instance().getLoginInfo();
        		MyInformation user = App.instance().getUserInfo();
            	
            	r.put("figureurl", user == null ? "" : user.getFigureurl());
            	r.put("nickname", user == null ? "" : user.getNickname());
            	r.put("token", loginUser.getToken());
        	}
        	
        	callbackContext.success(r);
        } else if (realMehtod.equals("getToken")) {
	        if (App.instance().isLogin() && isOwnPage()) {
	    		callbackContext.success(App.instance().getToken());
	    	} else{
	    		// Refusal is sent as a success carrying 0, so callers must check for 0 rather than
	    		// wait for an error callback.
	    		callbackContext.success(0);
	    	}
        } else if (realMehtod.equals("getClientId")) {
        	callbackContext.success(TDevice.getIMEI());
        } else{
        	// Returning false tells the bridge the name is not handled; every handled name reaches
        	// the true below.
        	return ret;
        }
        
        return true;
    }

    /** Whether the page is the app's own, or on a host that the session's cookies are for. */
    private boolean isOwnPage() {
        String url = webView.getUrl();
        if (url != null && url.startsWith("file:///android_asset/")) {
            return true;
        }
        String host = url == null ? null : Uri.parse(url).getHost();
        for (Cookie cookie : new PersistentCookieStore(activityInterface.getContext()).getCookies()) {
            if (MallFrameActivity.domainMatches(host, cookie.getDomain())) {
                return true;
            }
        }
        return false;
    }
}
