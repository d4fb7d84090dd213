package cn.com.zennotor.ct.sdk.fusion.model

/**
 * 第三种样式:左中右三图
 */
data class FeedStyle3(val picLeft: String, val picMid: String, val picRight: String, val shared: FeedInfoShared, val media: FeedMediaShared) : IFeedType
