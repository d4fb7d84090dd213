package com.example.fz_video_player_plugin.custom;

// 倍速变化回调
public interface OnSpeedChangedListener {
    /**
     * Called after a new playback speed is applied, for example 1.5.
     */
    void onSpeedChanged(double speed);
}
