package com.netease.JSBridge;

import org.json.JSONObject;

/**
 * The arguments a page passed to a plugin method, by name.
 */
public class LDJSParams {
    private final JSONObject params;

    public LDJSParams(JSONObject params) {
        this.params = params == null ? new JSONObject() : params;
    }

    /** The argument of that name, or "" when the page gave none. */
    public Object jsonParamForkey(String key) {
        return jsonParamForkey(key, "");
    }

    public Object jsonParamForkey(String key, Object defaultValue) {
        Object value = params.opt(key);
        return value == null || value == JSONObject.NULL ? defaultValue : value;
    }
}
