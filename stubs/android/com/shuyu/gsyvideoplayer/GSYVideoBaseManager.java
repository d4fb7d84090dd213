// Stand-in for GSYVideoPlayer (not served on Maven Central): owns one media engine and reports its events to a player view.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class GSYVideoBaseManager implements GSYVideoViewBridge, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected Context context;
    protected IPlayerManager playerManager;
    protected GSYMediaPlayerListener listener, lastListener;
    protected List<VideoOptionModel> optionModelList = new ArrayList<>();
    protected boolean needMute;
    protected float speed = 1f;
    protected Surface surface;

    public void initContext(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override public GSYMediaPlayerListener listener() { return listener; }

    @Override public GSYMediaPlayerListener lastListener() { return lastListener; }

    @Override public void setListener(GSYMediaPlayerListener listener) { this.listener = listener; }

    @Override public void setLastListener(GSYMediaPlayerListener lastListener) { this.lastListener = lastListener; }

    public List<VideoOptionModel> getOptionModelList() { return optionModelList; }

    public void setOptionModelList(List<VideoOptionModel> optionModelList) { this.optionModelList = optionModelList; }

    public boolean isNeedMute() { return needMute; }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        if (playerManager != null) playerManager.setNeedMute(needMute);
    }

    public IPlayerManager getCurPlayerManager() { return playerManager; }

    @Override
    public void prepare(String url, Map<String, String> mapHeadData, boolean loop, float speed, boolean cache, File cachePath) {
        releaseMediaPlayer();
        this.speed = speed;
        playerManager = PlayerFactory.getPlayManager();
        try {
            playerManager.initVideoPlayer(context, url, mapHeadData, loop, optionModelList, this);
            playerManager.setNeedMute(needMute);
            if (surface != null) playerManager.showDisplay(surface);
        } catch (Exception e) {
            mainHandler.post(() -> {
                if (listener != null) listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            });
        }
    }

    @Override public IPlayerManager getPlayer() { return playerManager; }

    @Override
    public void releaseMediaPlayer() {
        if (playerManager != null) playerManager.release();
        playerManager = null;
    }

    @Override
    public void setDisplay(Surface surface) {
        this.surface = surface;
        if (playerManager != null) playerManager.showDisplay(surface);
    }

    @Override public void start() { if (playerManager != null) playerManager.start(); }

    @Override public void pause() { if (playerManager != null) playerManager.pause(); }

    @Override public void seekTo(long time) { if (playerManager != null) playerManager.seekTo(time); }

    @Override
    public long getCurrentPosition() {
        return playerManager == null ? 0 : playerManager.getMediaPlayer().getCurrentPosition();
    }

    @Override public long getDuration() { return playerManager == null ? 0 : playerManager.getDuration(); }

    @Override public int getVideoWidth() { return playerManager == null ? 0 : playerManager.getVideoWidth(); }

    @Override public int getVideoHeight() { return playerManager == null ? 0 : playerManager.getVideoHeight(); }

    @Override public boolean isPlaying() { return playerManager != null && playerManager.isPlaying(); }

    @Override
    public void setSpeedPlaying(float speed, boolean soundTouch) {
        this.speed = speed;
        if (playerManager != null) playerManager.setSpeedPlaying(speed);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (speed != 1f) playerManager.setSpeedPlaying(speed);
        if (listener != null) listener.onPrepared();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) listener.onAutoCompletion();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (listener != null) listener.onBufferingUpdate(percent);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (listener != null) listener.onSeekComplete();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (listener != null) listener.onError(what, extra);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (listener != null) listener.onInfo(what, extra);
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }
}
