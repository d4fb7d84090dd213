package com.galvovex.shortcut.flutter_shortcut

import android.app.AppOpsManager
import android.content.Context
import android.os.Process
import android.os.Build

/**
 * Whether this app may put shortcuts on the home screen. Stock Android needs no permission for a
 * pin request; Xiaomi's system keeps it as app op 10017 and denies it by default.
 */
object ShortcutPermission {
  const val PERMISSION_GRANTED = 0
  const val PERMISSION_DENIED = -1
  const val PERMISSION_ASK = 1
  const val PERMISSION_UNKNOWN = 2

  private const val OP_INSTALL_SHORTCUT_XIAOMI = 10017

  @JvmStatic
  fun check(context: Context): Int {
    // Other makers give UNKNOWN, not GRANTED; the caller decides what to do then.
    if (!Build.MANUFACTURER.equals("xiaomi", true)) {
      return PERMISSION_UNKNOWN
    }
    return try {
      val ops = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
      // Looked up by reflection, so a missing method or any failure from the call ends in UNKNOWN
      // below.
      val method = AppOpsManager::class.java.getMethod(
        "checkOpNoThrow", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java
      )
      // Mode ERRORED and any unlisted mode give UNKNOWN.
      when (method.invoke(ops, OP_INSTALL_SHORTCUT_XIAOMI, Process.myUid(), context.packageName) as Int) {
        AppOpsManager.MODE_ALLOWED -> PERMISSION_GRANTED
        AppOpsManager.MODE_IGNORED -> PERMISSION_DENIED
        AppOpsManager.MODE_DEFAULT -> PERMISSION_ASK
        else -> PERMISSION_UNKNOWN
      }
    } catch (e: Exception) {
      PERMISSION_UNKNOWN
    }
  }
}
