/*
 * Carries a feed entry's media type, thumbnail list, duration and image count.
 */
package cn.com.zennotor.ct.sdk.fusion.model

import java.util.ArrayList

data class FeedMediaShared(val type: Int, val thumbnails: ArrayList<String>, val duration: Int, val imageCount: Int)
