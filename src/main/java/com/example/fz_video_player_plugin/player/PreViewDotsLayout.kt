package com.example.fz_video_player_plugin.player

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout
import com.example.fz_video_player_plugin.R

/**
 * Row of dots above the progress bar, one per key frame, each at the key frame's share of the duration.
 */
class PreViewDotsLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val dot = context.resources.getDrawable(R.drawable.red_dot, null)
    private var positions: List<Float> = emptyList()

    init {
        // A FrameLayout skips onDraw by default, and without this no dot is drawn.
        setWillNotDraw(false)
    }

    /**
     * Key frame "time" and [duration] are in seconds; a key frame at 30 s of 120 s sits at a quarter of the width.
     * Entries without an Int time, or past the duration, get no dot.
     */
    fun showDots(keyFrames: List<Map<*, *>>?, duration: Long) {
        // A duration of 0 or less gives no dots, which also avoids a division by zero.
        positions = if (duration <= 0) emptyList() else keyFrames.orEmpty().mapNotNull {
            (it["time"] as? Int)?.takeIf { time -> time in 0..duration }?.let { time -> time.toFloat() / duration }
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Each dot is a square as high as the layout.
        val size = height
        positions.forEach {
            // width minus size keeps the last dot inside: width 500, height 20 and share 0.25 put
            // the dot's left edge at 120.
            val left = ((width - size) * it).toInt()
            dot.setBounds(left, 0, left + size, size)
            dot.draw(canvas)
        }
    }
}
