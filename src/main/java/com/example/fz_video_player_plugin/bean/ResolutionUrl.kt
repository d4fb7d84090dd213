package com.example.fz_video_player_plugin.bean

/**
 * One selectable quality of a video: its address, the label shown (for example "720P") and whether it is
 * played first.
 */
data class ResolutionUrl(val url: String, val resolution: String, val isDefault: Boolean)
