package com.example.fz_video_player_plugin.view

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer

/**
 * Shared interface for video platform views.
 */
interface IVideoView {
    /// The underlying GSY video player
    val player: GSYVideoPlayer

    /// The original arguments passed to the video view, if they are a map
    val playerArgs: Map<*, *>?

    /// Whether the player is currently muted
    val isMute: Boolean

    /// Whether playback should be automatically resumed after an interruption
    fun shouldResumeAfterInterruption(): Boolean = player.gsyVideoManager.isPlaying

    /// Whether the video is played with caching
    fun playWithCache(): Boolean

    /// Register a callback to invoke after the view has been disposed.
    fun setOnDisposedListener(listener: () -> Unit) {}

    /// Called when the host activity and the video are paused
    fun onActivityAndVideoPause() {}

    /// Called when the host activity and the video are resumed
    fun onActivityAndVideoResume() {}

    /// Replay the video
    fun replay() {}
}
