package cn.com.zennotor.ct.sdk.helper

import android.content.Context
import com.qmuiteam.qmui.util.QMUIDisplayHelper

/** The SDK's name for QMUI's display helper (com.qmuiteam:qmui on Maven Central). */
object DisplayHelper {
    fun getScreenWidth(context: Context): Int = QMUIDisplayHelper.getScreenWidth(context)

    /**
     * Takes whole dp only. The pixel result depends on the context's display density.
     */
    fun dp2px(context: Context, dp: Int): Int = QMUIDisplayHelper.dp2px(context, dp)
}
