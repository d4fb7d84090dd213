/*
 * Lists the player kinds a Flutter view can request and maps codes 0 to 7 onto them in declaration
 * order; any other code, e.g. 9, falls back to VIDEO.
 */
package com.example.fz_video_player_plugin

enum class FzPlayerType {
    NORMAL, VIDEO, LIST_VIDEO, LIVE,LIVE_PLAYBACK,FULLSCREEN_VIDEO,TV,FLOAT;
    companion object {
        fun getFzPlayerType(value: Int): FzPlayerType {
            return when (value) {
                0 -> NORMAL
                1 -> VIDEO
                2 -> LIST_VIDEO
                3 -> LIVE
                4 -> LIVE_PLAYBACK
                5->FULLSCREEN_VIDEO
                6->TV
                7->FLOAT
                else -> VIDEO
            }
        }
    }
}
