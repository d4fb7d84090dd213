// Stand-in for the Flutter embedding (not served on Maven Central): the plugins of an engine.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    /**
     * Flutter's also has has and remove.
     */
    void add(FlutterPlugin plugin);

    FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass);
}
