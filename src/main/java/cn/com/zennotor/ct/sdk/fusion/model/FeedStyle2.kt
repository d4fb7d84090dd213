package cn.com.zennotor.ct.sdk.fusion.model

/**
 * 第二种样式:左文右图
 */
data class FeedStyle2(val pic: String, val shared: FeedInfoShared, val media: FeedMediaShared) : IFeedType
