package cn.com.zennotor.ct.sdk.helper

import android.content.Context
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

/** The SDK's name for QMUI's status bar helper (com.qmuiteam:qmui on Maven Central). */
object StatusBarHelper {
    /**
     * Pass-through. Note that the QMUI method is spelled getStatusbarHeight.
     */
    fun getStatusBarHeight(context: Context): Int = QMUIStatusBarHelper.getStatusbarHeight(context)
}
