/*
 * Binds a FeedStyle3 item to a row with three pictures. The holder looks up each child view once,
 * when it is built. Each binData call then fills the title, footer and media info from the item,
 * and hands the left, middle and right picture values to the shared image loader.
 */
package cn.com.zennotor.ct.sdk.fusion.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.com.zennotor.ct.sdk.R
import cn.com.zennotor.ct.sdk.fusion.FusionAgent
import cn.com.zennotor.ct.sdk.fusion.IItemClick
import cn.com.zennotor.ct.sdk.fusion.model.FeedStyle3

class Style3Holder(itemClick: IItemClick, itemView: View) : AbsFusionHolder<FeedStyle3>(itemClick, itemView) {
    private val title: TextView = itemView.findViewById(R.id.title)
    private val footV: View = itemView.findViewById(R.id.footV)
    private val mediaInfoV: View = itemView.findViewById(R.id.mediaInfoV)
    private val imageLeft: ImageView = itemView.findViewById(R.id.imageLeft)
    private val imageMid: ImageView = itemView.findViewById(R.id.imageMid)
    private val imageRight: ImageView = itemView.findViewById(R.id.imageRight)

    override fun binData(item: FeedStyle3) {
        // The base binding runs before any of the style-specific views are filled.
        super.binData(item)
        buildTitle(title, item.shared)
        buildFoot(footV, item.shared)
        buildMedia(mediaInfoV, item.media)

        FusionAgent.fusionInf.onImageLoad(imageLeft, item.picLeft)
        FusionAgent.fusionInf.onImageLoad(imageMid, item.picMid)
        FusionAgent.fusionInf.onImageLoad(imageRight, item.picRight)
    }
}
