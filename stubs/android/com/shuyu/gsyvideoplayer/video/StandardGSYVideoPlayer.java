// Stand-in for GSYVideoPlayer (not served on Maven Central): the player with standard controls, layout from the subclass.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public abstract class StandardGSYVideoPlayer extends GSYVideoPlayer {
    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }
}
