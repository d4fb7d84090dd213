// Stand-in for DanmakuFlameMaster (not served on Maven Central): a view that scrolls timed comments across itself.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {
    private static final long FRAME = 40;
    private final List<BaseDanmaku> pending = new ArrayList<>();
    private final List<BaseDanmaku> onScreen = new ArrayList<>();
    private final DanmakuTimer timer = new DanmakuTimer();
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable tick = this::tick;
    private DrawHandler.Callback callback;
    private DanmakuContext config = DanmakuContext.create();
    private boolean prepared, started, paused, visible = true, drawingCache;
    private long clockBase, pausedAt;
    private int nextLine;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        config = context;
        parser.setConfig(context);
        pending.addAll(parser.getDanmakus());
        prepared = true;
        post(() -> {
            if (prepared && callback != null) callback.prepared();
        });
    }

    /**
     * Only stores the flag, which drawing never reads; no cache is used here, unlike the library.
     */
    public void enableDanmakuDrawingCache(boolean enable) {
        drawingCache = enable;
    }

    public void start() {
        started = true;
        paused = false;
        clockBase = SystemClock.uptimeMillis();
        schedule();
    }

    public void show() {
        visible = true;
        invalidate();
    }

    public void hide() {
        visible = false;
        invalidate();
    }

    public void pause() {
        if (!started || paused) return;
        pausedAt = getCurrentTime();
        paused = true;
        removeCallbacks(tick);
    }

    public void resume() {
        if (!paused) return;
        clockBase = SystemClock.uptimeMillis() - pausedAt;
        paused = false;
        schedule();
    }

    public void release() {
        removeCallbacks(tick);
        pending.clear();
        onScreen.clear();
        prepared = started = paused = false;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Milliseconds on the danmaku clock (0 until started). */
    public long getCurrentTime() {
        if (!started) return 0;
        return paused ? pausedAt : SystemClock.uptimeMillis() - clockBase;
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        pending.add(danmaku);
        schedule();
    }

    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        pending.clear();
        if (isClearDanmakusOnScreen) onScreen.clear();
        invalidate();
    }

    private void schedule() {
        removeCallbacks(tick);
        if (started && !paused && (!pending.isEmpty() || !onScreen.isEmpty())) postDelayed(tick, FRAME);
    }

    private long duration() {
        return (long) (3800 * config.scrollSpeedFactor);
    }

    private void tick() {
        long now = getCurrentTime();
        timer.currMillisecond = now;
        if (callback != null) callback.updateTimer(timer);
        boolean had = !pending.isEmpty() || !onScreen.isEmpty();
        for (Iterator<BaseDanmaku> it = onScreen.iterator(); it.hasNext(); ) {
            BaseDanmaku d = it.next();
            if (now - d.getTime() > duration()) {
                it.remove();
                if (config.cacheStufferProxy != null) config.cacheStufferProxy.releaseResource(d);
            }
        }
        List<BaseDanmaku> due = new ArrayList<>();
        for (BaseDanmaku d : pending) if (d.getTime() <= now) due.add(d);
        pending.removeAll(due);
        Integer max = config.maximumLines.get(BaseDanmaku.TYPE_SCROLL_RL);
        for (BaseDanmaku d : due) {
            d.line = nextLine++ % (max == null ? 5 : max);
            if (config.cacheStufferProxy != null) config.cacheStufferProxy.prepareDrawing(d, false);
            onScreen.add(d);
            if (callback != null) callback.danmakuShown(d);
        }
        invalidate();
        if (had && pending.isEmpty() && onScreen.isEmpty() && callback != null) callback.drawingFinished();
        schedule();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!visible) return;
        long now = getCurrentTime();
        for (BaseDanmaku d : onScreen) {
            paint.setTextSize(d.textSize * config.scaleTextSize);
            float width = paint.measureText(String.valueOf(d.text)) + 2 * d.padding;
            float lineHeight = paint.getTextSize() * 1.4f;
            // Any type other than right-to-left scrolling is drawn centred and still, so
            // left-to-right comments, which the library scrolls, do not move here.
            float left = d.type == BaseDanmaku.TYPE_SCROLL_RL
                    ? getWidth() - (getWidth() + width) * (now - d.getTime()) / duration()
                    : (getWidth() - width) / 2;
            if (config.danmakuStyle == IDisplayer.DANMAKU_STYLE_STROKEN) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(config.styleValue);
                paint.setColor(Color.BLACK);
                config.cacheStuffer.drawDanmaku(d, canvas, left, d.line * lineHeight, paint);
                paint.setStyle(Paint.Style.FILL);
            }
            paint.setColor(d.textColor);
            config.cacheStuffer.drawDanmaku(d, canvas, left, d.line * lineHeight, paint);
        }
    }
}
