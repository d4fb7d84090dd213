/*
 * Custom-drawn switch: a rounded track, green when on and grey when off, with a white knob at the
 * matching end. Clicks and the setters all go through setToggle, which stores the state, redraws
 * and notifies the listener.
 */
package com.ixlatia.lznews.view.tooglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a click flips it and tells the listener.
 */
public class ToggleButton extends View implements View.OnClickListener {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private static final int COLOR_ON = 0xFF4CD964;
    private static final int COLOR_OFF = 0xFFBDBDBD;

    private boolean toggleOn;
    private OnToggleChanged listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    public void setToggleOn() {
        setToggle(true);
    }

    public void setToggleOff() {
        setToggle(false);
    }

    /**
     * Notifies on every call, including calls from setToggleOn and setToggleOff and calls that
     * leave the state unchanged.
     */
    private void setToggle(boolean on) {
        toggleOn = on;
        invalidate();
        if (listener != null) {
            listener.onToggle(on);
        }
    }

    @Override
    public void onClick(View v) {
        setToggle(!toggleOn);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        rect.set(0, 0, w, h);
        paint.setColor(toggleOn ? COLOR_ON : COLOR_OFF);
        // Track corners of half the height make a pill shape; with w 100 and h 40, the knob has
        // radius 18 and is centred at x 20 when off or x 80 when on.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(0xFFFFFFFF);
        float r = h / 2 - 2;
        canvas.drawCircle(toggleOn ? w - h / 2 : h / 2, h / 2, r, paint);
    }
}
