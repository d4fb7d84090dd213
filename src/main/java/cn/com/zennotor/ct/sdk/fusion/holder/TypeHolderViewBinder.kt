/*
 * Supplies the loading-placeholder row for FeedStyleHolder items and lets callers change that
 * row's state in place through payloads.
 */
package cn.com.zennotor.ct.sdk.fusion.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import cn.com.zennotor.ct.sdk.R
import cn.com.zennotor.ct.sdk.fusion.IItemClick
import cn.com.zennotor.ct.sdk.fusion.model.FeedStyleHolder

class TypeHolderViewBinder(private val iClick: IItemClick) : AbsItemViewBinder<FeedStyleHolder, LoadHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LoadHolder {
        return LoadHolder(iClick, inflater.inflate(R.layout.ct_load_holder, parent, false))
    }

    override fun onBindViewHolder(
        holder: AbsFusionHolder<FeedStyleHolder>,
        item: FeedStyleHolder,
        payloads: List<Any>
    ) {
        // A full bind goes through the base path. A partial update instead treats the first
        // payload as the new Int state, stores it on the item and rebinds, so
        // notifyItemChanged(pos, 2) leaves state 2.
        if (payloads.isEmpty()){
            super.onBindViewHolder(holder, item, payloads)
        }else{
            item.state = payloads[0] as Int
            holder.binData(item)
        }
    }

    override fun onViewAttachedToWindow(holder: AbsFusionHolder<FeedStyleHolder>) {
        // Reports the row's absolute adapter position to the callback each time the row is
        // attached to the window.
        iClick.onAttachedToWindow(holder.absoluteAdapterPosition)
    }
}
