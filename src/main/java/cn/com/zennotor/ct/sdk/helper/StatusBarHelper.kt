package cn.com.zennotor.ct.sdk.helper

import android.content.Context

object StatusBarHelper {
    /** The platform's status bar height, 0 if the system does not define one. */
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
