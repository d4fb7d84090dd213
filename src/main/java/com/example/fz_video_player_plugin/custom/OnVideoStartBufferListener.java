package com.example.fz_video_player_plugin.custom;

// 开始缓冲回调
public interface OnVideoStartBufferListener {
    /**
     * Called when playback stalls and the player starts buffering.
     */
    void onVideoStartBuffer();
}
