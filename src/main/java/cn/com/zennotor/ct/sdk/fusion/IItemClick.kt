/*
 * Callbacks, by position, for an item's attachment and clicks.
 */
package cn.com.zennotor.ct.sdk.fusion

import cn.com.zennotor.ct.sdk.fusion.model.IFeedType

interface IItemClick{
    fun onAttachedToWindow(pos: Int)
    fun onClickItem(itemData: IFeedType, pos: Int)
}
