package cn.com.zennotor.ct.sdk.helper

import com.qmuiteam.qmui.util.QMUIColorHelper

/** The SDK's name for QMUI's colour helper (com.qmuiteam:qmui on Maven Central). */
object ColorHelper {
    /**
     * Thin pass-through: arguments and result are QMUI's, unchanged.
     */
    fun computeColor(from: Int, to: Int, fraction: Float): Int = QMUIColorHelper.computeColor(from, to, fraction)
}
