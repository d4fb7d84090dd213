// Stand-in for the content SDK's server (not available): topic detail with icon and cover images, the three feeds paged by page/size, and the analytics event intake, on loopback.
package ctserver

import cn.com.zennotor.ct.sdk.fusion.FConst
import cn.com.zennotor.ct.sdk.helper.decodeBase64
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.GZIPInputStream
import javax.imageio.ImageIO

/**
 * Serves on 127.0.0.1 at the paths the SDK names (learnt from its own constants through its own decode call).
 * Feeds: "sxjx", "zjgx" and one per topic column id; [failing] makes every API call answer HTTP 500.
 */
class CtServer {
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val baseUrl = "http://127.0.0.1:${http.address.port}/"
    val analyticsUrl = baseUrl + "sa"

    val subjectId = 101
    val columns = listOf(1 to "要闻", 2 to "民生", 3 to "文旅")
    val feeds = mutableMapOf<String, MutableList<JSONObject>>()
    @Volatile var failing = false

    /** Pages asked for, as "feed:page"; analytics events received, each with the query of its request. */
    val pageRequests = CopyOnWriteArrayList<String>()
    val events = CopyOnWriteArrayList<Pair<String, JSONObject>>()

    init {
        feeds["sxjx"] = items("sxjx", 15)
        feeds["zjgx"] = items("zjgx", 15).apply { this[1].put("manuscript_type", 7).put("title", "专题：示例专题") }
        feeds["1"] = items("col1", 12)
        feeds["2"] = mutableListOf()
        feeds["3"] = items("col3", 3)
        api(FConst.Path_Topic) { _ -> topic() }
        api(FConst.Path_SXJX) { body -> page("sxjx", body) }
        api(FConst.Path_ZJGX) { body -> page("zjgx", body) }
        api(FConst.Path_Column) { body -> page(JSONObject(body).optString("columnId"), body) }
        http.createContext("/img/") { ex -> reply(ex, 200, png(ex.requestURI.path), "image/png") }
        http.createContext("/sa") { ex -> analytics(ex) }
        http.start()
    }

    fun stop() = http.stop(0)

    private fun api(path: String, answer: (String) -> JSONObject) {
        http.createContext("/" + path.decodeBase64()) { ex ->
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            if (failing) reply(ex, 500, "{}".toByteArray(), "application/json")
            else reply(ex, 200, answer(body).toString().toByteArray(), "application/json")
        }
    }

    private fun topic() = ok(
        JSONObject().put("subjectId", subjectId).put("title", "示例专题")
            .put("cover", baseUrl + "img/cover.png").put("icon", baseUrl + "img/icon.png")
            .put("description", "这是一个<b>示例</b>专题的简介，介绍专题的来由、内容和各个栏目。".repeat(3))
            .put("columnList", JSONArray(columns.map { JSONObject().put("id", it.first).put("name", it.second) }))
            .put("fitCover", 0)
    )

    /** page/size come as multipart fields (the two channel feeds) or JSON (topic columns). */
    private fun page(feed: String, body: String): JSONObject {
        val fields = if (body.trimStart().startsWith("{")) JSONObject(body).let { j -> j.keys().asSequence().associateWith { j.getString(it) } }
        else Regex("name=\"(\\w+)\"\r\n\r\n([^\r]*)").findAll(body).associate { it.groupValues[1] to it.groupValues[2] }
        val page = fields["page"]?.toInt() ?: 1
        val size = fields["size"]?.toInt() ?: 10
        pageRequests.add("$feed:$page")
        val all = feeds[feed].orEmpty()
        val list = all.drop((page - 1) * size).take(size)
        return ok(JSONObject().put("list", JSONArray(list)))
    }

    private fun ok(data: JSONObject) = JSONObject().put("code", 0).put("msg", "").put("data", data)

    private fun items(prefix: String, n: Int) = (1..n).map { i ->
        JSONObject().put("originalId", "$prefix-$i").put("outside_manuscript_id", "out-$prefix-$i")
            .put("manuscript_type", i % 4 + 1).put("title", "$prefix 稿件 $i")
            .put("source", "示例来源").put("spec_type", i % 2).put("issue_time", System.currentTimeMillis() / 1000 - i * 3600)
            .put("thumbnail_style", i % 4).put("url", if (i % 4 == 3) baseUrl + "link/$i" else "")
            .put("thumbnail", JSONArray((1..3).map { JSONObject().put("path", baseUrl + "img/thumb$it.png") }))
            .put("imgs_content", JSONArray(listOf(1, 2, 3))).put("video", JSONArray().put(JSONObject().put("duration", 95)))
            .put("audio", JSONArray().put(JSONObject().put("duration", 61)))
    }.toMutableList()

    /** A plain one-colour PNG; its size and colour tell the images apart. */
    private fun png(path: String): ByteArray {
        val (w, h, c) = when {
            path.endsWith("icon.png") -> Triple(160, 90, Color.ORANGE)
            path.endsWith("cover.png") -> Triple(360, 200, Color.BLUE)
            else -> Triple(120, 80, Color.GRAY)
        }
        val img = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        img.createGraphics().apply { color = c; fillRect(0, 0, w, h); dispose() }
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    /** Sensors Analytics posts form fields data_list (Base64, gzip when gzip=1), gzip and crc. */
    private fun analytics(ex: HttpExchange) {
        val form = ex.requestBody.readBytes().toString(Charsets.UTF_8).split("&").associate {
            it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
        var data = Base64.getMimeDecoder().decode(form["data_list"].orEmpty())
        if (form["gzip"] == "1") data = GZIPInputStream(data.inputStream()).readBytes()
        val list = JSONArray(data.toString(Charsets.UTF_8))
        for (i in 0 until list.length()) events.add(ex.requestURI.query.orEmpty() to list.getJSONObject(i))
        reply(ex, 200, ByteArray(0), "text/plain")
    }

    private fun reply(ex: HttpExchange, code: Int, bytes: ByteArray, type: String) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** One server per test run; the SDK's one setting, the system property ctsdk.baseUrl, points at it. */
        val shared: CtServer by lazy { CtServer().also { System.setProperty("ctsdk.baseUrl", it.baseUrl) } }
    }
}
