package cn.com.zennotor.ct.sdk.helper

import android.graphics.Color

object ColorHelper {
    /** Blends each channel (alpha included) from [from] to [to]; fraction 0 gives from, 1 gives to. */
    fun computeColor(from: Int, to: Int, fraction: Float): Int {
        fun mix(a: Int, b: Int) = (a + (b - a) * fraction).toInt()
        return Color.argb(
            mix(Color.alpha(from), Color.alpha(to)), mix(Color.red(from), Color.red(to)),
            mix(Color.green(from), Color.green(to)), mix(Color.blue(from), Color.blue(to))
        )
    }
}
