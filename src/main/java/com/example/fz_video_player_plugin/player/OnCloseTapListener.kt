package com.example.fz_video_player_plugin.player

/**
 * Tap on the close button of the fullscreen-only player.
 */
interface OnCloseTapListener {
    /**
     * Only reports the tap; closing is left to the listener.
     */
    fun onCloseTap()
}
