/*
 * Listener notified through onVideoPlay when video playback starts.
 */
package com.example.fz_video_player_plugin.custom;

// 自定义回调事件监听接口
public interface OnVideoPlayListener {
    void onVideoPlay();
}
