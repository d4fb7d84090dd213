/*
 * Progress bar whose one-argument setProgress animates to the new value instead of jumping.
 */
package com.example.fz_video_player_plugin.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CustomProgressBar extends ProgressBar {
    public CustomProgressBar(Context context) {
        super(context);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Sends every one-argument call to the animated overload, which exists from API 24 on. It
     * keeps synchronized to match the superclass method.
     */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress, true);
    }
}
