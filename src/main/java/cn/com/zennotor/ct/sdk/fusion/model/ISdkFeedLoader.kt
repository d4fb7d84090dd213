/*
 * Describes a feed loader that pages IFeedType items into a RecyclerView and reports each stage to
 * an IFeedState listener.
 */
package cn.com.zennotor.ct.sdk.fusion.model

import androidx.recyclerview.widget.RecyclerView

/**
 * 融媒体内部feed数据加载器
 * 使用方式：各列表容器为recyclerview可使用 attachRv和detachRv绑定和解除
 * feed数据需后台接口获取，由业务方实现该接口
 */
interface ISdkFeedLoader {
    fun loadFeeds(refresh: Boolean)
    fun addPlaceHolder(add: Boolean)

    /**
     * 该feed数据的加载回调接口
     * state:0:数据加载成功回调 - increase参加将有新增的数据
     * state:-1:刷新前回调 state:-2:加载更多前回调 - increase为null
     */
    fun setLoadFeedListener(iFeedState: IFeedState?)
    fun clickFeedItem(feedItem: IFeedType)
    fun attachRv(recyclerView: RecyclerView)
    fun detachRv(recyclerView: RecyclerView)
    fun getFeedsCount(): Int

    interface IFeedState {
        /**
         * increase is typed non-null, so a list is passed even for states -1 and -2, and its
         * elements may be null.
         */
        fun onLoadResult(state: Int, increase: List<IFeedType?>)
    }
}
