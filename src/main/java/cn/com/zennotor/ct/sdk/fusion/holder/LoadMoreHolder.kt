/*
 * Holder for the footer load-more row. Each bind shows the itemRootV flipper child indexed by the
 * item's state, so state values must follow that child order.
 */
package cn.com.zennotor.ct.sdk.fusion.holder

import android.view.View
import android.widget.ViewFlipper

import cn.com.zennotor.ct.sdk.R
import cn.com.zennotor.ct.sdk.fusion.IItemClick
import cn.com.zennotor.ct.sdk.fusion.model.FeedStyleTail

/**
 * <pre>
 *     desc   : 列表底部加载更多状态
 * </pre>
 */
class LoadMoreHolder(itemClick: IItemClick, itemView: View)
    : AbsFusionHolder<FeedStyleTail>(itemClick, itemView) {

    private val switcher: ViewFlipper = itemView.findViewById(R.id.itemRootV)

    override fun binData(item: FeedStyleTail) {
        super.binData(item)
        switcher.displayedChild = item.state
    }
}
