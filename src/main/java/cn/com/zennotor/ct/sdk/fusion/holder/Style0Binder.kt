/*
 * Creates Style0Holder rows from ct_feed_item_style_0 and passes on the click handler. Inflating
 * with attachToRoot false leaves the RecyclerView to attach the view.
 */
package cn.com.zennotor.ct.sdk.fusion.holder

import android.view.LayoutInflater
import android.view.ViewGroup

import cn.com.zennotor.ct.sdk.R
import cn.com.zennotor.ct.sdk.fusion.IItemClick
import cn.com.zennotor.ct.sdk.fusion.model.FeedStyle0

class Style0Binder(private val iClick: IItemClick)
    : AbsItemViewBinder<FeedStyle0, Style0Holder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): Style0Holder {
        val root = inflater.inflate(R.layout.ct_feed_item_style_0, parent, false)
        return Style0Holder(iClick, root)
    }
}
