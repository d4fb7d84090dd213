/*
 * Base for paged feed loaders that drive a RecyclerView through a MultiTypeAdapter built lazily
 * over the items list. attachRv sets the adapter, applies sad mode and registers for config
 * changes; detachRv unregisters and clears the adapter. Subclasses fill items; a FeedStyleTail at
 * the end calls loadFeeds when it is attached in state 0, and an optional FeedStyleHolder stands
 * in for an empty list. Load results reach the listener through updateLoadSate.
 */
package cn.com.zennotor.ct.sdk.fusion

import androidx.recyclerview.widget.RecyclerView

import cn.com.zennotor.ct.sdk.fusion.model.FeedStyleHolder
import cn.com.zennotor.ct.sdk.fusion.model.FeedStyleTail
import cn.com.zennotor.ct.sdk.fusion.model.IFeedType
import cn.com.zennotor.ct.sdk.fusion.model.ISdkFeedLoader
import cn.com.zennotor.ct.sdk.helper.CtUtils
import cn.com.zennotor.ct.sdk.widget.multi.MultiTypeAdapter

import kotlinx.coroutines.Job

abstract class FeedsBaseLoader : ISdkFeedLoader, IItemClick, IConfig {
    private var feedListener: ISdkFeedLoader.IFeedState? = null
    private var addPlaceHolder = true

    companion object {
        const val FEED_PAGE_SIZE = 10
        const val STATE_DILE = 0
        const val STATE_REFRESH = 1
        const val STATE_LOAD_MORE = 2
    }

    protected var loadType = STATE_DILE
    protected var recyclerView: RecyclerView? = null
    protected var items: MutableList<IFeedType> = java.util.ArrayList()
    protected val adapter: MultiTypeAdapter by lazy { MultiTypeAdapter(items).initAdapter(this) }
    protected var loadPageIndex = 0
    protected var loadJob: Job? = null

    protected val moreType: FeedStyleTail by lazy { FeedStyleTail(0) }
    private val holderType: FeedStyleHolder by lazy { FeedStyleHolder(0) }

    /**
     * One is subtracted for the trailing item; for example 11 items ending in the tail give 10,
     * and any list containing the holder gives 0.
     */
    override fun getFeedsCount(): Int {
        //当前有转圈或显示加载更多，计算数值不包含这些，如果只有空展位或没有内容计算为0
        return if (items.size > 0 && !items.contains(holderType)) {
            items.size - 1
        } else 0
    }

    override fun addPlaceHolder(add: Boolean) {
        addPlaceHolder = add
    }

    override fun setLoadFeedListener(listener: ISdkFeedLoader.IFeedState?) {
        this.feedListener = listener
    }

    override fun attachRv(recyclerView: RecyclerView) {
        // Only one RecyclerView can be attached at a time, so detachRv must run before attaching
        // another.
        if (this.recyclerView != null) {
            throw Throwable("recyclerView is already attached!")
        }
        this.recyclerView = recyclerView

        CtUtils.handleSadMod(recyclerView, Fusion.sadMode)

        FusionAgent.addConfigObserver(this)
        assembleRvAdapter(recyclerView)
    }

    override fun detachRv(recyclerView: RecyclerView) {
        FusionAgent.delConfigObserver(this)

        recyclerView.adapter = null
        this.recyclerView = null
    }

    private fun assembleRvAdapter(rv: RecyclerView) {
        //多次调用兼容处理
        if (rv.adapter != null && rv.adapter !is MultiTypeAdapter)
            throw Throwable("adapter is already set!")
        else {
            // Attaching again to a view that already holds this adapter only reports a refresh to
            // the listener.
            if (rv.adapter == adapter) {
                //自动内容刷新
                updateLoadSate(true)

                return
            }
            //已设置的情况需要把已经展示的数据推送
            rv.adapter = adapter
            // A fresh binding reports a refresh only when content already exists.
            if (getFeedsCount() != 0) {
                //自动内容刷新
                updateLoadSate(true)
            }
        }

    }

    //尾部项进入窗口且处于空闲状态时加载数据
    override fun onAttachedToWindow(pos: Int) {
        // Only the idle tail state 0 starts a load; any other tail state is left alone.
        if (items[pos] is FeedStyleTail) {
            val type = items[pos] as FeedStyleTail
            if (type.state == 0) {
                loadFeeds(false)
            }
        }
    }

    override fun onSadMod(on: Boolean) {
        recyclerView?.let {
            CtUtils.handleSadMod(it, Fusion.sadMode)
        }
    }

    protected fun updateLoadSate(result: Boolean = false, newType: Int = STATE_DILE, added: List<IFeedType> = emptyList()) {
        loadType = newType
        // newType other than STATE_DILE reports STATE_DILE; otherwise true reports STATE_REFRESH
        // and false STATE_LOAD_MORE, so updateLoadSate(true) reports STATE_REFRESH with an empty
        // list.
        val re: Int = if (newType != STATE_DILE) {
            FeedsBaseLoader.STATE_DILE
        } else if (result) {
            FeedsBaseLoader.STATE_REFRESH
        } else {
            FeedsBaseLoader.STATE_LOAD_MORE
        }
        this.feedListener?.onLoadResult(re, added)
    }
    protected fun updateTail(state:Int) {
        moreType.state = state
        val p = items.indexOf(moreType)
        // indexOf returns -1 when the tail is absent, and a tail at index 0 is also skipped.
        if( p > 0){
            adapter.notifyItemChanged(p, state)
        }
    }

    //列表为空时添加一个holder
    protected fun addLoadHolder() {
        if (!addPlaceHolder) return
        // The holder is added only to an empty list, so it always sits at index 0, which
        // updateHolder relies on.
        if (items.size == 0) {
            items.clear()
            items.add(holderType)
            adapter.notifyDataSetChanged()
        }
    }

    //holder的状态变更
    protected fun updateHolder(state: Int) {
        if (!addPlaceHolder) return
        holderType.state = state
        val p = items.indexOf(holderType)
        // Only a holder at index 0 is refreshed, matching where addLoadHolder puts it.
        if (p == 0) {
            adapter.notifyItemChanged(p, state)
        }
    }
}
