/*
 * Persists HttpClient cookies in a private preferences file as JSON strings, one entry per cookie.
 * An in-memory map mirrors the file and serves reads. Each change is written through to both at
 * once, and expired cookies are dropped on load and on demand.
 */
package com.ixlatia.lznews.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;

/** A cookie store kept in the app's preferences, so that sessions survive a restart. */
public class PersistentCookieStore implements CookieStore {

	private static final String PREFS_NAME = "CookiePrefsFile";

	private final SharedPreferences prefs;
	/**
	 * Keyed like the preference entries (see keyOf), so one key removes a cookie from both stores.
	 */
	private final Map<String, Cookie> cookies = new LinkedHashMap<String, Cookie>();

	public PersistentCookieStore(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			// Entries that fail to decode are skipped, so a bad value never reaches the map.
			Cookie cookie = decode(String.valueOf(entry.getValue()));
			if (cookie != null) {
				cookies.put(entry.getKey(), cookie);
			}
		}
		clearExpired(new Date());
	}

	private static String keyOf(Cookie cookie) {
		return cookie.getName() + "@" + cookie.getDomain() + cookie.getPath();
	}

	@Override
	public synchronized void addCookie(Cookie cookie) {
		String key = keyOf(cookie);
		// Adding an already expired cookie acts as a delete.
		if (cookie.isExpired(new Date())) {
			cookies.remove(key);
			prefs.edit().remove(key).commit();
		} else {
			cookies.put(key, cookie);
			prefs.edit().putString(key, encode(cookie)).commit();
		}
	}

	@Override
	public synchronized List<Cookie> getCookies() {
		return new ArrayList<Cookie>(cookies.values());
	}

	@Override
	public synchronized boolean clearExpired(Date date) {
		boolean cleared = false;
		SharedPreferences.Editor editor = prefs.edit();
		// Iterates over a copy of the keys because entries are removed inside the loop.
		for (String key : new ArrayList<String>(cookies.keySet())) {
			if (cookies.get(key).isExpired(date)) {
				cookies.remove(key);
				editor.remove(key);
				cleared = true;
			}
		}
		// A single commit covers every removal in the loop.
		editor.commit();
		return cleared;
	}

	@Override
	public synchronized void clear() {
		cookies.clear();
		prefs.edit().clear().commit();
	}

	private static String encode(Cookie cookie) {
		try {
			JSONObject o = new JSONObject();
			o.put("name", cookie.getName());
			o.put("value", cookie.getValue());
			o.put("domain", cookie.getDomain());
			o.put("path", cookie.getPath());
			o.put("version", cookie.getVersion());
			o.put("secure", cookie.isSecure());
			if (cookie.getExpiryDate() != null) {
				o.put("expiry", cookie.getExpiryDate().getTime());
			}
			return o.toString();
		} catch (Exception e) {
			// An empty string decodes to null, so such an entry is ignored on the next load.
			return "";
		}
	}

	private static Cookie decode(String s) {
		try {
			JSONObject o = new JSONObject(s);
			// A missing name makes getString throw, and the entry decodes to null.
			BasicClientCookie cookie = new BasicClientCookie(o.getString("name"), o.optString("value"));
			cookie.setDomain(o.optString("domain", null));
			cookie.setPath(o.optString("path", null));
			cookie.setVersion(o.optInt("version"));
			cookie.setSecure(o.optBoolean("secure"));
			if (o.has("expiry")) {
				cookie.setExpiryDate(new Date(o.getLong("expiry")));
			}
			return cookie;
		} catch (Exception e) {
			return null;
		}
	}
}
