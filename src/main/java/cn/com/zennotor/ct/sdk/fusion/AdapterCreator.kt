/*
 * Registers a view handler for each of six feed item types on a MultiTypeAdapter, letting the
 * host's FusionAgent.feedsAdapter take over any type it reports handling. For each type, register
 * picks either a host-backed ViewDelegate built by createView or the SDK's own binder. Host-backed
 * delegates create and bind views through feedsAdapter and pass clicks and attach events to the
 * IItemClick callback. For the tail item, they also apply a state change sent as a payload.
 */
package cn.com.zennotor.ct.sdk.fusion

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.com.zennotor.ct.sdk.CtSdk
import cn.com.zennotor.ct.sdk.fusion.holder.Style0Binder
import cn.com.zennotor.ct.sdk.fusion.holder.Style1Binder
import cn.com.zennotor.ct.sdk.fusion.holder.Style2Binder
import cn.com.zennotor.ct.sdk.fusion.holder.Style3Binder
import cn.com.zennotor.ct.sdk.fusion.holder.TypeHolderViewBinder
import cn.com.zennotor.ct.sdk.fusion.holder.TypeMoreViewBinder
import cn.com.zennotor.ct.sdk.fusion.model.FeedStyle0
import cn.com.zennotor.ct.sdk.fusion.model.FeedStyle1
import cn.com.zennotor.ct.sdk.fusion.model.FeedStyle2
import cn.com.zennotor.ct.sdk.fusion.model.FeedStyle3
import cn.com.zennotor.ct.sdk.fusion.model.FeedStyleHolder
import cn.com.zennotor.ct.sdk.fusion.model.FeedStyleTail
import cn.com.zennotor.ct.sdk.fusion.model.IFeedType
import cn.com.zennotor.ct.sdk.widget.multi.ItemViewBinder
import cn.com.zennotor.ct.sdk.widget.multi.ItemViewDelegate
import cn.com.zennotor.ct.sdk.widget.multi.MultiTypeAdapter
import cn.com.zennotor.ct.sdk.widget.multi.ViewDelegate

/**
 * Each type goes through the same three steps. When feedsAdapter is null, every handle flag is
 * false, so every type falls back to its built-in binder. Returns the adapter itself via apply, so
 * calls can be chained.
 */
fun MultiTypeAdapter.initAdapter(iItemClick: IItemClick) = apply {
    //样式0
    val handleFeedType0 = FusionAgent.feedsAdapter?.handleFeedType(FeedStyle0::class.java) ?: false
    val binder0 = Style0Binder(iItemClick)
    register<FeedStyle0>(iItemClick, handleFeedType0, binder0)

    //样式1
    val handleFeedType1 = FusionAgent.feedsAdapter?.handleFeedType(FeedStyle1::class.java) ?: false
    val binder1 = Style1Binder(iItemClick)
    register<FeedStyle1>(iItemClick, handleFeedType1, binder1)

    //样式2
    val handleFeedType2 = FusionAgent.feedsAdapter?.handleFeedType(FeedStyle2::class.java) ?: false
    val binder2 = Style2Binder(iItemClick)
    register<FeedStyle2>(iItemClick, handleFeedType2, binder2)

    //样式3
    val handleFeedType3 = FusionAgent.feedsAdapter?.handleFeedType(FeedStyle3::class.java) ?: false
    val binder3 = Style3Binder(iItemClick)
    register<FeedStyle3>(iItemClick, handleFeedType3, binder3)

    val handleHolder = FusionAgent.feedsAdapter?.handleFeedType(FeedStyleHolder::class.java) ?: false
    val bindernHolder = TypeHolderViewBinder(iItemClick)
    register<FeedStyleHolder>(iItemClick, handleHolder, bindernHolder)

    //查看更多
    val handleMore = FusionAgent.feedsAdapter?.handleFeedType(FeedStyleTail::class.java) ?: false
    val bindernMore = TypeMoreViewBinder(iItemClick)
    register<FeedStyleTail>(iItemClick, handleMore, bindernMore)

}

/**
 * Used only for types that feedsAdapter reported handling at registration, so every view callback
 * below goes to the host adapter.
 */
private inline fun <reified T : IFeedType> createView(
    iItemClick: IItemClick
): ViewDelegate<T, View> {
    return object : ViewDelegate<T, View>() {
        override fun onCreateView(context: Context): View {
            return FusionAgent.feedsAdapter!!.onCreateFeedView(
                context,
                T::class.java
            )!!.apply {
                // The host view is given RecyclerView params that fill the width and size to
                // content height, replacing any params it had.
                layoutParams =
                    RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
            }
        }

        override fun onBindView(view: View, item: T) {
            FusionAgent.feedsAdapter!!.onBindView(view, item)
            // The position is read when the click happens, not at bind time, so it reflects the
            // row's current place in the adapter.
            view.setOnClickListener {
                iItemClick.onClickItem(item, view.absoluteAdapterPosition)
            }
        }

        override fun onBindViewHolder(
            holder: Holder<View>,
            item: T,
            payloads: List<Any>
        ) {
            // A partial rebind of the tail item carries its new state as an Int in the first
            // payload. For example, payloads [2] sets state to 2 before the normal bind runs.
            if (item is FeedStyleTail && payloads.isNotEmpty()) {
                CtSdk.logForCt("onBindViewHolder payloads")
                //state改变
                (item as? FeedStyleTail)?.apply { state = payloads[0] as Int }
            }
            super.onBindViewHolder(holder, item, payloads)
        }

        override fun onViewAttachedToWindow(holder: Holder<View>) {
            super.onViewAttachedToWindow(holder)
            // Fires on every attach, including rows scrolled back into view, so the callback can
            // see the same position more than once.
            iItemClick.onAttachedToWindow(holder.absoluteAdapterPosition)
        }
    }
}

//宿主处理该类型时使用宿主提供的视图，否则使用默认binder
private inline fun <reified T : IFeedType> MultiTypeAdapter.register(
    iItemClick: IItemClick, handle: Boolean, def: ItemViewBinder<T, *>?
) {
    // When handle is true, T maps to the host delegate. Otherwise the default binder is cast to
    // ItemViewDelegate for the class-keyed register overload.
    if (handle) {
        val viewDelegate = createView<T>(iItemClick)
        register(T::class.java, viewDelegate)
    } else {
        register(T::class.java, def as ItemViewDelegate<T, *>)
    }
}
