// Stand-in for GSYVideoPlayer's ijk engine (not served on Maven Central): playback goes to the device's MediaPlayer.
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager extends SystemPlayerManager {
    private static int logLevel;

    /**
     * Only stored here and never read, whereas GSYVideoPlayer hands it to the ijk player.
     */
    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
