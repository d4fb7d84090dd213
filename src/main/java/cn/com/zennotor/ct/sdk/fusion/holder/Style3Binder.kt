/*
 * Creates a Style3Holder for each FeedStyle3 row by inflating the style-3 item layout and passing
 * on this binder's click callback.
 */
package cn.com.zennotor.ct.sdk.fusion.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import cn.com.zennotor.ct.sdk.R
import cn.com.zennotor.ct.sdk.fusion.IItemClick
import cn.com.zennotor.ct.sdk.fusion.model.FeedStyle3

class Style3Binder(private val iClick: IItemClick) : AbsItemViewBinder<FeedStyle3, Style3Holder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Style3Holder {
        // attachToRoot is false, so the parent only supplies layout params.
        return Style3Holder(iClick, inflater.inflate(R.layout.ct_feed_item_style_3, parent, false))
    }
}
