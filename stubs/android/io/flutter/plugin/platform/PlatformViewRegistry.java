// Stand-in for the Flutter embedding (not served on Maven Central): the view types a Flutter UI can show.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    /** False when the view type is taken already. */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
