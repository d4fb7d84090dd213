package com.netease.JSBridge;

import android.net.Uri;
import android.util.Log;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The native side of the page bridge. A page calls a plugin by loading
 * {@code ldjsbridge://<plugin>.<method>?callbackId=<id>&params=<json>}; the plugins and the methods
 * they show to pages are named in a config asset:
 * {@code {"plugins":[{"pluginName":..,"pluginClass":..,"exports":[{"showMethod":..,"realMethod":..}]}]}}.
 */
public class LDJSService {
    private static final String TAG = "LDJSService";
    private static final String SCHEME = "ldjsbridge";

    private final WebView webView;
    private final LDJSActivityInterface activityInterface;
    private final Map<String, String> pluginClasses = new HashMap<String, String>();
    private final Map<String, String> realMethods = new HashMap<String, String>();
    private final Map<String, LDJSPlugin> plugins = new HashMap<String, LDJSPlugin>();
    private boolean pageFinished;

    public LDJSService(WebView webView, LDJSActivityInterface activityInterface, String configAsset) {
        this.webView = webView;
        this.activityInterface = activityInterface;
        readConfig(configAsset);
    }

    private void readConfig(String configAsset) {
        try {
            InputStream in = activityInterface.getContext().getAssets().open(configAsset);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            JSONArray list = new JSONObject(out.toString("UTF-8")).getJSONArray("plugins");
            for (int i = 0; i < list.length(); i++) {
                JSONObject plugin = list.getJSONObject(i);
                String name = plugin.getString("pluginName");
                pluginClasses.put(name, plugin.getString("pluginClass"));
                JSONArray exports = plugin.optJSONArray("exports");
                for (int j = 0; exports != null && j < exports.length(); j++) {
                    JSONObject export = exports.getJSONObject(j);
                    realMethods.put(name + "." + export.getString("showMethod"), export.getString("realMethod"));
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "no plugin config " + configAsset + ": " + e);
        }
    }

    public void onWebPageFinished() {
        pageFinished = true;
    }

    /** Tells the page the bridge is there, as a DOM event of that name. */
    public void readyWithEventName(String eventName) {
        if (!pageFinished) {
            return;
        }
        webView.loadUrl("javascript:(function(){var e=document.createEvent('Events');e.initEvent("
                + JSONObject.quote(eventName) + ",true,true);document.dispatchEvent(e);})();");
    }

    /** Runs the plugin call the address names; false when the address is not a bridge call. */
    public boolean handleURLFromWebview(String url) {
        if (url == null || !url.startsWith(SCHEME + "://")) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            String command = uri.getHost();
            int dot = command == null ? -1 : command.indexOf('.');
            if (dot < 0) {
                return true;
            }
            String pluginName = command.substring(0, dot);
            String realMethod = realMethods.get(command);
            if (realMethod == null) {
                realMethod = command.substring(dot + 1);
            }
            String params = uri.getQueryParameter("params");
            LDJSPlugin plugin = getPlugin(pluginName);
            if (plugin != null) {
                plugin.execute(realMethod, new LDJSParams(params == null ? null : new JSONObject(params)),
                        new LDJSCallbackContext(uri.getQueryParameter("callbackId"), webView));
            }
        } catch (Exception e) {
            Log.w(TAG, "bridge call failed: " + url + ": " + e);
        }
        return true;
    }

    private LDJSPlugin getPlugin(String name) throws Exception {
        LDJSPlugin plugin = plugins.get(name);
        if (plugin == null && pluginClasses.containsKey(name)) {
            plugin = (LDJSPlugin) Class.forName(pluginClasses.get(name)).newInstance();
            plugin.privateInitialize(activityInterface, webView);
            plugins.put(name, plugin);
        }
        return plugin;
    }
}
