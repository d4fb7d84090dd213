/*
 * Row holder with only a title and a footer. binData stores the item first, since buildFoot checks
 * the type of data, then fills the tag-prefixed title and the footer.
 */
package cn.com.zennotor.ct.sdk.fusion.holder

import android.view.View
import android.widget.TextView

import cn.com.zennotor.ct.sdk.R
import cn.com.zennotor.ct.sdk.fusion.IItemClick
import cn.com.zennotor.ct.sdk.fusion.model.FeedStyle0

class Style0Holder(itemClick: IItemClick, itemView: View)
    : AbsFusionHolder<FeedStyle0>(itemClick, itemView) {

    private val title: TextView = itemView.findViewById(R.id.title)
    private val footV: View = itemView.findViewById(R.id.footV)

    override fun binData(item: FeedStyle0) {
        super.binData(item)
        //标题
        buildTitle(title, item.shared)
        //底部信息
        buildFoot(footV, item.shared)
    }
}
