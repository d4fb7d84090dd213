/*
 * Holds a topic built by toTopicInfo; columnList pairs each column id with its name.
 */
package cn.com.zennotor.ct.sdk.fusion

data class TopicInfo(
    val cover: String,
    val icon: String,
    val subjectId: String,
    val title: String,
    val description: String,
    val columnList: List<Pair<Int, String>>,
    val fitCover: Boolean = false
)
