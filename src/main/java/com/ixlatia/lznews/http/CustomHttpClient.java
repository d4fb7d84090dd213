/*
 * Sends HTTP requests to the server and returns the response body as a string with control
 * characters removed. Each public request method builds a cookie store from the context, takes a
 * freshly configured client from getHttpClient, attaches the store, runs the request and, on
 * status 200, re-adds the client's cookies to that store. When the body contains both "result" and
 * "errorCode" and the app holds a "user.uid" property, the body is parsed as a Result. An
 * errorCode of 0 then logs the user out and sends message 1 to the app's un-login handler.
 */
package com.ixlatia.lznews.http;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.AppDebug;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.Result;
import com.ixlatia.lznews.http.json.ResultJson;
import com.ixlatia.lznews.utils.LogUtils;
import com.ixlatia.lznews.utils.PersistentCookieStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class CustomHttpClient {

	private static String TAG = CustomHttpClient.class.getSimpleName();

	/**
	 * Holds the client from the latest getHttpClient call; every call replaces it, so no client is
	 * reused between requests.
	 */
	private static DefaultHttpClient customerHttpClient;
	
	private final static String CHARSET_UTF8 = "UTF-8";

	/** 清除cookie */
	public static void clearCookieStore(Context context) {
		// Each request method builds its cookie store the same way from the context, and this
		// store is the one cleared here.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		myCookieStore.clear();
	}

	/**
	 * 通过 httpClient Post设置NameValuePair 得到服务器json结果
	 */
	public static String PostFromWebByHttpClient(Context context, String url,
			NameValuePair... nameValuePairs) throws IOException {

		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		String strResult = null;
		try {

			HttpEntity resEntity = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// A null varargs array counts as no parameters and gives an empty form body.
			if (nameValuePairs != null) {
				for (int i = 0; i < nameValuePairs.length; i++) {
					params.add(nameValuePairs[i]);
				}
			}

			// Url Encode
			UrlEncodedFormEntity urlEncoded = new UrlEncodedFormEntity(params,
					CHARSET_UTF8);
			AppDebug.instance.Log_i(TAG, url);
			// 构造Http Request
			HttpPost httpPost = HttpUtil.toServer(new HttpPost(url));
			// The form body is URL-encoded in UTF-8, so the pairs (a,"x y") and (b,"1") become the
			// body "a=x+y&b=1".
			httpPost.setEntity(urlEncoded);

			// Every call gets a new client, connection manager and set of timeouts from
			// getHttpClient.
			DefaultHttpClient client = getHttpClient(context);
			// The client sends the cookies this store holds and adds any cookies the response sets
			// to it.
			client.setCookieStore(myCookieStore);

			// Network failures from execute arrive as IOException or ClientProtocolException and
			// are caught below, so the method returns null.
			HttpResponse response = client.execute(httpPost);

			// 判断是否请求成功
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				// 获得响应的实体对象
				resEntity = response.getEntity();
				// Copies each cookie the client's store holds after the response into
				// myCookieStore.
				List<Cookie> cookies = client.getCookieStore().getCookies();
				for (Cookie c : cookies) {
					myCookieStore.addCookie(c);
				}
				// 得到响应结果
				strResult = EntityUtils.toString(resEntity, CHARSET_UTF8)
						.replaceAll("\\p{Cntrl}", "");

				// The body was decoded as UTF-8 and stripped of ASCII control characters (codes 0
				// to 31 and 127), so "{\n\"a\":1}" became "{\"a\":1}". This check is a plain
				// substring test, so any body that contains both words anywhere passes it.
				if (strResult.contains("result")
						&& strResult.contains("errorCode")) {

					// The parse runs only when App reports a "user.uid" property.
					if (App.instance().containsProperty("user.uid")) {// 已经登录用户

						// Parse failures are printed and ignored, and the raw body is still
						// returned.
						try {
							Result res = ResultJson.instance(context)
									.readJsonResultModles(strResult);

							// Only an errorCode of exactly 0 logs the user out locally and posts
							// an empty message 1 to the handler that App supplies.
							if (res.getErrorCode() == 0) {
								App.instance().Logout();
								App.instance().getUnLoginHandler()
										.sendEmptyMessage(1);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}

				if (resEntity == null) {
					strResult = null;
				}

			} else {
				// Any status other than 200 throws a RuntimeException that none of the catch
				// blocks below handle, so it reaches the caller instead of producing null.
				throw new RuntimeException("请求失败");
			}
		} catch (UnsupportedEncodingException e) {
			// Encoding, protocol and I/O failures are logged as warnings and become a null result.
			LogUtils.w(TAG, "----UnsupportedEncodingException" + e.getMessage());
			strResult = null;
		} catch (ClientProtocolException e) {
			LogUtils.w(TAG, "----ClientProtocolException" + e.getMessage());
			strResult =null;
		} catch (IOException e) {
			LogUtils.w(TAG, "----IOException" + e.getMessage());
			strResult =null;
		}

		// 返回JSON String数据
		return strResult;
	}

	/**
	 * 通过 httpClient Get设置NameValuePair 得到服务器json结果
	 */
	public static String getFromWebByHttpClient(Context context, String url,
			NameValuePair... nameValuePairs) throws Exception {

		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		StringBuilder sb = new StringBuilder();
		sb.append(url);

		if (nameValuePairs != null && nameValuePairs.length > 0) {
			sb.append("?");
			for (int i = 0; i < nameValuePairs.length; i++) {
				if (i > 0) {
					sb.append("&");
				}
				// Names and values are inserted as given with no URL encoding, so callers must
				// pass values that are already URL-safe.
				sb.append(String.format("%s=%s", nameValuePairs[i].getName(),
						nameValuePairs[i].getValue()));
			}
		}

		AppDebug.instance.Log_i(TAG, sb.toString());

		HttpGet httpRequest = HttpUtil.toServer(new HttpGet(sb.toString()));
		DefaultHttpClient httpclient = getHttpClient(context);
		httpclient.setCookieStore(myCookieStore);
		// Unlike the POST methods, this method catches nothing, so network errors from execute
		// reach the caller through the throws clause.
		HttpResponse httpResponse = httpclient.execute(httpRequest);

		String strResult;
		// 对请求的响应进行判断
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			List<Cookie> cookies = httpclient.getCookieStore().getCookies();
			for (Cookie c : cookies) {
				myCookieStore.addCookie(c);
			}
			// 从请求响应中捕获返回的数据
			strResult = EntityUtils.toString(httpResponse.getEntity())
					.replaceAll("\\p{Cntrl}", "");

			// The body is decoded with the charset from the response's Content-Type, or with the
			// library default when there is none, not with forced UTF-8. It then goes through the
			// same control-character stripping and logout check.
			if (strResult.contains("result")
					&& strResult.contains("errorCode")) {

				if (App.instance().containsProperty("user.uid")) {// 已经登录用户
					try {

						Result res = ResultJson.instance(context)
								.readJsonResultModles(strResult);

						if (res.getErrorCode() == 0) {
							App.instance().Logout();
							App.instance().getUnLoginHandler()
									.sendEmptyMessage(1);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// The body is returned even after a logout has been triggered. A status other than 200
			// instead throws a RuntimeException whose message is the httpError string resource.
			return strResult;
		} else

		throw new RuntimeException(context.getResources().getString(R.string.httpError));
	}

	/**
	 * Builds a brand-new DefaultHttpClient on every call and stores it in customerHttpClient. The
	 * method is synchronized so concurrent callers do not interleave on that field, but each
	 * caller still gets its own instance.
	 */
	private static synchronized DefaultHttpClient getHttpClient(Context context) {

		// HttpClient custom Params
		HttpParams params = new BasicHttpParams();
		// 设置版本
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		// UTF-8 becomes the default charset for request content that names none.
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		// 是否使用Expect: 100-Continue协议
		HttpProtocolParams.setUseExpectContinue(params, true);
		/* 设置请求参数 */
		// 安卓2.2.1
		HttpProtocolParams
				.setUserAgent(
						params,
						"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) "
								+ "AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");

		// Waits at most 10 seconds for a connection from the connection manager before failing.
		ConnManagerParams.setTimeout(params, 10000L);
		/* 设置连接超时和 Socket 超时 */

		int ConnectionTimeOut = 30000;// 如果是用wifi，则设置时间短些，否则设置时间大点
		// The connect timeout is 30 s when HttpUtil.isWifiDataEnable reports Wi-Fi and 100 s
		// otherwise.
		if (!HttpUtil.isWifiDataEnable(context)) {
            ConnectionTimeOut = 100000;
        }
		HttpConnectionParams.setConnectionTimeout(params, ConnectionTimeOut);

		// An open connection that stays silent for 40 s aborts the read.
		HttpConnectionParams.setSoTimeout(params, 40000);
		// 设置 HttpClient 支持 HTTP 和 HTTPS 两种模式
		SchemeRegistry schReg = new SchemeRegistry();
		// Plain sockets on port 80 serve http URLs, and the default SSL socket factory on port 443
		// serves https URLs.
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		// A thread-safe manager lets this client serve several threads, although it is rebuilt on
		// every call together with the client.
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);
		// 获得 DefaultHttpClient
		customerHttpClient = new DefaultHttpClient(conMgr, params);

		return customerHttpClient;
	}

	/**
	 * bitmap to byte
	 */

	public static byte[] bitmapToBytes(Bitmap bm) {
		// Compresses at JPEG quality 100 into memory and returns the bytes. Transparency is lost
		// because JPEG has no alpha channel, and a null bitmap throws NullPointerException.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}


	/**
	 * 上传文件（图片）
	 */
	public static String UploadFromWebByHttpClient(Context context, String url,
												   Map<String, File> files,
												   NameValuePair... nameValuePairs) {
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		String strResult = null;
		try {

			HttpEntity resEntity = null;

			MultipartEntity multipartEntity = new MultipartEntity();

			// Each file becomes a part named by its key, in the map's iteration order, and a null
			// map adds no file parts.
			if (files != null)
				for (String key : files.keySet()) {
					// 文件参数
					multipartEntity.addFilePart(key, files.get(key));
				}

			if (nameValuePairs != null) {

				// Text fields are added after the files, in argument order.
				for (int i = 0; i < nameValuePairs.length; i++) {
					// 字符串参数
					multipartEntity.addStringPart(nameValuePairs[i].getName(),
							nameValuePairs[i].getValue());
				}
			}

			// 标识
			multipartEntity.addStringPart("type", "upload");

			// A "type"="upload" field is always added last, after the caller's fields, even when a
			// caller also passes "type".
			AppDebug.instance.Log_i(TAG, url);
			// 构造Http Request
			HttpPost httpPost = HttpUtil.toServer(new HttpPost(url));
			httpPost.setEntity(multipartEntity);

			DefaultHttpClient client = getHttpClient(context);
			client.setCookieStore(myCookieStore);

			HttpResponse response = client.execute(httpPost);

			// 判断是否请求成功
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				// A status other than 200 throws a RuntimeException that escapes the catch blocks
				// below, even though this method declares no checked exceptions.
				throw new RuntimeException("请求失败");
			}

			// 获得响应的实体对象
			resEntity = response.getEntity();
			List<Cookie> cookies = client.getCookieStore().getCookies();
			for (Cookie c : cookies) {
				myCookieStore.addCookie(c);
			}
			// 得到响应结果

			strResult = EntityUtils.toString(resEntity, CHARSET_UTF8)
					.replaceAll("\\p{Cntrl}", "");

			// The body is decoded as UTF-8 and runs through the same logout check as in the POST
			// method.
			if (strResult.contains("result")
					&& strResult.contains("errorCode")) {

				if (App.instance().containsProperty("user.uid")) {// 已经登录用户

					try {

						Result res = ResultJson.instance(context)
								.readJsonResultModles(strResult);

						if (res.getErrorCode() == 0) {
							App.instance().Logout();
							App.instance().getUnLoginHandler()
									.sendEmptyMessage(1);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}


			if (resEntity == null) {
				strResult = null;
			}

		} catch (UnsupportedEncodingException e) {
			// Encoding, protocol and I/O failures end in a null result rather than an exception.
			LogUtils.w(TAG, "----UnsupportedEncodingException" + e.getMessage());
			strResult = null;
		} catch (ClientProtocolException e) {
			LogUtils.w(TAG, "----ClientProtocolException" + e.getMessage());
			strResult =null;
		} catch (IOException e) {
			LogUtils.w(TAG, "----IOException" + e.getMessage());
			strResult =null;
		}

		// 返回JSON String数据
		return strResult;
	}


}
