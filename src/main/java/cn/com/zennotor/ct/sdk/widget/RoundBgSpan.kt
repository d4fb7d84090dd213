/*
 * Draws a fixed label as a filled rounded rectangle in place of the spanned characters, always
 * rendering builder.text rather than the characters it replaces. The Builder gathers colors,
 * sizes, offsets and typeface, with pixel defaults derived from the given DisplayMetrics. build()
 * hands the builder to the private constructor, which creates the paints before measuring the
 * width, because measuring uses the text paint. The layout takes its width from getSize, and draw
 * centers the rectangle on the surrounding font and the label inside it.
 */
package cn.com.zennotor.ct.sdk.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ReplacementSpan
import android.util.DisplayMetrics
import android.util.TypedValue

/**
 * 圆角背景span
 */
class RoundBgSpan private constructor(private val builder: Builder) : ReplacementSpan() {

    private lateinit var mBgPaint: Paint
    private lateinit var mTextPaint: TextPaint

    /**
     * Computed once at construction, while draw reads bgHeight, bgRadius and offsets from the
     * builder on every call, so builder changes after build() reach draw but not this width or the
     * paints.
     */
    private var mBgWidth = 0f

    init {
        initPaint()
        calBgWidth(builder.text)
    }

    private fun initPaint() {
        mBgPaint = Paint().apply {
            color = builder.bgColor
            style = Paint.Style.FILL
            isAntiAlias = true
        }
        mTextPaint = TextPaint().apply {
            color = builder.textColor
            textSize = builder.textSize
            isAntiAlias = true
            // Center alignment makes the x given to drawText the label's middle, which is why draw
            // adds half the background width.
            textAlign = Paint.Align.CENTER
        }
        builder.typeface?.let {
            mTextPaint.typeface = it
        }
    }

    /**
     * 计算背景的宽
     * @param text String 背景中显示的文字
     */
    private fun calBgWidth(text: String) {
        if (text.isNotEmpty()) {
            val rect = Rect()
            mTextPaint.getTextBounds(
                    text,
                    0, text.length, rect
            )
            // Width is the text's ink bounds plus the radius, converted from dp, on each side.
            // Empty text skips this, so mBgWidth stays 0 and no background is drawn.
            mBgWidth = rect.width() + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, builder.bgRadius, builder.displayMetrics) * 2
        }
    }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // Leaves fm untouched, so line height comes from the surrounding text; e.g. 40px width
        // plus 4dp padding at density 2 gives 48.
        return (mBgWidth + builder.paddingRight).toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val bgHeight = builder.bgHeight
        val bgRadius = builder.bgRadius
        val fontMetrics = paint.fontMetrics
        // Top edge of the background, centering bgHeight over the ascent–descent band: ascent -30,
        // descent 8, height 44 gives y + (38 - 44) / 2 - 30 = y - 33.
        val bottomY = y + (fontMetrics.descent - fontMetrics.ascent - bgHeight) / 2 + fontMetrics.ascent
        val rect = RectF(x, bottomY, x + mBgWidth, bottomY + bgHeight)
        // bgRadius is used here directly as the pixel corner radius, whereas the width calculation
        // converts it from dp.
        canvas.drawRoundRect(rect, bgRadius, bgRadius, mBgPaint)
        val txtFontMetrics = mTextPaint.fontMetrics
        canvas.drawText(
                builder.text,
                x + mBgWidth / 2 + builder.textXOffset,
                bottomY + (bgHeight - (txtFontMetrics.bottom - txtFontMetrics.top)) / 2 - txtFontMetrics.top - builder.textYOffset,
                mTextPaint
        )
    }


    class Builder(internal val displayMetrics: DisplayMetrics) {
        internal var text: String = ""
        internal var textColor: Int = Color.parseColor("#E50012")
        internal var bgColor: Int = Color.parseColor("#ffe5e7")
        /**
         * Setters store their arguments unconverted, so values passed to them are taken as pixels,
         * unlike these dp and sp defaults.
         */
        internal var bgHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22f, displayMetrics).toInt()
        internal var bgRadius: Float = 4f
        internal var textSize: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, displayMetrics)
        internal var textYOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, displayMetrics).toInt()
        internal var textXOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, displayMetrics).toInt()
        internal var paddingRight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, displayMetrics).toInt()
        internal var typeface: Typeface? = null

        fun setText(text: String) = apply { this.text = text }
        fun setTextSize(textSize: Float) = apply { this.textSize = textSize }
        fun setTextColor(textColor: Int) = apply { this.textColor = textColor }
        fun setTextYOffset(textYOffset: Int) = apply { this.textYOffset = textYOffset }
        fun setTextXOffset(textXOffset: Int) = apply { this.textXOffset = textXOffset }
        fun setBgColor(bgColor: Int) = apply { this.bgColor = bgColor }
        fun setBgHeight(bgHeight: Int) = apply { this.bgHeight = bgHeight }
        fun setBgRadius(bgRadius: Float) = apply { this.bgRadius = bgRadius }
        fun setPaddingRight(paddingRight: Int) = apply { this.paddingRight = paddingRight }
        fun setTypeface(typeface: Typeface?) = apply { this.typeface = typeface }
        fun build(): RoundBgSpan {

            return RoundBgSpan(this)
        }
    }

}
