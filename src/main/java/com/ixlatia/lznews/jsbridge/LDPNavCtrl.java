/*
 * A JavaScript bridge plugin that handles only the "openLinkInNewWebView" method. For that method
 * it reports success with the value 1 and does nothing else. Every other method name returns
 * false, declining the call.
 */
package com.ixlatia.lznews.jsbridge;

import com.netease.JSBridge.LDJSCallbackContext;
import com.netease.JSBridge.LDJSParams;
import com.netease.JSBridge.LDJSPlugin;

import org.json.JSONException;

public class LDPNavCtrl extends LDJSPlugin {
	
	public static final String TAG = "LDPAppInfo";
	
    @Override
    public boolean execute(String realMethod, LDJSParams args, LDJSCallbackContext callbackContext) throws JSONException {
        boolean ret = true;
        if (realMethod.equals("openLinkInNewWebView")) {
        	callbackContext.success(1);
        } else {
        	ret = false;
        }

        return ret;
    }
}
