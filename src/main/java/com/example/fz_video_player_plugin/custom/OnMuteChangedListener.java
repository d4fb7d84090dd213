package com.example.fz_video_player_plugin.custom;

// 静音状态变化回调
public interface OnMuteChangedListener {
    /**
     * Called after the mute button flips the state; true means muted.
     */
    void onMuteChanged(boolean mute);
}
