// Stand-in for DanmakuFlameMaster (not served on Maven Central): draws comment text, spans included.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class SpannedCacheStuffer extends BaseCacheStuffer {
    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        CharSequence text = danmaku.text == null ? "" : danmaku.text;
        if (!(text instanceof Spanned)) {
            canvas.drawText(text.toString(), left + danmaku.padding, top - paint.ascent(), paint);
            return;
        }
        // Builds a new layout on every draw, while the library keeps the layout with the comment
        // and reuses it.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint,
                (int) Math.ceil(StaticLayout.getDesiredWidth(text, paint)) + 1).build();
        canvas.save();
        canvas.translate(left + danmaku.padding, top);
        layout.draw(canvas);
        canvas.restore();
    }
}
