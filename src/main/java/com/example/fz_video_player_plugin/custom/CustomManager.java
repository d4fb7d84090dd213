package com.example.fz_video_player_plugin.custom;

import android.content.Context;

import com.example.fz_video_player_plugin.R;
import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.HashMap;
import java.util.Map;

/**
 * One video manager per key, so players with different keys (for example the floating window, key "float")
 * play side by side instead of sharing the single GSYVideoManager.
 */
public class CustomManager extends GSYVideoBaseManager {

    /**
     * View ids used to look up the small-window and fullscreen players.
     */
    public static final int SMALL_ID = R.id.custom_small_id;

    public static final int FULLSCREEN_ID = R.id.custom_full_id;

    public static String TAG = "CustomManager";

    /**
     * Accessed through the synchronized static methods, which hold the class lock.
     */
    private static final Map<String, CustomManager> sMap = new HashMap<>();

    // 释放前的播放位置，释放后仍可读取
    private long releasedPosition;

    public static synchronized CustomManager getCustomManager(String key) {
        CustomManager manager = sMap.get(key);
        if (manager == null) {
            manager = new CustomManager();
            sMap.put(key, manager);
        }
        return manager;
    }

    /**
     * Leaves fullscreen for the player of this key; true if a fullscreen player was showing.
     */
    public static boolean backFromWindowFull(Context context, String key) {
        // FULLSCREEN_ID finds the fullscreen view, and the key picks which manager it belongs to.
        return GSYVideoManager.backFromWindowFull(context, FULLSCREEN_ID, getCustomManager(key));
    }

    public static void releaseAllVideos(String key) {
        CustomManager manager = getCustomManager(key);
        if (manager.listener() != null) {
            // The bound player is told of completion before its media player is released.
            manager.listener().onCompletion();
        }
        manager.releaseMediaPlayer();
    }

    public static synchronized void removeManager(String key) {
        // Removes only the map entry; the player is not released. The next getCustomManager for
        // this key creates a fresh manager.
        sMap.remove(key);
    }

    @Override
    public void releaseMediaPlayer() {
        if (getPlayer() != null) {
            // Read before super releases, while the player can still report a position.
            releasedPosition = super.getCurrentPosition();
        }
        super.releaseMediaPlayer();
    }

    /**
     * The playing position, or after a release the position the video had then.
     */
    @Override
    public long getCurrentPosition() {
        return getPlayer() != null ? super.getCurrentPosition() : releasedPosition;
    }
}
