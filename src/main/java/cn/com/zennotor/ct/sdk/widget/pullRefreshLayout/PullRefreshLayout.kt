package cn.com.zennotor.ct.sdk.widget.pullRefreshLayout

import android.content.Context
import android.util.AttributeSet
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout

/** The SDK's name for QMUI's pull-to-refresh layout (com.qmuiteam:qmui on Maven Central). */
class PullRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : QMUIPullRefreshLayout(context, attrs) {
    /**
     * Adds no members, so any implementation is also a QMUIPullRefreshLayout.OnPullListener.
     */
    interface OnPullListener : QMUIPullRefreshLayout.OnPullListener
}
