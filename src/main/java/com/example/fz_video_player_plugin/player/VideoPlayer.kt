/*
 * Extends the GSY standard player into an Android video view that adds mute, screen-cast, danmaku
 * comments, resolution and speed pickers, and keyframe previews while seeking. The constructor
 * stores the caller's settings and then builds the progress-bar colours, the danmaku view and the
 * starting resolution from them. When the base player opens fullscreen, resolveFullVideoShow
 * copies this view's settings, listeners and pending comments into the fullscreen VideoPlayer and
 * keeps it in fullScreenVideoPlayer. resolveNormalVideoShow copies the changed state back when
 * fullscreen ends. Mute is written to the shared GSYVideoManager instance, so it applies to
 * whichever player is playing.
 */
package com.example.fz_video_player_plugin.player

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Handler
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.example.fz_video_player_plugin.FzPlayerType
import com.example.fz_video_player_plugin.R
import com.example.fz_video_player_plugin.bean.ResolutionUrl
import com.example.fz_video_player_plugin.custom.OnMuteChangedListener
import com.example.fz_video_player_plugin.custom.OnSpeedChangedListener
import com.example.fz_video_player_plugin.custom.OnValueCallBack
import com.example.fz_video_player_plugin.custom.OnVideoPlayListener
import com.example.fz_video_player_plugin.custom.OnVideoStartBufferListener
import com.example.fz_video_player_plugin.danmu.DanmakuParserFactory
import com.example.fz_video_player_plugin.dialog.SwitchVideoTypeDialog
import com.example.fz_video_player_plugin.utils.DanamakuAdapter
import com.example.fz_video_player_plugin.utils.Utils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer

import java.io.InputStream
import java.util.HashMap

import master.flame.danmaku.controller.DrawHandler
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.DanmakuTimer
import master.flame.danmaku.danmaku.model.IDisplayer
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser
import master.flame.danmaku.ui.widget.DanmakuView

import moe.codeest.enviews.ENDownloadView

import tv.danmaku.ijk.media.player.IjkMediaPlayer

class VideoPlayer : StandardGSYVideoPlayer {
    private var showScreenCast: Boolean = false

    private var onScreenCastCallBack: OnValueCallBack<Any>? = null

    private var onMuteChangedListener: OnMuteChangedListener? = null

    private var onSpeedChangedListener: OnSpeedChangedListener? = null

    private var preViewDotsLayout: PreViewDotsLayout? = null

    var switchVideoTypeDialog: SwitchVideoTypeDialog? = null

    /**
     * Selects the layout variant: FLOAT hides the bottom bar and uses a smaller start button,
     * while VIDEO and LIST_VIDEO handle completion in this class.
     */
    private var mVideoPlayerType: FzPlayerType = FzPlayerType.VIDEO

    /**
     * Hex colour for the progress bars, written without the leading '#', which initProgressBar
     * adds.
     */
    private var primaryColor: String? = null

    /**
     * Hex colour, without '#', for comments the user sends. Blank falls back to green in
     * addDanmaku.
     */
    private var userDanmakuColor: String? = null

    private var mute = false

    private var danmakuEnable: Boolean = false

    private var speedEnable: Boolean = false

    private var currentSpeed: Double = 1.0

    private var isDanmakuOn = true

    /**
     * When true, the danmaku callback feeds allDanmakus again each time drawing finishes, so the
     * comments loop.
     */
    private var isDanmakuCycle: Boolean = false

    private var currentResolution: ResolutionUrl? = null

    private var resolutionUrls: List<ResolutionUrl>? = null

    private var previewImage: ImageView? = null

    private var previewInfo: TextView? = null

    private var previewLayout: LinearLayout? = null

    /**
     * Each map is read by the keys "time" (an Int of seconds), "image" (an optional URL) and
     * "info" (caption text).
     */
    private var keyFrames: List<Map<*, *>>? = null

    private var videoPlayerSp: SharedPreferences? = null

    /**
     * Comments queued but not yet shown. danmakuShown removes each text as it appears, so the rest
     * can be replayed when switching between normal and fullscreen.
     */
    private var danmakus = mutableListOf<String>()

    /**
     * The full comment list last given to setUpDanMakus, kept for cycling and for reSetDanMakus.
     */
    private var allDanmakus = mutableListOf<String>()

    private var mDanmakuView: DanmakuView? = null

    /**
     * The fullscreen player created by the base class, set in resolveFullVideoShow. Speed,
     * resolution, title and switch calls also update it.
     */
    private var fullScreenVideoPlayer: VideoPlayer? = null

    private var danmakuContext: DanmakuContext? = null

    /**
     * True only while the user drags the seek bar with keyframes present. onProgressChanged uses
     * it to show previews only for user drags.
     */
    private var mIsFromUser = false

    private var muteV: ImageView? = null
    private var screenCast: ImageView? = null
    private var danmakuSwitch: ImageView? = null
    private var resolutionView: TextView? = null
    private var speedView: TextView? = null

    var onVideoPlayListener: OnVideoPlayListener? = null

    var onVideoStartBufferListener: OnVideoStartBufferListener? = null

    var mOnBottomBarVisibleListener: OnBottomBarVisibleListener? = null

    /**
     * Set on a transient audio-focus loss only if playback was running, so that regaining focus
     * resumes only what was interrupted.
     */
    private var resumeAfterTransientAudioLoss = false

    constructor(
            context: Context,
            mVideoPlayerType: FzPlayerType = FzPlayerType.VIDEO,
            primaryColor: String?,
            userDanmakuColor: String?,
            danmakuEnable: Boolean = false,
            speedEnable: Boolean = false,
            currentSpeed: Double = 1.0,
            isDanmakuCycle: Boolean = false,
            resolutionUrls: List<ResolutionUrl>? = null,
            keyFrames: List<Map<*, *>>? = null,
            mute: Boolean = false,
            showScreenCast: Boolean = false,
            onScreenCastCallBack: OnValueCallBack<Any>? = null,
            onMuteChangedListener: OnMuteChangedListener? = null,
            onSpeedChangedListener: OnSpeedChangedListener? = null
    ) : super(context) {
        // The settings must be stored before the calls below, because syncMuteStatus,
        // initProgressBar, initDanmakuView and initResolutionUrls all read them.
        this.mVideoPlayerType = mVideoPlayerType
        this.primaryColor = primaryColor
        this.userDanmakuColor = userDanmakuColor
        this.danmakuEnable = danmakuEnable
        this.speedEnable = speedEnable
        this.currentSpeed = currentSpeed
        this.isDanmakuCycle = isDanmakuCycle
        this.resolutionUrls = resolutionUrls
        this.keyFrames = keyFrames
        this.mute = mute
        this.showScreenCast = showScreenCast
        this.onScreenCastCallBack = onScreenCastCallBack
        this.onMuteChangedListener = onMuteChangedListener
        this.onSpeedChangedListener = onSpeedChangedListener
        // Sets the default render scale type. Log level and show type are static settings of the
        // GSY and ijk player, shared by every player.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)
        setEnlargeImageRes(R.mipmap.full_screen)
        setShrinkImageRes(R.mipmap.exit_full_screen)
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT)
        // A private SharedPreferences file opened with the name "videoPlayer".
        videoPlayerSp = context.getSharedPreferences("videoPlayer", Context.MODE_PRIVATE)
        syncMuteStatus()
        initProgressBar(mProgressBar, mBottomProgressBar)
        initDanmakuView()
        initResolutionUrls()
        screenCast?.visibility = if (showScreenCast) View.VISIBLE else View.GONE
    }

    /**
     * Passes empty colours, so initProgressBar keeps the default bar drawables (isNullOrBlank("")
     * is true) and own comments use green.
     */
    constructor(context: Context) : this(context, FzPlayerType.VIDEO, "", "", false, false, 1.0, false, null)

    override fun onLossTransientAudio() {
        // The flag is captured before super runs, so it reflects the state from before the base
        // class pauses playback for the loss.
        resumeAfterTransientAudioLoss =
                currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PLAYING_BUFFERING_START
        super.onLossTransientAudio()
    }

    override fun onGankAudio() {
        super.onGankAudio()
        // Resumes only when playback was running at the loss and the window has focus. The flag is
        // then cleared, so a later gain without a new loss does nothing.
        if (resumeAfterTransientAudioLoss && hasWindowFocus()) {
            onVideoResume(false)
        }
        resumeAfterTransientAudioLoss = false
    }

    override fun onLossAudio() {
        // A permanent loss must never auto-resume later, so the pending flag is dropped.
        resumeAfterTransientAudioLoss = false
        super.onLossAudio()
    }

    override fun getLayoutId(): Int {
        return R.layout.custom_video_layout_standard
    }

    /** 设置对应控件  */
    override fun init(context: Context?) {
        super.init(context)
        initPlayer()
    }

    private fun initPlayer() {
        // Finds the custom controls in custom_video_layout_standard. Every reference is nullable,
        // and later uses go through ?. in case a view is absent.
        muteV = findViewById(R.id.mute)
        screenCast = findViewById(R.id.screen_cast)
        danmakuSwitch = findViewById(R.id.danmakuSwitch)
        mDanmakuView = findViewById(R.id.danmakuView)
        resolutionView = findViewById(R.id.resolution)
        preViewDotsLayout = findViewById(R.id.preViewDotsLayout)
        previewLayout = findViewById(R.id.preview_layout)
        previewImage = findViewById(R.id.preview_image)
        previewInfo = findViewById(R.id.preview_info)
        speedView = findViewById(R.id.speed)
        screenCast?.setOnClickListener { onScreenCastCallBack?.callback("") }
        if (muteV != null) {
            // Toggles mute on the shared GSYVideoManager, swaps the icon, and reports the new
            // value to the listener.
            muteV!!.setOnClickListener {
                if (mute) {
                    muteV?.setImageResource(R.mipmap.unmute)
                    GSYVideoManager.instance().isNeedMute = false
                    mute = false
                } else {
                    muteV?.setImageResource(R.mipmap.mute)
                    GSYVideoManager.instance().isNeedMute = true
                    mute = true
                }
                onMuteChangedListener?.onMuteChanged(mute)
            }
        }
        danmakuSwitch?.setOnClickListener {
            // Only shows or hides the overlay. Comments keep being scheduled while hidden.
            isDanmakuOn = !isDanmakuOn
            if (isDanmakuOn) {
                danmakuSwitch?.setImageResource(R.mipmap.danmaku_on)
                mDanmakuView?.show()
            } else {
                danmakuSwitch?.setImageResource(R.mipmap.danmaku_off)
                mDanmakuView?.hide()
            }
        }
        resolutionView?.setOnClickListener { changeResolution() }
        speedView?.setOnClickListener { changeSpeed() }
        changeStartButtonSize()
    }

    private fun initProgressBar(progressBar: SeekBar, progressBar2: ProgressBar) {
        // Builds two separate LayerDrawables, each a background with a left-anchored ClipDrawable.
        // A ClipDrawable draws only the fraction given by its level, so each bar needs its own
        // instance to track its own progress. Color.parseColor throws IllegalArgumentException if
        // primaryColor is not valid hex.
        if (!primaryColor.isNullOrBlank()) {
            val shape = GradientDrawable()

            shape.cornerRadius = 5f

            shape.setColor(Color.parseColor("#$primaryColor"))

            val clip = ClipDrawable(shape, Gravity.LEFT, ClipDrawable.HORIZONTAL)

            val bg = GradientDrawable()

            bg.setColor(Color.parseColor("#cc999999"))

            bg.cornerRadius = 5f

            val backgroundDrawable: Array<Drawable> = arrayOf(bg, clip)

            val ld = LayerDrawable(backgroundDrawable)

            progressBar.progressDrawable = ld

            val shape2 = GradientDrawable()

            shape2.cornerRadius = 5f

            shape2.setColor(Color.parseColor("#$primaryColor"))

            val clip2 = ClipDrawable(shape2, Gravity.LEFT, ClipDrawable.HORIZONTAL)

            val bg2 = GradientDrawable()

            bg2.setColor(Color.parseColor("#cc999999"))

            bg2.cornerRadius = 5f

            val backgroundDrawable2: Array<Drawable> = arrayOf(bg2, clip2)

            val ld2 = LayerDrawable(backgroundDrawable2)

            progressBar2.progressDrawable = ld2
        }
    }

    fun switchUrl(url: String) {
        // Treats the literal string "null" like an empty URL and ignores it.
        if (url.isEmpty() || url == "null") {
            return
        }
        // When fullscreen is showing, the URL goes to the fullscreen player, otherwise to this
        // view.
        var videoPlayer = if (isIfCurrentIsFullscreen) fullScreenVideoPlayer else null
        if (videoPlayer == null) videoPlayer = this
        // The current media player is paused and released before setUp, so the new URL starts in a
        // fresh player. setUp is called with caching on.
        getGSYVideoManager().pause()
        getGSYVideoManager().releaseMediaPlayer()
        videoPlayer.setUp(url, true, mCachePath, mTitle)
        videoPlayer.startPlayLogic()
    }

    // 动态切换分辨率地址
    fun switchResolutionUrls(_resolutionUrls: List<ResolutionUrl>?) {
        // A null or empty list is ignored and the current resolution stays as it is.
        if (_resolutionUrls.isNullOrEmpty()) {
            return
        }
        var videoPlayer =
                if (isIfCurrentIsFullscreen) fullScreenVideoPlayer else null
        if (videoPlayer == null) videoPlayer = this
        // Keeps the same resolution label across the new list. With current "720P" and a new list
        // [480P, 720P], the 720P entry is chosen. If the current label is null, empty or missing
        // from the list, the default entry is used, or else the first.
        var findOne =
                _resolutionUrls.find {
                    it ==
                            videoPlayer.currentResolution?.resolution?.takeIf { it.length > 0 }
                                    ?.let {
                                        _resolutionUrls.find { v ->
                                            v.resolution ==
                                                    videoPlayer.currentResolution
                                                            ?.resolution
                                        }
                                    }
                }
        videoPlayer.currentResolution = findOne ?: _resolutionUrls.find { it.isDefault } ?: _resolutionUrls[0]
        // Returns when the chosen entry has no usable URL, before resolutionUrls is replaced and
        // before playback changes.
        if (videoPlayer.currentResolution?.url.isNullOrEmpty()) {
            return
        }
        if (videoPlayer.currentResolution?.url == "null") {
            return
        }
        videoPlayer.resolutionUrls = _resolutionUrls
        videoPlayer.currentResolution?.url?.let {
            getGSYVideoManager().pause()
            getGSYVideoManager().releaseMediaPlayer()
            videoPlayer.setUp(it, true, mCachePath, mTitle)
            videoPlayer.startPlayLogic()
        }
    }

    /** 切换锁定屏幕方向触摸事件  */
    override fun lockTouchLogic() {
        // Unlocking only swaps the icon. Locking also hides every control widget.
        if (mLockCurScreen) {
            mLockScreen.setImageResource(R.mipmap.unlock)
            mLockCurScreen = false
        } else {
            mLockScreen.setImageResource(R.mipmap.lock)
            mLockCurScreen = true
            hideAllWidget()
        }
    }

    /** 根据当前播放状态，改变播放图标状态  */
    override fun updateStartImage() {

        if (mStartButton != null && mStartButton is ImageView) {
            val imageView = mStartButton as ImageView
            // Shows the pause icon only in the playing state. Every other state, error included,
            // shows the play icon.
            when (mCurrentState) {
                CURRENT_STATE_PLAYING -> {
                    imageView.setImageResource(R.mipmap.pause)
                }
                CURRENT_STATE_ERROR -> {
                    imageView.setImageResource(R.mipmap.play)
                }
                else -> {
                    imageView.setImageResource(R.mipmap.play)
                }
            }
        }
    }

    fun switchViewType(type: FzPlayerType) {
        // Clears the playing UI and resizes the start button to match the new type.
        mVideoPlayerType = type
        changeUiToPlayingClear()
        changeStartButtonSize()
    }

    private fun changeStartButtonSize() {
        // The start button is 30dp square for FLOAT and 45dp square for every other type,
        // converted to pixels with Utils.dip2px.
        if (mVideoPlayerType == FzPlayerType.FLOAT) {
            startButton.apply {
                layoutParams =
                        layoutParams.apply {
                            width = Utils.dip2px(context, 30f)

                            height = Utils.dip2px(context, 30f)
                        }
            }
        } else {
            // 设置播放按钮尺寸
            startButton.apply {
                layoutParams =
                        layoutParams.apply {
                            width = Utils.dip2px(context, 45f)

                            height = Utils.dip2px(context, 45f)
                        }
            }
        }
    }

    override fun setViewShowState(view: View, visibility: Int) {
        // In FLOAT mode the bottom bar is forced GONE whatever visibility is asked for, and the
        // base class is not called.
        if (view == mBottomContainer && mVideoPlayerType == FzPlayerType.FLOAT) {
            mBottomContainer.visibility = GONE
            return
        }
        // mBottomContainer still holds its old visibility here, since super applies the new one at
        // the end. The listener therefore hears only real changes: visible to INVISIBLE or GONE
        // reports false, and not visible to VISIBLE reports true.
        if (view == mBottomContainer && !mIfCurrentIsFullscreen) {
            if (mBottomContainer.visibility == View.VISIBLE || visibility != View.VISIBLE) {
                if (mBottomContainer.visibility == View.VISIBLE &&
                                (visibility == View.INVISIBLE || visibility == View.GONE)
                ) {
                    mOnBottomBarVisibleListener?.onVisible(false)
                }
            } else {
                mOnBottomBarVisibleListener?.onVisible(true)
            }
        }
        // In fullscreen, when the bottom bar is about to appear, keyframe dots are drawn along it.
        // The duration is passed in whole seconds, so 125400 ms becomes 125.
        if (view == mBottomContainer &&
                        mIfCurrentIsFullscreen &&
                        mBottomContainer != null &&
                        mBottomContainer.visibility != View.VISIBLE &&
                        visibility == View.VISIBLE
        ) {
            preViewDotsLayout?.showDots(keyFrames, (duration / 1000))
        }
        super.setViewShowState(view, visibility)
    }

    override fun setStateAndUi(state: Int) {
        // Listeners are notified after the base class has applied the state, so currentState
        // already holds the new value.
        super.setStateAndUi(state)
        if (currentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            onVideoStartBufferListener?.onVideoStartBuffer()
        }
        if (currentState == CURRENT_STATE_PLAYING) {
            onVideoPlayListener?.onVideoPlay()
        }
    }

    override fun onClickUiToggle(e: MotionEvent?) {
        super.onClickUiToggle(e)
    }

    /**
     * Toggles the controls as a tap would, then restarts the auto-hide timer.
     */
    fun onTap() {
        onClickUiToggle(null)
        restartTimerTask()
    }

    fun getTitle(): String = mTitle

    fun setTitle(title: String?) {
        // Stores an empty string for a null title, so getTitle never returns null.
        mTitle = if (title == null) "" else title
    }

    override fun onPrepared() {
        // Reapplies this view's mute flag to the shared manager before the base class finishes
        // preparing.
        syncMuteStatus()
        super.onPrepared()
    }

    private fun syncMuteStatus() {
        GSYVideoManager.instance().isNeedMute = mute
        if (mute) {
            muteV?.setImageResource(R.mipmap.mute)
        } else {
            muteV?.setImageResource(R.mipmap.unmute)
        }
    }

    fun onDoubleTap() {
        this.touchDoubleUp(null)
    }

    fun getTopContainer(): View = this.mTopContainer

    override fun onAutoCompletion() {
        // VIDEO and LIST_VIDEO show the completion UI from changeUiToComplete, and the completion
        // callback fires only if this view is the active media listener. Other types use the base
        // behaviour.
        if (mVideoPlayerType == FzPlayerType.VIDEO || mVideoPlayerType == FzPlayerType.LIST_VIDEO) {
            setStateAndUi(CURRENT_STATE_AUTO_COMPLETE)
            changeUiToComplete()
            if (mVideoAllCallBack != null && isCurrentMediaListener) {
                mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this)
            }
        } else {
            super.onAutoCompletion()
        }
    }

    private fun initResolutionUrls() {
        if (resolutionUrls == null) {
            return
        }
        // Picks the entry flagged isDefault, or else the first. An empty list leaves
        // currentResolution null.
        currentResolution = resolutionUrls?.find { it.isDefault } ?: resolutionUrls?.firstOrNull()
        if (currentResolution?.url.isNullOrBlank()) {
            return
        }
        if (currentResolution?.url == "null") {
            return
        }
    }

    private fun changeResolution() {
        // Without resolution URLs no picker opens. Any open dialog is dismissed before a new one
        // is created.
        if (resolutionUrls == null) {
            return
        }
        hideDialog()
        switchVideoTypeDialog = SwitchVideoTypeDialog(context)
        switchVideoTypeDialog?.initList(
                "画质",
                resolutionUrls?.map { it.resolution },
                currentResolution?.resolution,
                object : OnValueCallBack<Int> {
                    override fun callback(value: Int) {
                        val pos = value
                        val resolutionBak = resolutionUrls?.get(pos)
                        val resolution = resolutionUrls?.get(pos)?.resolution
                        // Entries are compared with ResolutionUrl equality. Picking the current
                        // entry shows a toast instead of a reload.
                        if (this@VideoPlayer.currentResolution != resolutionBak) {
                            // Reloading happens only in the playing or paused state. In any other
                            // state the choice is dropped and the labels stay unchanged.
                            if (mCurrentState == CURRENT_STATE_PLAYING ||
                                            mCurrentState == CURRENT_STATE_PAUSE
                            ) {
                                var url = resolutionUrls?.get(pos)?.url.toString()
                                this@VideoPlayer.onVideoPause()
                                // The position is read after pausing and before release, and is
                                // reused after the 500 ms delay so the new stream starts from the
                                // same point.
                                val position = mCurrentPosition
                                getGSYVideoManager().releaseMediaPlayer()
                                cancelProgressTimer()
                                hideAllWidget()
                                Handler().postDelayed(
                                        {
                                            setUp(
                                                    url,
                                                    mCache,
                                                    mCachePath,
                                                    mTitle
                                            )
                                            // The seek is registered before startPlayLogic, so it
                                            // applies when the new source starts.
                                            setSeekOnStart(position)
                                            startPlayLogic()
                                            cancelProgressTimer()
                                            hideAllWidget()
                                        },
                                        500
                                )
                                // The labels and currentResolution change at once, on both this
                                // view and the fullscreen player, before the delayed reload runs.
                                resolutionView?.text = resolution
                                fullScreenVideoPlayer?.resolutionView?.text = resolution
                                currentResolution = resolutionBak
                                fullScreenVideoPlayer?.currentResolution = resolutionBak
                            }
                        } else {
                            Toast.makeText(context, "已经是 $resolution", Toast.LENGTH_LONG)
                                    .show()
                        }
                    }
                }
        )
        switchVideoTypeDialog?.show()
    }

    private fun changeSpeed() {
        hideDialog()
        switchVideoTypeDialog = SwitchVideoTypeDialog(context)
        // The entries of playSpeed are offered, and the current speed is marked with a label built
        // the same way, for example 1.0 gives "1.0X".
        switchVideoTypeDialog?.initList(
                "播放速度",
                playSpeed.toList(),
                "$currentSpeed" + "X",
                object : OnValueCallBack<Int> {
                    override fun callback(value: Int) {
                        switchSpeed(playSpeed[value])
                    }
                }
        )
        switchVideoTypeDialog?.show()
    }

    fun switchSpeed(speedName: String) {
        if ("$currentSpeed" + "X" != speedName) {
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                currentSpeed = speedName.replace("X", "").toDouble()
                // The speed is applied through getCurrentPlayer with the boolean argument true,
                // and only in the playing or paused state. Otherwise the choice is dropped
                // silently.
                getCurrentPlayer().setSpeedPlaying(currentSpeed.toFloat(), true)
                // At normal speed the label shows the word 倍速 rather than "1.0X".
                speedView?.text = if (currentSpeed == 1.0) "倍速" else "$currentSpeed" + "X"
                if (fullScreenVideoPlayer != null) {
                    fullScreenVideoPlayer?.currentSpeed = currentSpeed
                }
                onSpeedChangedListener?.onSpeedChanged(currentSpeed)
            }
        } else {
            Toast.makeText(context, "已经是 $speedName 倍速", Toast.LENGTH_LONG).show()
        }
    }

    fun switchTitle(title: String) {
        // The title text is written to both this view and the fullscreen player, if one exists.
        mTitle = title
        titleTextView.apply { setText(title) }
        if (fullScreenVideoPlayer != null) {
            fullScreenVideoPlayer?.mTitle = title
        }
        if (fullScreenVideoPlayer != null) {
            fullScreenVideoPlayer?.titleTextView?.apply { setText(title) }
        }
    }

    private fun changeUiToComplete() {
        // Shows the controls and the thumbnail with the start button, and hides the loading and
        // bottom progress bars. The lock button appears only in fullscreen when locking is
        // enabled, and the loading animation is reset.
        hideDialog()
        setViewShowState(mTopContainer, VISIBLE)
        setViewShowState(mBottomContainer, VISIBLE)
        setViewShowState(mStartButton, VISIBLE)
        setViewShowState(mLoadingProgressBar, INVISIBLE)
        setViewShowState(mThumbImageViewLayout, VISIBLE)
        setViewShowState(mBottomProgressBar, INVISIBLE)
        setViewShowState(
                mLockScreen,
                if (mIfCurrentIsFullscreen && mNeedLockFull) VISIBLE else GONE
        )
        if (mLoadingProgressBar is ENDownloadView) {
            (mLoadingProgressBar as ENDownloadView).reset()
        }
        updateStartImage()
    }

    private fun initDanmakuView() {
        // When comments are disabled, the overlay and its switch are hidden and no DanmakuContext
        // is built. addDanmaku then finds no factory and adds nothing.
        if (!danmakuEnable) {
            mDanmakuView?.visibility = View.GONE
            danmakuSwitch?.visibility = View.GONE
            return
        } else {
            mDanmakuView?.visibility = View.VISIBLE
            danmakuSwitch?.visibility = View.VISIBLE
        }
        // The non-null danmakuContext guard builds the setup only once per instance. The
        // fullscreen and normal paths call this method again.
        if (danmakuContext != null) {
                return
        }
        val maxLinesPair = java.util.HashMap<Int, Int>()

        // Scrolling comments are limited to 5 lines. Overlap prevention is on for scrolling and
        // top-fixed comments.
        maxLinesPair[BaseDanmaku.TYPE_SCROLL_RL] = 5

        val overlappingEnablePair: MutableMap<Int, Boolean?> = java.util.HashMap()

        overlappingEnablePair[BaseDanmaku.TYPE_SCROLL_RL] = true
        overlappingEnablePair[BaseDanmaku.TYPE_FIX_TOP] = true
        val mDanmakuAdapter = DanamakuAdapter(mDanmakuView)
        danmakuContext = DanmakuContext.create()
        danmakuContext?.apply {
            setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3f)
                    .setDuplicateMergingEnabled(false)
                    .setScrollSpeedFactor(1.2f)
                    .setScaleTextSize(1.2f)
                    .setCacheStuffer(SpannedCacheStuffer(), mDanmakuAdapter) // 图文混排使用SpannedCacheStuffer
                    .setMaximumLines(maxLinesPair)
                    .preventOverlapping(overlappingEnablePair)
        }
        // The parser is seeded from the bundled raw comments resource. Runtime comments are added
        // later through addDanmaku.
        val stream: InputStream = resources.openRawResource(R.raw.comments)
        val parser: BaseDanmakuParser = DanmakuParserFactory.createParser(stream)
        mDanmakuView?.setCallback(
                object : DrawHandler.Callback {
                    override fun updateTimer(timer: DanmakuTimer) {}
                    override fun drawingFinished() {
                        // Cycling feeds the full list back through setUpDanMakus, which schedules
                        // it again after the view's current time.
                        if (isDanmakuCycle) {
                            setUpDanMakus(allDanmakus)
                        }
                    }

                    override fun danmakuShown(danmaku: BaseDanmaku) {
                        // Drops the shown text from the pending list. Duplicate texts are removed
                        // one at a time, since remove deletes the first match only.
                        danmakus.remove(danmaku.text.toString())
                    }

                    override fun prepared() {
                        // Drawing starts only once the view reports it is prepared.
                        mDanmakuView?.start()
                    }
                }
        )
        mDanmakuView?.prepare(parser, danmakuContext)
        mDanmakuView?.enableDanmakuDrawingCache(true)
    }

    fun syncDanmakuStatus(enable: Boolean) {
        // Used to carry the on/off choice into the other player. It only shows or hides the
        // overlay, and already scheduled comments stay queued.
        isDanmakuOn = enable
        if (isDanmakuOn) {
            danmakuSwitch?.setImageResource(R.mipmap.danmaku_on)
            mDanmakuView?.show()
        } else {
            danmakuSwitch?.setImageResource(R.mipmap.danmaku_off)
            mDanmakuView?.hide()
        }
    }

    fun setUpDanMakus(datas: List<String>) {
        if (!danmakuEnable) {
            return
        }
        // A fullscreen window player of type VideoPlayer receives the comments in place of
        // this view.
        if (super.getFullWindowPlayer() != null &&
                        super.getFullWindowPlayer() is VideoPlayer &&
                        super.getFullWindowPlayer() != this
        ) {
            (super.getFullWindowPlayer() as VideoPlayer).initDanmakus(datas)
            (super.getFullWindowPlayer() as VideoPlayer).allDanmakus = datas.toMutableList()
        } else {
            this.allDanmakus = datas.toMutableList()
            initDanmakus(datas)
        }
    }

    fun reSetDanMakus() {
        // Replays the stored full list. Nothing happens if no list was ever set.
        if (allDanmakus.isNotEmpty()) {
            setUpDanMakus(allDanmakus)
        }
    }

    fun initDanmakus(datas: List<String>) {
        if (!danmakuEnable) {
            return
        }
        // Replaces the pending list with a copy. Each comment is spaced 700 ms apart after the
        // view's current time: at 5000 ms, three comments land at 5000, 5700 and 6400. Without a
        // view the base time would be 1000 ms, but addDanmaku then returns early.
        danmakus = datas.toMutableList()
        datas.forEachIndexed { index, s ->
            addDanmaku(
                    mDanmakuView,
                    true,
                    s,
                    (mDanmakuView?.currentTime
                            ?: 1000L) + index *
                            700,
                    false
            )
        }
    }

    fun insertDanmaku(danmakuStr: String) {
        if (!danmakuEnable) {
            return
        }
        // A single comment from the user, placed 700 ms after the current time. Unlike
        // initDanmakus, it does not enter the pending list.
        addDanmaku(
                mDanmakuView,
                true,
                danmakuStr,
                (mDanmakuView?.currentTime
                        ?: 1000L) + 700,
                true
        )
    }

    private fun addDanmaku(
            danmakuView: DanmakuView?,
            islive: Boolean,
            danmakuStr: String,
            time: Long,
            isSelf: Boolean
    ) {
        // Returns quietly when no context was built or no view exists.
        var danmaku = danmakuContext?.mDanmakuFactory?.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL)
        if (danmaku == null || danmakuView == null) {
            return
        }
        danmaku.text = "" + danmakuStr
        danmaku.padding = 10
        danmaku.priority = 0
        danmaku.isLive = islive
        danmaku.setTime(time)
        danmaku.textSize = Utils.dip2px(mContext, 14f).toFloat()
        // The user's own comments use userDanmakuColor (hex without '#') or green. All other
        // comments are white.
        danmaku.textColor =
                if (isSelf)
                        if (!userDanmakuColor.isNullOrBlank()) Color.parseColor("#$userDanmakuColor")
                        else Color.GREEN
                else Color.WHITE
        danmakuView.addDanmaku(danmaku)
    }

    fun danmakuOnPause() {
        // Pausing happens only after the view has been prepared. Resuming also requires that it is
        // currently paused.
        if (mDanmakuView != null && mDanmakuView!!.isPrepared) {
            mDanmakuView?.pause()
        }
    }

    fun danmakuOnResume() {
        if (mDanmakuView != null && mDanmakuView!!.isPrepared && mDanmakuView!!.isPaused) {
            mDanmakuView?.resume()
        }
    }

    override fun onVideoPause() {
        // The overlay pauses and resumes together with the video, so comment timing follows
        // playback.
        super.onVideoPause()
        danmakuOnPause()
    }

    override fun onVideoResume() {
        super.onVideoResume()
        danmakuOnResume()
    }

    override fun release() {
        super.release()
        danmakuRelease()
    }

    private fun danmakuRelease() {
        // Releases the danmaku view only when it is both prepared and paused.
        if (mDanmakuView != null && mDanmakuView!!.isPrepared && mDanmakuView!!.isPaused) {
            mDanmakuView?.release()
        }
    }

    override fun resolveFullVideoShow(
            context: Context?,
            gsyVideoPlayer: GSYBaseVideoPlayer?,
            frameLayout: FrameLayout?
    ) {
        // After super, gsyVideoPlayer is the fullscreen player. If it is a VideoPlayer, every
        // setting, listener and the mute state is copied to it, and its progress bars and danmaku
        // view are then built from those copies.
        super.resolveFullVideoShow(context, gsyVideoPlayer, frameLayout)
        if (gsyVideoPlayer is VideoPlayer) {
            val videoPlayer = gsyVideoPlayer as VideoPlayer
            this.fullScreenVideoPlayer = videoPlayer
            // The fullscreen player always hides its screen-cast button.
            videoPlayer.screenCast?.visibility = View.GONE
            videoPlayer.primaryColor = primaryColor
            videoPlayer.userDanmakuColor = userDanmakuColor
            videoPlayer.resolutionUrls = resolutionUrls
            videoPlayer.keyFrames = keyFrames
            videoPlayer.currentResolution = currentResolution
            videoPlayer.currentSpeed = currentSpeed
            videoPlayer.onVideoStartBufferListener = onVideoStartBufferListener
            if (isDanmakuCycle) videoPlayer.allDanmakus = allDanmakus
            videoPlayer.isDanmakuCycle = isDanmakuCycle
            videoPlayer.danmakuEnable = danmakuEnable
            videoPlayer.userDanmakuColor = userDanmakuColor
            videoPlayer.mute = mute
            videoPlayer.screenCast = screenCast
            videoPlayer.showScreenCast = showScreenCast
            videoPlayer.syncMuteStatus()
            videoPlayer.onMuteChangedListener = onMuteChangedListener
            videoPlayer.onSpeedChangedListener = onSpeedChangedListener
            videoPlayer.onVideoPlayListener = onVideoPlayListener
            videoPlayer.initProgressBar(videoPlayer.mProgressBar, videoPlayer.mBottomProgressBar)
            videoPlayer.initDanmakuView()

            // The resolution picker shows only when a current entry exists and there is more than
            // one option to choose from.
            if (videoPlayer.currentResolution != null && (videoPlayer.resolutionUrls?.size ?: 0) > 1
            ) {
                videoPlayer.resolutionView?.text = videoPlayer.currentResolution?.resolution
                videoPlayer.resolutionView?.visibility = View.VISIBLE
            } else {
                videoPlayer.resolutionView?.visibility = View.GONE
            }
            // The speed button is shown and labelled only when speed changing is enabled.
            // Otherwise its visibility is not changed here.
            if (speedEnable) {
                videoPlayer.speedView?.visibility = View.VISIBLE
                videoPlayer.speedView?.text =
                        if (currentSpeed == 1.0) "倍速" else "$currentSpeed" + "X"
            }
            videoPlayer.syncDanmakuStatus(isDanmakuOn)
            // After 700 ms the fullscreen overlay matches this view's paused state. It replays the
            // comments still pending here, or the full list when cycling, and draws keyframe dots
            // when the duration is over 1 ms.
            videoPlayer.mDanmakuView?.postDelayed(
                    {
                        if (mCurrentState == CURRENT_STATE_PAUSE) {
                            gsyVideoPlayer.mDanmakuView?.pause()
                        } else {
                            gsyVideoPlayer.mDanmakuView?.resume()
                        }
                        if (danmakus.isNotEmpty()) {
                            gsyVideoPlayer.initDanmakus(danmakus)
                        } else if (isDanmakuCycle) {
                            gsyVideoPlayer.setUpDanMakus(gsyVideoPlayer.allDanmakus)
                        }
                        if (duration > 1) {
                            gsyVideoPlayer.preViewDotsLayout?.showDots(
                                    keyFrames,
                                    (duration / 1000)
                            )
                        }
                    },
                    700
            )
        }
    }

    override fun resolveNormalVideoShow(
            oldF: View?,
            vp: ViewGroup?,
            gsyVideoPlayer: GSYVideoPlayer?
    ) {
        // Runs when leaving fullscreen, with gsyVideoPlayer being the fullscreen player. Its
        // pending comments, danmaku switch, resolution, speed and mute are copied back before
        // super restores this view.
        hideDialog()
        if (gsyVideoPlayer is VideoPlayer) {
            gsyVideoPlayer.screenCast?.visibility = if (showScreenCast) View.VISIBLE else View.GONE
            // Captured before the base class restores the normal view, so the comments still
            // unshown in fullscreen can be replayed here.
            val copyDanmakus = gsyVideoPlayer.danmakus
            syncDanmakuStatus(gsyVideoPlayer.isDanmakuOn)
            this.danmakuEnable = gsyVideoPlayer.danmakuEnable
            this.currentResolution = gsyVideoPlayer.currentResolution
            this.currentSpeed = gsyVideoPlayer.currentSpeed
            this.mute = gsyVideoPlayer.mute
            syncMuteStatus()
            if (isDanmakuCycle) this.allDanmakus = gsyVideoPlayer.allDanmakus
            initDanmakuView()
            gsyVideoPlayer.speedView?.visibility = View.GONE
            gsyVideoPlayer.resolutionView?.visibility = View.GONE
            super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer)
            // After 700 ms the overlay is paused and cleared. It then replays the carried-over
            // comments, or the full list when cycling, and finally resumes unless playback is
            // paused.
            mDanmakuView?.postDelayed(
                    {
                        this.mDanmakuView?.pause()
                        this.mDanmakuView?.removeAllDanmakus(false)
                        if (copyDanmakus.isNotEmpty()) {
                            this.initDanmakus(copyDanmakus)
                        } else if (this.isDanmakuCycle) {
                            this.setUpDanMakus(allDanmakus)
                        }
                        if (currentState == CURRENT_STATE_PAUSE) {
                            this.mDanmakuView?.pause()
                        } else {
                            this.mDanmakuView?.resume()
                        }
                    },
                    700
            )
        } else {
            super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer)
        }
    }

    private fun hideDialog() {
        if (switchVideoTypeDialog != null &&
                        switchVideoTypeDialog?.isShowing == true
        ) {
            (switchVideoTypeDialog as SwitchVideoTypeDialog).dismiss()
        }
    }

    fun getCurrentPosition(): Int {
        val position: Long
        return try {
            // Falls back to the stored mCurrentPosition when the manager reports 0, for example
            // before playback has started. A value past the duration returns 0, and any exception
            // also returns 0.
            position = getGSYVideoManager().getCurrentPosition()
            var currentPosition = position.toInt()
            if (currentPosition == 0) {
                if (mCurrentPosition > 0) {
                    currentPosition = mCurrentPosition.toInt()
                }
            }
            if (currentPosition > getDuration()) {
                0
            } else {
                currentPosition
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }
    }

    /** seekbar变化  */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        super.onProgressChanged(seekBar, progress, fromUser)
        // Previews apply only when keyframes exist, the user is dragging, and the player is
        // fullscreen.
        if (keyFrames != null && keyFrames?.isNotEmpty() == true) {
            if (mIsFromUser == false || mIfCurrentIsFullscreen == false) {
                return
            }
            // Converts the 0–100 progress into seconds. Multiplying before dividing keeps
            // precision: progress 50 with a 120000 ms duration gives 50 × 120 / 100 = 60.
            val position = progress.toLong() * (duration / 1000) / 100
            showPreView(position)
        }
    }

    private fun showPreView(cTime: Long) {
        var keyFrameMap: Map<*, *>? = null
        keyFrames?.let {
            // Matches the first keyframe whose Int "time" in seconds lies within 5% of the
            // duration, with a floor of one second. A 600000 ms video gives a 30 s window, while a
            // 10000 ms video gives 0.5, which becomes 1. Entries whose time is missing or not an
            // Int are skipped.
            val findOne = it.find { item -> var time=item["time"]
                    if(time==null||time !is Int){
                        return@find false
                    }
                val abs=Math.abs(time.toLong()-cTime)
                val timeGap =
                        if (getDuration() * 0.05 / 1000.0 < 1) 1
                        else (getDuration() * 0.05 / 1000.0).toInt()
                abs<timeGap
            }
            if(findOne!=null){
                keyFrameMap=findOne
            }
        }
        val width=CommonUtil.dip2px(context, 160f)
        val height = CommonUtil.dip2px(context, 90f)
        keyFrameMap?.get("time")?.let {
            it as Int
            previewImage?.apply {
                if(keyFrameMap?.get("image")!=null){
                    // Loads the keyframe's own image URL when one is given. Otherwise Glide
                    // extracts a video frame at the keyframe time, converted from seconds to the
                    // microseconds that RequestOptions.frame expects, sized to 160×90 dp.
                    Glide.with(context.applicationContext)
                            .load(keyFrameMap!!["image"].toString())
                            .into(previewImage as ImageView)
                }else{
                    Glide.with(context.applicationContext).setDefaultRequestOptions(
                            RequestOptions()
                                    .frame(it * 1000L * 1000L)
                                    .override(width, height)
                                    .dontAnimate()
                                    .centerCrop()
                    )
                            .load(mOriginUrl)
                            .into(previewImage as ImageView)
                }
            }
        }
        previewInfo?.apply {
            setText(keyFrameMap?.get("info") as String? ?: "")
        }
        previewLayout?.apply {
            // The preview panel is visible only while a keyframe matches, and its caption is empty
            // when the "info" key is missing.
            visibility = if (keyFrameMap != null) VISIBLE else GONE
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        super.onStartTrackingTouch(seekBar)
        if (keyFrames != null && keyFrames?.isNotEmpty() == true) {
            mIsFromUser = true
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // With keyframes present, the preview is hidden and the drag flag is cleared once the seek
        // is handed to the base class.
        if (keyFrames != null && keyFrames?.isNotEmpty() == true) {
            previewLayout?.apply { visibility = GONE }
            super.onStopTrackingTouch(seekBar)
            mIsFromUser = false
        } else {
            super.onStopTrackingTouch(seekBar)
        }
    }

    override fun isLockLandByAutoFullSize(): Boolean {
        // With auto full size on, landscape is locked unless the video is vertical. Otherwise the
        // mLockLand setting decides.
        return if (isAutoFullWithSize) {
            !isVerticalVideo
        } else mLockLand
    }

    override fun resolveUIState(state: Int) {
        // Entering the playing state clears the controls and starts the timer that hides them.
        // Every other state uses the base handling.
        if (state == CURRENT_STATE_PLAYING) {
            changeUiToPlayingClear()
            startDismissControlViewTimer()
        } else {
            super.resolveUIState(state)
        }
    }

}
