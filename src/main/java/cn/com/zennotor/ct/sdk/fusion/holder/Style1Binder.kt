/*
 * Creates Style1Holder rows from ct_feed_item_style_1 with the shared click handler. The view is
 * inflated unattached, because the RecyclerView adds it itself.
 */
package cn.com.zennotor.ct.sdk.fusion.holder

import android.view.LayoutInflater
import android.view.ViewGroup

import cn.com.zennotor.ct.sdk.R
import cn.com.zennotor.ct.sdk.fusion.IItemClick
import cn.com.zennotor.ct.sdk.fusion.model.FeedStyle1

class Style1Binder(private val iClick: IItemClick) :
    AbsItemViewBinder<FeedStyle1, Style1Holder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): Style1Holder {
        val root = inflater.inflate(R.layout.ct_feed_item_style_1, parent, false)
        return Style1Holder(iClick, root)
    }
}
