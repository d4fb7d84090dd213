// Stand-in for GSYVideoPlayer (not served on Maven Central): process-wide render and scaling choices.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    public static final int SCREEN_TYPE_DEFAULT = 0;
    public static final int GLSURFACE = 2;
    private static int renderType;
    private static int showType = SCREEN_TYPE_DEFAULT;

    public static void setRenderType(int type) {
        renderType = type;
    }

    public static void setShowType(int type) {
        showType = type;
    }
}
