package cn.com.zennotor.ct.sdk.fusion.model

/**
 * 动态数据的占位item
 */
data class FeedStyleHolder(var state: Int) : IFeedType
