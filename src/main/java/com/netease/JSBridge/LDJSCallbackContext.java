package com.netease.JSBridge;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

/**
 * Sends a plugin's answer back to the page's callback.
 */
public class LDJSCallbackContext {
    private final String callbackId;
    private final WebView webView;

    public LDJSCallbackContext(String callbackId, WebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void success(int message) {
        send(String.valueOf(message));
    }

    public void success(String message) {
        send(JSONObject.quote(message));
    }

    public void success(JSONObject message) {
        send(message.toString());
    }

    private void send(final String jsValue) {
        if (callbackId == null || callbackId.length() == 0) {
            return;
        }
        final String js = "javascript:window.LDJSBridge && LDJSBridge.invokeCallback("
                + JSONObject.quote(callbackId) + "," + jsValue + ");";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }
}
