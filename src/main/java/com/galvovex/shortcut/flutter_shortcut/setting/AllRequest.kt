package com.galvovex.shortcut.flutter_shortcut.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Opens this app's page in the system settings, where its permissions are granted. */
class AllRequest(private val context: Context) {

  fun start() {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
    // Starting an activity from a context that is not an Activity needs NEW_TASK, or startActivity
    // throws.
    if (context !is Activity) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    context.startActivity(intent)
  }
}
