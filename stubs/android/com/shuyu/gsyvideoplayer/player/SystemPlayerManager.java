// Stand-in for GSYVideoPlayer (not served on Maven Central): the engine on the device's android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;

import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class SystemPlayerManager implements IPlayerManager, IMediaPlayer {
    private MediaPlayer mediaPlayer;
    private String dataSource;
    private boolean prepared;

    @Override
    public IMediaPlayer getMediaPlayer() {
        return this;
    }

    @Override
    public void initVideoPlayer(Context context, String url, Map<String, String> header, boolean looping,
                                List<VideoOptionModel> options, GSYVideoBaseManager owner) throws Exception {
        dataSource = url;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(looping);
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            owner.onPrepared(mp);
        });
        mediaPlayer.setOnCompletionListener(owner);
        mediaPlayer.setOnBufferingUpdateListener(owner);
        mediaPlayer.setOnSeekCompleteListener(owner);
        mediaPlayer.setOnErrorListener(owner);
        mediaPlayer.setOnInfoListener(owner);
        mediaPlayer.setOnVideoSizeChangedListener(owner);
        if (header == null || header.isEmpty()) {
            mediaPlayer.setDataSource(url);
        } else {
            mediaPlayer.setDataSource(context, Uri.parse(url), header);
        }
        mediaPlayer.prepareAsync();
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void showDisplay(Surface surface) {
        if (mediaPlayer != null) mediaPlayer.setSurface(surface);
    }

    @Override
    public void releaseSurface() {
        showDisplay(null);
    }

    @Override
    public void setNeedMute(boolean needMute) {
        float volume = needMute ? 0f : 1f;
        if (mediaPlayer != null) mediaPlayer.setVolume(volume, volume);
    }

    @Override
    public void setSpeedPlaying(float speed) {
        if (prepared) mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    @Override
    public void start() {
        if (prepared) mediaPlayer.start();
    }

    @Override
    public void pause() {
        if (prepared) mediaPlayer.pause();
    }

    @Override
    public void seekTo(long time) {
        if (prepared) mediaPlayer.seekTo((int) time);
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getVideoWidth() {
        return prepared ? mediaPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return prepared ? mediaPlayer.getVideoHeight() : 0;
    }

    @Override
    public void release() {
        prepared = false;
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
    }
}
