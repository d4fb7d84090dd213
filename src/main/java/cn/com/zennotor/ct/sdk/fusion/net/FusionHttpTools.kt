/*
 * Sends POST requests to the SDK's API and turns the JSON replies into feed lists or topic
 * details. It also downloads images to files. loadFeeds picks an endpoint and body style for a
 * feed type, and loadFeedsInner runs httpRequest inside a suspended continuation; loadTopic calls
 * httpRequest directly. httpRequest builds a JSON body when requestType is 0 and a multipart body
 * for any other value, then writes it, requires status 200 and parses the reply. downloadImg
 * shares a URL-keyed flag map so that only one caller downloads a given URL while the others wait.
 * The network calls block the calling thread.
 */
package cn.com.zennotor.ct.sdk.fusion.net

import cn.com.zennotor.ct.sdk.CtSdk
import cn.com.zennotor.ct.sdk.fusion.TopicInfo
import cn.com.zennotor.ct.sdk.fusion.model.IFeedType
import cn.com.zennotor.ct.sdk.fusion.parseJsonForFeeds
import cn.com.zennotor.ct.sdk.fusion.parseJsonForTopic
import cn.com.zennotor.ct.sdk.helper.decodeBase64
import java.io.BufferedInputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import org.json.JSONStringer

internal object FusionHttpTools {

    /** The API base; the system property "ctsdk.baseUrl" points the SDK's API at another server, e.g. one on this machine. */
    private fun baseUrl() = System.getProperty("ctsdk.baseUrl") ?: "aHR0cHM6Ly96dXVsLmd4cmIuY29tLmNuLw==".decodeBase64()

    /**
     * Computed once on first use, so every multipart body and its Content-Type header carry the
     * same boundary for the life of the process.
     */
    private val BOUNDARY by lazy {
        "----${System.currentTimeMillis()}"
    }

    /**
     * Download state per URL for downloadImg: true while one caller is downloading it, false when
     * idle. Entries are never removed.
     */
    private val map = ConcurrentHashMap<String, Boolean>()

    /** 生成formdata 形式的 Connection */
    private fun getFormDataConnection(url: String): HttpURLConnection {
        return ((URL(url).openConnection()) as HttpURLConnection).also {
            it.apply {
                connectTimeout = 5000
                readTimeout = 5000
                requestMethod = "POST"
                doOutput = true
                doInput = true
                // The boundary here must match the one buildRequestData writes; both read
                // BOUNDARY.
                setRequestProperty("Content-Type", "multipart/form-data; boundary=$BOUNDARY")
                setRequestProperty("Accept-Language", "zh-CN,zh;q=0.8")
                setRequestProperty("Accept", "application/json")
                setRequestProperty("Range", "bytes=")
                // The connection is opened here, before any body exists; httpRequest writes the
                // body later through getOutputStream.
                connect()
            }
        }
    }

    /** 生成json 形式的 Connection */
    private fun getJsonConnection(url: String): HttpURLConnection {
        return ((URL(url).openConnection()) as HttpURLConnection).also {
            it.apply {
                connectTimeout = 5000
                readTimeout = 5000
                requestMethod = "POST"
                doOutput = true
                doInput = true
                setRequestProperty("Content-Type", "application/json; utf-8")
                setRequestProperty("Accept", "application/json")
                setRequestProperty("Accept-Language", "zh-CN,zh;q=0.8")
                setRequestProperty("Range", "bytes=")
                connect()
            }
        }
    }

    /**
     * Each entry becomes one part, with its value written via toString. For example, {"page" to 1}
     * gives "--B\r\nContent-Disposition: form-data; name=\"page\"\r\n\r\n1\r\n--B--\r\n". An empty
     * map yields only the closing boundary line.
     */
    private fun buildRequestData(data: Map<String, Any>): String {
        val stringBuilder = StringBuilder()
        data.forEach {
            stringBuilder.append("--" + BOUNDARY).append("\r\n")
                .append("Content-Disposition: form-data; name=\"${it.key}\"\r\n\r\n")
                .append(it.value).append("\r\n")
        }
        return stringBuilder.append("--" + BOUNDARY + "--").append("\r\n").toString()
    }

    /**
     * Produces one flat JSON object with a key per map entry. Values go through
     * JSONStringer.value, so their JSON form depends on their type.
     */
    private fun buildRequestJsonData(data: Map<String, Any>): String {
        val jsonsBer = JSONStringer().apply {
            `object`()
            for (entry in data) {
                key(entry.key).value(entry.value)
            }
            endObject()
        }
        return jsonsBer.toString()
    }

    /****************************************************
     *  注意： 此处会阻塞发起网络请求，必须在 Dispatchers.IO 线程运行
     ****************************************************/
    internal suspend fun loadFeeds(feedType: String, data: Map<String, Any>): List<IFeedType> {
        // "联动专题" sends a JSON body (type 0); the other two known types send form data (type 1).
        // Any other string throws before a connection is opened.
        return when (feedType) {
            "市县精选" -> loadFeedsInner(1,
                baseUrl() + "YXBpLW9wZXJhdGUvdGhpcmRMZXZlbFBlbmV0cmF0aW9uL1N4angvaW5kZXg=".decodeBase64(), data)
            "智荐广西" -> loadFeedsInner(1,
                baseUrl() + "YXBpLW9wZXJhdGUvemhpamlhbmd4L3poaWppYW4vaW5kZXg=".decodeBase64(), data)
            "联动专题" -> loadFeedsInner(0, baseUrl() + "YXBpLXRjbXMvam9pbnQtc3ViamVjdC9nZXRNYW5zY3JpcHRMaXN0".decodeBase64(), data)
            else -> throw IllegalArgumentException("feedType is not valid")
        }
    }

    // requestType: 0 为 json 请求，其他为 formdata 请求
    private suspend fun loadFeedsInner(
        requestType: Int,
        url: String,
        data: Map<String, Any>,
    ): List<IFeedType> {
        return suspendCancellableCoroutine {
            // Connecting happens outside the try, so a connect failure propagates straight out of
            // the suspending call.
            val conn = when (requestType) {
                0 -> getJsonConnection(url)
                else -> getFormDataConnection(url)
            }
            try {
                Thread.sleep(50)
                if (!it.isActive) {
                    it.cancel()
                }
                // Blocks while the body is sent and the whole reply is read.
                val response = httpRequest(requestType, conn, data)
                if (!it.isActive) {
                    it.cancel()
                }
                // A parse failure is caught below and delivered to the caller through
                // resumeWithException.
                it.resume(parseJsonForFeeds(response))
            } catch (e: Throwable) {
                if (!it.isActive) {
                    it.cancel()
                }
                it.resumeWithException(e)
            }
            // Disconnects the connection if the coroutine is cancelled.
            it.invokeOnCancellation {
                conn.disconnect()
            }
        }
    }

    //加载专题页信息
    internal fun loadTopic(appKey: String): TopicInfo? {
        // The topic detail is always requested with a JSON body holding the single "appkey" field.
        val url = baseUrl() + "YXBpLXRjbXMvam9pbnQtc3ViamVjdC9nZXRTdWJqZWN0RGV0YWls".decodeBase64()
        val params = mapOf("appkey" to appKey)
        val conn = getJsonConnection(url)
        // Failures while sending, checking the status or parsing are logged and returned as null,
        // the same result as when parseJsonForTopic finds no topic.
        return try {
            parseJsonForTopic(httpRequest(0, conn, params))
                ?.also { CtSdk.logForCt("topicInfo：$it") }
        } catch (e: Throwable) {
            CtSdk.logForCt(e.message.toString())
            null
        }
    }

    /**
     * Shared by both loaders. It throws a plain Throwable on any non-200 status, which is why
     * callers catch Throwable.
     */
    private fun httpRequest(
        requestType: Int,
        conn: HttpURLConnection,
        data: Map<String, Any>,
    ): JSONObject {
        val requestData = when (requestType) {
            0 -> buildRequestJsonData(data)
            else -> buildRequestData(data)
        }
        conn.getOutputStream().use {
            // Kotlin's toByteArray encodes in UTF-8.
            val bytes = requestData.toByteArray()
            it.write(bytes)
        }
        // Reading responseCode completes the request and waits for the status line.
        val responseCode = conn.responseCode
        if (responseCode != 200) {
            conn.disconnect()
            throw Throwable("网络请求错误")
        }
        val bufferedInputStream = BufferedInputStream(conn.inputStream)
        val response = bufferedInputStream.use {
            // Reads the full body and decodes it as UTF-8; the connection is then disconnected.
            String(bufferedInputStream.readBytes())
        }.also {
            conn.disconnect()
        }
        // Throws JSONException if the body is not a JSON object.
        return JSONObject(response)
    }

    /**
     * Returns whether outFile exists once done. An existing file is treated as already downloaded.
     */
    internal suspend fun downloadImg(url: String, outFile: File): Boolean {
        return suspendCancellableCoroutine {
            if (outFile.exists()) {
                CtSdk.logForCt("文件已存在，跳过下载")
                it.resume(true)
                return@suspendCancellableCoroutine
            }
            // putIfAbsent keeps any value that another caller stored in between.
            if (map[url] == null) {
                map.putIfAbsent(url, false)
            }
            var conn: HttpURLConnection? = null
            // An atomic swap from false to true claims the download, so only one caller wins. The
            // others poll every 500 ms until the flag returns to false, then resume with true.
            if (!map.replace(url, false, true)) {
                while (map[url] == true) {
                    try {
                        Thread.sleep(500)
                    } catch (e: Throwable) {
                    }
                }
                CtSdk.logForCt("文件已下载完毕，跳过等等返回")
                it.resume(true)
                return@suspendCancellableCoroutine
            }
            try {
                map[url] = true
                // Data goes to a sibling file named with a trailing "_" (for example /a/b.png
                // becomes /a/b.png_), and outFile appears only after the rename.
                val tmp = File(outFile.absoluteFile.toString() + "_")
                conn = getFileConnection(url)
                val fileOutputStream = tmp.outputStream()
                conn.getInputStream()?.use { input ->
                    fileOutputStream.use { output ->
                        val bytes = ByteArray(5 * 1024)
                        var len: Int = input.read(bytes)
                        while (len != -1) {
                            output.write(bytes, 0, len)
                            len = input.read(bytes)
                        }
                    }
                }
                if (tmp.exists()) {
                    // The result of renameTo is not read; the outcome comes from outFile.exists()
                    // below.
                    tmp.renameTo(outFile)
                }

                it.resume(outFile.exists())
            } catch (e: Exception) {
                CtSdk.logForCt("downloadImg " + e.message)
                // Any exception is logged and reported as false.
                it.resume(false)
            } finally {
                conn?.disconnect()
                CtSdk.logForCt("下载完毕，重置下载状态")
                // Resetting the flag releases callers that are polling for this URL.
                map[url] = false
            }
            it.invokeOnCancellation {
                conn?.disconnect()
                CtSdk.logForCt("下载完毕，重置下载状态")
                map[url] = false
            }
        }
    }

    /**
     * Uses the default request method, with the same 5-second timeouts as the API connections.
     */
    private fun getFileConnection(url: String): HttpURLConnection {
        val httpURLConnection = URL(url).openConnection() as HttpURLConnection
        httpURLConnection.doInput = true

        httpURLConnection.connectTimeout = 5000
        httpURLConnection.readTimeout = 5000
        httpURLConnection.connect()
        return httpURLConnection
    }

}
