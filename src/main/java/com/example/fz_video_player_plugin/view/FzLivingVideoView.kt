/*
 * Hosts a live-stream player as a Flutter platform view. The constructor reads creation arguments
 * from a map, builds a LivingVideoPlayer, and wires GSY builder callbacks and a MethodChannel
 * handler onto it. Flutter drives the player through channel calls such as play, pause, seek,
 * switchUrl and release. Player callbacks and listener interfaces report events back on the same
 * channel, for example playing, pause, error and buffered. Both directions update the shared
 * isPlay/isPause flags, which shouldResumeAfterInterruption reads. getView starts playback only on
 * its first call, and dispose releases the player's manager once and then runs the registered
 * onDisposed callback.
 */
package com.example.fz_video_player_plugin.view

import android.app.Activity
import android.util.Log
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import com.example.fz_video_player_plugin.FzPlayerType
import com.example.fz_video_player_plugin.bean.ResolutionUrl
import com.example.fz_video_player_plugin.custom.CustomManager
import com.example.fz_video_player_plugin.custom.OnVideoPlayListener
import com.example.fz_video_player_plugin.custom.OnVideoStartBufferListener
import com.example.fz_video_player_plugin.player.LivingVideoPlayer
import com.example.fz_video_player_plugin.player.OnBottomBarVisibleListener
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

/**
 * 直播
 **/

class FzLivingVideoView(
    private val id: Int,
    private val viewArgs: Any?,
    private val channel: MethodChannel,
    private val activity: Activity,
    private val videoPlayerType: FzPlayerType = FzPlayerType.LIVE,
) : PlatformView, DefaultLifecycleObserver, OnBottomBarVisibleListener, OnVideoStartBufferListener,
    OnVideoPlayListener, IVideoView {

    //reuse manage
    private var isPlay = false
    /**
     * Separates a paused stream from one never started or already finished; the "play" call reads
     * it to choose between resuming and restarting.
     */
    private var isPause = false
    /**
     * Makes dispose run once even when it is reached twice, for example through the "release" call
     * and then through the platform view teardown.
     */
    private var isDisposed = false
    /**
     * getView may be called more than once; this flag lets only the first call start playback.
     */
    private var hasCreate = false
    private var videoTitle = ""
    /**
     * Read from the arguments and used in three places: the player constructor, setCacheWithPlay
     * on the builder, and playWithCache().
     */
    private var playWithCache = false
    /**
     * Stays a no-op until setOnDisposedListener replaces it; dispose calls it last.
     */
    private var onDisposed: () -> Unit = {}

    /**
     * Assigned in initVideo; the builder has already been applied to mVideo by the time it is
     * stored.
     */
    private var mVideoOptions: GSYVideoOptionBuilder? = null
    private val mVideo: LivingVideoPlayer

    init {
        // These defaults apply when viewArgs is not a map: an empty URL, lockLand true and every
        // other flag off.
        var mVideoUrl = ""
        var mPrimaryColor = ""
        var mUserDanmakuColor = ""
        var mLockLand = true
        var looping = false
        var requestHeader: HashMap<String, String>? = null
        var danmakuEnable: Boolean = false
        var isDanmakuCycle: Boolean = false
        var mResolutionUrls: List<ResolutionUrl>? = null
        var mute = false
        var showScreenCast = false
        var liveStatusMode = 0
        // Each boolean option counts only when its value is exactly Boolean true, so "true" or 1
        // gives false. A present map with no lockLand key therefore gives false, unlike the true
        // default above.
        if (viewArgs is Map<*, *>) {
            // 本地文件优先，否则使用网络地址
            val filePath = (if (viewArgs["filePath"] != null) viewArgs["filePath"].toString() else "")
                .ifEmpty { viewArgs["url"].toString() }
            if (viewArgs["primaryColor"] != null)
                mPrimaryColor = viewArgs["primaryColor"].toString()
            if (viewArgs["userDanmakuColor"] != null)
                mUserDanmakuColor = viewArgs["userDanmakuColor"].toString()
            (viewArgs["title"] as? String)?.let { this@FzLivingVideoView.videoTitle = it }
            danmakuEnable = viewArgs["danmakuEnable"] == true
            playWithCache = viewArgs["playWithCache"] == true
            isDanmakuCycle = viewArgs["isDanmakuCycle"] == true
            mLockLand = viewArgs["lockLand"] == true
            mute = viewArgs["mute"] == true
            showScreenCast = viewArgs["showScreenCast"] == true
            looping = viewArgs["looping"] == true
            // Accepts an Int or a numeric string, so "2" gives 2; a missing or non-numeric value
            // such as "abc" gives 0.
            liveStatusMode = viewArgs["liveStatusMode"]?.toString()?.toIntOrNull() ?: 0

            // A missing key gives null headers; any value that is not a HashMap makes this cast
            // throw.
            requestHeader = viewArgs["requestHeader"] as HashMap<String, String>?

            (viewArgs["resolutionUrls"] as? List<*>)?.let { list ->
                mResolutionUrls = list
                    .map {
                        // Every entry must be a map. Missing url or resolution keys become the
                        // text "null" through toString.
                        val map = it as Map<*, *>
                        ResolutionUrl(
                            url = map["url"].toString(),
                            resolution = map["resolution"].toString(),
                            isDefault = map["isDefault"] == true
                        )
                    }
                // The playing URL is the first entry flagged isDefault, else the first entry; an
                // empty list falls back to filePath.
                val url = list.firstOrNull {
                    (it as Map<*, *>)["isDefault"] == true
                } as Map<*, *>? ?: list.firstOrNull() as Map<*, *>?
                mVideoUrl = if (url != null) url["url"].toString() else filePath
            } ?: run {
                // Without a resolutionUrls list, the local file or else the "url" argument is what
                // plays.
                mVideoUrl = filePath
            }

        }

        // The player reports mute and screen-cast changes through these lambdas, which pass the
        // value to Flutter as onMuteChanged and onScreenCast.
        mVideo = LivingVideoPlayer(
            activity,
            videoPlayerType,
            mPrimaryColor,
            mUserDanmakuColor,
            danmakuEnable,
            isDanmakuCycle,
            mResolutionUrls,
            mute = mute,
            liveStatusMode = liveStatusMode,
            onMuteChangedListener = { channel.invokeMethod("onMuteChanged", it) },
            showScreenCast = showScreenCast,
            onScreenCastCallBack = { channel.invokeMethod("onScreenCast", it) },
            playWithCache = playWithCache
        )

        // No cover image is set; the cover URL is always empty here.
        initVideo(mVideoUrl, "", lockLand = mLockLand, looping=looping, requestHeader = requestHeader)
    }

    /**
     * Playback starts only when Flutter first asks for the view, not during construction, and
     * starting sets the flags to playing.
     */
    override fun getView(): View {
        if (!hasCreate) {
            //直接播放
            mVideo.startPlayLogic()
            //reset manage
            isPlay = true
            isPause = false
            hasCreate = true
        }
        return mVideo
    }

    private fun initVideo(
        mVideoUrl: String,
        mCoverUrl: String,
        lockLand: Boolean,
        looping: Boolean,
        requestHeader: HashMap<String, String>?
    ) {
        // Gives the Android view the platform view id it was created with.
        mVideo.id = id

        //隐藏返回按钮
        mVideo.backButton.visibility = View.GONE

        //set builder
        mVideoOptions = GSYVideoOptionBuilder().apply {
            // With lockLand true, auto fullscreen by video size is turned off, so fullscreen stays
            // landscape. With lockLand false, the video's size decides.
            setIsTouchWiget(true)
                .setRotateViewAuto(true)
                .setLockLand(lockLand)
                .setAutoFullWithSize(!lockLand)
                .setNeedLockFull(true)
                .setLooping(looping)
                .setShowFullAnimation(false)
                .setReleaseWhenLossAudio(false)
                .setUrl(mVideoUrl)
                .setMapHeadData(requestHeader)
                .setCacheWithPlay(playWithCache)
                .setVideoAllCallBack(object : GSYSampleCallBack() {
                    // Playback reaching its end clears both flags and sends playDidEnd, so a later
                    // "play" restarts rather than resumes.
                    override fun onAutoComplete(url: String?, vararg objects: Any?) {
                        super.onAutoComplete(url, *objects)
                        this@FzLivingVideoView.isPlay = false;
                        this@FzLivingVideoView.isPause = false;
                        channel.invokeMethod("playDidEnd", null)
                    }

                    override fun onPrepared(url: String?, vararg objects: Any?) {
                        super.onPrepared(url, *objects)
                        this@FzLivingVideoView.isPlay = true;
                        this@FzLivingVideoView.isPause = false;
                    }

                    // An error clears isPlay but leaves isPause unchanged, and Flutter receives
                    // "error".
                    override fun onPlayError(url: String?, vararg objects: Any?) {
                        super.onPlayError(url, *objects)
                        this@FzLivingVideoView.isPlay = false;
                        channel.invokeMethod("error", null)
                    }

                    // Resuming from the inline player also resumes danmaku on mVideo.
                    override fun onClickResume(url: String?, vararg objects: Any?) {
                        super.onClickResume(url, *objects)
                        this@FzLivingVideoView.isPlay = true;
                        this@FzLivingVideoView.isPause = false;
                        mVideo.danmakuOnResume()
                    }

                    // In fullscreen, currentPlayer is the player actually on screen, so danmaku
                    // resumes there and not on the inline view.
                    override fun onClickResumeFullscreen(url: String?, vararg objects: Any?) {
                        super.onClickResumeFullscreen(url, *objects)
                        this@FzLivingVideoView.isPlay = true;
                        this@FzLivingVideoView.isPause = false;
                        (mVideo.currentPlayer as LivingVideoPlayer).danmakuOnResume()
                    }

                    // A stop click from the player UI marks the view paused and reaches Flutter as
                    // "pause", the same as the fullscreen variant below.
                    override fun onClickStop(url: String?, vararg objects: Any?) {
                        super.onClickStop(url, *objects)
                        this@FzLivingVideoView.isPlay = false;
                        this@FzLivingVideoView.isPause = true;
                        channel.invokeMethod("pause", null)
                    }

                    override fun onClickStopFullscreen(url: String?, vararg objects: Any?) {
                        super.onClickStopFullscreen(url, *objects)
                        this@FzLivingVideoView.isPlay = false;
                        this@FzLivingVideoView.isPause = true;
                        channel.invokeMethod("pause", null)
                    }

                    // On leaving fullscreen, Flutter is told first. Then the top bar and title are
                    // hidden, the controls are toggled, and after 400 ms a tap is simulated on
                    // mVideo.
                    override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                        super.onQuitFullscreen(url, *objects)
                        Log.e("exitFullScreen", " --- >>> onQuitFullscreen")
                        //先返回正常状态
                        channel.invokeMethod("exitFullScreen", null)
                        mVideo.getTopContainer().visibility = View.INVISIBLE
                        mVideo.titleTextView.visibility = View.INVISIBLE
                        mVideo.onClickUiToggle(null)

                        mVideo.postDelayed(Runnable { mVideo.onTap() }, 400)
                    }

                    override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
                        super.onEnterFullscreen(url, *objects)
                        channel.invokeMethod("enterFullScreen", null)
                    }
                })
                .build(mVideo as StandardGSYVideoPlayer)
        }

        // The fullscreen button always enters window fullscreen. It then shows the top bar and
        // title again, which onQuitFullscreen hid.
        mVideo.fullscreenButton.setOnClickListener {  //直接横屏
            mVideo.startWindowFullscreen(activity, true, true)

            //reset
            mVideo.getTopContainer().visibility = View.VISIBLE
            mVideo.titleTextView.visibility = View.VISIBLE
        }

        //设置标题
        mVideo.setTitle(videoTitle)

        //监听 Flutter 端方法调用
        channel.setMethodCallHandler { call, result ->
            when (call.method) {
                "fullScreen" -> {
                    // Returns true right after starting fullscreen, without waiting for the
                    // transition.
                    mVideo.startWindowFullscreen(this.activity, true, true)
                    result.success(true)
                }
                "tap" -> {
                    mVideo.onTap()
                    result.success(true)
                }
                "doubleTap" -> {
                    mVideo.onDoubleTap()
                    result.success(true)
                }
                "mute" -> {
                    // Mutes through this player's own manager; no branch here unmutes.
                    (mVideo.gsyVideoManager as CustomManager)
                        .setNeedMute(true)

                    result.success(true)
                }
                "addDanmaku" -> {
                    mVideo.insertDanmaku(call.arguments.toString())
                    result.success(true)
                }
                "setDanmakus" -> {
                    // The argument is cast without a check and must be a list of strings.
                    mVideo.setUpDanMakus(call.arguments as List<String>)
                    result.success(true)
                }
                "reloadPlayer" -> {
                    // Restarts through startPlayLogic and returns a text result rather than true.
                    // Unlike "replay", it leaves danmaku untouched.
                    isPlay = true;
                    isPause = false;
                    mVideo.startPlayLogic()
                    result.success("video reloadPlayer")

                }

                "replay" -> {
                    isPlay = true;
                    isPause = false;
                    mVideo.startPlayLogic()
                    mVideo.reSetDanMakus()
                    result.success(true)
                }
                "exitFullScreen" -> {
                    // The value returned by CustomManager.backFromWindowFull for this player's key
                    // is sent back to Flutter as the result.
                    val orientationUtils = CustomManager.backFromWindowFull(
                        this.activity,
                        mVideo.key
                    )
                    result.success(orientationUtils)
                }

                "updateLiveStateText" -> {
                    // A null argument passes null text to the player.
                    val text = call.arguments?.toString()
                    mVideo.updateLiveStateText(text)
                    result.success(true)
                }
                "pause", "stop" -> {
                    // "pause" and "stop" both only pause currentPlayer; neither releases it, so
                    // "play" can later resume.
                    mVideo.currentPlayer.onVideoPause()
                    isPlay = false;
                    isPause = true;
                    result.success("video stop")
                }
                "play" -> {
                    // isPause is captured before it is reset. After a pause, playback resumes from
                    // the current position; after the end or an error it restarts through
                    // startPlayLogic.
                    val isResume = isPause;
                    isPlay = true;
                    isPause = false;
                    if (isResume) {
                        mVideo.currentPlayer.onVideoResume(false)
                    } else {
                        mVideo.startPlayLogic()
                    }
                    result.success("video start")
                }
                "resume" -> {
                    mVideo.currentPlayer.onVideoResume(false)
                    isPlay = true;
                    isPause = false;
                    result.success("video resume")
                }
                "seek" -> {
                    // Seconds arrive as an Int, so 30 seeks to 30000 ms. Any other type is
                    // ignored, yet the call still reports success.
                    val second = call.arguments
                    if (second is Int) {
                        mVideo.seekTo(second * 1000L)
                    }
                    result.success(true)
                }
                "switchResolutionUrls" -> {
                    // Both switch calls set the flags to playing before the switch.
                    isPlay = true;
                    isPause = false;
                    var urls: List<ResolutionUrl> =
                        listOf()
                    if (call.arguments is List<*>) {
                        urls = (call.arguments as List<*>).map {
                            val map = it as Map<*, *>
                            ResolutionUrl(
                                url = map["url"].toString(),
                                resolution = map["resolution"].toString(),
                                isDefault = map["isDefault"] == true
                            )
                        }
                    }
                    // A non-list argument leaves urls empty.
                    mVideo.switchResolutionUrls(urls)
                    result.success(true)
                }
                "switchUrl" -> {
                    isPlay = true;
                    isPause = false;
                    // A null argument turns into the text "null" here.
                    mVideo.switchUrl(call.arguments?.toString().toString())
                    result.success(true)
                }
                "getProgress" -> {
                    // Milliseconds are converted to whole seconds by integer division, so 61500 ms
                    // gives 61.
                    result.success(mVideo.getCurrentPosition() / 1000)
                }
                "getTotal" -> {
                    result.success(mVideo.duration / 1000)
                }
                "release" -> {
                    // After release the handler is removed, so later channel calls reach no
                    // handler.
                    dispose()
                    result.success(true)
                }
                else -> {}
            }
        }

        // Registers this view for bottom-bar visibility, buffer-start and play-start events, which
        // it forwards to Flutter.
        mVideo.mOnBottomBarVisibleListener = this
        mVideo.onVideoStartBufferListener = this
        mVideo.onVideoPlayListener = this
        mVideo.currentPlayer
    }


    /**
     * Flags are set to paused before teardown, so shouldResumeAfterInterruption returns false from
     * here on.
     */
    override fun dispose() {
        if (isDisposed) return
        isDisposed = true
        isPlay = false;
        isPause = true;
        // The handler is removed before the player is released, so no Flutter call arrives while
        // teardown runs.
        channel.setMethodCallHandler(null)
        // Any exception from releasing is dropped. The finally block still runs onDisposed, so
        // listeners always hear of the disposal.
        try {
            CustomManager.releaseAllVideos(mVideo.key)
            mVideo.release()
            CustomManager.removeManager(mVideo.key)
        } catch (_: Exception) {
        } finally {
            onDisposed()
        }
    }

    /**
     * Visibility of the player controls is sent to Flutter as controlViewAppeared.
     */
    override fun onVisible(visible: Boolean) {
        channel.invokeMethod("controlViewAppeared", visible)
    }

    /**
     * Each buffering start is sent to Flutter as "buffered" without arguments.
     */
    override fun onVideoStartBuffer() {
        channel.invokeMethod("buffered", null)
    }

    /**
     * Play start from the player sets the playing flags and sends "playing".
     */
    override fun onVideoPlay() {
        isPlay = true;
        isPause = false;
        channel.invokeMethod("playing", null)
    }

    override val player: GSYVideoPlayer get() {
        return mVideo
    }

    override val playerArgs: Map<*, *>? get() {
        return if (viewArgs is Map<*, *>) viewArgs else null
    }

    /**
     * Reads the mute state from this player's own manager, the same one the "mute" call writes to.
     */
    override val isMute: Boolean get() {
        return (mVideo.gsyVideoManager as CustomManager).isNeedMute()
    }

    override fun playWithCache(): Boolean = playWithCache
    /**
     * True only while the view is not disposed, playing and not paused. For example, a stream
     * paused by Flutter before the interruption stays paused afterwards.
     */
    override fun shouldResumeAfterInterruption(): Boolean = !isDisposed && isPlay && !isPause
    override fun setOnDisposedListener(listener: () -> Unit) {
        onDisposed = listener
    }

    /**
     * Runs the inherited handling first, then reports "pause" to Flutter.
     */
    override fun onActivityAndVideoPause() {
        super.onActivityAndVideoPause()
        channel.invokeMethod("pause", null)
    }

    /**
     * Runs the inherited handling first, then reports "playing" to Flutter.
     */
    override fun onActivityAndVideoResume() {
        super.onActivityAndVideoResume()
        channel.invokeMethod("playing", null)
    }

    /**
     * Replays from the original creation arguments. It uses filePath or url and ignores any
     * resolution list, so a stream set up from resolutionUrls switches to that address.
     */
    override fun replay() {
        super.replay()

        if (viewArgs is Map<*, *>) {
            val filePath = if (viewArgs["filePath"] != null) viewArgs["filePath"].toString() else ""
            var mVideoUrl = filePath
            // An empty filePath falls back to the "url" argument, as in the constructor.
            if (filePath.isEmpty()) mVideoUrl = viewArgs["url"].toString()
            mVideo.switchUrl(mVideoUrl)
        }
    }
}
