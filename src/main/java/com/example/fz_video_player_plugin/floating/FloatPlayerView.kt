/*
 * A compact player for a floating window. The five-argument constructor mutes the "float" manager
 * as asked, hooks completion to the listener, sets up the source with its cache flag, and plays
 * from the given position. Manager lookup, fullscreen return and release all go through
 * CustomManager under KEY, so only the floating video is touched. The window's buttons report
 * close and back-to-app through OnFloatWindowListener. That listener can be set after
 * construction, because each callback reads the field when it fires.
 */
package com.example.fz_video_player_plugin.floating

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.example.fz_video_player_plugin.R
import com.example.fz_video_player_plugin.custom.CustomManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge

/**
 * Small player of the floating window. It plays on its own manager (key "float"), so the paused video of
 * the app keeps its player, and starts at once from the position handed over.
 */
class FloatPlayerView : StandardGSYVideoPlayer {
    private var onFloatWindowListener: OnFloatWindowListener? = null

    constructor(context: Context) : super(context)

    constructor(activity: Activity, url: String, position: Long, mute: Boolean, cache: Boolean) : super(activity) {
        // Called for its side effect: it gives the "float" manager the application context before
        // the mute flag is set on it.
        getGSYVideoManager()
        CustomManager.getCustomManager(KEY).setNeedMute(mute)
        setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onAutoComplete(url: String?, vararg objects: Any?) {
                super.onAutoComplete(url, *objects)
                onFloatWindowListener?.onPlayEnd(duration)
            }
        })
        setUp(url, cache, null, "")
        // The seek is stored before startPlayLogic, so playback begins at position rather than at
        // 0.
        setSeekOnStart(position)
        startPlayLogic()
    }

    override fun getLayoutId(): Int = R.layout.layout_floating_video

    override fun init(context: Context?) {
        super.init(context)
        // Touches go to the window so it can be dragged; the buttons still take their taps.
        mTextureViewContainer?.setOnTouchListener(null)
        findViewById<ImageView>(R.id.close).setOnClickListener { onFloatWindowListener?.onTapClose() }
        findViewById<ImageView>(R.id.backtoapp).setOnClickListener { onFloatWindowListener?.onTapBackToApp() }
        // The small button toggles play and pause, and updateStartImage then swaps its icon.
        findViewById<ImageView>(R.id.small_pause).setOnClickListener { clickStartIcon() }
    }

    fun setOnFloatWindowPlayEndListener(listener: OnFloatWindowListener) {
        onFloatWindowListener = listener
    }

    override fun updateStartImage() {
        // Shows the pause icon only while playing and the play icon in every other state; the safe
        // call skips this when the button isn't found.
        findViewById<ImageView>(R.id.small_pause)?.setImageResource(
            if (mCurrentState == CURRENT_STATE_PLAYING) R.mipmap.float_pause else R.mipmap.float_play
        )
    }

    override fun getGSYVideoManager(): GSYVideoViewBridge {
        CustomManager.getCustomManager(KEY).initContext(context.applicationContext)
        return CustomManager.getCustomManager(KEY)
    }

    override fun backFromFull(context: Context?): Boolean = CustomManager.backFromWindowFull(context, KEY)

    override fun releaseVideos() {
        CustomManager.releaseAllVideos(KEY)
    }

    override fun getFullId(): Int = CustomManager.FULLSCREEN_ID

    override fun getSmallId(): Int = CustomManager.SMALL_ID

    companion object {
        const val KEY = "float"
    }
}
