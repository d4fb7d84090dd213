package flutterexample

import android.os.Looper
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Plays the Dart program on an engine: calls the plugins' channels and hears what they call back. */
class DartSide(engine: FlutterEngine, private val log: Boolean = false) {
  private val messenger = engine.dartExecutor.dartMessenger

  /** Calls the plugins made on the channels given to [listen], as "channel.method". */
  val heard = mutableListOf<Pair<String, MethodCall>>()

  /** One answer: "success", "error" or "notImplemented", with its value (or error code and message). */
  class Reply {
    var kind: String? = null
    var value: Any? = null
    var message: String? = null
    override fun toString() = if (kind == "success") "$value" else "$kind $value ${message ?: ""}".trim()
  }

  fun listen(vararg channels: String) {
    for (name in channels) {
      // Every method on these channels is answered with success(null), whatever its name.
      MethodChannel(messenger, name).setMethodCallHandler { call, result ->
        heard += name to call
        if (log) println("  plugin -> Dart  $name.${call.method}(${call.arguments})")
        result.success(null)
      }
    }
  }

  fun call(channel: String, method: String, arguments: Any? = null): Reply {
    val reply = Reply()
    if (log) println("Dart -> plugin  $channel.$method(${arguments ?: ""})")
    MethodChannel(messenger, channel).invokeMethod(method, arguments, object : MethodChannel.Result {
      override fun success(result: Any?) = answer(reply, "success", result, null)
      override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
        answer(reply, "error", errorCode, errorMessage)
      override fun notImplemented() = answer(reply, "notImplemented", null, null)
    })
    // Only replies already due on the main looper arrive before return; a reply needing other
    // threads or time comes later, so callers poll kind via awaitUntil.
    idle()
    return reply
  }

  private fun answer(reply: Reply, kind: String, value: Any?, message: String?) {
    // A Result may be answered once; a second answer throws.
    check(reply.kind == null) { "second reply" }
    reply.value = value
    reply.message = message
    // kind last, so a caller polling kind != null finds value and message already filled.
    reply.kind = kind
    if (log) println("  reply  $reply")
  }

  /** Runs the main thread's due work. */
  fun idle() = shadowOf(Looper.getMainLooper()).idle()

  /** Lets time pass (main-thread clock and real threads) until done() holds, at most 10 s. */
  fun awaitUntil(done: () -> Boolean): Boolean {
    // 500 rounds: 500 × 20 ms = 10 s of real sleep, while the main-thread clock moves 500 × 50 ms
    // = 25 s.
    repeat(500) {
      if (done()) return true
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
      Thread.sleep(20)
    }
    // Returns false on timeout instead of throwing, so a missed condition does not fail the run.
    return done()
  }

  /**
   * Matches "channel.method" exactly, as heard is filled.
   */
  fun heard(name: String) = heard.any { "${it.first}.${it.second.method}" == name }
}
