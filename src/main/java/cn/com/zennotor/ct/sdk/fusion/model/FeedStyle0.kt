/*
 * Feed entry type that carries only the shared entry fields.
 */
package cn.com.zennotor.ct.sdk.fusion.model

data class FeedStyle0(val shared: FeedInfoShared) : IFeedType
