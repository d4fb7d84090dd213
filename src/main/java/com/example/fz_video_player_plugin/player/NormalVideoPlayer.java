package com.example.fz_video_player_plugin.player;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.example.fz_video_player_plugin.R;
import com.example.fz_video_player_plugin.custom.CustomManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

/**
 * Plain player without danmaku, qualities or speeds. Each instance plays on its own CustomManager, found by
 * {@link #getKey()}, so several normal players do not stop each other.
 */
public class NormalVideoPlayer extends StandardGSYVideoPlayer {

    public NormalVideoPlayer(Context context) {
        super(context);
        // The fullscreen copy gets the tag of the player it copies, and with it the same manager.
        mPlayTag = "normal" + System.identityHashCode(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.nomal_video_layout_standard;
    }

    /**
     * Scaling of the picture, a GSYVideoType screen type (0 = default).
     */
    public void setScaleMode(int scaleMode) {
        // GSYVideoType is static, so this changes the scaling of every player, not only this one.
        GSYVideoType.setShowType(scaleMode);
    }

    public String getKey() {
        // Changing mPlayPosition or mPlayTag after setup points this player at a different manager
        // than the one playing.
        return CustomManager.TAG + mPlayPosition + mPlayTag;
    }

    public void switchUrl(String url) {
        // Empty and the text "null" keep the current video.
        if (TextUtils.isEmpty(url) || "null".equals(url)) {
            return;
        }
        GSYBaseVideoPlayer player = getCurrentPlayer();
        getGSYVideoManager().pause();
        getGSYVideoManager().releaseMediaPlayer();
        mSaveChangeViewTIme = 0;
        player.setUp(url, mCache, mCachePath, mTitle);
        player.startPlayLogic();
    }

    /**
     * Position in ms; when the manager reports 0 (just released) the last known position.
     */
    public int getCurrentPosition() {
        long position = getGSYVideoManager().getCurrentPosition();
        if (position == 0 && mCurrentPosition > 0) {
            position = mCurrentPosition;
        }
        return (int) position;
    }

    @Override
    protected void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(mCurrentState == CURRENT_STATE_PLAYING ? R.mipmap.pause : R.mipmap.play);
        }
    }

    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        // Looked up on every call by key. The application context is used because the manager
        // outlives the view.
        CustomManager manager = CustomManager.getCustomManager(getKey());
        manager.initContext(getContext().getApplicationContext());
        return manager;
    }

    @Override
    protected boolean backFromFull(Context context) {
        return CustomManager.backFromWindowFull(context, getKey());
    }

    @Override
    protected void releaseVideos() {
        // Releases only this player's manager, so other normal players keep playing.
        CustomManager.releaseAllVideos(getKey());
    }

    @Override
    protected int getFullId() {
        return CustomManager.FULLSCREEN_ID;
    }

    @Override
    protected int getSmallId() {
        return CustomManager.SMALL_ID;
    }
}
