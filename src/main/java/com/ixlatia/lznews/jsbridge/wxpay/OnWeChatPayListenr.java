/*
 * Callback that receives a payment result as JSON; it extends Serializable, so listeners can be
 * serialized.
 */
package com.ixlatia.lznews.jsbridge.wxpay;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 微信支付结果回调
 */
public interface OnWeChatPayListenr extends Serializable {

	/**
	 * Called once with the result object of a finished payment.
	 */
	void onWeChatPalyFinsh(JSONObject result);
}
