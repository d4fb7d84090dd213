package com.example.fz_record_plugin.fz_record_plugin.audioRecordUtil

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Records the microphone as 16 kHz mono 16-bit PCM into a WAV file, one recording at a time.
 */
class FzAudioRecord private constructor(private val context: Context) {

  companion object {
    private const val RATE = 16000
    private const val BYTES_PER_SECOND = RATE * 2
    private const val HEADER_SIZE = 44

    @Volatile
    private var instance: FzAudioRecord? = null

    @JvmStatic
    fun getInstance(context: Context): FzAudioRecord =
      instance ?: synchronized(this) {
        // Holds the application context, so the singleton keeps no Activity alive.
        instance ?: FzAudioRecord(context.applicationContext).also { instance = it }
      }
  }

  /**
   * At least 100 ms of audio per read: 32000 B/s / 10 = 3200 bytes.
   */
  private val bufferSize = maxOf(
    AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT),
    BYTES_PER_SECOND / 10
  )
  private var record: AudioRecord? = null
  private var worker: Thread? = null
  private var file: File? = null
  @Volatile
  private var recording = false
  @Volatile
  private var dataBytes = 0L

  /** Starts recording into path (a new file in the cache directory when path is null or empty). */
  @SuppressLint("MissingPermission")
  @Synchronized
  fun start(path: String?) {
    // Ends and finalises a running recording before the shared AudioRecord is reused.
    if (recording) stop()
    val target = if (path.isNullOrEmpty()) File(context.cacheDir, "record_${System.currentTimeMillis()}.wav") else File(path)
    target.parentFile?.mkdirs()
    // Kept between recordings until release().
    val rec = record ?: AudioRecord(
      MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize
    ).also { record = it }
    val out = RandomAccessFile(target, "rw")
    out.setLength(0)
    // Placeholder header. The real one needs the final data size and is written when the worker
    // ends.
    out.write(ByteArray(HEADER_SIZE))
    file = target
    dataBytes = 0
    recording = true
    rec.startRecording()
    val startedAt = System.nanoTime() / 1_000_000
    worker = Thread {
      out.use {
        val buffer = ByteArray(bufferSize)
        while (recording) {
          val read = rec.read(buffer, 0, buffer.size)
          if (read <= 0) break
          it.write(buffer, 0, read)
          dataBytes += read
          // read blocks on a device; when it returns sooner, wait until the audio read has played out.
          val ahead = dataBytes * 1000 / BYTES_PER_SECOND - (System.nanoTime() / 1_000_000 - startedAt)
          // For example, 32000 bytes read 600 ms after start is 1000 ms of audio, so the loop
          // sleeps 400 ms.
          if (ahead > 0) Thread.sleep(ahead)
        }
        rec.stop()
        it.seek(0)
        // dataBytes no longer changes at this point.
        it.write(wavHeader(dataBytes))
      }
    }.also { it.start() }
  }

  /** Ends the recording; gives {path, duration (ms)}, or null when nothing was being recorded. */
  @Synchronized
  fun stop(): Any? {
    if (!recording) return null
    recording = false
    // Waits for the worker so the header is written and dataBytes is final before the duration is
    // computed. For example, 48000 bytes gives 1500 ms.
    worker?.join()
    worker = null
    return mapOf("path" to file?.path, "duration" to dataBytes * 1000 / BYTES_PER_SECOND)
  }

  /** Ends the recording and deletes its file. */
  @Synchronized
  fun distory() {
    stop()
    file?.delete()
    file = null
  }

  /** Ends the recording and frees the microphone. */
  @Synchronized
  fun release() {
    stop()
    // The next start() builds a new AudioRecord.
    record?.release()
    record = null
  }

  /**
   * 44-byte PCM header. The RIFF size is data + 36, block align is 2 bytes and samples are 16
   * bits. Sizes go through toInt, so they hold up to 2^31 - 1 bytes, about 18.6 hours at 32000
   * B/s.
   */
  private fun wavHeader(dataSize: Long): ByteArray =
    ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN)
      .put("RIFF".toByteArray()).putInt((dataSize + HEADER_SIZE - 8).toInt()).put("WAVE".toByteArray())
      .put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(RATE).putInt(BYTES_PER_SECOND)
      .putShort(2).putShort(16)
      .put("data".toByteArray()).putInt(dataSize.toInt())
      .array()
}
