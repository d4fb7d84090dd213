/*
 * Told whether a player's bottom bar is now visible or hidden.
 */
package com.example.fz_video_player_plugin.player

interface OnBottomBarVisibleListener {
    fun onVisible(visible: Boolean)
}
