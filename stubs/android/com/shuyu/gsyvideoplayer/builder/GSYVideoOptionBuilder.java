// Stand-in for GSYVideoPlayer (not served on Maven Central): collects a video's options and applies them to a player.
package com.shuyu.gsyvideoplayer.builder;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.Map;

public class GSYVideoOptionBuilder {
    private boolean isTouchWiget = true, rotateViewAuto = true, lockLand, autoFullWithSize, needLockFull,
            showFullAnimation = true, releaseWhenLossAudio = true, cacheWithPlay, looping;
    private String url, videoTitle = "";
    private Map<String, String> mapHeadData;
    private float speed = 1f;
    private long seekOnStart = -1;
    private VideoAllCallBack videoAllCallBack;

    public GSYVideoOptionBuilder setIsTouchWiget(boolean value) { isTouchWiget = value; return this; }

    public GSYVideoOptionBuilder setRotateViewAuto(boolean value) { rotateViewAuto = value; return this; }

    public GSYVideoOptionBuilder setLockLand(boolean value) { lockLand = value; return this; }

    public GSYVideoOptionBuilder setAutoFullWithSize(boolean value) { autoFullWithSize = value; return this; }

    public GSYVideoOptionBuilder setNeedLockFull(boolean value) { needLockFull = value; return this; }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean value) { showFullAnimation = value; return this; }

    public GSYVideoOptionBuilder setReleaseWhenLossAudio(boolean value) { releaseWhenLossAudio = value; return this; }

    public GSYVideoOptionBuilder setCacheWithPlay(boolean value) { cacheWithPlay = value; return this; }

    public GSYVideoOptionBuilder setLooping(boolean value) { looping = value; return this; }

    public GSYVideoOptionBuilder setUrl(String value) { url = value; return this; }

    public GSYVideoOptionBuilder setMapHeadData(Map<String, String> value) { mapHeadData = value; return this; }

    public GSYVideoOptionBuilder setSpeed(float value) { speed = value; return this; }

    public GSYVideoOptionBuilder setSeekOnStart(long value) { seekOnStart = value; return this; }

    public GSYVideoOptionBuilder setVideoAllCallBack(VideoAllCallBack value) { videoAllCallBack = value; return this; }

    public void build(GSYBaseVideoPlayer player) {
        player.setIsTouchWiget(isTouchWiget);
        player.setRotateViewAuto(rotateViewAuto);
        player.setLockLand(lockLand);
        player.setAutoFullWithSize(autoFullWithSize);
        player.setNeedLockFull(needLockFull);
        player.setShowFullAnimation(showFullAnimation);
        player.setReleaseWhenLossAudio(releaseWhenLossAudio);
        player.setLooping(looping);
        player.setSpeed(speed);
        player.setMapHeadData(mapHeadData);
        if (seekOnStart > 0) player.setSeekOnStart(seekOnStart);
        player.setVideoAllCallBack(videoAllCallBack);
        player.setUp(url, cacheWithPlay, null, videoTitle);
    }
}
