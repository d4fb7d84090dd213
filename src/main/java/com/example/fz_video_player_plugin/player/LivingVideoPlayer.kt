/*
 * Provides a video view for live, TV, live-playback and plain video content that adds a danmaku
 * overlay, a mute toggle, a screen-cast button, resolution switching and live-status labels on top
 * of StandardGSYVideoPlayer. Mute, pause, release and fullscreen exit all go to the CustomManager
 * looked up by this player's key, so each player drives its own manager. When the base class
 * builds a fullscreen copy, resolveFullVideoShow copies colours, mute, danmaku lists, resolutions
 * and listeners into it and stores it in fullScreenVideoPlayer. On exit, resolveNormalVideoShow
 * copies that state back. Public calls such as switchUrl, switchResolutionUrls, setUpDanMakus,
 * insertDanmaku and updateLiveStateText act on the fullscreen copy while it is showing. Queued
 * danmaku text is dropped from a pending list as each item appears, so only the rest is replayed
 * after a view switch.
 */
package com.example.fz_video_player_plugin.player

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import com.example.fz_video_player_plugin.FzPlayerType
import com.example.fz_video_player_plugin.R
import com.example.fz_video_player_plugin.bean.ResolutionUrl
import com.example.fz_video_player_plugin.custom.CustomManager
import com.example.fz_video_player_plugin.custom.OnMuteChangedListener
import com.example.fz_video_player_plugin.custom.OnValueCallBack
import com.example.fz_video_player_plugin.custom.OnVideoPlayListener
import com.example.fz_video_player_plugin.custom.OnVideoStartBufferListener
import com.example.fz_video_player_plugin.danmu.DanmakuParserFactory
import com.example.fz_video_player_plugin.dialog.SwitchVideoTypeDialog
import com.example.fz_video_player_plugin.utils.DanamakuAdapter
import com.example.fz_video_player_plugin.utils.Utils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge

import master.flame.danmaku.controller.DrawHandler
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.DanmakuTimer
import master.flame.danmaku.danmaku.model.IDisplayer
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer
import master.flame.danmaku.ui.widget.DanmakuView

import moe.codeest.enviews.ENDownloadView

import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * The constructor parameters are the display options that resolveFullVideoShow and
 * resolveNormalVideoShow copy between the inline player and its fullscreen copy.
 */
class LivingVideoPlayer(
    context: Context,
    private var mVideoPlayerType: FzPlayerType = FzPlayerType.LIVE,
    private var primaryColor: String?,
    private var userDanmakuColor: String?,
    private var danmakuEnable: Boolean = false,
    private var isDanmakuCycle: Boolean = false,
    private var resolutionUrls: List<ResolutionUrl>? = null,
    private var mute: Boolean = false,
    private var liveStatusMode: Int = 0,
    private var onMuteChangedListener: OnMuteChangedListener? = null,
    private var showScreenCast: Boolean = false,
    private var onScreenCastCallBack: OnValueCallBack<Any>? = null,
    private var playWithCache: Boolean = false
) : StandardGSYVideoPlayer(context) {
    /**
     * Bound in init(context). Every use goes through a null-safe call.
     */
    private var mDanmakuView: DanmakuView? = null
    /**
     * The entry of resolutionUrls now playing. initResolutionUrls picks it first, and
     * switchResolutionUrls or the quality dialog replace it later.
     */
    private var currentResolution: ResolutionUrl? = null
    private var resolutionView: TextView? = null
    private var danmakuContext: DanmakuContext? = null
    private var muteV: ImageView? = null
    private var screenCast: ImageView? = null
    /**
     * The user's show/hide choice for the overlay. danmakuEnable is separate and turns the whole
     * feature off, views included.
     */
    private var isDanmakuOn: Boolean = true
    /**
     * Pending entries queued by initDanmakus and not yet drawn. danmakuShown removes each one as
     * it appears, so a fullscreen switch replays only the ones not yet seen.
     */
    private var danmakus = mutableListOf<String>()
    /**
     * The full list last given to setUpDanMakus. reSetDanMakus replays it, and so does
     * drawingFinished when isDanmakuCycle is set.
     */
    private var allDanmakus = mutableListOf<String>()
    /**
     * Set in resolveFullVideoShow and never cleared. Callers therefore check
     * isIfCurrentIsFullscreen before routing work to it.
     */
    private var fullScreenVideoPlayer: LivingVideoPlayer? = null
    private var tvLiveStatus: TextView? = null
    private var tvLiveStatusAlways: TextView? = null
    var onVideoPlayListener: OnVideoPlayListener? = null
    var onVideoStartBufferListener: OnVideoStartBufferListener? = null
    var switchVideoTypeDialog: SwitchVideoTypeDialog? = null
    /**
     * True only when transient audio focus was lost while playing or buffering. onGankAudio reads
     * it to decide whether to resume.
     */
    private var resumeAfterTransientAudioLoss = false

    private var videoPlayerSp: SharedPreferences? = null

    private var danmakuSwitch: ImageView? = null

    /**
     * Notified by setViewShowState when the bottom bar changes visibility outside fullscreen.
     */
    var mOnBottomBarVisibleListener: OnBottomBarVisibleListener? = null

    /**
     * Builds a VIDEO player with empty colour strings, danmaku disabled, and every other option
     * left at its default.
     */
    constructor(context: Context) : this(context, FzPlayerType.VIDEO, "", "", false)

    /**
     * Runs after the base constructor has inflated the layout through init(context).
     * syncMuteStatus needs the key to reach the manager, and initProgressBar needs primaryColor.
     */
    init {
        // Sets a global display mode for GSY players, not just this instance.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)
        setEnlargeImageRes(R.mipmap.full_screen)
        setShrinkImageRes(R.mipmap.exit_full_screen)
        // Silences native ijk logging for the whole process.
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT)
        videoPlayerSp = context.getSharedPreferences(
            "videoPlayer",
            Context.MODE_PRIVATE
        )
        // These options are assigned to the GSYVideoManager singleton rather than this instance.
        // They are shared state, so the most recently constructed player decides them.
        val optionModelList: MutableList<VideoOptionModel> = ArrayList()
        val list = mutableListOf(
            VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0),
            VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0),
            VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1),
            VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 1),
            VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1),
            VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 30),
            VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer"),
            VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0),
            VideoOptionModel(
                IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                "mediacodec-handle-resolution-change",
                0
            ),
            VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "fps", 30),
            VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48),
            VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1),
            VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "max-buffer-size", 1024),
            VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 3),
            VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1),
            VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probsize", "4096"),
            VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "enable-accurate-seek", "1"),

            )
        optionModelList.addAll(list)
        GSYVideoManager.instance().optionModelList = optionModelList
        // Pushes the constructor's mute flag to the keyed manager and sets the matching icon.
        syncMuteStatus()
        initProgressBar(mProgressBar, mBottomProgressBar)
        initDanmakuView()
        initResolutionUrls()

        // Applied after init(context) has bound screenCast, so the button follows the
        // constructor's showScreenCast flag.
        screenCast?.visibility = if (showScreenCast) View.VISIBLE else View.GONE
    }

    /**
     * The flag is captured before calling super, because the base handling may change
     * currentState.
     */
    override fun onLossTransientAudio() {
        resumeAfterTransientAudioLoss = currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PLAYING_BUFFERING_START
        super.onLossTransientAudio()
    }

    /**
     * Resumes only if playback was running when focus was lost and the window still has focus. The
     * flag is reset either way, so a later focus gain does not resume again.
     */
    override fun onGankAudio() {
        super.onGankAudio()
        if (resumeAfterTransientAudioLoss && hasWindowFocus()) {
            onVideoResume(false)
        }
        resumeAfterTransientAudioLoss = false
    }

    /**
     * A permanent loss cancels any pending auto-resume.
     */
    override fun onLossAudio() {
        resumeAfterTransientAudioLoss = false
        super.onLossAudio()
    }

    override fun getLayoutId(): Int {
        return R.layout.live_video_layout_standard
    }

    /**
     * Called from the base constructor. It binds this layout's extra views and wires their click
     * handlers.
     */
    override fun init(context: Context?) {
        super.init(context)

        muteV = findViewById<ImageView>(R.id.mute)
        screenCast = findViewById(R.id.screen_cast)
        tvLiveStatus = findViewById(R.id.tvLiveStatus)
        tvLiveStatusAlways = findViewById(R.id.tvLiveStatusAlways)
        danmakuSwitch = findViewById<ImageView>(R.id.danmakuSwitch)
        mDanmakuView = findViewById<DanmakuView>(R.id.danmakuView)
        resolutionView = findViewById<TextView>(R.id.resolution)?.apply {
            setOnClickListener { changeResolution() }
        }
        screenCast?.setOnClickListener {
            onScreenCastCallBack?.callback("")
        }

        // Flips the flag, the icon and the manager's mute state together, then reports the new
        // value to the listener.
        muteV?.setOnClickListener {
            if (mute) {
                muteV?.setImageResource(R.mipmap.unmute)
                CustomManager.getCustomManager(key).setNeedMute(false)
                mute = false
            } else {
                muteV?.setImageResource(R.mipmap.mute)
                CustomManager.getCustomManager(key).setNeedMute(true)
                mute = true
            }
            if (onMuteChangedListener != null) {
                onMuteChangedListener?.onMuteChanged(mute)
            }
        }

        // Only shows or hides the overlay. insertDanmaku and initDanmakus still add entries while
        // it is hidden.
        danmakuSwitch?.setOnClickListener {
            isDanmakuOn = !isDanmakuOn
            if (isDanmakuOn) {
                danmakuSwitch?.setImageResource(R.mipmap.danmaku_on)
                mDanmakuView?.show()
            } else {
                danmakuSwitch?.setImageResource(R.mipmap.danmaku_off)
                mDanmakuView?.hide()
            }
        }
        // Live and TV streams have no meaningful position, so time labels and progress bars are
        // hidden.
        if (mVideoPlayerType == FzPlayerType.LIVE || mVideoPlayerType == FzPlayerType.TV) {
            hideTimeAndProgressBar()
        }
    }

    /**
     * Example: with [720p, 1080p marked default] this picks 1080p. With no default it takes the
     * first entry. A null or empty list leaves currentResolution null.
     */
    private fun initResolutionUrls() {
        if (resolutionUrls.isNullOrEmpty()) return
        currentResolution = resolutionUrls!!.find { url -> url.isDefault } ?: resolutionUrls!!.get(0)
    }

    /**
     * getCurrentState() is read after super so the listeners see the state the base has just
     * applied.
     */
    override fun setStateAndUi(state: Int) {
        super.setStateAndUi(state)
        if (getCurrentState() == CURRENT_STATE_PLAYING_BUFFERING_START) {
            onVideoStartBufferListener?.onVideoStartBuffer()
        }
        if (getCurrentState() == CURRENT_STATE_PLAYING) {
            onVideoPlayListener?.onVideoPlay()
        }
    }

    /**
     * Called again from resolveFullVideoShow and resolveNormalVideoShow. Because of the early
     * return when danmakuContext exists, later calls only update visibility and never prepare the
     * view twice.
     */
    private fun initDanmakuView(){
        if (!danmakuEnable) {
            mDanmakuView?.setVisibility(View.GONE)
            danmakuSwitch?.setVisibility(View.GONE)
            return
        } else {
            mDanmakuView?.setVisibility(View.VISIBLE)
            danmakuSwitch?.setVisibility(View.VISIBLE)
        }
        if (danmakuContext != null) return

        // 设置最大显示行数
        val maxLinesPair = HashMap<Int, Int>()
        maxLinesPair[BaseDanmaku.TYPE_SCROLL_RL] = 5 // 滚动弹幕最大显示5行
        // 设置是否禁止重叠
        val overlappingEnablePair = HashMap<Int, Boolean>()
        // Overlap prevention is enabled for both scrolling and top-fixed danmaku.
        overlappingEnablePair[BaseDanmaku.TYPE_SCROLL_RL] = true
        overlappingEnablePair[BaseDanmaku.TYPE_FIX_TOP] = true

        // 弹幕视图的适配器
        val mDanamakuAdapter: BaseCacheStuffer.Proxy = DanamakuAdapter(mDanmakuView)

        // 初始化并设置弹幕的配置
        danmakuContext = DanmakuContext.create()
        // Stroked text, no merging of duplicate text, and speed and size both scaled by 1.2.
        danmakuContext?.apply {
            setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3f)
            setDuplicateMergingEnabled(false)
            setScrollSpeedFactor(1.2f)
            setScaleTextSize(1.2f)
            setCacheStuffer(SpannedCacheStuffer(), mDanamakuAdapter) // 图文混排使用SpannedCacheStuffer
            setMaximumLines(maxLinesPair)
            preventOverlapping(overlappingEnablePair)
        }

        // 解析弹幕
        val danmakuParser = DanmakuParserFactory.createParser(this.resources.openRawResource(R.raw.comments))

        mDanmakuView?.apply {
            setCallback(object : DrawHandler.Callback {
                override fun updateTimer(timer: DanmakuTimer) {
                }

                // With cycling on, each finished pass queues allDanmakus again. That clears the
                // view and restarts the list.
                override fun drawingFinished() {
                    if (isDanmakuCycle){
                        setUpDanMakus(allDanmakus)
                    }
                }

                // Removes by text, one occurrence per call. Two identical strings therefore stay
                // pending until both have been shown.
                override fun danmakuShown(danmaku: BaseDanmaku) {
                    danmakus.remove(danmaku.text.toString())
                }

                // The view starts drawing only once it reports that it is prepared.
                override fun prepared() {
                    mDanmakuView?.start()
                }
            })
            prepare(danmakuParser, danmakuContext)
            enableDanmakuDrawingCache(true)
        }
    }

    /**
     * An empty url or the literal text "null" is ignored. Otherwise the keyed manager is paused
     * and its surface released before the visible player sets up and starts the new source.
     */
    fun switchUrl(url: String) {
        if (url.isNullOrEmpty() || url == "null") {
            return
        }

        CustomManager.getCustomManager(key).pause()
        if (CustomManager.getCustomManager(key).curPlayerManager != null) CustomManager.getCustomManager(key).curPlayerManager.releaseSurface()
        // While fullscreen, the stored copy is the visible player, so the new source is loaded
        // there.
        val player = if (isIfCurrentIsFullscreen) {
            fullScreenVideoPlayer ?: this
        } else {
            this
        }

        //将切换标记位置回0
        mSaveChangeViewTIme = 0L
        player.setUp(url, playWithCache, mCachePath, mTitle)
        player.startPlayLogic()
        player.mTitleTextView?.visibility = View.INVISIBLE
    }

    /**
     * Keeps the current quality label where possible. Example: current "720p" and new list [480p,
     * 720p] gives 720p. If there is no current label or the list lacks it, the default entry is
     * used, then the first.
     */
    fun switchResolutionUrls(_resolutionUrls: List<ResolutionUrl>?) {
        if (_resolutionUrls.isNullOrEmpty()) {
            return
        }
        val player = if (isIfCurrentIsFullscreen){
            fullScreenVideoPlayer ?: this@LivingVideoPlayer
        } else {
            this@LivingVideoPlayer
        }
        player.currentResolution = _resolutionUrls.find { newUrl ->
            player.currentResolution != null
                    && !player.currentResolution?.resolution.isNullOrEmpty()
                    && newUrl.resolution == player.currentResolution?.resolution
        } ?: _resolutionUrls.find { url -> url.isDefault } ?: _resolutionUrls.get(0)

        // The list and playback change only when the chosen entry has a usable url. Otherwise the
        // previous list stays.
        if (!player.currentResolution?.url.isNullOrEmpty() && player.currentResolution?.url != "null") {
            player.resolutionUrls = _resolutionUrls
            player.currentResolution?.let {
                CustomManager.getCustomManager(key).pause()

                if (CustomManager.getCustomManager(key).curPlayerManager != null) CustomManager.getCustomManager(
                    key
                ).curPlayerManager.releaseSurface()

                //将切换标记位置回0
                mSaveChangeViewTIme = 0L

                player.setUp(it.url, playWithCache, mCachePath, mTitle)

                player.startPlayLogic()

                mTitleTextView?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * If a different LivingVideoPlayer holds the full window, the list goes to it. The full list
     * is stored for cycling before or after queueing.
     */
    fun setUpDanMakus(datas: List<String>){
        if (!danmakuEnable){
            return
        }
        if (fullWindowPlayer != null && fullWindowPlayer is LivingVideoPlayer && fullWindowPlayer != this) {
            (fullWindowPlayer as LivingVideoPlayer).apply {
                initDanmakus(datas)
                allDanmakus = datas.toMutableList()
            }
        } else {
            allDanmakus = datas.toMutableList()
            initDanmakus(datas)
        }
    }

    /**
     * Opens the quality picker over resolutionUrls. The callback's position indexes that same
     * list.
     */
    private fun changeResolution() {
        if (resolutionUrls == null){
            return
        }
        hideDialog()
        switchVideoTypeDialog = SwitchVideoTypeDialog(context)
        switchVideoTypeDialog?.initList(
                "画质",
                resolutionUrls?.map { it.resolution },
                currentResolution?.resolution
                ) { position ->
            // 如果当前播放的画质和选中的不一样
            val newUrl = resolutionUrls?.get(position)
            val newResolution = resolutionUrls?.get(position)?.resolution
            // Compares with equals. Picking the current entry only shows a toast.
            if (currentResolution != newUrl) {
                // 如果现在处于播放或者暂停状态才改变清晰度
                if (mCurrentState == GSYVideoPlayer.CURRENT_STATE_PLAYING || mCurrentState == GSYVideoPlayer.CURRENT_STATE_PAUSE) {
                    val finalNewUrl = resolutionUrls?.get(position)?.url ?: "null"
                    onVideoPause()
                    // The position is captured before the media player is released, so the new
                    // source can seek back to it.
                    val timeEclapsed = mCurrentPosition
                    val gsyVideoManager: GSYVideoViewBridge? = gsyVideoManager
                    gsyVideoManager?.releaseMediaPlayer()
                    cancelProgressTimer()
                    hideAllWidget()

                    // After 500 ms on the calling thread's looper, the new url is set up with a
                    // start seek to the saved position. The labels and currentResolution below
                    // change at once, before that delayed restart.
                    Handler().postDelayed({
                        setUp(
                            finalNewUrl, mCache, mCachePath,
                            mTitle
                        )
                        setSeekOnStart(timeEclapsed)
                        startPlayLogic()
                        cancelProgressTimer()
                        hideAllWidget()
                    }, 500)

                    // 清晰度同步给全屏播放view
                    resolutionView?.text = newResolution
                    fullScreenVideoPlayer?.resolutionView?.text = newResolution
                    currentResolution = newUrl
                    fullScreenVideoPlayer?.currentResolution = newUrl
                }
            } else {
                Toast.makeText(context, "已经是 $newResolution", Toast.LENGTH_LONG).show()
            }
        }
        switchVideoTypeDialog?.show()
    }

    private fun hideDialog() {
        // Dismisses a previous picker that is still open before a new one is created.
        if (this.switchVideoTypeDialog != null && switchVideoTypeDialog!!.isShowing()) {
            switchVideoTypeDialog!!.dismiss()
        }
    }

    /**
     * 用全部弹幕重新初始化弹幕
     */
    fun reSetDanMakus(){
        // Does nothing until setUpDanMakus has stored a list.
        if (allDanmakus.isNotEmpty()){
                setUpDanMakus(allDanmakus)
            }
    }

    /**
     * 清除当前弹幕，并按间隔重新添加传入的弹幕
     */
    fun initDanmakus(datas: List<String>) {
        // Entries are spaced 700 ms apart from the view's clock. Example: clock at 5000 with three
        // entries gives times 5000, 5700 and 6400. When the view is null the base is 1000, but
        // addDanmaku then returns without adding.
        if (!danmakuEnable){
            return
        }
        mDanmakuView?.removeAllDanmakus(false)
        this.danmakus = datas.toMutableList()
        for ((index, value) in datas.withIndex()) {
            addDanmaku(mDanmakuView,true, value, (mDanmakuView?.getCurrentTime() ?: 1000) + index * 700)
        }
    }

    /**
     * 插入弹幕
     */
    fun insertDanmaku(danmakuStr: String) {
        if (!danmakuEnable){
            return
        }
        if (fullWindowPlayer != null && fullWindowPlayer is LivingVideoPlayer && fullWindowPlayer != this) {
            (fullWindowPlayer as LivingVideoPlayer).insertDanmaku(danmakuStr)
        } else {
            addDanmaku(mDanmakuView,true, danmakuStr, (mDanmakuView?.getCurrentTime() ?: 1000) + 700, true)
        }
    }

    /**
     * The factory comes from danmakuContext, which exists only after initDanmakuView ran with
     * danmaku enabled. Otherwise nothing is added.
     */
    private fun addDanmaku(danmakuView: DanmakuView?,islive: Boolean, danmakuStr: String, time: Long, isSelf: Boolean = false) {
        val danmaku = danmakuContext?.mDanmakuFactory?.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL)

        if (danmaku == null || danmakuView == null) {
            return
        }

        danmaku.text = danmakuStr
        danmaku.padding = 10
        danmaku.priority = 0
        danmaku.isLive = islive
        danmaku.time = time
        danmaku.textSize = Utils.dip2px(mContext, 14f).toFloat()
        // userDanmakuColor must be hex digits without the leading #, for example ff0000 becoming
        // #ff0000, or Color.parseColor throws. A blank value falls back to green, and other users'
        // entries are white.
        danmaku.textColor = if (isSelf) {
            if (userDanmakuColor.isNullOrBlank()){
                Color.GREEN
            } else {
                Color.parseColor("#" + userDanmakuColor)
            }
        }else {
            Color.WHITE
        }


        danmakuView.addDanmaku(danmaku)
    }

    /**
     * Pausing is skipped until the view is prepared.
     */
    fun danmakuOnPause() {
        if (mDanmakuView != null && mDanmakuView!!.isPrepared) {
            mDanmakuView!!.pause()
        }
    }

    /**
     * Resumes only a prepared view that is actually paused.
     */
    fun danmakuOnResume() {
        if (mDanmakuView != null && mDanmakuView!!.isPrepared) {
            if (mDanmakuView!!.isPaused) {
                mDanmakuView!!.resume()
            }
        }
    }

    /**
     * Resumes the overlay together with playback, then hides the controls.
     */
    override fun onVideoResume() {
        super.onVideoResume()
        danmakuOnResume()
        // 清屏并重新开始隐藏控制栏的计时
        changeUiToPlayingClear()
        startDismissControlViewTimer()
    }

    /**
     * This overload, used by onGankAudio, leaves the danmaku view as it is.
     */
    override fun onVideoResume(seek: Boolean) {
        super.onVideoResume(seek)
        // 清屏并重新开始隐藏控制栏的计时
        changeUiToPlayingClear()
        startDismissControlViewTimer()
    }

    /**
     * Keeps the overlay frozen while the video is paused.
     */
    override fun onVideoPause() {
        super.onVideoPause()
        danmakuOnPause()
    }

    /**
     * Called from releaseVideos. The view is released only when it is prepared and paused.
     */
    private fun danmakuRelease() {
        if (mDanmakuView != null && mDanmakuView!!.isPrepared) {
            if (mDanmakuView!!.isPaused) {
                mDanmakuView!!.release()
            }
        }
    }

    /**
     * Nothing changes when primaryColor is blank. The seek bar gets a grey track with a
     * primary-colour ClipDrawable above it, which reveals more of itself as the progress level
     * rises. primaryColor must be hex without the leading #.
     */
    private fun initProgressBar(seekBar: SeekBar, progressBar: ProgressBar) {
        if (!primaryColor.isNullOrBlank()) {
            // 拖动进度条已播放部分的颜色
            val progressLayer1GradientDrawable = GradientDrawable()
            progressLayer1GradientDrawable.cornerRadius = 5f
            progressLayer1GradientDrawable.setColor(Color.parseColor("#" + primaryColor))

            // 按进度从左侧裁剪
            val progressLayer1 = ClipDrawable(progressLayer1GradientDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL)

            // 背景颜色
            val progressLayer2GradientDrawable = GradientDrawable()
            progressLayer2GradientDrawable.setColor(Color.parseColor("#cc999999"))
            progressLayer2GradientDrawable.cornerRadius = 5f

            // 背景层在下，进度层在上
            val progressDrawables = arrayOf<Drawable>(progressLayer2GradientDrawable, progressLayer1)

            // 进度条
            val layerDrawable = LayerDrawable(progressDrawables)
            seekBar.progressDrawable = layerDrawable


            // 底部进度条
            val progressLayer1GradientDrawable2 = GradientDrawable()
            progressLayer1GradientDrawable2.cornerRadius = 5f
            progressLayer1GradientDrawable2.setColor(Color.parseColor("#" + primaryColor))
            // 按进度从左侧裁剪
            val progressLayer12 = ClipDrawable(progressLayer1GradientDrawable2, Gravity.LEFT, ClipDrawable.HORIZONTAL)

            // 背景颜色
            val progressLayer2GradientDrawable2 = GradientDrawable()
            progressLayer2GradientDrawable2.setColor(Color.parseColor("#cc999999"))
            progressLayer2GradientDrawable2.cornerRadius = 5f
            // Only live playback keeps a visible bottom progress bar in the primary colour.
            if(mVideoPlayerType==FzPlayerType.LIVE_PLAYBACK){
                // 背景层在下，进度层在上
                val progressDrawables2 = arrayOf<Drawable>(progressLayer2GradientDrawable2, progressLayer12)

                // 进度条
                val layerDrawable2 = LayerDrawable(progressDrawables2)
                progressBar.progressDrawable = layerDrawable2
            }else{
                // Other types get a red bottom bar with zero height, so it takes no visible space.
                progressLayer2GradientDrawable2.setColor(Color.RED)
                val progressDrawables2 = arrayOf<Drawable>(progressLayer2GradientDrawable2, progressLayer2GradientDrawable2)

                // 进度条
                val layerDrawable2 = LayerDrawable(progressDrawables2)
                progressBar.progressDrawable = layerDrawable2
                var params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
                progressBar.setLayoutParams(params)
            }
        }
    }

    /**
     * 在直播状态文字左侧设置主题色圆点
     */
    private fun initLiveStatus(tv: TextView) {
        if (!primaryColor.isNullOrBlank()) {
            val gradientDrawable = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                cornerRadius = Utils.dip2px(mContext, 14f).toFloat()
                colors = intArrayOf(Color.parseColor("#" + primaryColor), Color.parseColor("#" + primaryColor))
                setSize(Utils.dip2px(mContext, 7f), Utils.dip2px(mContext, 7f))
            }
            // 设置尺寸
            gradientDrawable.setBounds(
                0, 0, gradientDrawable.minimumWidth,
                gradientDrawable.minimumHeight
            )
            tv.setCompoundDrawables(gradientDrawable, null, null, null)
        }
    }

    /**
     * Each call fetches the manager for this key and hands it the application context, so the
     * manager does not hold onto the view's context.
     */
    override fun getGSYVideoManager(): GSYVideoViewBridge {
        // 使用按key区分的自定义管理器
        CustomManager.getCustomManager(key).initContext(context.applicationContext)
        return CustomManager.getCustomManager(key)
    }

    /**
     * 退出全屏时使用与当前key对应的CustomManager
     */
    override fun backFromFull(context: Context?): Boolean {
        return CustomManager.backFromWindowFull(context, key)
    }

    /**
     * Releases this key's videos, then the danmaku view.
     */
    override fun releaseVideos(){
        CustomManager.releaseAllVideos(key)
        danmakuRelease()
    }

    /**
     * 全屏view的id
     */
    override fun getFullId(): Int {
        return CustomManager.FULLSCREEN_ID
    }

    /**
     * 进入全屏
     *
     * @param context
     * @param actionBar
     * @param statusBar
     * @return
     */
    override fun startWindowFullscreen(
        context: Context?, actionBar: Boolean,
        statusBar: Boolean
    ): GSYBaseVideoPlayer {
        // The cast fails if the base returns something other than a LivingVideoPlayer.
        return super.startWindowFullscreen(context, actionBar, statusBar) as LivingVideoPlayer
    }


    /**
     * 显示小窗口，并隐藏其开始按钮
     *
     * @param size
     * @param actionBar
     * @param statusBar
     * @return
     */
    override fun showSmallVideo(
        size: Point?, actionBar: Boolean, statusBar: Boolean
    ): GSYBaseVideoPlayer {
        // The small window has no start button. updateStartImage checks for null after this.
        val player = super.showSmallVideo(size, actionBar, statusBar) as LivingVideoPlayer
        player.mStartButton.setVisibility(View.GONE)
        player.mStartButton = null
        return player
    }

    /**
     * 这里放到manager的key值
     * getKey
     *
     * @return
     */
    val key: String
        get() {
            if (mPlayPosition == -22) {
                Debuger.printfError(javaClass.simpleName + " used getKey() ******* PlayPosition never set. ********")
            }
            if (TextUtils.isEmpty(mPlayTag)) {
                Debuger.printfError(javaClass.simpleName + " used getKey() ******* PlayTag never set. ********")
            }
            return CustomManager.TAG + mPlayPosition + mPlayTag
        }

    /**
     * INVISIBLE rather than GONE keeps the layout space of these widgets.
     */
    private fun hideTimeAndProgressBar() {
        mProgressBar.visibility = View.INVISIBLE
        mCurrentTimeTextView.visibility = View.INVISIBLE
        mTotalTimeTextView.visibility = View.INVISIBLE
        mBottomProgressBar.visibility = View.INVISIBLE
    }

    /**
     * Locking also hides every control. Unlocking only swaps the icon, so the controls return on
     * the next tap.
     */
    override fun lockTouchLogic() {
        if (mLockCurScreen) {
            mLockScreen.setImageResource(R.mipmap.unlock)
            mLockCurScreen = false
        } else {
            mLockScreen.setImageResource(R.mipmap.lock)
            mLockCurScreen = true
            hideAllWidget()
        }
    }

    /**
     * Live and TV show no seek dialog while dragging.
     */
    override fun showProgressDialog(
        deltaX: Float, seekTime: String,
        seekTimePosition: Long, totalTime: String,
    totalTimeDuration: Long) {
        if (!(mVideoPlayerType == FzPlayerType.LIVE || mVideoPlayerType == FzPlayerType.TV)) {
            super.showProgressDialog(deltaX, seekTime, seekTimePosition, totalTime, totalTimeDuration)
        }
    }

    /**
     * For live and TV, finishing a horizontal drag skips the base handling, so the drag does not
     * seek.
     */
    override fun touchSurfaceUp() {
        if (!((mVideoPlayerType == FzPlayerType.LIVE || mVideoPlayerType == FzPlayerType.TV) && mChangePosition)) {
            super.touchSurfaceUp()
        }
    }

    /**
     * 根据播放状态更新开始按钮图标
     */
    override fun updateStartImage() {
        if (mStartButton != null && mStartButton is ImageView) {
            val imageView = mStartButton as ImageView
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                imageView.setImageResource(R.mipmap.pause)
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                imageView.setImageResource(R.mipmap.play)
            } else {
                imageView.setImageResource(R.mipmap.play)
            }
        }
    }

    /**
     * Only real transitions outside fullscreen are reported. Example: bar VISIBLE and asked to
     * GONE reports false, while a bar already GONE asked to GONE reports nothing.
     */
    override fun setViewShowState(view: View?, visibility: Int) {
        if (view === mBottomContainer && !mIfCurrentIsFullscreen) {
            if (mBottomContainer.visibility != View.VISIBLE && visibility == View.VISIBLE) {
                mOnBottomBarVisibleListener?.onVisible(true)
            } else {
                val invisible = mBottomContainer.visibility == View.VISIBLE && (visibility == View.INVISIBLE || visibility == View.GONE)
                if (invisible) {
                    mOnBottomBarVisibleListener?.onVisible(false)
                }
            }
        }
        // Showing the bottom bar for live or TV would reveal time and progress again, so they are
        // hidden right after.
        if (view === mBottomContainer &&
                (mVideoPlayerType == FzPlayerType.LIVE || mVideoPlayerType == FzPlayerType.TV)) {
            super.setViewShowState(view, visibility)
            hideTimeAndProgressBar()
        } else super.setViewShowState(view, visibility)
    }

    override fun onClickUiToggle(e: MotionEvent?) {
        super.onClickUiToggle(e)
    }

    /**
     * Behaves like a single tap with no event, then restarts the controls' timer.
     */
    fun onTap() {
        onClickUiToggle(null)
        restartTimerTask()
    }

    /**
     * Mute is applied to the manager before the base finishes preparing.
     */
    override fun onPrepared() {
        syncMuteStatus()
        super.onPrepared()
    }

    /**
     * gsyVideoPlayer is the new fullscreen copy, and this player is the inline original. Settings
     * are copied from this to the copy.
     */
    override fun resolveFullVideoShow(context: Context?, gsyVideoPlayer: GSYBaseVideoPlayer?, frameLayout: FrameLayout?) {
        super.resolveFullVideoShow(context, gsyVideoPlayer, frameLayout)
        if (gsyVideoPlayer is LivingVideoPlayer) {
            gsyVideoPlayer.apply {
                // The copy keeps LIVE, LIVE_PLAYBACK and TV. Any other type, VIDEO included,
                // becomes TV in fullscreen.
                when (this@LivingVideoPlayer.mVideoPlayerType) {
                    FzPlayerType.LIVE -> {
                        primaryColor = this@LivingVideoPlayer.primaryColor
                        hideTimeAndProgressBar()
                        this.mVideoPlayerType = FzPlayerType.LIVE
                        // Mode 0 uses tvLiveStatus and mode 2 uses tvLiveStatusAlways. Any other
                        // mode shows neither label.
                        when (this@LivingVideoPlayer.liveStatusMode) {
                            0 -> {
                                this.tvLiveStatus?.visibility = View.VISIBLE
                                this.tvLiveStatus?.text = this@LivingVideoPlayer.tvLiveStatus?.text ?: ""
                                this.tvLiveStatus?.let { initLiveStatus(it) }
                            }
                            2 -> {
                                this.tvLiveStatusAlways?.visibility = View.VISIBLE
                                this.tvLiveStatusAlways?.text = this@LivingVideoPlayer.tvLiveStatusAlways?.text ?: ""
                                this.tvLiveStatusAlways?.let { initLiveStatus(it) }
                            }
                            else -> {}
                        }
                        initProgressBar(mProgressBar, mBottomProgressBar)
                    }
                    FzPlayerType.LIVE_PLAYBACK -> {
                        this.mVideoPlayerType = FzPlayerType.LIVE_PLAYBACK
                        // Playback uses a fixed white dot rather than the primary colour.
                        val drawable = this@LivingVideoPlayer.resources.getDrawable(R.drawable.white_dot)
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        when (this@LivingVideoPlayer.liveStatusMode) {
                            0 ->{
                                this.tvLiveStatus?.visibility = View.VISIBLE
                                this.tvLiveStatus?.setCompoundDrawables(drawable, null, null, null)
                                this.tvLiveStatus?.text = this@LivingVideoPlayer.tvLiveStatus?.text ?: ""
                            }
                            2 -> {
                                this.tvLiveStatusAlways?.visibility = View.VISIBLE
                                this.tvLiveStatusAlways?.setCompoundDrawables(drawable, null, null, null)
                                this.tvLiveStatusAlways?.text = this@LivingVideoPlayer.tvLiveStatusAlways?.text ?: ""
                            }
                            else -> {}
                        }
                        this@LivingVideoPlayer.primaryColor.let { color ->
                            this.primaryColor = color
                        }
                        initProgressBar(mProgressBar, mBottomProgressBar)
                    }
                    FzPlayerType.TV -> {
                        hideTimeAndProgressBar()
                        this.mVideoPlayerType = FzPlayerType.TV
                        this.tvLiveStatus?.visibility = View.GONE
                        this@LivingVideoPlayer.primaryColor.let { color ->
                            this.primaryColor = color
                        }
                        initProgressBar(mProgressBar, mBottomProgressBar)
                    }
                    else -> {
                        hideTimeAndProgressBar()
                        this.mVideoPlayerType = FzPlayerType.TV
                        this.tvLiveStatus?.visibility = View.GONE
                        this@LivingVideoPlayer.primaryColor.let { color ->
                            this.primaryColor = color
                        }
                        initProgressBar(mProgressBar, mBottomProgressBar)
                    }
                }
                // The copy's own cast button is hidden before its screenCast field is pointed at
                // this player's button.
                this.screenCast?.visibility = View.GONE
                this.onVideoStartBufferListener = this@LivingVideoPlayer.onVideoStartBufferListener
                this.danmakuEnable = this@LivingVideoPlayer.danmakuEnable
                this.userDanmakuColor = this@LivingVideoPlayer.userDanmakuColor
                this.mute = this@LivingVideoPlayer.mute
                this.screenCast = this@LivingVideoPlayer.screenCast
                this.showScreenCast = this@LivingVideoPlayer.showScreenCast
                // Mute must be copied before the sync so the copy's icon and manager match.
                this.syncMuteStatus()
                this.onMuteChangedListener = this@LivingVideoPlayer.onMuteChangedListener
                // The full list is handed over only when cycling. Otherwise the copy keeps its
                // own.
                if (this@LivingVideoPlayer.isDanmakuCycle) {
                    this.allDanmakus = this@LivingVideoPlayer.allDanmakus
                }
                this.isDanmakuCycle = this@LivingVideoPlayer.isDanmakuCycle
                // Runs after danmakuEnable is copied, so the copy builds or hides its overlay
                // accordingly.
                this.initDanmakuView()

                this.syncDanmakuStatus(this@LivingVideoPlayer.isDanmakuOn)

                this@LivingVideoPlayer.fullScreenVideoPlayer = gsyVideoPlayer

                // 将当前的播放的画质状态存给gsyVideoPlayer
                this.resolutionUrls = this@LivingVideoPlayer.resolutionUrls
                this.currentResolution = this@LivingVideoPlayer.currentResolution

                // 是否显示画质选择，只有一个选项时不显示
                if (currentResolution != null && resolutionUrls?.size ?: 0 > 1) {
                    this.resolutionView?.text = currentResolution?.resolution
                    this.resolutionView?.visibility = View.VISIBLE
                } else {
                    this.resolutionView?.visibility = View.GONE
                }
                // After 700 ms the copy matches the original's pause state. It then replays the
                // original's pending entries, or the full list when cycling.
                this.mDanmakuView?.postDelayed({

                    if (this@LivingVideoPlayer.mCurrentState == CURRENT_STATE_PAUSE) {
                        this.mDanmakuView?.pause()
                    } else {
                        this.mDanmakuView?.resume()
                    }
                    if (this@LivingVideoPlayer.danmakus.isNotEmpty()) {
                        this.initDanmakus(this@LivingVideoPlayer.danmakus)
                    } else {
                        if (this@LivingVideoPlayer.isDanmakuCycle) {
                            this.setUpDanMakus(this.allDanmakus)
                        }
                    }
                }, 700)
            }
        }
    }

    /**
     * gsyVideoPlayer is the fullscreen copy being closed. Its state is pulled back before super,
     * and its pending list is captured first.
     */
    override fun resolveNormalVideoShow(oldF: View?, vp: ViewGroup?, gsyVideoPlayer: GSYVideoPlayer?) {
        if (gsyVideoPlayer is LivingVideoPlayer) {
            val danmakus = gsyVideoPlayer.danmakus
            this.syncDanmakuStatus(gsyVideoPlayer.isDanmakuOn)
            if (this@LivingVideoPlayer.isDanmakuCycle) {
                this.allDanmakus = gsyVideoPlayer.allDanmakus
            }
            this.danmakuEnable = gsyVideoPlayer.danmakuEnable
            initDanmakuView()
            gsyVideoPlayer.resolutionView?.visibility = View.GONE
            gsyVideoPlayer.screenCast?.visibility = if (showScreenCast) View.VISIBLE else View.GONE

            this.currentResolution = gsyVideoPlayer.currentResolution
            this.resolutionUrls = gsyVideoPlayer.resolutionUrls
            this.mute = gsyVideoPlayer.mute

            this.tvLiveStatus?.text = gsyVideoPlayer.tvLiveStatus?.text
            tvLiveStatusAlways?.text = gsyVideoPlayer.tvLiveStatusAlways?.text
            this.syncMuteStatus()
            super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer)
            // After 700 ms the overlay is cleared and refilled from the copy's pending entries, or
            // from the full list when cycling. It is then paused or resumed to match playback.
            this.mDanmakuView?.postDelayed({
                mDanmakuView?.pause()
                mDanmakuView?.removeAllDanmakus(false)
                if (danmakus.isNotEmpty()) {
                    initDanmakus(danmakus)
                } else {
                    if (isDanmakuCycle) {
                        setUpDanMakus(allDanmakus)
                    }
                }
                if (currentState == CURRENT_STATE_PAUSE) {
                    mDanmakuView?.pause()
                } else {
                    mDanmakuView?.resume()
                }
            }, 700)
        } else {
            super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer)
        }
    }

    /**
     * The status labels are hidden whenever fullscreen ends.
     */
    override fun onBackFullscreen() {
        super.onBackFullscreen()
        this.tvLiveStatus?.visibility = View.GONE
        this.tvLiveStatusAlways?.visibility = View.GONE
    }

    /**
     * The manager and the icon are always set from the mute flag together.
     */
    private fun syncMuteStatus() {
        CustomManager.getCustomManager(key).setNeedMute(mute)
        if (mute) {
            muteV?.setImageResource(R.mipmap.mute)
        } else {
            muteV?.setImageResource(R.mipmap.unmute)
        }
    }

    /**
     * Same effect as tapping the switch, but it sets an explicit value instead of toggling.
     */
    fun syncDanmakuStatus(enable: Boolean) {
        isDanmakuOn = enable
        if (isDanmakuOn) {
            danmakuSwitch?.setImageResource(R.mipmap.danmaku_on)
            mDanmakuView?.show()
        } else {
            danmakuSwitch?.setImageResource(R.mipmap.danmaku_off)
            mDanmakuView?.hide()
        }
    }

    /**
     * Forwards to the base double-tap handling with no event.
     */
    fun onDoubleTap() {
        touchDoubleUp(null);
    }

    fun getTopContainer(): View {
        return mTopContainer
    }

    /**
     * A null title is stored as an empty string.
     */
    fun setTitle(title: String?) {
        mTitle = title ?: ""
    }

    /**
     * For live playback, the completion UI is applied here instead of through the base. The
     * auto-complete callback fires only when this player is the current media listener.
     */
    override fun onAutoCompletion() {
        if (mVideoPlayerType == FzPlayerType.LIVE_PLAYBACK) {
            setStateAndUi(CURRENT_STATE_AUTO_COMPLETE)
            changeUiToComplete()
            //播放自动完成回调
            if (mVideoAllCallBack != null && isCurrentMediaListener) {
                mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this)
            }
        } else {
            super.onAutoCompletion()
        }
    }

    /**
     * Shows the top bar, bottom bar, start button and thumbnail. The lock button appears only in
     * fullscreen when locking is enabled.
     */
    private fun changeUiToComplete() {
        setViewShowState(mTopContainer, VISIBLE)
        setViewShowState(mBottomContainer, VISIBLE)
        setViewShowState(mStartButton, VISIBLE)
        setViewShowState(mLoadingProgressBar, INVISIBLE)
        setViewShowState(mThumbImageViewLayout, VISIBLE)
        setViewShowState(mBottomProgressBar, INVISIBLE)
        setViewShowState(mLockScreen, if (mIfCurrentIsFullscreen && mNeedLockFull) VISIBLE else GONE)
        if (mLoadingProgressBar is ENDownloadView) {
            (mLoadingProgressBar as ENDownloadView).reset()
        }

        //更新开始按钮
        updateStartImage()
    }

    /**
     * Null and the literal text "null" are ignored. Both status labels on the visible player get
     * the text.
     */
    fun updateLiveStateText(stateText: String?){
        val player = if (isIfCurrentIsFullscreen){
            fullScreenVideoPlayer ?: this@LivingVideoPlayer
        } else {
            this@LivingVideoPlayer
        }
        if (stateText != null && stateText != "null"){
            player.tvLiveStatus?.text = stateText
            player.tvLiveStatusAlways?.text = stateText
        }
    }

    /**
     * If the manager throws, the result is 0. If it reports 0 while a saved position exists, that
     * saved value is used. Example: manager 0 and mCurrentPosition 12000 give 12000.
     */
    fun getCurrentPosition(): Int {
        var currentPosition = 0
        try {
            currentPosition = gsyVideoManager?.currentPosition?.toInt() ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }

        if (currentPosition == 0 && mCurrentPosition > 0) {
            currentPosition = mCurrentPosition.toInt()
        }

        return currentPosition
    }

    /**
     * With auto-full-by-size, landscape is locked only for videos that are not vertical. Otherwise
     * mLockLand decides.
     */
    override fun isLockLandByAutoFullSize(): Boolean {
        val autoFull = mLockLand
        return if (isAutoFullWithSize) {
            !isVerticalVideo
        } else autoFull
    }

    /**
     * The playing state clears the controls and restarts their hide timer instead of using the
     * base handling.
     */
    override fun resolveUIState(state: Int) {
        if (state == CURRENT_STATE_PLAYING) {
            changeUiToPlayingClear()
            startDismissControlViewTimer()
        }else {
            super.resolveUIState(state)
        }
    }
}
