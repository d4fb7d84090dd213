package com.netease.JSBridge;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;

/**
 * 用于扩展JSBridge的功能，将方法让js可调用
 */
public class LDJSPlugin {

	public WebView webView;

	public LDJSActivityInterface activityInterface;

	/**
	 * Final so subclasses cannot skip storing the interface and web view before pluginInitialize
	 * runs.
	 */
	public final void privateInitialize(
			LDJSActivityInterface deviceNotificationActivity, WebView theWebView) {
		// Guards against initializing twice, but only when assertions are enabled.
		assert this.activityInterface == null;
		this.activityInterface = deviceNotificationActivity;
		this.webView = theWebView;
		this.pluginInitialize();
	}

	/**
	 * Hook for subclasses; called once, after activityInterface and webView are set.
	 */
	protected void pluginInitialize() {
	}

	/**
	 * Executes the request.
	 *
	 * @param realMethod
	 *            The name of the method to run.
	 * @param args
	 *            The arguments of the call.
	 * @param callbackContext
	 *            The context used when calling back into JavaScript.
	 * @return True if the method was handled, false otherwise.
	 * @throws JSONException
	 */
	public boolean execute(String realMethod, LDJSParams args,
			LDJSCallbackContext callbackContext) throws JSONException {
		// The base class handles no method, so every call reports unhandled.
		return false;
	}
}
