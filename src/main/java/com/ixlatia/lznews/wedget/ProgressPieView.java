package com.ixlatia.lznews.wedget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pie that fills with the progress (0 to 100), with the progress or a text in its middle.
 */
public class ProgressPieView extends View {
    private final Paint mPiePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;
    private String mText;
    private boolean mShowText = true;
    private boolean mShowImage = true;

    public ProgressPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPiePaint.setColor(0xFFD0312D);
        mTextPaint.setColor(0xFF222222);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setShowText(boolean showText) {
        mShowText = showText;
        invalidate();
    }

    public void setShowImage(boolean showImage) {
        mShowImage = showImage;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        mOval.set(0, 0, size, size);
        if (mShowImage) {
            canvas.drawArc(mOval, -90, 360f * mProgress / 100, true, mPiePaint);
        }
        if (mShowText) {
            String text = mText != null ? mText : mProgress + "%";
            canvas.drawText(text, size / 2, size / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        }
    }
}
