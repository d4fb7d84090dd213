package com.example.fz_video_player_plugin.utils

import android.content.Context

object Utils {
    /**
     * dp to px, rounded: 14 dp at density 3 gives 42.
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        // Adding 0.5 rounds positive values to the nearest pixel: 1.5 dp at density 1.5 gives 2.25
        // + 0.5, so 2.
        return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
