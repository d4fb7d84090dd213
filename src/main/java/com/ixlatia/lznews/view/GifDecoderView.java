package com.ixlatia.lznews.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Plays an animated GIF until stopped.
 */
public class GifDecoderView extends View {
    private Movie mMovie;
    private long mStart;
    private boolean mPlaying;

    public GifDecoderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void play(InputStream stream) {
        mMovie = Movie.decodeStream(stream);
        mStart = SystemClock.uptimeMillis();
        mPlaying = mMovie != null;
        invalidate();
    }

    public void stop() {
        mPlaying = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMovie == null) {
            return;
        }
        int duration = mMovie.duration();
        int time = duration > 0 && mPlaying ? (int) ((SystemClock.uptimeMillis() - mStart) % duration) : 0;
        mMovie.setTime(time);
        mMovie.draw(canvas, 0, 0);
        if (mPlaying) {
            invalidate();
        }
    }
}
