/*
 * Pie progress indicator: an optional translucent black disc, a white wedge for progress from 0 to
 * 100, and optional red text centred on top. Each setter stores its value and redraws; the text is
 * whatever the caller sets, not the progress.
 */
package com.ixlatia.lznews.wedget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 饼状进度: 已完成部分的扇形, 可选中间的百分比文字
 */
public class ProgressPieView extends View {

	private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private int mProgress;
	private String mText;
	private boolean mShowText = true;
	private boolean mShowImage = true;

	public ProgressPieView(Context context) {
		this(context, null);
	}

	public ProgressPieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBgPaint.setColor(Color.argb(0x80, 0, 0, 0));
		mProgressPaint.setColor(Color.WHITE);
		mTextPaint.setColor(Color.RED);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setProgress(int progress) {
		// Clamped to 0..100: 150 becomes 100 and -5 becomes 0.
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	public void setText(String text) {
		mText = text;
		invalidate();
	}

	public void setShowText(boolean showText) {
		mShowText = showText;
		invalidate();
	}

	/** 是否画背景圆 */
	public void setShowImage(boolean showImage) {
		mShowImage = showImage;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		// The largest centred square: a 200x100 view gives the square from (50, 0) to (150, 100).
		mRect.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
		if (mShowImage) {
			canvas.drawOval(mRect, mBgPaint);
		}
		// Starts at twelve o'clock and sweeps clockwise; progress 25 gives 90 degrees, and
		// useCenter true makes the arc a wedge.
		canvas.drawArc(mRect, -90, mProgress * 360f / 100, true, mProgressPaint);
		if (mShowText && mText != null) {
			// Ascent is negative, so subtracting half of descent plus ascent moves the baseline
			// down just enough to centre the text vertically.
			canvas.drawText(mText, getWidth() / 2f, getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
		}
	}
}
