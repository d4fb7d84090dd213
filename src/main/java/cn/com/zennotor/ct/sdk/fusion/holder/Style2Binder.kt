/*
 * Creates Style2Holder rows from ct_feed_item_style_2 with the shared click handler, inflating the
 * view unattached so the RecyclerView can add it.
 */
package cn.com.zennotor.ct.sdk.fusion.holder

import android.view.LayoutInflater
import android.view.ViewGroup

import cn.com.zennotor.ct.sdk.R
import cn.com.zennotor.ct.sdk.fusion.IItemClick
import cn.com.zennotor.ct.sdk.fusion.model.FeedStyle2

class Style2Binder(private val iClick: IItemClick) :
    AbsItemViewBinder<FeedStyle2, Style2Holder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): Style2Holder {
        val root = inflater.inflate(R.layout.ct_feed_item_style_2, parent, false)
        return Style2Holder(iClick, root)
    }
}
