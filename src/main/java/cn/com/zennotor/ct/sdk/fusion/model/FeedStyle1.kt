/*
 * Feed entry type that adds one picture and media details to the shared fields.
 */
package cn.com.zennotor.ct.sdk.fusion.model

data class FeedStyle1(val pic: String, val shared: FeedInfoShared, val media: FeedMediaShared) : IFeedType
