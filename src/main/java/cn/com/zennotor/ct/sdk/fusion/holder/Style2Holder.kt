/*
 * Row holder like Style1Holder plus a play icon. Because these rows are FeedStyle2, buildFoot
 * hides the footer for type 7 and drops the time only when the source is longer than 15
 * characters.
 */
package cn.com.zennotor.ct.sdk.fusion.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.com.zennotor.ct.sdk.R
import cn.com.zennotor.ct.sdk.fusion.FusionAgent
import cn.com.zennotor.ct.sdk.fusion.IItemClick
import cn.com.zennotor.ct.sdk.fusion.model.FeedStyle2

class Style2Holder(itemClick: IItemClick, itemView: View)
    : AbsFusionHolder<FeedStyle2>(itemClick, itemView) {

    private val title: TextView = itemView.findViewById(R.id.title)
    private val footV: View = itemView.findViewById(R.id.footV)
    private val mediaInfoV: View = itemView.findViewById(R.id.mediaInfoV)
    private val image: ImageView = itemView.findViewById(R.id.image)
    private val play: ImageView = itemView.findViewById(R.id.playIcon)

    override fun binData(item: FeedStyle2) {
        super.binData(item)
        buildTitle(title, item.shared)
        buildFoot(footV, item.shared)
        buildMedia(mediaInfoV, item.media)
        // Image loading goes to FusionAgent.fusionInf. The play icon below is set on every bind in
        // both branches, so a recycled holder never keeps the icon from an earlier item of type 2
        // or 5.
        FusionAgent.fusionInf.onImageLoad(image, item.pic)

        //播放图标:默认不显示,仅类型2和直播(5)显示
        play.visibility = if (item.shared.type == 2 || item.shared.type == 5)
            View.VISIBLE else View.GONE
    }
}
