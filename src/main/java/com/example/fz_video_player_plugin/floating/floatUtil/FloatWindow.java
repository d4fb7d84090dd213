/*
 * Builder collects a view, sizes and offsets given as shares of the screen, a move type and a
 * slide style. build() removes any window already held and stores a fresh Window in a static
 * field, so at most one exists at a time. The view is added to the WindowManager on the first
 * show(); after that, show() and hide() only toggle visibility, and destroy() removes it. Unless
 * the window is fixed, dragging rewrites the layout x and y from the finger's travel. With
 * MOVE_SLIDE, lifting the finger animates x to the nearer screen edge.
 */
package com.example.fz_video_player_plugin.floating.floatUtil;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * One floating window above all apps (needs the overlay permission): built with {@link #with(Context)},
 * then shown and hidden through {@link #get()}, and removed with {@link #destroy()}.
 */
public class FloatWindow {

    /** Sizes and positions given as a share of the screen width or of the screen height. */
    public static final int WIDTH = 0;
    public static final int HEIGHT = 1;

    /** Move types: fixed in place, draggable, draggable and sliding back to the nearest side. */
    public static final int MOVE_FIXED = 1;
    public static final int MOVE_FREE = 2;
    public static final int MOVE_SLIDE = 3;

    /**
     * Null before the first build() and after destroy().
     */
    private static Window sWindow;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static Window get() {
        return sWindow;
    }

    public static void destroy() {
        if (sWindow != null) {
            sWindow.dismiss();
        }
        sWindow = null;
    }

    public static class Builder {
        private final Context context;
        private final DisplayMetrics metrics;
        private View view;
        /**
         * WRAP_CONTENT stays in place unless setWidth or setHeight is called.
         */
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        /**
         * Offsets default to 0, the top-left corner.
         */
        private int x;
        private int y;
        private int moveType = MOVE_SLIDE;
        private boolean filter = true;
        /**
         * This is 0 unless setMoveStyle is called, so the slide ends at once.
         */
        private long slideDuration;
        private TimeInterpolator interpolator;

        private Builder(Context context) {
            this.context = context;
            metrics = context.getResources().getDisplayMetrics();
        }

        /**
         * Truncates toward zero: WIDTH with 0.3 on a 1080-pixel-wide screen gives 324.
         */
        private int size(int screenType, float ratio) {
            return (int) ((screenType == WIDTH ? metrics.widthPixels : metrics.heightPixels) * ratio);
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int screenType, float ratio) {
            width = size(screenType, ratio);
            return this;
        }

        public Builder setHeight(int screenType, float ratio) {
            height = size(screenType, ratio);
            return this;
        }

        public Builder setX(int screenType, float ratio) {
            x = size(screenType, ratio);
            return this;
        }

        public Builder setY(int screenType, float ratio) {
            y = size(screenType, ratio);
            return this;
        }

        public Builder setMoveType(int moveType) {
            this.moveType = moveType;
            return this;
        }

        /** Whether the window shows only in some screens of the app; false shows it everywhere. */
        public Builder setFilter(boolean filter) {
            this.filter = filter;
            return this;
        }

        /** How long the slide back to the side takes, and its curve. */
        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            slideDuration = duration;
            this.interpolator = interpolator;
            return this;
        }

        public void build() {
            // The old window's view is removed first; the new one isn't added until show().
            destroy();
            sWindow = new Window(this);
        }
    }

    public static class Window {
        private final Builder b;
        private final WindowManager windowManager;
        private final WindowManager.LayoutParams params;
        private boolean added;

        @SuppressLint("ClickableViewAccessibility")
        private Window(Builder builder) {
            b = builder;
            windowManager = (WindowManager) b.context.getSystemService(Context.WINDOW_SERVICE);
            // Uses the overlay type from API 26 and TYPE_PHONE below it; FLAG_NOT_FOCUSABLE leaves
            // keys and focus with whatever is underneath.
            params = new WindowManager.LayoutParams(b.width, b.height,
                    Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.START | Gravity.TOP;
            // Keeps the right edge on screen: width 324 on 1080 pixels caps x at 756, and a window
            // wider than the screen gets 0.
            params.x = Math.min(b.x, Math.max(0, b.metrics.widthPixels - b.width));
            params.y = b.y;
            if (b.moveType != MOVE_FIXED) {
                // The view must be set before build() here, and before show() in every case.
                b.view.setOnTouchListener(new View.OnTouchListener() {
                    private float downX, downY;
                    private int startX, startY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Raw screen coordinates are used because the view moves with the
                                // window, so its own coordinates would shift under the finger.
                                downX = event.getRawX();
                                downY = event.getRawY();
                                startX = params.x;
                                startY = params.y;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // New position is the start plus the finger's travel: a window at
                                // x 100, pressed at 500 and moved to 560, gives 160.
                                params.x = startX + (int) (event.getRawX() - downX);
                                params.y = startY + (int) (event.getRawY() - downY);
                                update();
                                break;
                            case MotionEvent.ACTION_UP:
                                // MOVE_FREE stays where it was dropped; ACTION_CANCEL falls to
                                // default, so no slide follows it.
                                if (b.moveType == MOVE_SLIDE) slideToSide();
                                break;
                            default:
                                break;
                        }
                        // Returning true from ACTION_DOWN keeps the rest of the gesture coming to
                        // this listener.
                        return true;
                    }
                });
            }
        }

        private void slideToSide() {
            // Compares the window's centre with the screen's centre. With width 324 on 1080, x 300
            // puts the centre at 462, left of 540, so the target is 0; x 400 gives 562 and a
            // target of 756.
            int target = params.x + b.width / 2 < b.metrics.widthPixels / 2 ? 0 : b.metrics.widthPixels - b.width;
            ValueAnimator animator = ValueAnimator.ofInt(params.x, target);
            animator.setDuration(b.slideDuration);
            if (b.interpolator != null) animator.setInterpolator(b.interpolator);
            animator.addUpdateListener(a -> {
                params.x = (int) a.getAnimatedValue();
                update();
            });
            animator.start();
        }

        private void update() {
            // Before show() or after dismiss(), changes stay in params and apply at the next
            // addView.
            if (added) windowManager.updateViewLayout(b.view, params);
        }

        public void show() {
            // The added flag stops a second addView of the same view.
            if (!added) {
                windowManager.addView(b.view, params);
                added = true;
            }
            b.view.setVisibility(View.VISIBLE);
        }

        public void hide() {
            // The view stays attached, so show() brings it back without re-adding it.
            b.view.setVisibility(View.GONE);
        }

        public boolean isShowing() {
            return added && b.view.getVisibility() == View.VISIBLE;
        }

        private void dismiss() {
            // Reached only through FloatWindow.destroy().
            if (added) windowManager.removeView(b.view);
            added = false;
        }
    }
}
