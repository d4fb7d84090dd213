/*
 * Carries an icon image, a cover image and topic details as one value.
 */
package cn.com.zennotor.ct.sdk.fusion

data class CtFusionInfo(val iconImage: String, val coverImage: String,val topicInfo: TopicInfo)
