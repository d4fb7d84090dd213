// Stand-in for DanmakuFlameMaster (not served on Maven Central): the danmaku clock.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    public long currMillisecond;
}
