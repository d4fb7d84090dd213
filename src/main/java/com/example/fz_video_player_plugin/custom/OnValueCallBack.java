/*
 * Generic single-value callback, invoked with the produced result.
 */
package com.example.fz_video_player_plugin.custom;

public interface OnValueCallBack<T> {
    void callback(T value);
}
