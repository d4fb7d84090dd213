package com.ixlatia.lznews.http.json;

import android.content.Context;

import org.json.JSONObject;

/**
 * Base of the response parsers: lenient readers, "" and 0 for a key that is missing or null.
 */
public class JsonPacket {

	protected Context mContext;

	public JsonPacket(Context context) {
		mContext = context;
	}

	protected String getString(String key, JSONObject obj) {
		// isNull is true both for a missing key and for JSON null. Both give "", not the text
		// "null".
		if (obj == null || obj.isNull(key)) {
			return "";
		}
		return obj.optString(key, "");
	}

	protected int getInt(String key, JSONObject obj) {
		if (obj == null) {
			return 0;
		}
		// A missing or non-numeric value gives 0.
		return obj.optInt(key, 0);
	}
}
