package com.netease.JSBridge;

import org.json.JSONObject;

/**
 * js调用时传入的参数
 */
public class LDJSParams {

	private final JSONObject json;

	public LDJSParams(JSONObject json) {
		// A missing object becomes an empty one, so lookups need no null check.
		this.json = json == null ? new JSONObject() : json;
	}

	/** The value for key, or null when the call did not pass it. */
	public Object jsonParamForkey(String key) {
		// An explicit JSON null comes back as JSONObject.NULL, not null.
		return json.opt(key);
	}

	/** The value for key, or defaultValue when the call did not pass it. */
	public Object jsonParamForkey(String key, Object defaultValue) {
		Object value = json.opt(key);
		// A key given as JSON null counts as missing.
		return value == null || value == JSONObject.NULL ? defaultValue : value;
	}
}
