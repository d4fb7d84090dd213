/*
 * Animated-GIF view: play decodes the stream into a Movie and records the start time, and each
 * draw picks the frame from the time elapsed since then, stretched to the view's size.
 */
package com.ixlatia.lznews.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Plays a GIF from a stream, scaled to the view, until stopped.
 */
public class GifDecoderView extends View {

    private Movie mMovie;
    private long mStart;
    private boolean mPlaying;

    public GifDecoderView(Context context) {
        super(context);
    }

    public GifDecoderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void play(InputStream stream) {
        mMovie = Movie.decodeStream(stream);
        mStart = SystemClock.uptimeMillis();
        // A stream that Movie cannot decode leaves nothing to draw and starts no redraw loop.
        mPlaying = mMovie != null;
        invalidate();
    }

    public void stop() {
        mPlaying = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMovie == null || mMovie.width() == 0 || mMovie.height() == 0) {
            return;
        }
        // A zero duration becomes 1000 ms so the modulo cannot divide by zero; 2500 ms elapsed in
        // a 1000 ms GIF draws the frame at 500.
        int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
        mMovie.setTime((int) ((SystemClock.uptimeMillis() - mStart) % duration));
        canvas.save();
        canvas.scale((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        // Invalidating from onDraw schedules the next frame; stop only clears the flag, so the
        // last frame stays on screen.
        if (mPlaying) {
            invalidate();
        }
    }
}
