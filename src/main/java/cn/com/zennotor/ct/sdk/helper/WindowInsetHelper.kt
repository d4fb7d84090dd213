package cn.com.zennotor.ct.sdk.helper

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object WindowInsetHelper {
    /** The view and its children no longer receive window insets. */
    fun stopDispatchWindowInsets(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, _ -> WindowInsetsCompat.CONSUMED }
    }

    /** Pads the view's top and/or bottom by the insets of [insetsType] whenever they change. */
    fun handleWindowInsets(view: View, insetsType: Int, top: Boolean, bottom: Boolean) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val i = insets.getInsets(insetsType)
            v.setPadding(v.paddingLeft, if (top) i.top else v.paddingTop, v.paddingRight, if (bottom) i.bottom else v.paddingBottom)
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }
}
