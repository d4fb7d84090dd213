/*
 * Sends one plugin result for its callbackId through LDJSService.sendResult as a JavaScript
 * literal. Numbers and objects go as their text, strings are quoted, and a null string becomes an
 * empty one.
 */
package com.netease.JSBridge;

import org.json.JSONObject;

/**
 * 插件执行结果回传给js
 */
public class LDJSCallbackContext {

	private final String callbackId;
	private final LDJSService service;

	public LDJSCallbackContext(String callbackId, LDJSService service) {
		this.callbackId = callbackId;
		this.service = service;
	}

	public void success(int message) {
		service.sendResult(callbackId, String.valueOf(message));
	}

	public void success(String message) {
		service.sendResult(callbackId, JSONObject.quote(message == null ? "" : message));
	}

	public void success(JSONObject message) {
		service.sendResult(callbackId, String.valueOf(message));
	}
}
