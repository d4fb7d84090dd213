// Stand-in for the Flutter embedding (not served on Maven Central): the listener types of the plugin registry.
package io.flutter.plugin.common;

import android.content.Intent;

/**
 * Only NewIntentListener here; Flutter's registry also declares the activity-result and
 * permission-result listeners.
 */
public interface PluginRegistry {
    interface NewIntentListener {
        boolean onNewIntent(Intent intent);
    }
}
