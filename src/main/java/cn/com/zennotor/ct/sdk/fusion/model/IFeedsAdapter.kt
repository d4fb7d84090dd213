/*
 * Supplies custom views for feed item types, chosen by class: handleFeedType reports whether a
 * type is covered, onCreateFeedView builds its view or returns null, and onBindView fills that
 * view with the item.
 */
package cn.com.zennotor.ct.sdk.fusion.model

import android.content.Context
import android.view.View

interface IFeedsAdapter {
    /**
     * 是否要处理该item类型的视图
     */
    fun handleFeedType(type: Class<out IFeedType>): Boolean

    /**
     * 创建各feedType的items的view
     */
    fun onCreateFeedView(context: Context, type: Class<out IFeedType>): View?

    /**
     * 将itemData的数据绑定到view上
     */
    fun onBindView(view: View, itemData: IFeedType)
}
