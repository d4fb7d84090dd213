/*
 * Draws an image span centred on the line's text and leaves blank space to its right. getSize
 * widens the line's metrics enough to hold the image around that centre, and draw translates the
 * image to the same centre.
 */
package cn.com.zennotor.ct.sdk.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan
import androidx.annotation.DrawableRes

/**
 * An image span centred on the text line, followed by [rightSpace] pixels of blank space.
 */
class VerticalImageSpan(context: Context, @DrawableRes resourceId: Int, private val rightSpace: Int) :
    ImageSpan(context, resourceId) {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val rect = drawable.bounds
        if (fm != null) {
            val pfm = paint.fontMetricsInt
            val fontHeight = pfm.descent - pfm.ascent
            // For example, with ascent -30 and descent 10, the centre is -10. A 60-pixel image
            // then gives ascent -40 and descent 20, so the line grows to fit it.
            val center = pfm.ascent + fontHeight / 2
            fm.ascent = minOf(pfm.ascent, center - rect.height() / 2)
            fm.descent = maxOf(pfm.descent, center + rect.height() / 2)
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
        // The advance is the drawable's right edge plus the extra gap.
        return rect.right + rightSpace
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val d = drawable
        val fm = paint.fontMetricsInt
        // y is the baseline. With y 100, ascent -30, descent 10 and a 60-pixel image, the text
        // centre is 90 and the image top is 60.
        val transY = y + (fm.descent + fm.ascent) / 2 - d.bounds.height() / 2
        canvas.save()
        canvas.translate(x, transY.toFloat())
        d.draw(canvas)
        canvas.restore()
    }
}
