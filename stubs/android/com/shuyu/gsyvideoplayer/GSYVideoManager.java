// Stand-in for GSYVideoPlayer (not served on Maven Central): the video manager shared by the plain players.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;

public class GSYVideoManager extends GSYVideoBaseManager {
    public static final int SMALL_ID = View.generateViewId();
    public static final int FULLSCREEN_ID = View.generateViewId();
    private static GSYVideoManager videoManager;

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) videoManager = new GSYVideoManager();
        return videoManager;
    }

    /** Leaves fullscreen if a fullscreen player is showing; true if it did. */
    public static boolean backFromWindowFull(Context context) {
        return backFromWindowFull(context, FULLSCREEN_ID, instance());
    }

    public static void releaseAllVideos() {
        if (instance().listener() != null) instance().listener().onCompletion();
        instance().releaseMediaPlayer();
    }

    /** Shared by every manager: the player showing under fullscreenId goes back to its normal place. */
    public static boolean backFromWindowFull(Context context, int fullscreenId, GSYVideoBaseManager manager) {
        Activity activity = CommonUtil.scanForActivity(context);
        if (activity == null) return false;
        ViewGroup content = activity.findViewById(Window.ID_ANDROID_CONTENT);
        if (content == null || content.findViewById(fullscreenId) == null) return false;
        if (manager.lastListener() != null) manager.lastListener().onBackFullscreen();
        return true;
    }
}
