/*
 * Folds a TextView's text to a set number of lines, ending in an ellipsis and a coloured expand
 * link; tapping the link shows the whole text with a fold link. show sets the plain text and,
 * after layout, measures it with a StaticLayout at the view's content width. Text that already
 * fits stays plain with no link. Each link re-renders the other state. The object only keeps
 * settings, and one colour serves both links.
 */
package cn.com.zennotor.ct.sdk.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

/**
 * Shows a text folded to [setMaxLine] lines with an "expand" link; the link toggles to the full text with a "fold" link.
 */
class ExpandTextView(private val context: Context) {
    private var maxLine = 2
    private var foldStr = ""
    private var expandStr = ""
    private var color = Color.BLUE

    fun setMaxLine(maxLine: Int) = apply { this.maxLine = maxLine }
    fun setFoldStr(foldStr: String) = apply { this.foldStr = foldStr }
    fun setExpandStr(expandStr: String) = apply { this.expandStr = expandStr }
    fun setColorStr(color: Int) = apply { this.color = color }

    fun show(textView: TextView, text: CharSequence) {
        // ClickableSpan taps only work with LinkMovementMethod set.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = text
        // Posting waits until the view is laid out, so its width is known. At width 0 the plain
        // text stays.
        textView.post { render(textView, text, false) }
    }

    private fun render(tv: TextView, text: CharSequence, expanded: Boolean) {
        val width = tv.width - tv.paddingLeft - tv.paddingRight
        if (width <= 0) return
        // Using the view's own paint and content width makes the line breaks match the real ones.
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, tv.paint, width).build()
        if (layout.lineCount <= maxLine) {
            tv.text = text
            return
        }
        val sb = SpannableStringBuilder()
        if (expanded) {
            sb.append(text).append(link(foldStr) { render(tv, text, false) })
        } else {
            // room for "…" and the link at the end of the last shown line
            val end = (layout.getLineEnd(maxLine - 1) - expandStr.length - 2).coerceAtLeast(0)
            sb.append(text.subSequence(0, end)).append("…").append(link(expandStr) { render(tv, text, true) })
        }
        tv.text = sb
    }

    private fun link(label: String, onClick: () -> Unit): CharSequence {
        val s = SpannableStringBuilder(label)
        s.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick()
            override fun updateDrawState(ds: TextPaint) {
                // The colour is read when the link is drawn, not when it is created.
                ds.color = color
            }
        }, 0, label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return s
    }
}
