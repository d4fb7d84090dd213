package com.example.fz_video_player_plugin.floating

/**
 * Events of FloatPlayerView: its play end and the taps on its close and back-to-app buttons.
 */
interface OnFloatWindowListener {
    /** The floating video played to its end; [duration] is its length in ms. */
    fun onPlayEnd(duration: Long)

    fun onTapClose()

    fun onTapBackToApp()
}
