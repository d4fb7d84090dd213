/*
 * Supplies the tail row for FeedStyleTail items, and lets callers update that row's state in place
 * through payloads.
 */
package cn.com.zennotor.ct.sdk.fusion.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import cn.com.zennotor.ct.sdk.R
import cn.com.zennotor.ct.sdk.fusion.IItemClick
import cn.com.zennotor.ct.sdk.fusion.model.FeedStyleTail

class TypeMoreViewBinder(private val iClick: IItemClick) : AbsItemViewBinder<FeedStyleTail, LoadMoreHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LoadMoreHolder {
        return LoadMoreHolder(iClick, inflater.inflate(R.layout.ct_feed_item_style_tail, parent, false))
    }


    override fun onBindViewHolder(
        holder: AbsFusionHolder<FeedStyleTail>,
        item: FeedStyleTail,
        payloads: List<Any>
    ) {
        // With no payloads this is a normal bind. Otherwise the first payload must be an Int; it
        // becomes item.state, and the holder rebinds with that state.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, item, payloads)
        } else {
            item.state = payloads[0] as Int
            holder.binData(item)
        }
    }


    override fun onViewAttachedToWindow(holder: AbsFusionHolder<FeedStyleTail>) {
        // Each time the tail row is attached to the window, its absolute adapter position goes to
        // the callback.
        iClick.onAttachedToWindow(holder.absoluteAdapterPosition)
    }
}
