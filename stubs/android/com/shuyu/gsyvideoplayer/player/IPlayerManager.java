// Stand-in for GSYVideoPlayer (not served on Maven Central): one media player engine driven by a video manager.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;

import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface IPlayerManager {
    IMediaPlayer getMediaPlayer();

    void initVideoPlayer(Context context, String url, Map<String, String> header, boolean looping,
                         List<VideoOptionModel> options, GSYVideoBaseManager owner) throws Exception;

    void showDisplay(Surface surface);

    void releaseSurface();

    void setNeedMute(boolean needMute);

    void setSpeedPlaying(float speed);

    void start();

    void pause();

    void seekTo(long time);

    boolean isPlaying();

    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    void release();
}
