// Stand-in for DanmakuFlameMaster (not served on Maven Central): one comment on the danmaku timeline.
package master.flame.danmaku.danmaku.model;

/**
 * Concrete here; the library's class is abstract and has getType().
 */
public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_TOP = 5;

    public final int type;
    public CharSequence text;
    public int padding;
    public int priority;
    public boolean isLive;
    public float textSize;
    public int textColor;
    private long time;
    /** Line it is drawn on, -1 before it is shown. */
    public int line = -1;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
