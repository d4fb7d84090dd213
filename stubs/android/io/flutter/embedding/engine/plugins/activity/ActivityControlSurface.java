// Stand-in for the Flutter embedding (not served on Maven Central): how the host activity reaches the engine's plugins.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import android.content.Intent;

public interface ActivityControlSurface {
    /**
     * Takes only the activity here; Flutter's attachToActivity also takes a Lifecycle.
     */
    void attachToActivity(Activity activity);

    void detachFromActivity();

    void onNewIntent(Intent intent);
}
