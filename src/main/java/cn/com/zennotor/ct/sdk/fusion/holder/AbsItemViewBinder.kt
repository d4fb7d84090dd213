/*
 * Binder base whose bind step only hands the item to the holder's binData; subclasses supply
 * onCreateViewHolder.
 */
package cn.com.zennotor.ct.sdk.fusion.holder

import cn.com.zennotor.ct.sdk.fusion.model.IFeedType
import cn.com.zennotor.ct.sdk.widget.multi.ItemViewBinder

abstract class AbsItemViewBinder<T: IFeedType, VH: AbsFusionHolder<T>>: ItemViewBinder<T, AbsFusionHolder<T>>() {

    override fun onBindViewHolder(holder: AbsFusionHolder<T>, item: T) {
        holder.binData(item)
    }
}
