/*
 * Holder for the list's loading-state row. Each bind shows the stateFlipper child whose index is
 * the item's state, so state values must match the flipper's child order.
 */
package cn.com.zennotor.ct.sdk.fusion.holder

import android.view.View
import android.widget.ViewFlipper

import cn.com.zennotor.ct.sdk.R
import cn.com.zennotor.ct.sdk.fusion.IItemClick
import cn.com.zennotor.ct.sdk.fusion.model.FeedStyleHolder

/**
 * <pre>
 *     desc   : 列表加载状态
 * </pre>
 */
class LoadHolder(itemClick: IItemClick, itemView: View)
    : AbsFusionHolder<FeedStyleHolder>(itemClick, itemView) {

    private val switcher: ViewFlipper = itemView.findViewById(R.id.stateFlipper)

    override fun binData(item: FeedStyleHolder) {
        super.binData(item)
        switcher.displayedChild = item.state
    }
}
