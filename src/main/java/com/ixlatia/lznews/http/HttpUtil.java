package com.ixlatia.lznews.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.net.URI;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * The app's requests (done by CustomHttpClient) and the network checks.
 * The Java system property "lznews.server" (e.g. "http://127.0.0.1:8123") replaces the scheme,
 * host and port of every request URL, and the host the URL was written for goes along in the
 * header "X-Original-Host"; without it the URLs go out as written.
 */
public class HttpUtil {

	public static final String SERVER_PROPERTY = "lznews.server";

	public static final String HOST_HEADER = "X-Original-Host";

	public static String getByHttpClient(Context context, String url) throws Exception {
		return CustomHttpClient.getFromWebByHttpClient(context, url);
	}

	public static String postByHttpClient(Context context, String url,
			NameValuePair... nameValuePairs) throws Exception {
		return CustomHttpClient.PostFromWebByHttpClient(context, url, nameValuePairs);
	}

	public static String uploadByHttpClient(Context context, String url, Map<String, File> files,
			NameValuePair... nameValuePairs) throws Exception {
		return CustomHttpClient.UploadFromWebByHttpClient(context, url, files,
				nameValuePairs);
	}

	/**
	 * True for a connected active network of any type. False when there is no active network or no
	 * ConnectivityManager.
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiDataEnable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** The request sent where "lznews.server" points, with its URL's own host in HOST_HEADER. */
	static <T extends HttpRequestBase> T toServer(T request) {
		// Only a changed URL is rewritten. The header takes the host of the URL as written, so it
		// must be read before setURI replaces it.
		String url = request.getURI().toString(), to = serverUrl(url);
		if (!to.equals(url)) {
			request.setHeader(HOST_HEADER, request.getURI().getHost());
			request.setURI(URI.create(to));
		}
		return request;
	}

	/** The URL with scheme, host and port taken from "lznews.server" when that is set. */
	static String serverUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		// An unset or empty property, a null url, or a url without "://" passes through unchanged.
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		int start = url.indexOf("://");
		if (start < 0) {
			return url;
		}
		int end = url.length();
		// The authority ends at the first '/', '?' or '#' after "://", or at the end of the string
		// when none follows.
		for (char c : new char[] { '/', '?', '#' }) {
			int i = url.indexOf(c, start + 3);
			if (i >= 0 && i < end) {
				end = i;
			}
		}
		// Drops one trailing slash so the result has no double slash before the path.
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + url.substring(end);
	}
}
