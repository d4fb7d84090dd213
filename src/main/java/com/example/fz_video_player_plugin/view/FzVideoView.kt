/*
 * Wraps a VideoPlayer as a Flutter platform view that is driven over one MethodChannel in both
 * directions. The constructor reads the creation arguments and builds the player. It then applies
 * the playback options and callbacks, and installs a method-call handler through which Dart
 * pauses, seeks, switches sources and queries state. Player and UI events go back to Dart as
 * invokeMethod calls. The isPlay and isPause flags are updated by the callbacks, the handler and
 * the listener methods, and shouldResumeAfterInterruption reads them. Playback first starts when
 * getView is called, and dispose tears everything down once.
 */
package com.example.fz_video_player_plugin.view

import android.app.Activity
import android.opengl.GLSurfaceView
import android.view.View

import androidx.lifecycle.DefaultLifecycleObserver

import com.example.fz_video_player_plugin.FzPlayerType
import com.example.fz_video_player_plugin.bean.ResolutionUrl
import com.example.fz_video_player_plugin.custom.CustomGaussianBlurEffect
import com.example.fz_video_player_plugin.custom.GSYVideoGLViewCustomRender
import com.example.fz_video_player_plugin.custom.OnVideoPlayListener
import com.example.fz_video_player_plugin.custom.OnVideoStartBufferListener
import com.example.fz_video_player_plugin.player.OnBottomBarVisibleListener
import com.example.fz_video_player_plugin.player.VideoPlayer
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.render.glrender.GSYVideoGLViewBaseRender
import com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer

import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

/**
 * 播放器
 */
class FzVideoView(private val id: Int, private val viewArgs: Any?, private val channel: MethodChannel, private val activity: Activity, private var videoPlayerType: FzPlayerType = FzPlayerType.VIDEO) : PlatformView, DefaultLifecycleObserver, OnBottomBarVisibleListener, OnVideoStartBufferListener, OnVideoPlayListener, IVideoView {
    /**
     * Assigned in init before initVideo runs, so every later method and channel call can use it.
     */
    private val mVideo: VideoPlayer
    /**
     * Guards getView so playback is started only on the first request for the view.
     */
    private var hasCreate = false

    // 是否已经释放
    private var isDisposed = false
    /**
     * True after an explicit pause or stop. It lets "play" resume from the current position
     * instead of restarting.
     */
    private var isPause = false
    /**
     * True while playback is believed to be running. It is set by prepare, resume and play events
     * and cleared on completion, error, stop and dispose.
     */
    private var isPlay = false
    /**
     * Built in initVideo, which the constructor always calls, so it is initialised once
     * construction completes.
     */
    private lateinit var mVideoOptions: GSYVideoOptionBuilder
    private var videoTitle = ""
    /**
     * No-op until setOnDisposedListener replaces it. It runs at the end of dispose.
     */
    private var onDisposed: () -> Unit = {}
    /**
     * Read in init to choose the GL render type and again in initVideo to attach the blur filter,
     * so both steps depend on this one flag.
     */
    private var blurEnable = false
    /**
     * Flutter may call this repeatedly. Only the first call starts playback and marks the state as
     * playing; later calls just return the same player view.
     */
    override fun getView(): View {
        if (!hasCreate) {
            mVideo.startPlayLogic()
            isPlay = true
            isPause = false
            hasCreate = true
        }
        return mVideo
    }

    init {
        // Defaults used when viewArgs is not a map: empty URL, landscape lock on, speed 1.0 and
        // every other switch off.
        var url = ""
        videoTitle = ""
        onDisposed = {}
        var primaryColor = ""
        var danmakuColor = ""
        var danmakuEnable = false
        var speedEnable = false
        var isDanmakuCycle = false
        var lockLand = true
        var looping = false
        var mute = false
        var showScreenCast = false
        var requestHeader: HashMap<String, String>? = null
        var resolutionUrls: List<ResolutionUrl>? = null
        var keyFrames: List<*>? = null
        var seekTime = 0
        var speed = 1.0
        if (viewArgs is Map<*, *>) {
            primaryColor = (viewArgs["primaryColor"]?.toString() ?: "")
            danmakuColor = (viewArgs["userDanmakuColor"]?.toString() ?: "")
            (viewArgs["title"] as? String)?.let {
                videoTitle = it
            }
            // filePath wins over url. The url key is read only when filePath is missing or empty.
            url = viewArgs["filePath"]?.toString() ?: ""
            if (url.isEmpty()) {
                url = viewArgs["url"].toString()
            }
            // Each flag is true only for a boolean true. A missing key, null or a string such as
            // "true" gives false.
            danmakuEnable = viewArgs["danmakuEnable"] == true
            speedEnable = viewArgs["speedEnable"] == true
            isDanmakuCycle = viewArgs["isDanmakuCycle"] == true
            // lockLand defaults to true only when viewArgs is not a map. A map without this key
            // turns the lock off.
            lockLand = viewArgs["lockLand"] == true
            looping = viewArgs["looping"] == true
            mute = viewArgs["mute"] == true
            showScreenCast = viewArgs["showScreenCast"] == true
            requestHeader = viewArgs["requestHeader"] as HashMap<String, String>?
            val tempResolutionUrls = viewArgs["resolutionUrls"] as? List<*>
            if (!tempResolutionUrls.isNullOrEmpty()) {
                // Without a default entry the first resolution's URL is played, and that URL
                // replaces any filePath or url given. An empty list is treated like a missing
                // list.
                url = (tempResolutionUrls[0] as Map<*, *>)["url"].toString()
                // For example, entries [480p, 720p with isDefault true] play the 720p URL even
                // though 480p is first.
                val defaultUrl = tempResolutionUrls.firstOrNull { (it as Map<*, *>)["isDefault"] == true } as Map<*, *>?
                if (defaultUrl != null) {
                    url = defaultUrl["url"].toString()
                }
                resolutionUrls = tempResolutionUrls.map {
                    val pair = it as Map<*, *>
                    // Every entry becomes a ResolutionUrl, and isDefault is true only for a
                    // boolean true value.
                    ResolutionUrl(pair["url"].toString(), pair["resolution"].toString(), pair["isDefault"] == true)
                }
            }
            // Anything other than a list becomes null. Non-map entries are dropped later by
            // filterIsInstance when passed to the player.
            keyFrames = viewArgs["keyFrames"] as? List<*>
            // Only a positive Int counts. A Double such as 5.0, a negative or a missing value
            // gives 0. The value is in seconds and is converted to milliseconds in initVideo.
            seekTime = viewArgs["seekTime"].let {
                if (it is Int && it > 0) {
                    it
                } else {
                    0
                }
            }
            speed = viewArgs["speed"].let {
                var temp = 1.0
                // Any Number is compared as a Double, so an Int or Long speed from the channel
                // is accepted too. Only the six listed values are
                // accepted; anything else keeps 1.0.
                if (it is Number && it.toDouble() > 0) {
                    val speedList = listOf(0.5, 0.75, 1.0, 1.25, 1.5, 2.0)
                    if (speedList.contains(it.toDouble())) {
                        temp = it.toDouble()
                    } else {
                        println("倍速格式错误-> speed")
                    }
                }
                temp
            }
            blurEnable = viewArgs["blurEnable"] == true
        }
        // Static render-type setting applied before the VideoPlayer is constructed. Nothing in
        // this class resets it afterwards.
        if (blurEnable) {
            GSYVideoType.setRenderType(GSYVideoType.GLSURFACE)
        }
        mVideo = VideoPlayer(
            activity,
            videoPlayerType,
            primaryColor,
            danmakuColor,
            danmakuEnable,
            speedEnable,
            speed,
            isDanmakuCycle,
            resolutionUrls,
            keyFrames?.filterIsInstance<Map<*, *>>(),
            mute,
            showScreenCast,
            {
                // These three callbacks forward screen-cast, mute and speed changes from the
                // player to Dart under fixed method names.
                channel.invokeMethod("onScreenCast", it)
            },
            {
                channel.invokeMethod("onMuteChanged", it)
            },
            {
                channel.invokeMethod("onSpeedChanged", it)
            }
        )
        // No cover image is passed, and seekOnStart is always a non-null Int here.
        initVideo(url, "", lockLand, looping, requestHeader, seekTime, speed)
    }

    /**
     * Configures the player once during construction. It sets the global option list, the builder
     * options and callbacks, the fullscreen button, the blur setup, the channel handler and the
     * listeners, in that order.
     */
    private fun initVideo(url: String, coverImgUrl: String?, lockLand: Boolean, looping: Boolean, requestHeader: HashMap<String, String>?, seekOnStart: Int?, speed: Double) {
        val videoOptionModelList: MutableList<VideoOptionModel> = ArrayList<VideoOptionModel>()
        // 4: 播放器类别的选项
        videoOptionModelList.add(VideoOptionModel(4, "seek-at-start", 1))
        // Assigned on the shared GSYVideoManager instance, replacing its option list rather than
        // adding to it.
        GSYVideoManager.instance().optionModelList = videoOptionModelList
        // Gives the player view the same id as the platform view.
        mVideo.id = id
        mVideo.backButton.visibility = View.GONE
        mVideoOptions = GSYVideoOptionBuilder()
        if (seekOnStart != null) {
            // Seconds to milliseconds, for example seekTime 5 seeks to 5000 ms when playback
            // starts.
            mVideoOptions.setSeekOnStart((seekOnStart * 1000).toLong())
        }
        mVideoOptions
            .setIsTouchWiget(true)
            .setRotateViewAuto(true)
            .setLockLand(lockLand)
            .setAutoFullWithSize(!lockLand)
            .setNeedLockFull(true)
            .setShowFullAnimation(false)
            .setReleaseWhenLossAudio(false)
            .setUrl(url)
            .setMapHeadData(requestHeader)
            .setCacheWithPlay(playWithCache())
            .setSpeed(speed.toFloat())
            .setLooping(looping)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onAutoComplete(url: String?, vararg objects: Any) {
                    super.onAutoComplete(url, *objects)
                    // Completion resets both flags, so a later "play" call goes through
                    // startPlayLogic and restarts.
                    isPlay = false
                    isPause = false
                    channel.invokeMethod("playDidEnd", null)
                }

                override fun onPrepared(url: String?, vararg objects: Any) {
                    super.onPrepared(url, *objects)
                    isPlay = true
                    isPause = false
                }

                override fun onPlayError(url: String?, vararg objects: Any) {
                    super.onPlayError(url, *objects)
                    // isPause is left unchanged here, so after an error
                    // shouldResumeAfterInterruption is false either way.
                    isPlay = false
                    channel.invokeMethod("error", null)
                }

                override fun onClickResume(url: String?, vararg objects: Any) {
                    super.onClickResume(url, *objects)
                    isPlay = true
                    isPause = false
                    mVideo.danmakuOnResume()
                }

                override fun onClickResumeFullscreen(url: String?, vararg objects: Any) {
                    super.onClickResumeFullscreen(url, *objects)
                    isPlay = true
                    isPause = false
                    (mVideo.currentPlayer as VideoPlayer).danmakuOnResume()
                }

                override fun onClickStop(url: String?, vararg objects: Any) {
                    super.onClickStop(url, *objects)
                    isPlay = false
                    isPause = true
                    channel.invokeMethod("pause", null)
                }

                override fun onClickStopFullscreen(url: String?, vararg objects: Any) {
                    super.onClickStopFullscreen(url, *objects)
                    isPlay = false
                    isPause = true
                    channel.invokeMethod("pause", null)
                }

                // 退出全屏
                override fun onQuitFullscreen(url: String?, vararg objects: Any) {
                    super.onQuitFullscreen(url, *objects)
                    channel.invokeMethod("exitFullScreen", null)
                    // Top bar and title are hidden after leaving fullscreen and shown again by the
                    // fullscreen button. The controls are toggled, and then a tap is simulated 400
                    // ms later.
                    mVideo.getTopContainer().visibility = View.INVISIBLE
                    mVideo.titleTextView.visibility = View.INVISIBLE
                    mVideo.onClickUiToggle(null)
                    mVideo.postDelayed({
                        mVideo.onTap()
                    }, 400)
                }

                // 进入全屏
                override fun onEnterFullscreen(url: String?, vararg objects: Any) {
                    super.onEnterFullscreen(url, *objects)
                    channel.invokeMethod("enterFullScreen", null)
                }
            } as VideoAllCallBack?)
            .build(mVideo)

        // Captured so the click listener and channel handler can reach the activity.
        val view = this

        // Replaces the button's click handling. It enters window fullscreen and makes the top
        // container and title visible.
        mVideo.fullscreenButton.setOnClickListener {
            mVideo.startWindowFullscreen(view.activity, true, true)
            mVideo.getTopContainer().visibility = View.VISIBLE
            mVideo.titleTextView.visibility = View.VISIBLE
        }
        mVideo.setTitle(videoTitle)
        if (blurEnable) {
            // The filter, custom renderer and continuous GL redraw only take effect together with
            // the GLSURFACE render type set in init.
            mVideo.setEffectFilter(CustomGaussianBlurEffect(6f, 3) as GSYVideoGLView.ShaderInterface)
            mVideo.customGLRenderer = GSYVideoGLViewCustomRender() as GSYVideoGLViewBaseRender
            mVideo.setGLRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY)
        }
        // Every branch answers the Dart caller through result, and most branches also update
        // isPlay and isPause to match the action.
        channel.setMethodCallHandler { call, result ->
            when (call.method) {
                "stop" -> {
                    // Same as "pause", except that no "pause" event is sent back to Dart.
                    mVideo.currentPlayer.onVideoPause()
                    isPlay = false
                    isPause = true
                    result.success("video stop")
                }
                "pause" -> {
                    mVideo.currentPlayer.onVideoPause()
                    isPlay = false
                    isPause = true
                    channel.invokeMethod("pause", null)
                    result.success("video stop")
                }
                "play" -> {
                    // Read before the flags are overwritten. A paused video resumes from its
                    // position, while one that never started or has completed restarts through
                    // startPlayLogic.
                    val isCurrentlyPause = isPause
                    isPlay = true
                    isPause = false
                    if (isCurrentlyPause) {
                        mVideo.currentPlayer.onVideoResume(false)
                    } else {
                        mVideo.startPlayLogic()
                    }
                    result.success("video start")
                }
                "resume" -> {
                    mVideo.currentPlayer.onVideoResume(false)
                    isPlay = true
                    isPause = false
                    result.success("video stop")
                }
                "getProgress" -> {
                    // Milliseconds are divided down to whole seconds, for example 65432 ms gives
                    // 65.
                    result.success(mVideo.getCurrentPosition() / 1000)
                }

                "getTotal" -> {
                    result.success(mVideo.duration / 1000)
                }

                "getSize" -> {
                    // Returned as "width,height", for example "1920,1080".
                    result.success(mVideo.currentVideoWidth.toString() + "," + mVideo.currentVideoHeight.toString())
                }
                "getTitle" -> {
                    result.success(mVideo.getTitle())
                }
                "replay" -> {
                    isPlay = true
                    isPause = false
                    mVideo.startPlayLogic()
                    mVideo.reSetDanMakus()
                    result.success(true)
                }
                "setTitle" -> {
                    val title = call.arguments
                    if (title is String && title.isNotEmpty()) {
                        mVideo.switchTitle(title)
                        result.success(true)
                    } else {
                        result.success(false)
                    }
                }
                "doubleTap" -> {
                    mVideo.onDoubleTap()
                    result.success(true)
                }
                "tap" -> {
                    mVideo.onTap()
                    result.success(true)
                }
                "fullScreen" -> {
                    mVideo.startWindowFullscreen(view.activity, true, true)
                    result.success(true)
                }
                "exitFullScreen" -> {
                    // Returns the manager's result of leaving window fullscreen for this activity.
                    result.success(GSYVideoManager.backFromWindowFull(view.activity))
                }
                "setDanmakus" -> {
                    mVideo.setUpDanMakus(call.arguments as List<String>)
                    result.success(true)
                }
                "addDanmaku" -> {
                    mVideo.insertDanmaku(call.arguments.toString())
                    result.success(true)
                }
                "seek" -> {
                    val args = call.arguments
                    // Only an Int number of seconds seeks. Other argument types are ignored, but
                    // the call still reports true.
                    if (args is Int) {
                        mVideo.seekTo(args * 1000L)
                    }
                    result.success(true)
                }
                "switchResolutionUrls" -> {
                    isPlay = true
                    isPause = false
                    val args = call.arguments
                    val tempResolutionUrls = if (args is List<*>) {
                        args.map {
                            val pair = it as Map<*, *>
                            ResolutionUrl(pair["url"].toString(), pair["resolution"].toString(), pair["isDefault"] == true)
                        }
                    } else {
                        // A non-list argument switches to an empty resolution list.
                        emptyList()
                    }
                    mVideo.switchResolutionUrls(tempResolutionUrls)
                    result.success(true)
                }
                "switchUrl" -> {
                    val args = call.arguments
                    val tempUrl = args?.toString()
                    isPlay = true
                    isPause = false
                    mVideo.switchUrl(tempUrl.toString())
                    result.success(true)
                }
                "switchSpeed" -> {
                    val args = call.arguments
                    // Unlike the creation argument, only a Double is accepted here. An Int 1
                    // returns false, while 1.5 is passed on as "1.5X".
                    if (args is Double) {
                        val speedList = listOf(0.5, 0.75, 1.0, 1.25, 1.5, 2.0)
                        if (speedList.contains(args)) {
                            mVideo.switchSpeed((args.toString() + "X"))
                            result.success(true)
                        } else {
                            result.success(false)
                        }
                    } else {
                        result.success(false)
                    }
                }
                "getSpeed" -> {
                    // Reports the fullscreen player's speed when one exists, otherwise the inline
                    // player's speed.
                    result.success(mVideo.fullWindowPlayer?.speed ?: mVideo.speed)
                }
                "reloadPlayer" -> {
                    isPlay = true
                    isPause = false
                    mVideo.startPlayLogic()
                    result.success("video reloadPlayer")
                }
                "mute" -> {
                    // Sets the shared manager's mute flag, which isMute reads back. This branch
                    // only turns muting on.
                    GSYVideoManager.instance().isNeedMute = true
                    result.success(true)
                }
                "switchPlayerType" -> {
                    val args = call.arguments
                    if (args is Int) {
                        mVideo.switchViewType(FzPlayerType.getFzPlayerType(args))
                        result.success(true)
                    } else {
                        result.success(false)
                    }
                }
                "release" -> {
                    // dispose removes this handler, but the current call is still answered.
                    dispose()
                    result.success(true)
                }
                else -> {}
            }
        }
        mVideo.mOnBottomBarVisibleListener = this
        mVideo.onVideoStartBufferListener = this
        mVideo.onVideoPlayListener = this
    }

    /**
     * Runs its teardown at most once, guarded by isDisposed. The handler is detached first so no
     * further Dart calls reach a released player. Release errors are swallowed, and onDisposed
     * runs in finally whether or not release threw.
     */
    override fun dispose() {
        if (isDisposed) {
            return
        }
        isDisposed = true
        isPlay = false
        isPause = true
        channel.setMethodCallHandler(null)
        try {
            mVideo.currentPlayer.release()
        } catch (_: Exception) {
        } finally {
            onDisposed.invoke()
        }
    }

    /**
     * Forwards bottom-bar visibility to Dart as "controlViewAppeared" with the boolean.
     */
    override fun onVisible(visible: Boolean) {
        channel.invokeMethod("controlViewAppeared", visible)
    }

    override fun onVideoStartBuffer() {
        channel.invokeMethod("buffered", null)
    }

    /**
     * Marks playback as running whenever the player reports it has started playing, then tells
     * Dart "playing".
     */
    override fun onVideoPlay() {
        isPlay = true
        isPause = false
        channel.invokeMethod("playing", null)
    }

    override val player: GSYVideoPlayer get() {
        return mVideo
    }

    /**
     * Returns the raw creation map, or null when the creation arguments were not a map.
     */
    override val playerArgs: Map<*, *>? get() {
        if (viewArgs is Map<*, *>) {
            return viewArgs
        }
        return null
    }

    override val isMute: Boolean get() {
        return GSYVideoManager.instance().isNeedMute
    }

    /**
     * True only for a live view that was playing and not paused when asked, for example false
     * after "pause" or after completion.
     */
    override fun shouldResumeAfterInterruption(): Boolean = !isDisposed && isPlay && !isPause

    override fun setOnDisposedListener(listener: () -> Unit) {
        onDisposed = listener
    }

    override fun onActivityAndVideoPause() {
        // The interface's default behaviour runs first, and Dart is told "pause" afterwards.
        super.onActivityAndVideoPause()
        channel.invokeMethod("pause", null)
    }

    override fun onActivityAndVideoResume() {
        super.onActivityAndVideoResume()
        channel.invokeMethod("playing", null)
    }

    /**
     * After the default replay, the source is switched back to the creation filePath or url.
     * Unlike init, the resolution list is not consulted here.
     */
    override fun replay() {
        super.replay()
        val args = viewArgs
        if (args is Map<*, *>) {
            val filePath: String = (args["filePath"]?.toString() ?: "")
            val tempUrl: String = if (filePath.isEmpty()) {
                (args["url"].toString())
            } else {
                (filePath)
            }
            mVideo.switchUrl(tempUrl)
        }
    }


    /**
     * Passed to setCacheWithPlay in initVideo, so playback is always requested with caching.
     */
    override fun playWithCache(): Boolean = true
}
