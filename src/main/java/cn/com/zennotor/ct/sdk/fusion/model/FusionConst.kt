/*
 * Holds fixed channel-name strings used to tell the feed channels apart.
 */
package cn.com.zennotor.ct.sdk.fusion.model

object FusionConst {
    /**
     * 智荐广西对应的channel_id
     */
    const val FeedType_ZJGX = "智荐广西"

    /**
     * 市县精选对应的channel_id
     */
    const val FeedType_SXJX = "市县精选"
    const val FeedType_TOPIC = "联动专题"
}
