// Stand-in for DanmakuFlameMaster (not served on Maven Central): turns a source into comments for a danmaku view.
package master.flame.danmaku.danmaku.parser;

import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public abstract class BaseDanmakuParser {
    protected DanmakuContext mContext;
    private List<BaseDanmaku> danmakus;

    public BaseDanmakuParser setConfig(DanmakuContext config) {
        mContext = config;
        return this;
    }

    /**
     * A List here; the library's getDanmakus returns IDanmakus.
     */
    public List<BaseDanmaku> getDanmakus() {
        if (danmakus == null) danmakus = parse();
        return danmakus;
    }

    protected abstract List<BaseDanmaku> parse();
}
