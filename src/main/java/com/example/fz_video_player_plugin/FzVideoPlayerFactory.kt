/*
 * Creates the Flutter platform views for video players and tracks them by view id so the app's
 * pause and resume can act on the right one. create picks the view class from "playerType", may
 * switch the player engine from "playManager", and gives each view its own
 * "plugins/fz_video_player_<id>" channel. onPause records the view it paused and sets hasPaused,
 * then may open a floating window 200 ms later; onResume closes that window and resumes the
 * recorded view, seeking to where the floating player stopped. Floating-window events go to Dart
 * on the "fz_float_video_manger" channel.
 */
package com.example.fz_video_player_plugin

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.animation.BounceInterpolator

import com.example.fz_video_player_plugin.custom.CustomManager
import com.example.fz_video_player_plugin.floating.FloatPlayerView
import com.example.fz_video_player_plugin.floating.OnFloatWindowListener
import com.example.fz_video_player_plugin.floating.floatUtil.FloatWindow
import com.example.fz_video_player_plugin.view.FzFullVideoView
import com.example.fz_video_player_plugin.view.FzLivingVideoView
import com.example.fz_video_player_plugin.view.FzNormalVideoView
import com.example.fz_video_player_plugin.view.FzVideoView
import com.example.fz_video_player_plugin.view.IVideoView
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

class FzVideoPlayerFactory (private val messenger: BinaryMessenger, private val activity: Activity) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    /**
     * These three fields describe the view paused by onPause; onResume and removeVideoView both
     * clear them.
     */
    private var currentPauseVideoId: Int? = null
    // 用于保存视频id与IVideoView对象的映射关系
    private val videoViewMap = mutableMapOf<Int, IVideoView>()
    private var currentPauseVideo: IVideoView? = null
    //视频类播放器
    private var currentPauseVideoManager:GSYVideoViewBridge?=null

    private var floatVideoChannel: MethodChannel = MethodChannel(messenger, "fz_float_video_manger")
    private var floatPlayerView: FloatPlayerView? = null
    /**
     * -1 means no position; hideFloating stores the floating player's position here and onResume
     * seeks to it only when it is above 0.
     */
    private var currentPositionFromFloat:Long=-1L
    //是否已在后台暂停
    private var hasPaused=false


    /**
     * Without a map, or with a non-Int playerType, the type stays VIDEO; e.g.
     * {"playerType":3,"playManager":1} gives LIVE with Exo2PlayerManager. A missing or non-Int
     * playManager leaves the engine as it was set before.
     */
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        var playerType = FzPlayerType.VIDEO
        if (args is Map<*, *>) {
            args["playerType"].let {
                if (it is Int) {
                    playerType = FzPlayerType.getFzPlayerType(it)
                }
            }
            args["playManager"].let {
                if (it is Int) {
                    if(it==1){
                        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
                    }else{
                        //默认GSYVideoManager  ijkVideoPlayerManager
                        PlayerFactory.setPlayManager(IjkPlayerManager::class.java)
                    }
                }
            }
        }
        // NORMAL is the only type reaching the else branch, giving FzNormalVideoView.
        val iVideoView: IVideoView = when (playerType) {
            FzPlayerType.FULLSCREEN_VIDEO -> FzFullVideoView(viewId, args, MethodChannel(messenger, "plugins/fz_video_player_$viewId"), activity)
            FzPlayerType.LIVE,FzPlayerType.LIVE_PLAYBACK,FzPlayerType.TV ->  FzLivingVideoView(viewId, args, MethodChannel(messenger, "plugins/fz_video_player_$viewId"), activity,playerType)
            FzPlayerType.VIDEO,FzPlayerType.LIST_VIDEO,FzPlayerType.FLOAT -> FzVideoView(viewId, args, MethodChannel(messenger, "plugins/fz_video_player_$viewId"), activity,playerType)
            else ->
                FzNormalVideoView(viewId, args, MethodChannel(messenger, "plugins/fz_video_player_$viewId"), activity)
        }
        // 销毁时移除映射关系
        iVideoView.setOnDisposedListener {
            removeVideoView(viewId)
        }
        videoViewMap[viewId] = iVideoView
        // Each IVideoView class built above must also be a PlatformView or this cast throws.
        return iVideoView as PlatformView
    }

    // 根据视频id移除对应的IVideoView对象
    private fun removeVideoView(viewId: Int) {
        // The pause state is cleared when the removed view was the paused one, matched by id or by
        // object, so onResume cannot resume a disposed view. When the id was unknown and no view
        // is recorded, null equals null and the state is reset too.
        val removedVideoView = videoViewMap.remove(viewId)
        if (currentPauseVideoId!= null && currentPauseVideoId == viewId ||(currentPauseVideo==removedVideoView)) {
            currentPauseVideoId = null
            currentPauseVideo= null
            currentPauseVideoManager=null
            hasPaused=false
        }
    }

    // 暂停正在播放（或需恢复）的视频，并按需开启悬浮小窗
    fun onPause() {
        // mutableMapOf keeps insertion order, so the newest playing view wins; only if none is
        // playing does the newest view that should resume after interruption get chosen. E.g. view
        // 1 playing and view 2 wanting resume gives view 1.
        val lastVideoView =  videoViewMap.entries.toList().lastOrNull { it.value.player.gsyVideoManager.isPlaying } ?: videoViewMap.entries.toList().lastOrNull { it.value.shouldResumeAfterInterruption() }

        if (lastVideoView!=null){
            currentPauseVideoId = lastVideoView.key
            currentPauseVideo = lastVideoView.value
            val videoManager = lastVideoView.value.player.gsyVideoManager
            currentPauseVideoManager = videoManager
            hasPaused = true
            if (videoManager != null){
                videoManager.pause()
                lastVideoView.value.onActivityAndVideoPause()
                val args=lastVideoView.value.playerArgs
                // The floating window opens only when the view's args contain
                // floatingWindowPlayEnable set to true.
                if (args?.get("floatingWindowPlayEnable") == true) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        //确保不是锁屏
                        if (isScreenLocked()) return@postDelayed
                        // The delay may outlive the pause, so locking, an onResume or a different
                        // recorded view each cancel the window.
                        if (!hasPaused) return@postDelayed
                        if (currentPauseVideoId!=null){
                            if (currentPauseVideoId!=lastVideoView.key) return@postDelayed
                            showFloating(videoManager,lastVideoView.value.isMute,lastVideoView.value.playWithCache())

                        }

                    }, 200)
                }
            }
        }
    }

    fun onStop() {
    }

    //app从后台返回前台
    fun onResume() {
        // Does nothing unless onPause recorded a pause since the last resume.
        if (!hasPaused) return

        hasPaused=false
        //隐藏小窗播放
        hideFloating()
        // The view is looked up again by id, so a view disposed meanwhile gives null; the
        // hideFloating call just before has already stored the floating position.
        currentPauseVideo = currentPauseVideoId?.let{ videoViewMap.get(it)}
        currentPauseVideoManager = currentPauseVideo?.player?.gsyVideoManager
        currentPauseVideoId=null
        if (currentPauseVideo != null&&currentPauseVideo!!.shouldResumeAfterInterruption()) {
            // Exceptions are swallowed, and the finally block clears the state even on the early
            // return for live streams.
            try {
                //恢复播放时手动调用onVideoResume回调
                if (currentPositionFromFloat>0L){
                    //直播
                    val url=currentPauseVideo!!.playerArgs?.get("url").toString()
                    // A URL containing ".m3u8" or ".rtmp" in any case is replayed instead of
                    // sought; e.g. position 5000 with "a.M3U8" replays, while "a.mp4" seeks to
                    // 5000 and starts.
                    if (url.lowercase().contains(".m3u8")||url.lowercase().contains(".rtmp")){
                        //直播直接重新播放
                        (currentPauseVideo!!).replay()
                        currentPauseVideoManager?.listener()?.onVideoResume()
                        (currentPauseVideo!!).onActivityAndVideoResume()
                        return
                    }else{
                        currentPauseVideoManager?.seekTo(currentPositionFromFloat)
                    }
                }
                currentPauseVideoManager?.start()
                currentPauseVideoManager?.listener()?.onVideoResume()
                (currentPauseVideo!!).onActivityAndVideoResume()
            }catch (e: Exception){
            }finally {
                currentPauseVideo=null
                currentPauseVideoManager=null
                currentPositionFromFloat=-1L
            }

        }else{
            // A view that should not resume is left paused; only the saved state is dropped.
            currentPauseVideo=null
            currentPauseVideoManager=null
            currentPositionFromFloat=-1L
        }
    }

    fun hasPermission(context: Context): Boolean {
        // Overlay permission, without which no floating window is shown.
        return Settings.canDrawOverlays(context)
    }

    //判断设备是否处于锁屏状态
    private fun isScreenLocked(): Boolean {
        val keyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?
        return keyguardManager?.inKeyguardRestrictedInputMode() ?: false
    }

    /**
     * Without overlay permission Dart gets "noFloatVideoPermission" and no window is built.
     */
    private fun showFloating(videoManager: GSYVideoViewBridge, isMute: Boolean,playWithCache: Boolean) {
        if(!hasPermission(activity)){
            floatVideoChannel.invokeMethod("noFloatVideoPermission", null)
            return
        }
        if(activity.isFinishing||isScreenLocked()) return

        // Width over height, or 1 when either is unknown; 1920x1080 gives about 1.78, so the
        // height factor 0.4/1.78 is about 0.225 and the window keeps the video's shape.
        var ratio = if(videoManager.videoWidth > 0&&videoManager.videoHeight>0)
            videoManager.videoWidth.toFloat()/videoManager.videoHeight
        else 1f



        // The floating player takes over the same source at the current position; a null or empty
        // source means no window and no "startFloatVideo".
        var videoUrl:String?=videoManager.player.mediaPlayer.dataSource
        var videoPosition:Long= videoManager.player.mediaPlayer.currentPosition
        if (videoUrl!=null&&videoUrl.isNotEmpty()){
            floatPlayerView = FloatPlayerView(activity, videoUrl,videoPosition,isMute,playWithCache)

            // Playback end and the close button only close the window, while tapping back to the
            // app also reopens the activity.
            floatPlayerView?.setOnFloatWindowPlayEndListener(object :OnFloatWindowListener{
                override fun onPlayEnd(duration: Long) {
                    currentPositionFromFloat=duration
                    hideFloating(false)

                }

                override fun onTapClose() {
                    //点击小窗关闭按钮
                    hideFloating(false)
                }

                override fun onTapBackToApp() {
                    //点击小窗返回app
                    hideFloating(true)
                }
            })

            floatPlayerView?.let {
                FloatWindow.with(activity.applicationContext)
                    .setView(it)
                    .setWidth(0, 0.4f)
                    .setHeight(0, 0.4f/ratio)
                    .setX(0, 0.8f)
                    .setY(1, 0.008f)
                    .setMoveType(3)
                    .setFilter(false)
                    .setMoveStyle(500, BounceInterpolator())
                    .build()
            }
            FloatWindow.get().show()

            floatVideoChannel.invokeMethod("startFloatVideo", null)
        }

    }

    private fun hideFloating(needStartActivity:Boolean=false) {
        // A no-op when no window is open, which lets onResume call it unconditionally.
        if (floatPlayerView==null) return

        // The floating players are released before the "float" manager's position is read and
        // saved for onResume.
        floatPlayerView?.release()
        CustomManager.getCustomManager("float").releaseMediaPlayer()
        currentPositionFromFloat=CustomManager.getCustomManager("float").currentPosition
        FloatWindow.get().hide()
        FloatWindow.destroy()
        floatPlayerView = null

        if (needStartActivity){
            // An intent for the activity's own class brings the app back to the front.
            val intent: Intent = Intent(activity, activity.javaClass)
            activity.startActivity(intent)
        }
        // Dart is told the floating window ended whichever way it was closed.
        floatVideoChannel.invokeMethod("endFloatVideo", null)
    }


}
