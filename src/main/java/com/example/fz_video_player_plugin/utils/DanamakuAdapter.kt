package com.example.fz_video_player_plugin.utils

import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer
import master.flame.danmaku.ui.widget.DanmakuView

/**
 * Cache proxy of the danmaku view: a comment prepared off the main thread has the view redrawn once it is
 * ready. Comments carry only text, so nothing is held per comment once it has left the screen.
 */
class DanamakuAdapter(private val danmakuView: DanmakuView?) : BaseCacheStuffer.Proxy() {

    /**
     * On the main thread the view is drawing anyway. From a worker thread only postInvalidate may
     * ask for a redraw.
     */
    override fun prepareDrawing(danmaku: BaseDanmaku, fromWorkerThread: Boolean) {
        if (fromWorkerThread) {
            danmakuView?.postInvalidate()
        }
    }

    override fun releaseResource(danmaku: BaseDanmaku) {
    }
}
