/*
 * Base view holder for feed rows. It stores the bound item and sends clicks on the whole row to
 * the IItemClick, along with that item and its adapter position. It also offers title, footer and
 * media-badge helpers that subclasses call from binData. Subclasses must call super.binData first,
 * because both the click listener and buildFoot read data.
 */
package cn.com.zennotor.ct.sdk.fusion.holder

import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ReplacementSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.com.zennotor.ct.sdk.R
import cn.com.zennotor.ct.sdk.fusion.IItemClick
import cn.com.zennotor.ct.sdk.fusion.model.FeedInfoShared
import cn.com.zennotor.ct.sdk.fusion.model.FeedMediaShared
import cn.com.zennotor.ct.sdk.fusion.model.FeedStyle1
import cn.com.zennotor.ct.sdk.fusion.model.FeedStyle2
import cn.com.zennotor.ct.sdk.fusion.model.IFeedType
import cn.com.zennotor.ct.sdk.helper.CtUtils
import cn.com.zennotor.ct.sdk.helper.TimeUtils
import cn.com.zennotor.ct.sdk.widget.VerticalImageSpan

abstract class AbsFusionHolder<T : IFeedType> : RecyclerView.ViewHolder {

    /**
     * Only binData sets this; reading it earlier, such as on a click before the first bind, throws
     * because it is lateinit.
     */
    lateinit var data: T

    private val itemClick: IItemClick

    /**
     * Maps tag text to its span for this holder, so each tag's span is built once and then reused
     * on every rebind.
     */
    private val spanCache = mutableMapOf<String, ReplacementSpan>()

    constructor(itemClick: IItemClick, itemView: View) : super(itemView) {
        this.itemClick = itemClick
        // Data and position are read when the click happens, so the callback gets whichever item
        // is bound at that moment.
        itemView.setOnClickListener { itemClick.onClickItem(data, absoluteAdapterPosition) }
    }

    open fun binData(item: T) {
        data = item
    }

    internal fun buildTitle(titleTv: TextView, shared: FeedInfoShared) {
        val sTitle = shared.title
        // buildTag returns an empty string for types other than 5, 6 and 7, which selects the
        // plain-title branch below.
        val sTag = buildTag(shared.type)
        if (TextUtils.equals(sTag, "直播")) {
            //直播
            var liveSpan = spanCache[sTag]
            if (liveSpan == null) {
                liveSpan = buildLiveImgSpan()
                spanCache[sTag] = liveSpan
            }
            val liveSpannable = SpannableString(sTag + sTitle)
            // The span covers exactly the tag characters: for type 6, "H5" + "Title" is spanned
            // from index 0 to 2, and the title stays plain text.
            liveSpannable.setSpan(liveSpan, 0, sTag.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            titleTv.text = liveSpannable
        } else if (sTag.isNotEmpty()) {
            //其他
            var tagSpan = spanCache[sTag]
            if (tagSpan == null) {
                tagSpan = CtUtils.buildSpan(itemView.context, sTag)
                spanCache[sTag] = tagSpan
            }
            val tagSpannable = SpannableString(sTag + sTitle)
            tagSpannable.setSpan(tagSpan, 0, sTag.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            titleTv.text = tagSpannable
        } else {
            //无
            val normalSpannable = SpannableString(sTitle)
            titleTv.text = normalSpannable
        }
    }

    private fun buildLiveImgSpan(): ReplacementSpan {
        val context = itemView.context
        val rightSpace = context.resources.getDimensionPixelOffset(R.dimen.ct_feed_tag_paddingRight)
        return VerticalImageSpan(context, R.drawable.ct_feed_ico_tag_living, rightSpace)
    }

    /**
     * Maps the feed type to tag text: 5, 6 and 7 each have a tag, and any other value yields an
     * empty string.
     */
    private fun buildTag(type: Int): String {
        return when (type) {
            //直播<->直播
            5 -> "直播"
            //H5<->H5
            6 -> "H5"
            //专题<->专题
            7 -> "专题"
            else -> ""
        }
    }

    /**
     * 脚部信息显示规则：
     * 原创：原创 | 信源  时间
     * 非原创：信源  时间
     */
    internal fun buildFoot(footView: View, shared: FeedInfoShared) {
        val sTv = footView.findViewById<TextView>(R.id.infoTag)
        val oTv = footView.findViewById<TextView>(R.id.infoOther)

        val sSource = shared.source.ifEmpty { "" }
        // Multiplying by the Long literal 1000L makes the product a Long before it reaches
        // friendlyTime.
        val sTime = TimeUtils.friendlyTime(shared.publishTime * 1000L)

        // Only a FeedStyle2 row of type 7 hides the whole footer; rows of type 7 in other styles
        // still show it.
        if (shared.type == 7 && this.data is FeedStyle2) {
            //专题两个都不显示
            sTv.visibility = View.GONE
            oTv.visibility = View.GONE
        } else {
            //原创 | 信源  时间
            sTv.text = if (shared.original) "原创" else ""
            sTv.visibility = if (shared.original) View.VISIBLE else View.GONE
            oTv.visibility = View.VISIBLE
            // FeedStyle1 drops the time once the source is longer than 7 characters, and other
            // styles drop it beyond 15. An 8-character source shows alone in FeedStyle1 but with
            // the time in FeedStyle0.
            if (this.data is FeedStyle1) {
                //信源过长时不显示时间
                oTv.text = if (sSource.length > 7) sSource else "$sSource  $sTime"
            } else {
                //信源过长时不显示时间
                oTv.text = if (sSource.length > 15) sSource else "$sSource  $sTime"
            }
        }
    }

    /**
     * 媒体角标：图片数量或音视频时长
     */
    internal fun buildMedia(mediaView: View, shared: FeedMediaShared) {
        val infoImageTv = mediaView.findViewById<TextView>(R.id.infoImage)
        val infoVideoTv = mediaView.findViewById<TextView>(R.id.infoVideo)
        val infoAudioTv = mediaView.findViewById<TextView>(R.id.infoAudio)
        val infoLiveIv = mediaView.findViewById<ImageView>(R.id.infoLive)

        // Every badge is hidden first because holders are recycled; without this, a badge from the
        // previous item would stay visible. This method never shows infoLive again.
        infoImageTv.visibility = View.GONE
        infoVideoTv.visibility = View.GONE
        infoAudioTv.visibility = View.GONE
        infoLiveIv.visibility = View.GONE

        // Types other than 1, 2 and 3 leave all badges hidden.
        when (shared.type) {
            1 -> {
                if (shared.imageCount > 0) {
                    infoImageTv.visibility = View.VISIBLE
                    infoImageTv.text = shared.imageCount.toString()
                }
            }
            2 -> {
                infoVideoTv.visibility = if (shared.duration > 0) View.VISIBLE else View.GONE
                infoVideoTv.text = TimeUtils.formatDuration(shared.duration)
            }
            3 -> {
                infoAudioTv.visibility = if (shared.duration > 0) View.VISIBLE else View.GONE
                infoAudioTv.text = TimeUtils.formatDuration(shared.duration)
            }
        }
    }
}
