package cn.com.zennotor.ct.sdk.fusion.model

/**
 * 没有更多了的加载结束提示item
 */
data class FeedStyleTail(var state: Int) : IFeedType
