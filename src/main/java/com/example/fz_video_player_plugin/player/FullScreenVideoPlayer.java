/*
 * A standard player on its own layout, whose close button calls an OnCloseTapListener that can be
 * set at any time after construction. switchUrl swaps the source on whichever player
 * getCurrentPlayer() returns, keeping the cache settings and title. getCurrentPosition falls back
 * to the last stored position when the manager reads 0.
 */
package com.example.fz_video_player_plugin.player;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.example.fz_video_player_plugin.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Player that fills its whole view, with a close button instead of a fullscreen switch. The progress bar
 * takes the primary colour (hex without "#", for example "ff6600").
 */
public class FullScreenVideoPlayer extends StandardGSYVideoPlayer {

    private OnCloseTapListener mOnCloseTapListener;

    public FullScreenVideoPlayer(Context context) {
        this(context, "");
    }

    public FullScreenVideoPlayer(Context context, String primaryColor) {
        super(context);
        // mProgressBar is set during the super constructor, so the tint can only follow it; an
        // empty colour leaves the default tint.
        if (!TextUtils.isEmpty(primaryColor) && mProgressBar != null) {
            // Color.parseColor throws IllegalArgumentException on text it can't read, so a bad
            // colour fails the constructor.
            ColorStateList color = ColorStateList.valueOf(Color.parseColor("#" + primaryColor));
            mProgressBar.setProgressTintList(color);
            mProgressBar.setThumbTintList(color);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.full_video_layout_standard;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // init runs inside the super constructor before the listener can be set, so the field is
        // read at tap time.
        findViewById(R.id.close).setOnClickListener(v -> {
            if (mOnCloseTapListener != null) {
                mOnCloseTapListener.onCloseTap();
            }
        });
    }

    public void setMOnCloseTapListener(OnCloseTapListener listener) {
        mOnCloseTapListener = listener;
    }

    public void switchUrl(String url) {
        // Empty and the text "null" keep the current video.
        if (TextUtils.isEmpty(url) || "null".equals(url)) {
            return;
        }
        GSYBaseVideoPlayer player = getCurrentPlayer();
        // The old stream is paused and released before setUp, so it stops before the new one
        // starts.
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
        // A manager reading 0 with 45000 stored gives 45000; both at 0 gives 0.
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
}
