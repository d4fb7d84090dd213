/*
 * Drives an ongoing media-control notification for a Flutter app through the "audioplay_plugin"
 * method channel. Calls from Dart update shared state (title, cover url, play flag, single-track
 * flag), then rebuild the notification's custom expanded and collapsed RemoteViews and post them
 * again under one fixed id. Button taps come back as broadcasts to an inner receiver, which
 * changes local state, sends an event back over the same channel for most actions, and redraws the
 * views. The cover is downloaded on a background thread, scaled to at most 320 px and painted in
 * afterwards. An activity must be attached before any notification call, and showAudioNotification
 * must run before the other update calls.
 */
package com.galvovex.audioplay_plugin

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Build
import android.widget.RemoteViews
import android.widget.Toast

import androidx.core.app.NotificationCompat

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/** AudioplayPlugin */
class AudioplayPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {
  /// The MethodChannel that will the communication between Flutter and native Android
  private lateinit var channel : MethodChannel
  /**
   * Kept in the companion, so the context of the most recently attached activity is shared by
   * every instance. The receiver's filter accepts only these action strings, and each button gets
   * its own action and request code, so their PendingIntents stay separate.
   */
  companion object{
    lateinit var mActivity:Activity
    lateinit var mContext:Context
    const val CHANNEL = "com.galvovex.mymusic"
     const val ACTION_LIKE = "com.galvovex.mymusic.like"
     const val ACTION_PREVIOUS = "com.galvovex.mymusic.previous"
     const val ACTION_PLAY = "com.galvovex.mymusic.play"
     const val ACTION_NEXT = "com.galvovex.mymusic.next"
     const val ACTION_LYRIC = "com.galvovex.mymusic.lyric"
     const val ACTION_CLOSE = "com.galvovex.mymusic.close"
     /**
      * Every notify call uses this one id, so it replaces the same notification instead of adding
      * another, and cancel removes it.
      */
     const val NOTIFICATION_ID = 1000086
    const val REQUEST_CODE_LIKE = 1
     const val REQUEST_CODE_PREVIOUS = 2
     const val REQUEST_CODE_PLAY = 3
     const val REQUEST_CODE_NEXT = 4
     const val REQUEST_CODE_LYRIC = 5
     const val REQUEST_CODE_CLOSE = 6
  }


  /**
   * Guards registerBroadcast and unRegisterBroadcast. The receiver is registered at most once, and
   * it is only unregistered while registered, because unregistering a receiver that is not
   * registered throws.
   */
  var hasRegisterReceiver = false
  /**
   * When true, a previous or next tap shows a toast instead of reaching Dart, and both views show
   * the disabled previous and next icons.
   */
  var singleFlag = false
  /**
   * The first updateNotify builds this, and later updates reuse it: they replace its content views
   * and post the same object again.
   */
  private var notification: Notification? = null
  /**
   * Holds the scaled cover from updateRemoteImage. Every rebuild creates fresh RemoteViews, so
   * this copy lets the cover be painted again without a new download. refreshData clears it when
   * the url changes.
   */
  var imgBitmap: Bitmap? = null

  /**
   * isPlay drives the play/pause icon and the receiver's toggle. isPlaying only holds the value
   * passed to showAudioNotification, which is then copied into isPlay.
   */
  var isPlay = true
  var title = ""
  /**
   * oldImgUrl is the url of the last cover that loaded successfully. updateRemoteImage starts a
   * download only when nothing has loaded yet or this differs from imgUrl.
   */
  var imgUrl = ""
  var oldImgUrl = ""
  var isPlaying = true
  /**
   * The background cover loader checks this flag, so a download that finishes after a close does
   * not post the notification again.
   */
  var isShow = true

  /**
   * The receiver is only set by registerBroadcast. The two view fields are set by the remoteView
   * getters during updateNotify. The manager is only set by showNotification.
   */
  lateinit var receiver: NotificationClickReceiver
  lateinit var mNotificationManager: NotificationManager
  lateinit var mRemoteViews: RemoteViews
  lateinit var mSmallRemoteViews: RemoteViews


  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // This one channel carries both directions: incoming calls reach onMethodCall, and
    // NotificationClickReceiver sends button events out through it.
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "audioplay_plugin")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "getPlatformVersion" -> {
        result.success("Android ${android.os.Build.VERSION.RELEASE}")
      }
      "showAudioNotification" -> {
        // Each !! throws if an argument is missing. The catch prints the error, and the call still
        // replies with success.
        try {
          isPlay = true
          title=call.argument<String>("title")!!
          imgUrl=call.argument<String>("imageUrl")!!
          singleFlag=call.argument<Boolean>("singleFlag")!!
          isPlaying=call.argument<Boolean>("isPlaying")!!
          isPlay=isPlaying
          // updateNotify calls registerBroadcast as well; the hasRegisterReceiver guard turns that
          // second call into a no-op.
          registerBroadcast()
          showNotification()
        } catch (e: Exception) {
          e.printStackTrace()
        }
        result.success("showAudioNotification")
      }
      "refreshData" -> {
        // refreshData, pause, play, previous and next all go through updateNotify, which needs
        // mNotificationManager from showNotification. previous and next only set isPlay and
        // redraw; they send nothing back over the channel.
        isPlay = true
        title = call.argument<String>("title")!!
        val newImgUrl = call.argument<String>("imageUrl")!!
        if(newImgUrl!=imgUrl){        //cover changed, drop the cached bitmap
          imgUrl=newImgUrl
          imgBitmap=null
        }
        // If the url is unchanged, the cached imgBitmap is kept, and updateRemoteView paints it
        // onto the new views.
        updateNotify()
        result.success("refreshData")
      }
      "pause" -> {
        isPlay = false
        updateNotify()
        result.success("pause")
      }
      "play" -> {
        isPlay = true
        updateNotify()
        result.success("play")
      }
      "previous" -> {
        isPlay = true
        updateNotify()
        result.success("previous")
      }
      "next" -> {
        isPlay = true
        updateNotify()
        result.success("next")
      }
      "clearNotification", "close" -> {
        // Both method names end the session. The notification is cancelled if the manager exists,
        // isShow stops a pending cover download from posting it again, and the receiver is
        // released.
        isPlay = false
        isShow = false
        if (::mNotificationManager.isInitialized) {
          mNotificationManager.cancel(NOTIFICATION_ID)
        }
        unRegisterBroadcast()
        result.success("close")
      }

      else -> {
        result.notImplemented()
      }
    }
  }

  private fun registerBroadcast() {
    // Uses mContext, so an activity must already be attached.
    if (hasRegisterReceiver) return
    receiver = NotificationClickReceiver()
    val intentFilter = IntentFilter()
    intentFilter.apply {
      addAction(ACTION_LIKE)
      addAction(ACTION_PREVIOUS)
      addAction(ACTION_PLAY)
      addAction(ACTION_NEXT)
      addAction(ACTION_LYRIC)
      addAction(ACTION_CLOSE)
    }
    // From API 33, a receiver registered at runtime must declare whether it is exported. Not
    // exported means only this app's own broadcasts, such as the button PendingIntents, reach it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      mContext.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
    } else {
      mContext.registerReceiver(receiver, intentFilter)
    }
    hasRegisterReceiver = true
  }

  private fun unRegisterBroadcast() {
    try {
      if (hasRegisterReceiver) {
        // The flag check and the catch let this run twice without failing, as happens when a close
        // is followed by an activity detach.
        if (::receiver.isInitialized) mContext.unregisterReceiver(receiver)
        hasRegisterReceiver = false
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /** Forwards notification button clicks to the Flutter side. */
  inner class NotificationClickReceiver : BroadcastReceiver() {

    /**
     * Runs once for each button tap. For previous and next, isPlay is set before the redraw, so
     * the icon shows pause for the new track.
     */
    override fun onReceive(context: Context, intent: Intent?) {
      when (intent?.action) {
        ACTION_LIKE ->
          channel.invokeMethod("audio_like",null)
        ACTION_PREVIOUS -> {
          if (!singleFlag) {
            isPlay = true
            channel.invokeMethod("audio_previous",null)
            updateNotify()
          }else{
            Toast.makeText(mContext,"没有上一首",Toast.LENGTH_SHORT).show()
          }
        }

        ACTION_PLAY -> {
          // Example: with isPlay true, Dart receives audio_pause, isPlay becomes false, and
          // updateNotify swaps the icon to the play drawable.
          if (isPlay) {
            channel.invokeMethod("audio_pause",null)
          } else {
            channel.invokeMethod("audio_play",null)
          }
          isPlay = !isPlay
          updateNotify()
        }

        ACTION_NEXT -> {
          if (!singleFlag) {
            isPlay = true
            channel.invokeMethod("audio_next",null)
            updateNotify()
          }else{
            Toast.makeText(mContext,"没有下一首",Toast.LENGTH_SHORT).show()
          }
        }
        ACTION_LYRIC ->
          channel.invokeMethod("lyric",null)
        ACTION_CLOSE -> {
          // First the notification is cancelled and isShow set to false, then Dart is told, then
          // this receiver is unregistered. hasRegisterReceiver is reset, so a later
          // showAudioNotification registers it again.
          cancelNotification()
          channel.invokeMethod("close",null)
          unRegisterBroadcast()
        }
        else -> {}
      }
    }

  }

  private fun showNotification() {
    mNotificationManager = mContext
      .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Notification channels exist from API 26. Creating a channel again with the same id does not
    // add a duplicate, so repeated shows only call this again.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val name = "播放控制"
      val importance = NotificationManager.IMPORTANCE_DEFAULT
      val channel =
        NotificationChannel(CHANNEL, name, importance)
      mNotificationManager.createNotificationChannel(channel)
    }
    updateNotify()
  }

  private fun updateNotify() {
    // mContext is the attached activity, so this intent reopens that activity's class.
    val intent = Intent(mContext, mContext.javaClass)

    val flag: Int
    val contentIntent: PendingIntent    //opens the app when the notification is tapped
    // From API 31, every PendingIntent must state its mutability. The content intent is only read
    // when the notification is first built.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      flag = PendingIntent.FLAG_IMMUTABLE
      contentIntent = PendingIntent.getActivity(
        mContext,
        1, intent, flag
      )
    } else {
      flag = 0
      contentIntent = PendingIntent.getActivity(
        mContext,
        0, intent, flag
      )
    }

    // Built once and reused: the remoteView and smallRemoteView getters run only here, which is
    // what first initializes mRemoteViews and mSmallRemoteViews. Later calls swap in fresh views
    // and re-post.
    if (notification == null) {
      notification = NotificationCompat.Builder(mContext, CHANNEL)
        .setWhen(System.currentTimeMillis())
        .setSmallIcon(R.drawable.ic_launcher)
        .setAutoCancel(false)
        .setOngoing(true)
        .setNotificationSilent()
        .setPriority(3)
        .setCustomBigContentView(remoteView)
        .setCustomContentView(smallRemoteView)
        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        .setDefaults(NotificationCompat.DEFAULT_ALL)
        .setChannelId(CHANNEL)
        .setContentIntent(contentIntent)
        .build()
    } else {
      // New RemoteViews replace the old ones, so nothing from earlier updates carries over unless
      // updateRemoteView writes it again.
      notification?.bigContentView = remoteView
      notification?.contentView = smallRemoteView
    }
    // Must follow the block above, since it writes into the views created there.
    updateRemoteView()
    registerBroadcast()
    mNotificationManager.notify(NOTIFICATION_ID, notification)
    isShow = true
    // Runs after notify, so the title and buttons appear at once and the loader thread fills in
    // the cover later.
    updateRemoteImage()
  }

  private fun updateRemoteImage() {
    //load the cover in the background only when the url changed
    if (oldImgUrl == "" || oldImgUrl != imgUrl) {
      val thread = Thread {
        val bitmap = getBitmap(imgUrl)
        if (bitmap != null) {
          //scale down so the longer side is at most 320px
          if (bitmap.width > 320 || bitmap.height > 320) {
            val matrix = Matrix()
            // The longer side sets the scale. For example, 640x480 gets 320/640 = 0.5 and becomes
            // 320x240, while 200x500 gets 320/500 = 0.64 and becomes 128x320.
            if (bitmap.width > bitmap.height) {
              matrix.postScale(320f / bitmap.width, 320f / bitmap.width)
            } else {
              matrix.postScale(320f / bitmap.height, 320f / bitmap.height)
            }
            imgBitmap = Bitmap.createBitmap(
              bitmap,
              0,
              0,
              bitmap.width,
              bitmap.height,
              matrix,
              true
            )

          } else {
            imgBitmap = bitmap
          }
          mRemoteViews.setImageViewBitmap(R.id.songIv, imgBitmap)
          mSmallRemoteViews.setImageViewBitmap(R.id.songIv, imgBitmap)
          if(isShow)
            mNotificationManager.notify(NOTIFICATION_ID, notification)
          // Set only on success, so a failed download is tried again on the next update while the
          // url stays the same.
          oldImgUrl = imgUrl
        } else {
          // On failure both views get the default drawable, and imgBitmap keeps its previous
          // value.
          mRemoteViews.setImageViewResource(R.id.songIv, R.drawable.mipush_small_notification)
          mSmallRemoteViews.setImageViewResource(R.id.songIv, R.drawable.mipush_small_notification)
          if(isShow)
            mNotificationManager.notify(NOTIFICATION_ID, notification)
        }
      }
      thread.start()
    }
  }

  //expanded notification view
  private val remoteView: RemoteViews
    get() {
      // Each read builds a new RemoteViews and stores it in mRemoteViews, so earlier settings are
      // dropped. One manufacturer string gets its own layout.
      if (Build.MANUFACTURER == "Xiaomi") {
        mRemoteViews = RemoteViews(
          mContext.packageName,
          R.layout.view_notify_xiaomi
        )
      } else {
        mRemoteViews =
          RemoteViews(mContext.packageName, R.layout.view_notify)
      }
      return mRemoteViews
    }

  //collapsed notification view
  private val smallRemoteView: RemoteViews
    get() {
      // Like remoteView, each read inflates a new collapsed view and replaces mSmallRemoteViews.
      mSmallRemoteViews =
        RemoteViews(mContext.packageName, R.layout.view_notify_small)
      return mSmallRemoteViews
    }

  /**
   * Called on every update, so all text, icons and click targets are written each time on the
   * views attached by updateNotify.
   */
  private fun updateRemoteView() {
    updateSmallRemoteView()
    mRemoteViews.setTextViewText(
      R.id.songNameTv,
      title
    )
    if (isPlay) {
      mRemoteViews.setImageViewResource(
        R.id.playIv,
        R.drawable.note_btn_pause_white
      )
    } else {
      mRemoteViews.setImageViewResource(
        R.id.playIv,
        R.drawable.note_btn_play_white
      )
    }
    // Only the disabled icons are set here. Each update starts from freshly inflated views, so
    // when singleFlag is false the layout's own icons show.
    if (singleFlag) {    //single track: grey out previous/next
      mRemoteViews.setImageViewResource(R.id.previousIv, R.drawable.note_btn_pre_white_unable)
      mRemoteViews.setImageViewResource(R.id.nextIv, R.drawable.note_btn_next_white_unable)
    }
    // Skipped while imgBitmap is null, for example right after refreshData changes the url, so the
    // old cover does not appear for a new track.
    if (imgBitmap != null) {
      mRemoteViews.setImageViewBitmap(R.id.songIv, imgBitmap)
    }
    // Before API 31, FLAG_UPDATE_CURRENT refreshes an existing PendingIntent with the same request
    // code and action. Each intent carries only an action, and the receiver's filter matches on
    // it.
    val flag: Int
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      flag = PendingIntent.FLAG_IMMUTABLE
      mRemoteViews.setOnClickPendingIntent(
        R.id.previousIv, PendingIntent.getBroadcast(
          mContext, REQUEST_CODE_PREVIOUS, Intent(
            ACTION_PREVIOUS
          ), flag
        )
      )
      mRemoteViews.setOnClickPendingIntent(
        R.id.playIv, PendingIntent.getBroadcast(
          mContext, REQUEST_CODE_PLAY, Intent(
            ACTION_PLAY
          ), flag
        )
      )
      mRemoteViews.setOnClickPendingIntent(
        R.id.nextIv, PendingIntent.getBroadcast(
          mContext, REQUEST_CODE_NEXT, Intent(
            ACTION_NEXT
          ), flag
        )
      )
      mRemoteViews.setOnClickPendingIntent(
        R.id.closeIv, PendingIntent.getBroadcast(
          mContext, REQUEST_CODE_CLOSE, Intent(
            ACTION_CLOSE
          ), flag
        )
      )
    } else {
      flag = PendingIntent.FLAG_UPDATE_CURRENT
      mRemoteViews.setOnClickPendingIntent(
        R.id.previousIv, PendingIntent.getBroadcast(
          mContext, REQUEST_CODE_PREVIOUS, Intent(
            ACTION_PREVIOUS
          ), flag
        )
      )
      mRemoteViews.setOnClickPendingIntent(
        R.id.playIv, PendingIntent.getBroadcast(
          mContext, REQUEST_CODE_PLAY, Intent(
            ACTION_PLAY
          ), flag
        )
      )
      mRemoteViews.setOnClickPendingIntent(
        R.id.nextIv, PendingIntent.getBroadcast(
          mContext, REQUEST_CODE_NEXT, Intent(
            ACTION_NEXT
          ), flag
        )
      )
      mRemoteViews.setOnClickPendingIntent(
        R.id.closeIv, PendingIntent.getBroadcast(
          mContext, REQUEST_CODE_CLOSE, Intent(
            ACTION_CLOSE
          ), flag
        )
      )
    }
  }
  /**
   * Does the same as the expanded-view code on mSmallRemoteViews. The title goes to
   * small_songNameTv, and the buttons and cover use the same ids.
   */
  private fun updateSmallRemoteView() {
    mSmallRemoteViews.setTextViewText(
      R.id.small_songNameTv,
      title
    )
    if (isPlay) {
      mSmallRemoteViews.setImageViewResource(
        R.id.playIv,
        R.drawable.note_btn_pause_white
      )
    } else {
      mSmallRemoteViews.setImageViewResource(
        R.id.playIv,
        R.drawable.note_btn_play_white
      )
    }
    if (singleFlag) {    //single track: grey out previous/next
      mSmallRemoteViews.setImageViewResource(R.id.previousIv, R.drawable.note_btn_pre_white_unable)
      mSmallRemoteViews.setImageViewResource(R.id.nextIv, R.drawable.note_btn_next_white_unable)
    }
    if (imgBitmap != null) {
      mSmallRemoteViews.setImageViewBitmap(R.id.songIv, imgBitmap)
    }
    val flag: Int
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      flag = PendingIntent.FLAG_IMMUTABLE
      mSmallRemoteViews.setOnClickPendingIntent(
        R.id.previousIv, PendingIntent.getBroadcast(
          mContext, REQUEST_CODE_PREVIOUS, Intent(
            ACTION_PREVIOUS
          ), flag
        )
      )
      mSmallRemoteViews.setOnClickPendingIntent(
        R.id.playIv, PendingIntent.getBroadcast(
          mContext, REQUEST_CODE_PLAY, Intent(
            ACTION_PLAY
          ), flag
        )
      )
      mSmallRemoteViews.setOnClickPendingIntent(
        R.id.nextIv, PendingIntent.getBroadcast(
          mContext, REQUEST_CODE_NEXT, Intent(
            ACTION_NEXT
          ), flag
        )
      )
      mSmallRemoteViews.setOnClickPendingIntent(
        R.id.closeIv, PendingIntent.getBroadcast(
          mContext, REQUEST_CODE_CLOSE, Intent(
            ACTION_CLOSE
          ), flag
        )
      )
    } else {
      flag = PendingIntent.FLAG_UPDATE_CURRENT
      mSmallRemoteViews.setOnClickPendingIntent(
        R.id.previousIv, PendingIntent.getBroadcast(
          mContext, REQUEST_CODE_PREVIOUS, Intent(
            ACTION_PREVIOUS
          ), flag
        )
      )
      mSmallRemoteViews.setOnClickPendingIntent(
        R.id.playIv, PendingIntent.getBroadcast(
          mContext, REQUEST_CODE_PLAY, Intent(
            ACTION_PLAY
          ), flag
        )
      )
      mSmallRemoteViews.setOnClickPendingIntent(
        R.id.nextIv, PendingIntent.getBroadcast(
          mContext, REQUEST_CODE_NEXT, Intent(
            ACTION_NEXT
          ), flag
        )
      )
      mSmallRemoteViews.setOnClickPendingIntent(
        R.id.closeIv, PendingIntent.getBroadcast(
          mContext, REQUEST_CODE_CLOSE, Intent(
            ACTION_CLOSE
          ), flag
        )
      )
    }
  }

  //downloads the cover image
  private fun getBitmap(imgUrl: String): Bitmap? {
    // A blank url returns null without any network access, so the loader falls back to the default
    // image.
    return if (imgUrl.isBlank()) null else {
      var inputStream: InputStream? = null
      var baos: ByteArrayOutputStream? = null
      try {
        val url = URL(imgUrl)
        val urlConnection = url.openConnection() as HttpURLConnection
        urlConnection.requestMethod = "GET"
        // Only the read timeout is set (2000 ms); connect uses the default timeout.
        urlConnection.readTimeout = 2000
        urlConnection.connect()
        // Only HTTP 200 is decoded; any other code falls through to null. The body is copied into
        // memory in 8192-byte chunks, and decodeByteArray returns null for data it cannot decode.
        if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
          inputStream = urlConnection.inputStream
          baos = ByteArrayOutputStream()
          val bufSize = 1024 * 8
          val buf = ByteArray(bufSize)
          var len: Int
          while (inputStream.read(buf).also { len = it } != -1) {
            baos.write(buf, 0, len)
          }
          val data = baos.toByteArray()
          // This return exits getBitmap directly, and the finally block still closes both streams.
          return BitmapFactory.decodeByteArray(data, 0, data.size)
        }
        null
      } catch (e: Exception) {
        // Any failure, such as a malformed url or an I/O error, is printed and becomes null.
        e.printStackTrace()
        null
      } finally {
        try {
          inputStream?.close()
        } catch (e: IOException) {
          e.printStackTrace()
        }
        try {
          baos?.close()
        } catch (e: IOException) {
          e.printStackTrace()
        }
      }
    }
  }

  /**
   * Called by the close button. The manager check is needed because the manager only exists after
   * showNotification.
   */
  fun cancelNotification() {
    if (::mNotificationManager.isInitialized) {
      isShow = false
      mNotificationManager.cancel(NOTIFICATION_ID)
    }

  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
  }

  /**
   * mContext is set here. If a notification was shown and not closed, the receiver is registered
   * again, so the buttons keep working after the activity is recreated.
   */
  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    mContext=binding.activity
    mActivity=binding.activity
    if (isShow && ::mNotificationManager.isInitialized) registerBroadcast()
  }

  /**
   * Config changes use the full detach and attach path: the receiver is released from the old
   * activity's context and registered on the new one.
   */
  override fun onDetachedFromActivityForConfigChanges() {
    onDetachedFromActivity()
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    onAttachedToActivity(binding)
  }

  /**
   * Releases the receiver registered on the activity context; button taps do nothing until an
   * activity attaches again.
   */
  override fun onDetachedFromActivity() {
    unRegisterBroadcast()
  }
}
