/*
 * Row holder with a title, footer, media badge and one image. binData stores the item, then fills
 * each part; because the row is FeedStyle1, buildFoot drops the time once the source exceeds 7
 * characters.
 */
package cn.com.zennotor.ct.sdk.fusion.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.com.zennotor.ct.sdk.R
import cn.com.zennotor.ct.sdk.fusion.FusionAgent
import cn.com.zennotor.ct.sdk.fusion.IItemClick
import cn.com.zennotor.ct.sdk.fusion.model.FeedStyle1

class Style1Holder(itemClick: IItemClick, itemView: View)
    : AbsFusionHolder<FeedStyle1>(itemClick, itemView) {

    private val title: TextView = itemView.findViewById(R.id.title)
    private val footV: View = itemView.findViewById(R.id.footV)
    private val mediaInfoV: View = itemView.findViewById(R.id.mediaInfoV)
    private val image: ImageView = itemView.findViewById(R.id.image)

    override fun binData(item: FeedStyle1) {
        super.binData(item)
        buildTitle(title, item.shared)
        buildFoot(footV, item.shared)
        buildMedia(mediaInfoV, item.media)
        // Image loading is handed to the FusionAgent.fusionInf implementation, along with the view
        // and the item's pic.
        FusionAgent.fusionInf.onImageLoad(image, item.pic)
    }
}
