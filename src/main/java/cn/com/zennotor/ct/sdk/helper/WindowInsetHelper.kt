package cn.com.zennotor.ct.sdk.helper

import android.view.View
import com.qmuiteam.qmui.util.QMUIWindowInsetHelper

/** The SDK's name for QMUI's window-inset helper (com.qmuiteam:qmui on Maven Central). */
object WindowInsetHelper {
    fun stopDispatchWindowInsets(view: View) = QMUIWindowInsetHelper.stopDispatchWindowInsets(view)

    /**
     * Arguments pass through unchanged and in the same order, so their meaning is that of QMUI's
     * handleWindowInsets.
     */
    fun handleWindowInsets(view: View, insetsType: Int, jumpSelfHandleIfMatchLast: Boolean, ignoreVisibility: Boolean) =
        QMUIWindowInsetHelper.handleWindowInsets(view, insetsType, jumpSelfHandleIfMatchLast, ignoreVisibility)
}
