package com.netease.JSBridge;

import android.net.Uri;
import android.util.Log;

import com.tencent.smtt.sdk.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSBridge服务: 读取插件配置, 页面加载完时注入 jssdk/LDJSBridge.js, 处理页面发来的
 * ldjsbridge://插件名/方法名?callbackId=..&params={json} 请求并把结果回传给页面.
 *
 * 插件配置(assets): {"plugins":[{"pluginname":"..","pluginclass":"..","exports":{"js方法名":"插件方法名"}}]}
 */
public class LDJSService {

	private static final String TAG = "LDJSService";
	public static final String SCHEME = "ldjsbridge://";
	private static final String CORE_JS = "jssdk/LDJSBridge.js";

	private final WebView webView;
	private final LDJSActivityInterface activityInterface;
	/**
	 * pluginClasses and pluginExports are keyed by plugin name and filled once, in the
	 * constructor; plugins caches the instances that getPlugin creates.
	 */
	private final Map<String, String> pluginClasses = new HashMap<String, String>();
	private final Map<String, JSONObject> pluginExports = new HashMap<String, JSONObject>();
	private final Map<String, LDJSPlugin> plugins = new HashMap<String, LDJSPlugin>();

	public LDJSService(WebView webView, LDJSActivityInterface activityInterface, String configAsset) {
		this.webView = webView;
		this.activityInterface = activityInterface;
		try {
			JSONArray list = new JSONObject(readAsset(configAsset)).getJSONArray("plugins");
			for (int i = 0; i < list.length(); i++) {
				JSONObject p = list.getJSONObject(i);
				pluginClasses.put(p.getString("pluginname"), p.getString("pluginclass"));
				pluginExports.put(p.getString("pluginname"), p.optJSONObject("exports"));
			}
		} catch (Exception e) {
			// A missing or malformed config is only logged, and entries read before the failing
			// one stay registered.
			Log.e(TAG, "plugin config " + configAsset + ": " + e);
		}
	}

	/** 页面加载完成: 注入js端 */
	public void onWebPageFinished() {
		try {
			webView.loadUrl("javascript:" + readAsset(CORE_JS));
		} catch (Exception e) {
			Log.e(TAG, "inject " + CORE_JS + ": " + e);
		}
	}

	/** 在页面上触发事件 */
	public void readyWithEventName(String eventName) {
		// quote turns the event name into a single JS string literal.
		webView.loadUrl("javascript:(function(){var e=document.createEvent('Events');e.initEvent("
				+ JSONObject.quote(eventName) + ",true,true);document.dispatchEvent(e);})()");
	}

	/** 处理页面发来的 ldjsbridge:// 请求 */
	public void handleURLFromWebview(String url) {
		String callbackId = null;
		try {
			Uri uri = Uri.parse(url);
			String pluginName = uri.getHost();
			// A path of "/scan" becomes "scan"; every slash is dropped, not only the leading one.
			String showMethod = uri.getPath() == null ? "" : uri.getPath().replace("/", "");
			callbackId = uri.getQueryParameter("callbackId");
			String params = uri.getQueryParameter("params");

			LDJSPlugin plugin = getPlugin(pluginName);
			JSONObject exports = pluginExports.get(pluginName);
			// Only methods listed under the plugin's exports can be called, and the page's name is
			// mapped to the plugin's own method name.
			String realMethod = exports == null ? null : exports.optString(showMethod, null);
			if (plugin == null || realMethod == null) {
				sendError(callbackId, "no method " + pluginName + "." + showMethod);
				return;
			}
			// A missing or empty params query gives an empty LDJSParams.
			LDJSParams args = new LDJSParams(params == null || params.length() == 0 ? null : new JSONObject(params));
			if (!plugin.execute(realMethod, args, new LDJSCallbackContext(callbackId, this))) {
				sendError(callbackId, "not handled " + pluginName + "." + showMethod);
			}
		} catch (Exception e) {
			// Bad params JSON, a plugin class that fails to load and exceptions from the plugin
			// all end here. The error reaches the page only if callbackId was read before the
			// failure.
			Log.e(TAG, "handle " + url + ": " + e);
			sendError(callbackId, String.valueOf(e));
		}
	}

	private LDJSPlugin getPlugin(String name) throws Exception {
		LDJSPlugin plugin = plugins.get(name);
		// Created once per name, on first use, which needs an accessible no-argument constructor;
		// names not in the config give null.
		if (plugin == null && pluginClasses.containsKey(name)) {
			plugin = (LDJSPlugin) Class.forName(pluginClasses.get(name)).newInstance();
			plugin.privateInitialize(activityInterface, webView);
			plugins.put(name, plugin);
		}
		return plugin;
	}

	/** value is a JavaScript literal */
	void sendResult(String callbackId, String value) {
		// Without a callbackId the page gets no reply.
		if (callbackId != null) {
			webView.loadUrl("javascript:LDJSBridge.onResult(" + JSONObject.quote(callbackId) + "," + value + ")");
		}
	}

	private void sendError(String callbackId, String message) {
		if (callbackId != null) {
			webView.loadUrl("javascript:LDJSBridge.onError(" + JSONObject.quote(callbackId) + ","
					+ JSONObject.quote(message) + ")");
		}
	}

	private String readAsset(String name) throws Exception {
		InputStream in = activityInterface.getContext().getAssets().open(name);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
