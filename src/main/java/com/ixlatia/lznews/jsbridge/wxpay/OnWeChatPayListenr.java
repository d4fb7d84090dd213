package com.ixlatia.lznews.jsbridge.wxpay;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Told the result of a WeChat payment a web page started.
 */
public interface OnWeChatPayListenr extends Serializable {
    void onWeChatPalyFinsh(JSONObject result);
}
