/*
 * Shows a full-screen GSY video player as a Flutter platform view, set up from creation arguments
 * and driven over a method channel. The constructor reads the color and looping options, builds
 * the player and configures its source, headers and callbacks, and getView starts playback on the
 * first call. Player callbacks and channel commands both update isPlay and isPause, which decide
 * how "play" behaves and what shouldResumeAfterInterruption returns. Callbacks tell Dart
 * "playing", "playDidEnd" and "close", and dispose clears the channel handler, releases the player
 * and then runs the disposal listener once.
 */
package com.example.fz_video_player_plugin.view

import android.app.Activity
import android.view.View

import androidx.lifecycle.DefaultLifecycleObserver

import com.example.fz_video_player_plugin.player.FullScreenVideoPlayer
import com.example.fz_video_player_plugin.player.OnCloseTapListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer

import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

class FzFullVideoView internal constructor(
    private val id: Int,
    private val viewArgs: Any?,
    private val channel: MethodChannel,
    private val activity: Activity
) : PlatformView,
    DefaultLifecycleObserver,
    OnCloseTapListener,
    IVideoView {

    /**
     * The player view returned by getView; every channel command and callback acts on it or on its
     * current player.
     */
    private val mVideo: FullScreenVideoPlayer
    private var mVideoOptions: GSYVideoOptionBuilder? = null
    /**
     * Makes dispose run its work only once, even if both Dart's "release" and the platform call
     * it.
     */
    private var isDisposed = false
    /**
     * isPlay and isPause are written by both the player callbacks and the channel handlers, so the
     * two stay in step whichever side changed playback.
     */
    private var isPlay = false
    private var isPause = false
    /**
     * Ensures startPlayLogic runs only on the first getView call, so later calls return the same
     * view without restarting it.
     */
    private var hasCreate = false
    /**
     * A no-op until setOnDisposedListener replaces it, and it runs at the end of dispose.
     */
    private var onDisposed: () -> Unit = {}

    init {
        var primaryColor = ""
        var looping = false
        if (viewArgs is Map<*, *>) {
            primaryColor = viewArgs["primaryColor"]?.toString() ?: ""
            // Only a real Boolean true enables looping, so a string "true" or the number 1 leaves
            // it off.
            looping = viewArgs["looping"] == true
        }
        mVideo = FullScreenVideoPlayer(activity, primaryColor)
        initVideo("", looping)
    }

    override fun getView(): View {
        if (!hasCreate) {
            mVideo.startPlayLogic()
            isPause = false
            isPlay = true
        }

        hasCreate = true
        return mVideo
    }

    private fun initVideo(cover: String?, looping: Boolean) {
        var url = ""
        var mapHeadData: HashMap<String, String>? = null
        if (viewArgs is Map<*, *>) {
            // filePath wins when present and non-empty, otherwise url is used, so {filePath: "",
            // url: "a.mp4"} plays "a.mp4".
            url = if (viewArgs["filePath"] != null) viewArgs["filePath"].toString() else ""

            if (url.isEmpty()) {
                url = viewArgs["url"].toString()
            }
            mapHeadData = viewArgs["requestHeader"] as HashMap<String, String>?

        }
        mVideo.id = id

        // The builder is kept in mVideoOptions, and build applies all these settings to mVideo.
        GSYVideoOptionBuilder()
            .also { mVideoOptions = it }
            .setIsTouchWiget(false)
            .setRotateViewAuto(false)
            .setLockLand(true)
            .setAutoFullWithSize(true)
            .setNeedLockFull(true)
            .setLooping(looping)
            .setReleaseWhenLossAudio(false)
            .setShowFullAnimation(false)
            .setUrl(url)
            .setMapHeadData(mapHeadData)
            .setCacheWithPlay(true)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                // A finished video is recorded as stopped, not paused. Because of that, a later
                // "play" calls startPlayLogic instead of taking the resume branch.
                override fun onAutoComplete(url: String?, vararg objects: Any?) {
                    super.onAutoComplete(url, *objects)
                    isPlay = false
                    isPause = false
                    channel.invokeMethod("playDidEnd", null)
                }

                // Marks the state as playing once the source is ready, without sending anything to
                // Dart.
                override fun onPrepared(url: String?, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    isPlay = true
                    isPause = false
                }

                override fun onClickStartIcon(url: String?, vararg objects: Any?) {
                    super.onClickStartIcon(url, *objects)
                    isPlay = true
                    isPause = false
                    channel.invokeMethod("playing", null)
                }

                override fun onClickResume(url: String?, vararg objects: Any?) {
                    super.onClickResume(url, *objects)
                    isPlay = true
                    isPause = false
                    channel.invokeMethod("playing", null)
                }

                override fun onClickResumeFullscreen(url: String?, vararg objects: Any?) {
                    super.onClickResumeFullscreen(url, *objects)
                    isPlay = true
                    isPause = false
                    channel.invokeMethod("playing", null)
                }

                override fun onClickStartThumb(url: String?, vararg objects: Any?) {
                    super.onClickStartThumb(url, *objects)
                    isPlay = true
                    isPause = false
                    channel.invokeMethod("playing", null)
                }

                // Records the state as paused, so a later "play" resumes instead of starting over.
                override fun onClickStop(url: String?, vararg objects: Any?) {
                    super.onClickStop(url, *objects)
                    isPlay = false
                    isPause = true
                }
            })
            .build(mVideo)

        mVideo.setMOnCloseTapListener(this)

        channel.setMethodCallHandler { call, result ->
            when (call.method) {
                "getTotal" -> {
                    // Converts the duration from milliseconds to whole seconds by truncation, so
                    // 95500 becomes 95.
                    result.success(mVideo.duration / 1000)
                }

                "mute" -> {
                    // The mute flag lives on the shared GSYVideoManager, not on this view, and
                    // isMute reads it back from there.
                    GSYVideoManager.instance().isNeedMute = true
                    result.success(true)
                }

                "getProgress" -> {
                    result.success((mVideo.currentPosition) / 1000)
                }

                "seek" -> {
                    // The argument is in seconds and becomes milliseconds, so 12 seeks to 12000. A
                    // non-Int argument is ignored, but the call still reports true.
                    val progress = call.arguments;
                    if (progress is Int) {
                        mVideo.seekTo(progress * 1000L)
                    }
                    result.success(true)
                }

                "release" -> {
                    dispose()
                    result.success(true)
                }

                "stop", "pause" -> {
                    // "stop" and "pause" both only pause, leaving the state the same as
                    // onClickStop does, so "play" can resume later.
                    mVideo.currentPlayer.onVideoPause()
                    isPlay = false
                    isPause = true
                    result.success("video stop")
                }

                "resume" -> {
                    mVideo.currentPlayer.onVideoResume(false)
                    isPause = false
                    isPlay = true
                    result.success("video stop")
                }

                "replay" -> {
                    isPause = false
                    isPlay = true
                    mVideo.startPlayLogic()
                    result.success(true)
                }

                "play", "start" -> {
                    // Saves the old isPause before overwriting it, because the branch must see the
                    // previous state. After a pause it resumes, and after completion or before any
                    // pause it starts again from the source.
                    val currentIsPause = isPause
                    isPause = false
                    isPlay = true
                    if (currentIsPause) {
                        mVideo.currentPlayer.onVideoResume(false)
                    } else {
                        mVideo.startPlayLogic()
                    }
                    result.success("video start")
                }

                "reloadPlayer" -> {
                    isPause = false
                    isPlay = true
                    mVideo.startPlayLogic()
                    result.success("video reloadPlayer")
                }

                "exitFullScreen" -> {
                    // Returns to Dart whether the manager left window full-screen mode.
                    result.success(GSYVideoManager.backFromWindowFull(activity))
                }
            }
        }
    }

    override fun dispose() {
        if (isDisposed) return
        isDisposed = true
        isPlay = false
        isPause = true
        // The handler is cleared before release, so no more commands reach a player that is being
        // released.
        channel.setMethodCallHandler(null)

        try {
            // Any exception from release is swallowed, and finally still runs the disposal
            // listener.
            mVideo.currentPlayer.release()
        } catch (_: Exception) {
        } finally {
            onDisposed.invoke()
        }
    }

    /**
     * Passes the player's close tap on to Dart as "close".
     */
    override fun onCloseTap() {
        channel.invokeMethod("close", null)
    }

    override val player get() = mVideo as GSYVideoPlayer

    override val playerArgs get() = viewArgs as? Map<*, *>

    override val isMute: Boolean get() {
        return GSYVideoManager.instance().isNeedMute ?: false
    }

    override fun shouldResumeAfterInterruption(): Boolean {
        // True only while this view is live and marked as playing. After "pause" or a finished
        // video it is false, so playback is not resumed.
        return !isDisposed && isPlay && !isPause
    }

    override fun setOnDisposedListener(listener: () -> Unit) {
        onDisposed = listener
    }

    override fun playWithCache(): Boolean {
        return true
    }

    /**
     * Chooses filePath or url by the same rule as initVideo and switches the player to it. It does
     * nothing when viewArgs is not a map.
     */
    override fun replay() {
        if (viewArgs is Map<*, *>) {
            var url =
                if (viewArgs["filePath"] != null) viewArgs["filePath"].toString() else ""

            if (url.isEmpty()) {
                url = viewArgs["url"].toString()
            }
            mVideo.switchUrl(url)
        }
    }
}
