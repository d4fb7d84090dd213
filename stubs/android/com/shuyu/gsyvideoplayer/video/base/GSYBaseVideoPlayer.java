// Stand-in for GSYVideoPlayer (not served on Maven Central): player view with state machine, controls, fullscreen.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.render.glrender.GSYVideoGLViewBaseRender;
import com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.io.File;
import java.util.Map;

/**
 * Drives a player view from the widgets of an inflated layout, one state field and a shared
 * manager returned by getGSYVideoManager. setUp stores the source. The start button or
 * startPlayLogic then calls prepareVideo, which makes this view the manager's listener, so the
 * manager's callbacks move mCurrentState. setStateAndUi turns each state into widget visibility
 * and into the main-thread progress and hide-controls timers. Fullscreen and small-window copies
 * are built through the subclass's Context constructor and filled by cloneParams. Each copy
 * becomes the manager's listener until onBackFullscreen gives that role back.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout implements GSYMediaPlayerListener,
        SeekBar.OnSeekBarChangeListener, AudioManager.OnAudioFocusChangeListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;
    /** A setUp within this time of a fullscreen switch keeps the playing video. */
    public static final int CHANGE_DELAY_TIME = 2000;

    protected Context mContext;
    protected int mCurrentState = -1;
    protected int mBackUpPlayingBufferState = -1;
    protected String mOriginUrl, mUrl, mTitle = "";
    protected boolean mCache, mLooping, mReleaseWhenLossAudio = true, mPauseBeforePrepared;
    protected File mCachePath;
    protected Map<String, String> mMapHeadData;
    protected float mSpeed = 1f;
    protected long mCurrentPosition, mSeekOnStart, mSaveChangeViewTIme, mSeekTimePosition, mDownPosition;
    protected int mPlayPosition = -22;
    protected String mPlayTag = "";
    protected VideoAllCallBack mVideoAllCallBack;
    protected boolean mIfCurrentIsFullscreen, mLockLand, mRotateViewAuto = true, mAutoFullWithSize,
            mShowFullAnimation = true, mNeedLockFull, mLockCurScreen, mChangePosition, mIsTouchWiget = true;
    protected int mEnlargeImageRes, mShrinkImageRes, mDismissControlTime = 2500, mSystemUiOrientation = -1;

    protected View mStartButton, mLoadingProgressBar;
    protected SeekBar mProgressBar;
    protected ProgressBar mBottomProgressBar;
    protected ImageView mBackButton, mFullscreenButton, mLockScreen;
    protected TextView mTitleTextView, mCurrentTimeTextView, mTotalTimeTextView;
    protected ViewGroup mTopContainer, mBottomContainer, mThumbImageViewLayout, mTextureViewContainer;

    protected GSYVideoGLView.ShaderInterface mEffectFilter;
    protected GSYVideoGLViewBaseRender mCustomGLRenderer;
    protected int mGLRenderMode;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                long position = getGSYVideoManager().getCurrentPosition(), duration = getDuration();
                setProgressAndTime(duration > 0 ? (int) (position * 100 / duration) : 0, position, duration);
                handler.postDelayed(this, 300);
            }
        }
    };
    private final Runnable dismissTask = () -> {
        if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_ERROR
                && mCurrentState != CURRENT_STATE_AUTO_COMPLETE) {
            hideAllWidget();
            show(mLockScreen, GONE);
        }
    };

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public abstract int getLayoutId();

    public abstract GSYVideoViewBridge getGSYVideoManager();

    protected abstract boolean backFromFull(Context context);

    protected abstract void releaseVideos();

    protected abstract int getFullId();

    protected abstract int getSmallId();

    protected void init(Context context) {
        mContext = context;
        View.inflate(context, getLayoutId(), this);
        mStartButton = find("start");
        mLoadingProgressBar = find("loading");
        mProgressBar = find("progress");
        mBottomProgressBar = find("bottom_progressbar");
        mBackButton = find("back");
        mFullscreenButton = find("fullscreen");
        mLockScreen = find("lock_screen");
        mTitleTextView = find("title");
        mCurrentTimeTextView = find("current");
        mTotalTimeTextView = find("total");
        mTopContainer = find("layout_top");
        mBottomContainer = find("layout_bottom");
        mThumbImageViewLayout = find("thumb");
        mTextureViewContainer = find("surface_container");
        if (mStartButton != null) mStartButton.setOnClickListener(v -> clickStartIcon());
        if (mProgressBar != null) mProgressBar.setOnSeekBarChangeListener(this);
        if (mLockScreen != null) mLockScreen.setOnClickListener(v -> lockTouchLogic());
        if (mFullscreenButton != null) mFullscreenButton.setOnClickListener(v -> {
            if (mIfCurrentIsFullscreen) backFromFull(getContext());
            else startWindowFullscreen(getContext(), true, true);
        });
        if (mBackButton != null) mBackButton.setOnClickListener(v -> {
            if (mIfCurrentIsFullscreen) backFromFull(getContext());
        });
        if (mTextureViewContainer != null) initSurface(context);
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(String name) {
        // Widgets are looked up by resource name in the app's package, and any name with no such
        // id leaves its field null, so each use of a widget checks for null. The library instead
        // refers to the ids generated for its own layouts.
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : (T) findViewById(id);
    }

    private void initSurface(Context context) {
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                if (isCurrentMediaListener()) getGSYVideoManager().setDisplay(new Surface(texture));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (isCurrentMediaListener()) getGSYVideoManager().setDisplay(null);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        mTextureViewContainer.addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mDownPosition = getGSYVideoManager().getCurrentPosition();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onClickUiToggle(e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchDoubleUp(e);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                float deltaX = e1 == null ? 0 : e2.getX() - e1.getX();
                long duration = getDuration();
                if ((mIsTouchWiget || mIfCurrentIsFullscreen) && duration > 0 && getWidth() > 0
                        && Math.abs(deltaX) > Math.abs(e2.getY() - e1.getY())) {
                    mChangePosition = true;
                    mSeekTimePosition = Math.max(0, Math.min(duration, mDownPosition + (long) (deltaX * duration / getWidth())));
                    showProgressDialog(deltaX, CommonUtil.stringForTime(mSeekTimePosition), mSeekTimePosition,
                            CommonUtil.stringForTime(duration), duration);
                }
                return true;
            }
        });
        mTextureViewContainer.setOnTouchListener((v, event) -> {
            detector.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                touchSurfaceUp();
                mChangePosition = false;
            }
            return true;
        });
    }

    // ---- source and play state ----

    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mOriginUrl = url;
        mUrl = url;
        mTitle = title == null ? "" : title;
        if (mTitleTextView != null) mTitleTextView.setText(mTitle);
        if (isCurrentMediaListener() && System.currentTimeMillis() - mSaveChangeViewTIme < CHANGE_DELAY_TIME) {
            return false;
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void startPlayLogic() {
        prepareVideo();
        startDismissControlViewTimer();
    }

    protected void prepareVideo() {
        GSYVideoViewBridge manager = getGSYVideoManager();
        if (manager.listener() != null && manager.listener() != this) manager.listener().onCompletion();
        manager.setListener(this);
        AudioManager audio = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audio.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        mBackUpPlayingBufferState = -1;
        manager.prepare(mUrl, mMapHeadData, mLooping, mSpeed, mCache, mCachePath);
        setStateAndUi(CURRENT_STATE_PREPAREING);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onStartPrepared(mOriginUrl, mTitle, this);
    }

    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR
                || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            if (mVideoAllCallBack != null) mVideoAllCallBack.onClickStartIcon(mOriginUrl, mTitle, this);
            prepareVideo();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            if (mVideoAllCallBack != null) {
                if (mIfCurrentIsFullscreen) mVideoAllCallBack.onClickStopFullscreen(mOriginUrl, mTitle, this);
                else mVideoAllCallBack.onClickStop(mOriginUrl, mTitle, this);
            }
            mCurrentPosition = getGSYVideoManager().getCurrentPosition();
            getGSYVideoManager().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mVideoAllCallBack != null) {
                if (mIfCurrentIsFullscreen) mVideoAllCallBack.onClickResumeFullscreen(mOriginUrl, mTitle, this);
                else mVideoAllCallBack.onClickResume(mOriginUrl, mTitle, this);
            }
            getGSYVideoManager().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        if (state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE) {
            if (isCurrentMediaListener()) startProgressTimer();
        } else if (state == CURRENT_STATE_AUTO_COMPLETE) {
            cancelProgressTimer();
            setProgressAndTime(100, getDuration(), getDuration());
        } else if (state == CURRENT_STATE_PREPAREING) {
            setProgressAndTime(0, 0, 0);
        } else if (state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_ERROR) {
            if (isCurrentMediaListener()) cancelProgressTimer();
            if (state == CURRENT_STATE_ERROR && isCurrentMediaListener()) getGSYVideoManager().releaseMediaPlayer();
        }
        resolveUIState(state);
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isCurrentMediaListener() {
        return getGSYVideoManager().listener() == this;
    }

    @Override
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) return;
        getGSYVideoManager().start();
        if (mSeekOnStart > 0) {
            getGSYVideoManager().seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null && isCurrentMediaListener()) mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        if (mPauseBeforePrepared) {
            onVideoPause();
            mPauseBeforePrepared = false;
        }
    }

    @Override
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        mSaveChangeViewTIme = 0;
        mCurrentPosition = 0;
        if (mVideoAllCallBack != null && isCurrentMediaListener()) mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
    }

    @Override
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
        mSaveChangeViewTIme = 0;
        mCurrentPosition = 0;
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_PREPAREING) {
            if (mProgressBar != null) mProgressBar.setSecondaryProgress(percent);
            if (mBottomProgressBar != null) mBottomProgressBar.setSecondaryProgress(percent);
        }
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mBackUpPlayingBufferState = mCurrentState;
            if (mCurrentState != CURRENT_STATE_PREPAREING && mCurrentState > 0) {
                setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mBackUpPlayingBufferState != -1) {
            if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) setStateAndUi(mBackUpPlayingBufferState);
            mBackUpPlayingBufferState = -1;
        }
    }

    @Override
    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) mPauseBeforePrepared = true;
        if (getGSYVideoManager().isPlaying()) {
            setStateAndUi(CURRENT_STATE_PAUSE);
            mCurrentPosition = getGSYVideoManager().getCurrentPosition();
            getGSYVideoManager().pause();
        }
    }

    @Override
    public void onVideoResume() {
        onVideoResume(true);
    }

    @Override
    public void onVideoResume(boolean seek) {
        mPauseBeforePrepared = false;
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (seek && mCurrentPosition > 0) getGSYVideoManager().seekTo(mCurrentPosition);
            getGSYVideoManager().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void release() {
        mSaveChangeViewTIme = 0;
        if (isCurrentMediaListener()) releaseVideos();
        cancelProgressTimer();
        cancelDismissControlViewTimer();
    }

    public void seekTo(long position) {
        if (position > 0) getGSYVideoManager().seekTo(position);
    }

    public long getDuration() {
        return getGSYVideoManager().getDuration();
    }

    public int getCurrentVideoWidth() {
        return getGSYVideoManager().getVideoWidth();
    }

    public int getCurrentVideoHeight() {
        return getGSYVideoManager().getVideoHeight();
    }

    public boolean isVerticalVideo() {
        return getCurrentVideoHeight() > getCurrentVideoWidth();
    }

    public float getSpeed() {
        return mSpeed;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public void setSpeedPlaying(float speed, boolean soundTouch) {
        mSpeed = speed;
        getGSYVideoManager().setSpeedPlaying(speed, soundTouch);
    }

    // ---- audio focus ----

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) onGankAudio();
        else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) onLossAudio();
        else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) onLossTransientAudio();
    }

    protected void onGankAudio() {
    }

    protected void onLossAudio() {
        if (mReleaseWhenLossAudio) releaseVideos();
        else onVideoPause();
    }

    protected void onLossTransientAudio() {
        onVideoPause();
    }

    // ---- controls ----

    protected void setViewShowState(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    private void show(View view, int visibility) {
        if (view != null) setViewShowState(view, visibility);
    }

    private void showWidgets(int top, int bottom, int start, int loading, int thumb, int bottomProgress) {
        show(mTopContainer, top);
        show(mBottomContainer, bottom);
        show(mStartButton, start);
        show(mLoadingProgressBar, loading);
        show(mThumbImageViewLayout, thumb);
        show(mBottomProgressBar, bottomProgress);
        show(mLockScreen, mIfCurrentIsFullscreen && mNeedLockFull && top == VISIBLE ? VISIBLE : GONE);
        updateStartImage();
    }

    protected void resolveUIState(int state) {
        switch (state) {
            case CURRENT_STATE_NORMAL:
                showWidgets(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                break;
            case CURRENT_STATE_PREPAREING:
                showWidgets(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                startDismissControlViewTimer();
                break;
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PAUSE:
                showWidgets(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                if (state == CURRENT_STATE_PLAYING) startDismissControlViewTimer();
                else cancelDismissControlViewTimer();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                showWidgets(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                showWidgets(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                cancelDismissControlViewTimer();
                break;
            case CURRENT_STATE_ERROR:
                showWidgets(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                break;
            default:
                break;
        }
    }

    public void onClickUiToggle(MotionEvent e) {
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            show(mLockScreen, VISIBLE);
            return;
        }
        boolean shown = mBottomContainer != null && mBottomContainer.getVisibility() == VISIBLE;
        if (shown) {
            if (mCurrentState == CURRENT_STATE_PLAYING) changeUiToPlayingClear();
            else hideAllWidget();
        } else if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
            showWidgets(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        } else if (mCurrentState == CURRENT_STATE_PREPAREING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            showWidgets(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
        }
    }

    protected void touchDoubleUp(MotionEvent e) {
        clickStartIcon();
    }

    protected void touchSurfaceUp() {
        if (mChangePosition) {
            getGSYVideoManager().seekTo(mSeekTimePosition);
            long duration = getDuration();
            setProgressAndTime(duration > 0 ? (int) (mSeekTimePosition * 100 / duration) : 0, mSeekTimePosition, duration);
        }
    }

    protected void showProgressDialog(float deltaX, String seekTime, long seekTimePosition, String totalTime, long totalTimeDuration) {
        if (mCurrentTimeTextView != null) mCurrentTimeTextView.setText(seekTime);
        if (mProgressBar != null && totalTimeDuration > 0) {
            mProgressBar.setProgress((int) (seekTimePosition * 100 / totalTimeDuration));
        }
    }

    protected void lockTouchLogic() {
        mLockCurScreen = !mLockCurScreen;
        if (mLockCurScreen) hideAllWidget();
    }

    protected void updateStartImage() {
    }

    protected void hideAllWidget() {
        showWidgets(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
    }

    protected void changeUiToPlayingClear() {
        hideAllWidget();
    }

    protected void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        handler.postDelayed(dismissTask, mDismissControlTime);
    }

    protected void cancelDismissControlViewTimer() {
        handler.removeCallbacks(dismissTask);
    }

    protected void startProgressTimer() {
        cancelProgressTimer();
        handler.post(progressTask);
    }

    protected void cancelProgressTimer() {
        handler.removeCallbacks(progressTask);
    }

    protected void restartTimerTask() {
        startProgressTimer();
        startDismissControlViewTimer();
    }

    protected void setProgressAndTime(int progress, long currentTime, long totalTime) {
        if (mProgressBar != null && !mChangePosition) mProgressBar.setProgress(progress);
        if (mBottomProgressBar != null) mBottomProgressBar.setProgress(progress);
        if (mCurrentTimeTextView != null && !mChangePosition) mCurrentTimeTextView.setText(CommonUtil.stringForTime(currentTime));
        if (mTotalTimeTextView != null && totalTime > 0) mTotalTimeTextView.setText(CommonUtil.stringForTime(totalTime));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(CommonUtil.stringForTime(progress * getDuration() / 100));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        cancelProgressTimer();
        cancelDismissControlViewTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
            getGSYVideoManager().seekTo(seekBar.getProgress() * getDuration() / 100);
        }
        restartTimerTask();
    }

    // ---- fullscreen and small window ----

    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The actionBar and statusBar arguments are ignored in this stub, while the library hides
        // the action bar and status bar according to these flags when it enters fullscreen.
        Activity activity = CommonUtil.scanForActivity(context);
        ViewGroup content = activity.findViewById(Window.ID_ANDROID_CONTENT);
        removeWindowPlayer(content, getFullId());
        mSaveChangeViewTIme = System.currentTimeMillis();
        cancelProgressTimer();
        cancelDismissControlViewTimer();
        GSYBaseVideoPlayer full = newPlayer(context);
        full.setId(getFullId());
        full.mIfCurrentIsFullscreen = true;
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.BLACK);
        frame.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cloneParams(this, full);
        getGSYVideoManager().setLastListener(this);
        getGSYVideoManager().setListener(full);
        full.setStateAndUi(mCurrentState);
        if (full.mFullscreenButton != null && mShrinkImageRes != 0) full.mFullscreenButton.setImageResource(mShrinkImageRes);
        if (isLockLandByAutoFullSize()) {
            mSystemUiOrientation = activity.getRequestedOrientation();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        resolveFullVideoShow(context, full, frame);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onEnterFullscreen(mOriginUrl, mTitle, this);
        return full;
    }

    /**
     * This hook is empty in this stub, whereas the library sets up orientation handling for the
     * new fullscreen player here.
     */
    protected void resolveFullVideoShow(Context context, GSYBaseVideoPlayer gsyVideoPlayer, FrameLayout frameLayout) {
    }

    @Override
    public void onBackFullscreen() {
        Activity activity = CommonUtil.scanForActivity(getContext());
        ViewGroup content = activity.findViewById(Window.ID_ANDROID_CONTENT);
        View old = content.findViewById(getFullId());
        GSYVideoPlayer full = old instanceof GSYVideoPlayer ? (GSYVideoPlayer) old : null;
        if (full != null) {
            cloneParams(full, this);
            mCurrentState = full.mCurrentState;
            full.cancelProgressTimer();
            full.cancelDismissControlViewTimer();
        }
        getGSYVideoManager().setListener(this);
        getGSYVideoManager().setLastListener(null);
        if (mSystemUiOrientation != -1) activity.setRequestedOrientation(mSystemUiOrientation);
        mSystemUiOrientation = -1;
        resolveNormalVideoShow(old, content, full);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, this);
    }

    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (oldF != null && oldF.getParent() != null) vp.removeView((View) oldF.getParent());
        mIfCurrentIsFullscreen = false;
        setStateAndUi(mCurrentState);
        if (mFullscreenButton != null && mEnlargeImageRes != 0) mFullscreenButton.setImageResource(mEnlargeImageRes);
    }

    public GSYVideoPlayer getFullWindowPlayer() {
        Activity activity = CommonUtil.scanForActivity(getContext());
        if (activity == null) return null;
        View full = activity.findViewById(getFullId());
        return full instanceof GSYVideoPlayer ? (GSYVideoPlayer) full : null;
    }

    public GSYBaseVideoPlayer getCurrentPlayer() {
        GSYVideoPlayer full = getFullWindowPlayer();
        return full != null ? full : this;
    }

    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        Activity activity = CommonUtil.scanForActivity(getContext());
        ViewGroup content = activity.findViewById(Window.ID_ANDROID_CONTENT);
        removeWindowPlayer(content, getSmallId());
        GSYBaseVideoPlayer small = newPlayer(getContext());
        small.setId(getSmallId());
        // The actionBar and statusBar flags are ignored, and the window is pinned to the bottom
        // end by gravity. The library places the small window by margins worked out from the
        // screen size, with those bars taken into account.
        LayoutParams params = new LayoutParams(size.x, size.y, android.view.Gravity.BOTTOM | android.view.Gravity.END);
        content.addView(small, params);
        cloneParams(this, small);
        small.mIsTouchWiget = false;
        getGSYVideoManager().setLastListener(this);
        getGSYVideoManager().setListener(small);
        small.setStateAndUi(mCurrentState);
        return small;
    }

    private static void removeWindowPlayer(ViewGroup content, int id) {
        View old = content.findViewById(id);
        if (old == null) return;
        ViewGroup parent = (ViewGroup) old.getParent();
        if (parent == content) content.removeView(old);
        else content.removeView(parent);
    }

    private GSYBaseVideoPlayer newPlayer(Context context) {
        try {
            return getClass().getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mOriginUrl = from.mOriginUrl;
        to.mUrl = from.mUrl;
        to.mTitle = from.mTitle;
        to.mCache = from.mCache;
        to.mCachePath = from.mCachePath;
        to.mMapHeadData = from.mMapHeadData;
        to.mLooping = from.mLooping;
        to.mSpeed = from.mSpeed;
        to.mPlayTag = from.mPlayTag;
        to.mPlayPosition = from.mPlayPosition;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mCurrentPosition = from.mCurrentPosition;
        to.mLockLand = from.mLockLand;
        to.mNeedLockFull = from.mNeedLockFull;
        to.mAutoFullWithSize = from.mAutoFullWithSize;
        to.mReleaseWhenLossAudio = from.mReleaseWhenLossAudio;
        to.mEnlargeImageRes = from.mEnlargeImageRes;
        to.mShrinkImageRes = from.mShrinkImageRes;
        if (to.mTitleTextView != null) to.mTitleTextView.setText(from.mTitle);
    }

    // ---- options ----

    public boolean isIfCurrentIsFullscreen() { return mIfCurrentIsFullscreen; }

    public boolean isAutoFullWithSize() { return mAutoFullWithSize; }

    protected boolean isLockLandByAutoFullSize() { return mLockLand; }

    public void setIsTouchWiget(boolean isTouchWiget) { mIsTouchWiget = isTouchWiget; }

    /**
     * This flag is stored but never read in this stub, whereas the library uses it to decide
     * whether the fullscreen player follows the device's rotation.
     */
    public void setRotateViewAuto(boolean rotateViewAuto) { mRotateViewAuto = rotateViewAuto; }

    public void setLockLand(boolean lockLand) { mLockLand = lockLand; }

    public void setAutoFullWithSize(boolean autoFullWithSize) { mAutoFullWithSize = autoFullWithSize; }

    public void setNeedLockFull(boolean needLockFull) { mNeedLockFull = needLockFull; }

    /**
     * This flag is stored but never read in this stub, whereas the library uses it to decide
     * whether switching into and out of fullscreen is animated.
     */
    public void setShowFullAnimation(boolean showFullAnimation) { mShowFullAnimation = showFullAnimation; }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) { mReleaseWhenLossAudio = releaseWhenLossAudio; }

    public void setLooping(boolean looping) { mLooping = looping; }

    public void setMapHeadData(Map<String, String> mapHeadData) { mMapHeadData = mapHeadData; }

    public void setSeekOnStart(long seekOnStart) { mSeekOnStart = seekOnStart; }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) { mVideoAllCallBack = videoAllCallBack; }

    public void setEnlargeImageRes(int res) {
        mEnlargeImageRes = res;
        if (mFullscreenButton != null && !mIfCurrentIsFullscreen) mFullscreenButton.setImageResource(res);
    }

    public void setShrinkImageRes(int res) { mShrinkImageRes = res; }

    public ImageView getBackButton() { return mBackButton; }

    public ImageView getFullscreenButton() { return mFullscreenButton; }

    public TextView getTitleTextView() { return mTitleTextView; }

    public View getStartButton() { return mStartButton; }

    /**
     * The filter, custom renderer and render mode are only stored here, because this stub always
     * draws through a plain TextureView. The library passes them on to its render view.
     */
    public void setEffectFilter(GSYVideoGLView.ShaderInterface effectFilter) { mEffectFilter = effectFilter; }

    public GSYVideoGLViewBaseRender getCustomGLRenderer() { return mCustomGLRenderer; }

    public void setCustomGLRenderer(GSYVideoGLViewBaseRender renderer) { mCustomGLRenderer = renderer; }

    public void setGLRenderMode(int mode) { mGLRenderMode = mode; }
}
