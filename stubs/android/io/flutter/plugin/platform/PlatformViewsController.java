// Stand-in for the Flutter embedding (not served on Maven Central): creates and disposes platform views on the Dart side's request.
package io.flutter.plugin.platform;

import android.content.Context;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * Listens on "flutter/platform_views": "create" {id, viewType, params} makes the view with the factory of that view
 * type and answers the id; "dispose" {id} disposes it.
 */
public class PlatformViewsController {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final SparseArray<PlatformView> views = new SparseArray<>();
    private final PlatformViewRegistry registry = (viewTypeId, factory) -> {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    };
    private Context context;

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    public PlatformView getPlatformViewById(int id) {
        return views.get(id);
    }

    public void attach(Context context, BinaryMessenger messenger) {
        this.context = context;
        new MethodChannel(messenger, "flutter/platform_views").setMethodCallHandler((call, result) -> {
            Integer id = call.argument("id");
            if ("create".equals(call.method)) {
                PlatformViewFactory factory = factories.get(call.<String>argument("viewType"));
                if (factory == null) {
                    result.error("error", "Unknown view type " + call.argument("viewType"), null);
                    return;
                }
                // params go to the factory as sent; Flutter first decodes them with the factory's
                // create-args codec.
                PlatformView view = factory.create(this.context, id, call.argument("params"));
                view.getView();
                // A repeated id replaces the earlier view here; Flutter throws instead.
                views.put(id, view);
                result.success(id);
            } else if ("dispose".equals(call.method)) {
                PlatformView view = views.get(id);
                if (view == null) {
                    result.error("error", "Unknown view id " + id, null);
                    return;
                }
                views.remove(id);
                view.dispose();
                result.success(null);
            } else {
                result.notImplemented();
            }
        });
    }
}
