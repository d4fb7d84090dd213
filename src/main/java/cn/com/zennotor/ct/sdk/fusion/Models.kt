/*
 * Turns feed and topic response JSON into typed models and builds small tracking payloads from
 * them. parseJsonForFeeds checks the response code, walks data.list and hands each object to
 * toIFeedType, which reads fields through optStringX and picks FeedStyle0 to FeedStyle3 by
 * thumbnail_style. parseJsonForTopic makes its own code check and passes data to toTopicInfo. An
 * item that fails to convert becomes null and is dropped, so one bad item does not fail the whole
 * list.
 */
package cn.com.zennotor.ct.sdk.fusion

import cn.com.zennotor.ct.sdk.CtSdk
import cn.com.zennotor.ct.sdk.fusion.model.FeedInfoShared
import cn.com.zennotor.ct.sdk.fusion.model.FeedMediaShared
import cn.com.zennotor.ct.sdk.fusion.model.FeedStyle0
import cn.com.zennotor.ct.sdk.fusion.model.FeedStyle1
import cn.com.zennotor.ct.sdk.fusion.model.FeedStyle2
import cn.com.zennotor.ct.sdk.fusion.model.FeedStyle3
import cn.com.zennotor.ct.sdk.fusion.model.IFeedType
import org.json.JSONArray
import org.json.JSONObject

/**
 * Returns this cast to T, or null when it is not a T; the reified T lets the check run at runtime
 * without a Class argument.
 */
inline fun <reified T> IFeedType.getItemTypeData() = if (T::class.java.isInstance(this)) this as T else null

/**
 * Makes the same check as getItemTypeData but throws IllegalArgumentException instead of returning
 * null, so callers must be sure of the type.
 */
fun <T> IFeedType.getItemTypeData2(clz: Class<T>): T {
    return if (clz.isInstance(this)) this as T else throw IllegalArgumentException("this is not ${clz.simpleName}")
}

/**
 * Returns the shared FeedInfoShared of the four known styles and null for any other IFeedType
 * implementation.
 */
fun IFeedType.getFeedId(): FeedInfoShared? {
    return when (this) {
        is FeedStyle0 -> this.shared
        is FeedStyle1 -> this.shared
        is FeedStyle2 -> this.shared
        is FeedStyle3 -> this.shared
        else -> null
    }
}

/**
 * isNull is true both for a missing key and for a JSON null, so either case gives an empty string
 * instead of optString's text for null.
 */
fun JSONObject.optStringX(key: String): String {
    return if (isNull(key)) "" else optString(key)
}

fun JSONObject.toIFeedType(): IFeedType? {
    // Any exception while reading or building is logged by onFailure and turned into null by
    // getOrNull.
    return runCatching {
        val outId = optStringX("originalId")
        val outsideManuscriptId = optStringX("outside_manuscript_id")
        val manuscriptType = optInt("manuscript_type")
        val title = optStringX("title")
        val isTopic = optInt("spec_type")
        val issueTime = optLong("issue_time")
        val thumbnailStyle = optInt("thumbnail_style")
        val url = optStringX("url")
        val source = optStringX("source")

        val thumbnail = optJSONArray("thumbnail")?.let { jsonArray ->
            (0..<jsonArray.length()).map {
                // A non-object entry or a missing path gives an empty string, so positions stay
                // aligned with the array.
                jsonArray.optJSONObject(it)?.optStringX("path") ?: ""
            }
        } ?: emptyList()
        val imageCount = optJSONArray("imgs_content")?.length() ?: 0

        val videoList = optJSONArray("video")?.let { jsonArray ->
            (0..<jsonArray.length()).map {
                jsonArray.optJSONObject(it)?.optInt("duration") ?: 0
            }
        } ?: emptyList()

        val audioList = optJSONArray("audio")?.let { jsonArray ->
            (0..<jsonArray.length()).map {
            jsonArray.optJSONObject(it)?.optInt("duration")?:0 } }?: emptyList()

        // A duration is taken from the first entry only for type 2 (video list) and type 3 (audio
        // list); e.g. type 2 with video [{duration:45}] gives 45, and an empty list gives 0.
        val extra = when (manuscriptType) {
            2 -> videoList.firstOrNull() ?: 0
            3 -> audioList.firstOrNull() ?: 0
            else -> 0
        }

        val thumb1 = thumbnail.firstOrNull() ?: ""
        // A missing second or third thumbnail becomes an empty string, and FeedStyle3 receives it
        // as is.
        val thumb2 = thumbnail.getOrNull(1) ?: ""
        val thumb3 = thumbnail.getOrNull(2) ?: ""

        // values beyond the seconds range are taken as milliseconds
        val issueTime2 = (if (issueTime > 9999999999L) {
            // e.g. 12345678901234 becomes 12345678901, while 1234567890 passes unchanged.
            issueTime / 1000
        } else issueTime)
        // The url is kept only for manuscript_type 4, and spec_type 0 is passed as true.
        val shared = FeedInfoShared(outId, title, source, isTopic == 0, manuscriptType, issueTime2, if (manuscriptType != 4) "" else url, outsideManuscriptId)
        val shared1 = FeedMediaShared(manuscriptType, ArrayList(thumbnail), extra, imageCount)
        when (thumbnailStyle) {
            0 -> FeedStyle0(shared)
            // Styles 1 to 3 need a first thumbnail; without one the item is logged and built as
            // FeedStyle0.
            1 -> if (thumb1.isEmpty()) {
                CtSdk.logForCt("FeedStyle1 -> FeedStyle0")
                FeedStyle0(shared)
            } else FeedStyle1(thumb1, shared, shared1)
            2 -> if (thumb1.isEmpty()) {
                CtSdk.logForCt("FeedStyle2 -> FeedStyle0")
                FeedStyle0(shared)
            } else FeedStyle2(thumb1, shared, shared1)
            3 -> if (thumb1.isEmpty()) {
                CtSdk.logForCt("FeedStyle3 -> FeedStyle0")
                FeedStyle0(shared)
            } else FeedStyle3(thumb1, thumb2, thumb3, shared, shared1)
            else -> {
                CtSdk.logForCt("unknow style -> FeedStyle0")
                FeedStyle0(shared)
            }
        }
    }.onFailure {
        CtSdk.logForCt("toIFeedType error -> ${it.message}")
    }.getOrNull()
}

fun parseJsonForFeeds(jsonObj: JSONObject): List<IFeedType> {
    // Codes 0 and 402 both count as success; any other code throws with the server's msg.
    if (jsonObj.optInt("code") != 0 && jsonObj.optInt("code") != 402) {
        val msg = jsonObj.optStringX("msg")
        throw Exception("请求失败：${msg}")
    }

    // From here jsonObj names the data object; a missing data object or list yields an empty
    // result rather than an error.
    val jsonObj = jsonObj.optJSONObject("data") ?: return emptyList()
    val list = jsonObj.optJSONArray("list") ?: return emptyList()
    val feeds = ArrayList<IFeedType>()
    for (i in (0..<list.length())) {
        // Entries that are not objects, or that toIFeedType rejects, are skipped, so the result
        // may be shorter than list.
        list.optJSONObject(i)?.toIFeedType()?.let { feed ->
            feeds.add(feed)
        }
    }
    return feeds.toList()
}

fun parseJsonForTopic(jsonObj: JSONObject): TopicInfo? {
    // Unlike the feed parser, only code 0 counts as success here.
    if (jsonObj.optInt("code") != 0) {
        val msg = jsonObj.optStringX("msg")
        throw Exception("请求失败：${msg}")
    }
    val obj = jsonObj.optJSONObject("data")
    // A missing data object and a failed conversion both give null.
    return obj?.toTopicInfo()
}

fun JSONObject.toTopicInfo(): TopicInfo? {
    return runCatching {
        val subjectId = optInt("subjectId")
        val title = optStringX("title")
        val cover = optStringX("cover")
        val icon = optStringX("icon")
        val description = optStringX("description")
        val columnList = optJSONArray("columnList")?.let { jsonArray ->
            (0..<jsonArray.length()).map {
                // A non-object entry makes !! throw, and runCatching turns that into a null
                // TopicInfo for the whole topic.
                jsonArray.optJSONObject(it)!!.let { obj ->
                    Pair(obj.optInt("id"), obj.optStringX("name"))
                }
            }
        } ?:emptyList()
        val fitCover = optInt("fitCover", 0)

        // A subjectId of 0, which includes a missing key through optInt's default, throws and so
        // becomes null; unlike toIFeedType, nothing is logged.
        if (subjectId != 0) {
            // fitCover is true only for the exact value 1.
            TopicInfo(cover, icon, subjectId.toString(), title, description, columnList, fitCover == 1)
        } else {
            throw Exception("subjectId is 0")
        }
    }.getOrNull()
}

fun FeedInfoShared.toTrackClickJson(sortName: String?): JSONObject {
    // org.json's put removes the key when given a null value, so a null sortName leaves sort_name
    // out.
    return JSONObject().apply {
        put("article_id", this@toTrackClickJson.outId)
        put("title", this@toTrackClickJson.title)
        put("sort_name", sortName)
    }
}

/**
 * Carries the same id and title as the click payload, but the sort name goes under name.
 */
fun FeedInfoShared.toTrackReadArticle(sortName: String?): JSONObject {
    return JSONObject().apply {
        put("article_id", this@toTrackReadArticle.outId)
        put("title", this@toTrackReadArticle.title)
        put("name", sortName)
    }
}

fun FeedInfoShared.toTrackPageJson(sortName: String?): JSONObject {
    return JSONObject().apply {
        put("article_id", this@toTrackPageJson.outId)
        put("name", sortName)
        put("title", this@toTrackPageJson.title)
    }
}

fun TopicInfo.toTrackPageJson(): JSONObject {
    return JSONObject().apply {
        put("article_id", this@toTrackPageJson.subjectId)
        put("name", "联动专题")
        put("title", this@toTrackPageJson.title)
        // Combines id and title; e.g. subjectId "12" and title "News" give "[12]News".
        put("sort_name", "[${this@toTrackPageJson.subjectId}]${this@toTrackPageJson.title}")
    }
}
