/*
 * Hosts a GSY-based video player as a Flutter platform view, configured once from the creation
 * argument map and driven from Dart over the method channel. The init block reads scale mode and
 * looping, then initVideo builds the player options, installs a playback callback that reports
 * events back over the channel, and registers the channel handler. The isPlay and isPause flags
 * are shared by the callbacks and the channel commands; shouldResumeAfterInterruption reads them,
 * and "play" uses isPause to choose between resuming and restarting. Playback starts on the first
 * getView call, and dispose detaches the handler, releases the player and its manager, then runs
 * the disposal listener.
 */
package com.example.fz_video_player_plugin.view

import android.app.Activity
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import com.example.fz_video_player_plugin.custom.CustomManager
import com.example.fz_video_player_plugin.player.NormalVideoPlayer
import com.example.fz_video_player_plugin.player.OnBottomBarVisibleListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

class FzNormalVideoView(
    private val id: Int,
    private val viewArgs: Any?,
    private val channel: MethodChannel,
    private val activity: Activity
) : PlatformView, DefaultLifecycleObserver, OnBottomBarVisibleListener, IVideoView {

    /**
     * Set by the first getView so later calls return the same player without restarting playback.
     */
    private var hasCreate = false
    /**
     * Together with isPause: playing is (true, false), paused or stopped is (false, true), and
     * ended is (false, false).
     */
    private var isPlay = false
    private var isPause = false

    /**
     * Its key selects the CustomManager entry used by mute, exitFullScreen and dispose.
     */
    private val mVideo = NormalVideoPlayer(activity)

    private var mVideoOptions: GSYVideoOptionBuilder? = null

    /// Whether the platform view has already been disposed (guards dispose idempotency)
    private var isDisposed = false

    /// Callback invoked after dispose completes
    private var onDisposed: () -> Unit = {}

    override fun getView(): View {
        if (!hasCreate) {
            mVideo.startPlayLogic()
            isPlay = true
            isPause = false
            hasCreate = true
        }
        return mVideo
    }

    /**
     * Runs after the property initializers above, so mVideo, isDisposed and onDisposed already
     * exist when initVideo registers callbacks.
     */
    init {
        var looping = false
        if (viewArgs is Map<*, *>) {
            val scaleMode = viewArgs["scaleMode"]
            // Non-Int values are ignored and the player keeps its own scale mode.
            if (scaleMode != null && scaleMode is Int) {
                mVideo.setScaleMode(scaleMode)
            }
            // Only a Boolean true enables looping; a string such as "true" leaves it off.
            looping = viewArgs["looping"] == true
            val mute = viewArgs["mute"] == true
        }
        initVideo("", looping)
    }

    override fun onActivityAndVideoPause() {}
    override fun onActivityAndVideoResume() {}

    private fun initVideo(cover: String, looping: Boolean) {
        var url = ""
        var requestHeader: HashMap<String, String>? = null
        if (viewArgs is Map<*, *>) {
            // filePath wins over url; with neither key present, toString on the missing url gives
            // the text "null".
            if (viewArgs["filePath"] != null) {
                url = viewArgs["filePath"].toString()
            }
            if (url.isEmpty()) {
                url = viewArgs["url"].toString()
            }
            requestHeader = viewArgs["requestHeader"] as HashMap<String, String>?
        }
        mVideo.setId(id)
        mVideoOptions = GSYVideoOptionBuilder()
        // Touch gestures on, auto-rotate off, fullscreen locked to landscape, and the media cached
        // while playing; build applies all of it to mVideo.
        mVideoOptions!!.setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setLockLand(true)
            .setAutoFullWithSize(false)
            .setNeedLockFull(true)
            .setLooping(looping)
            .setShowFullAnimation(false)
            .setReleaseWhenLossAudio(false)
            .setUrl(url)
            .setMapHeadData(requestHeader)
            .setCacheWithPlay(true)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onAutoComplete(url: String?, vararg objects: Any?) {
                    super.onAutoComplete(url, *objects)
                    // Completion does not count as paused, so a later "play" restarts through
                    // startPlayLogic rather than resumeAfterPause.
                    isPlay = false
                    isPause = false

                    // Tells Dart that playback reached the end.
                    channel.invokeMethod("playDidEnd", null)
                }

                // Marks playing without notifying Dart; only user taps below send "playing".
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

                // Leaves isPause unchanged, so a later "play" still resumes if the view was paused
                // before the error.
                override fun onPlayError(url: String?, vararg objects: Any?) {
                    super.onPlayError(url, *objects)
                    isPlay = false
                    channel.invokeMethod("error", null)
                }

                // A stop from the player UI counts as paused, so the next "play" resumes instead
                // of restarting.
                override fun onClickStop(url: String?, vararg objects: Any?) {
                    super.onClickStop(url, *objects)
                    isPlay = false
                    isPause = true
                }
            })
            .build(mVideo)

        channel.setMethodCallHandler { call, result ->
            when (call.method) {
                "play" -> {
                    // Captured before the flags are reset. After "pause", wasPaused is true and
                    // playback resumes; after playDidEnd it is false and startPlayLogic restarts.
                    val wasPaused = isPause
                    isPlay = true
                    isPause = false
                    if (wasPaused) {
                        resumeAfterPause()
                    } else {
                        mVideo.startPlayLogic()
                    }
                    result.success("video start")
                }
                "resume" -> {
                    isPlay = true
                    isPause = false
                    resumeAfterPause()
                    result.success("video resume")
                }
                "stop", "pause" -> {
                    // "stop" and "pause" behave the same: the position is kept and the state
                    // becomes paused.
                    mVideo.getCurrentPlayer().onVideoPause()
                    isPlay = false
                    isPause = true
                    result.success("video stop")
                }
                "release" -> {
                    dispose()
                    result.success(true)
                }
                "reloadPlayer" -> {
                    isPlay = true
                    isPause = false
                    mVideo.startPlayLogic()
                    result.success("video reloadPlayer")
                }
                "getProgress" -> {
                    // Divides by 1000 to report seconds, the inverse of the scaling in seek.
                    val progress = mVideo.getCurrentPosition() / 1000
                    result.success(progress)
                }
                "getTotal" -> {
                    val total = mVideo.getDuration() / 1000
                    result.success(total)
                }
                "seek" -> {
                    // Only Int seconds are honoured, e.g. 30 seeks to 30000; other argument types
                    // are ignored, yet the call still answers true.
                    val seekTo = call.arguments
                    if (seekTo is Int) {
                        mVideo.seekTo(seekTo * 1000L)
                    }
                    result.success(true)
                }
                "replay" -> {
                    isPlay = true
                    isPause = false
                    mVideo.startPlayLogic()
                    result.success(true)
                }
                "mute" -> {
                    val muted = true
                    // Mute is set on the manager registered under this player's key.
                    CustomManager.getCustomManager(mVideo.getKey()).setNeedMute(muted)
                    result.success(true)
                }
                "fullScreen" -> {
                    mVideo.startWindowFullscreen(activity, true, true)
                    result.success(true)
                }
                "exitFullScreen" -> {
                    // Returns to Dart whatever backFromWindowFull reports.
                    val needBackToNoraml = CustomManager.backFromWindowFull(activity, mVideo.getKey())
                    result.success(needBackToNoraml)
                }
                else -> {}
            }
        }
    }

    /**
     * Safe to call twice: the flag stops a second pass. The handler is cleared first so Dart
     * commands no longer reach the player while it is released.
     */
    override fun dispose() {
        if (isDisposed) return
        isDisposed = true
        isPlay = false
        isPause = true
        channel.setMethodCallHandler(null)
        try {
            // The same key is used to release its videos, then the player, then the manager entry.
            CustomManager.releaseAllVideos(mVideo.getKey())
            mVideo.release()
            CustomManager.removeManager(mVideo.getKey())
        } catch (e: Exception) {
            // release failures are ignored
        } finally {
            // Runs even when a release step throws, so the listener is always notified.
            onDisposed()
        }
    }

    /**
     * Forwards bottom-bar visibility from NormalVideoPlayer to Dart.
     */
    override fun onVisible(visible: Boolean) {
        channel.invokeMethod("controlViewAppeared", visible)
    }

    override val player: GSYVideoPlayer
        get() = mVideo

    override val playerArgs: Map<*, *>?
        get() = viewArgs as? Map<*, *>

    /**
     * Reads the mute flag of the shared GSYVideoManager instance.
     */
    override val isMute: Boolean
        get() = GSYVideoManager.instance().isNeedMute()

    /**
     * Uses the same filePath-then-url choice as initVideo, also treating the text "null" as empty.
     */
    private fun isLiveStreamUrl(): Boolean {
        if (viewArgs !is Map<*, *>) return false

        var url = viewArgs["filePath"]?.toString() ?: ""
        if (url.isNullOrEmpty() || url == "null") {
            url = viewArgs["url"]?.toString() ?: ""
        }

        val lower = url.lowercase()
        return lower.contains(".m3u8") || lower.contains(".rtmp") || lower.contains(".flv")
    }

    private fun resumeAfterPause() {
        if (isLiveStreamUrl()) {
            // Live streams restart playback instead of resuming
            mVideo.startPlayLogic()
        } else {
            // The false argument is passed to GSY's onVideoResume for non-live media.
            mVideo.getCurrentPlayer().onVideoResume(false)
        }
    }

    /**
     * True only for a view that is not disposed and is in the playing state, unlike the interface
     * default, which asks the video manager.
     */
    override fun shouldResumeAfterInterruption(): Boolean {
        return !isDisposed && isPlay && !isPause
    }

    override fun setOnDisposedListener(listener: () -> Unit) {
        onDisposed = listener
    }

    // replay: switch the player to the configured file path or url
    override fun replay() {
        // Runs the interface's empty default before switching the source.
        super.replay()
        if (viewArgs is Map<*, *>) {
            val path = viewArgs["filePath"]?.toString()
            // An absent or empty filePath falls back to url, e.g. {"filePath": "", "url": "b.mp4"}
            // switches to "b.mp4".
            val pathStr = ((path ?: "").isEmpty()).let {
                if (it) viewArgs["url"].toString() else path!!
            }
            mVideo.switchUrl(pathStr)
        }
    }

    /**
     * Matches setCacheWithPlay(true) in initVideo.
     */
    override fun playWithCache(): Boolean {
        return true
    }
}
