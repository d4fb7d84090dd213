package cn.com.zennotor.ct.sdk.widget.pullRefreshLayout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ProgressBar
import kotlin.math.max

/**
 * Pull-to-refresh container: a downward drag (while the content can't scroll up) moves the content down by the
 * drag times [dragRate]; released past the refresh offset it stays there, shows a spinner and calls
 * [OnPullListener.onRefresh] until [finishRefresh].
 */
class PullRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface OnPullListener {
        fun onMoveTarget(offset: Int)
        fun onMoveRefreshView(offset: Int)
        fun onRefresh()
    }

    var dragRate = 0.65f
    var isRefreshing = false
        private set

    private var listener: OnPullListener? = null
    private val refreshView = ProgressBar(context).apply { visibility = GONE }
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val refreshOffset = (56 * resources.displayMetrics.density).toInt()
    private var downY = 0f
    private var lastY = 0f
    private var dragging = false
    private var offset = 0

    init {
        addView(refreshView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL or Gravity.TOP))
    }

    fun setOnPullListener(listener: OnPullListener?) {
        this.listener = listener
    }

    fun finishRefresh() {
        isRefreshing = false
        refreshView.visibility = GONE
        moveTo(0)
    }

    private fun target(): View? = (0 until childCount).map { getChildAt(it) }.firstOrNull { it !== refreshView }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!isEnabled || isRefreshing) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                lastY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (!dragging && ev.y - downY > touchSlop && target()?.canScrollVertically(-1) != true) {
                dragging = true
                lastY = ev.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!isEnabled || isRefreshing) return super.onTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> if (dragging) {
                moveTo(max(0, offset + ((ev.y - lastY) * dragRate).toInt()))
                lastY = ev.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                if (offset >= refreshOffset) {
                    moveTo(refreshOffset)
                    isRefreshing = true
                    refreshView.visibility = VISIBLE
                    listener?.onRefresh()
                } else moveTo(0)
            }
        }
        return true
    }

    private fun moveTo(newOffset: Int) {
        offset = newOffset
        target()?.translationY = newOffset.toFloat()
        listener?.onMoveTarget(newOffset)
        refreshView.translationY = (newOffset - refreshView.height) / 2f
        listener?.onMoveRefreshView(newOffset)
    }
}
