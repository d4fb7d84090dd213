/*
 * Loads pages of feed items for one feed type into the list and adapter it inherits, and handles
 * clicks on those items. loadFeeds decides whether to drop a request, replace a running load or
 * start one. loadFeedsInner fetches on the IO dispatcher with the map from buildRequestMap, then
 * calls fillData and updates the tail and holder. It does this only while loadType still matches
 * the load it started. The companion caches instances so each type key maps to one loader.
 */
package cn.com.zennotor.ct.sdk.fusion

import cn.com.zennotor.ct.sdk.CtSdk
import cn.com.zennotor.ct.sdk.fusion.model.FeedStyle0
import cn.com.zennotor.ct.sdk.fusion.model.FeedStyle1
import cn.com.zennotor.ct.sdk.fusion.model.FeedStyle2
import cn.com.zennotor.ct.sdk.fusion.model.FeedStyle3
import cn.com.zennotor.ct.sdk.fusion.model.FeedStyleHolder
import cn.com.zennotor.ct.sdk.fusion.model.FeedStyleTail
import cn.com.zennotor.ct.sdk.fusion.model.IFeedType
import cn.com.zennotor.ct.sdk.fusion.model.ISdkFeedLoader
import cn.com.zennotor.ct.sdk.fusion.net.FusionHttpTools
import cn.com.zennotor.ct.sdk.tracking.Tracking
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The constructors are private, so instances come only from getFeesLoaderInner and its cache.
 */
class FeedsLoader private constructor(
        private val feedType:String,
):FeedsBaseLoader(){
    /**
     * These stay empty except in "联动专题" loaders; they go into the request map and the click
     * callback.
     */
    private var subjectId = ""
    private var columnId = ""

    private constructor(subjectId:String, columnId:String):this("联动专题"){
        this.subjectId = subjectId
        this.columnId = columnId
    }

    /**
     * Only allowed when no list view is attached.
     */
    override fun clickFeedItem(feedItem: IFeedType) {
        if (null != recyclerView)
            throw RuntimeException("当前模式不支持该方法的调用")
        // The position comes from indexOf, so an item that is not in items gives -1.
        onClickItem(feedItem,items.indexOf(feedItem))
    }

    override fun loadFeeds(refresh: Boolean) {
        // loadType 1 means a refresh is running and 2 means a load-more is running; a second
        // request of the same kind is dropped.
        if (refresh && loadType == 1
            ||(!refresh && loadType == 2)){
            CtSdk.logForCt("data Loading!!!")
            return
        }

        // A request of the opposite kind cancels the running job and starts over; for example,
        // refresh during a load-more cancels the load-more.
        if (refresh && loadType == 2
            ||(!refresh && loadType == 1)){
            CtSdk.logForCt("取消旧的加载任务: $refresh")
            cancelLoadJob()
            if (refresh){
                updateTail(1)
            }else
                updateLoadSate(false)
            updateLoadSate(false,if (refresh) 1 else 2)
            loadFeedsInner(refresh)
            return
        }

        // Reached when neither kind is running.
        updateLoadSate(false,if (refresh) 1 else 2)
        loadFeedsInner(refresh)
    }

    private fun cancelLoadJob(){
        if (null != loadJob && loadJob!!.isActive){
            loadJob?.cancel()
        }
        // Cleared even when the job had already finished, so the next load starts from a null
        // reference.
        loadJob = null
    }

    private fun loadFeedsInner(refresh: Boolean){
        // The job runs on Main, so list and adapter changes happen on the UI thread; only the
        // fetch moves to IO.
        loadJob = GlobalScope.launch(Dispatchers.Main){
            // This value is captured to tell, after the fetch, whether another load replaced this
            // one.
            val loadSateTmp = if (refresh) 1 else 2
            if (refresh){
                addLoadHolder()
            }
            try {
                val list = withContext(Dispatchers.IO){
                    if (feedType == "智荐广西"){
                        // Polls every 100 ms for as long as FusionAgent.loadConfigDone stays
                        // false.
                        while (!FusionAgent.loadConfigDone){// 保证智荐的数据加载在接口配置数据获取之后
                            delay(100)
                        }
                    }
                    FusionHttpTools.loadFeeds(feedType, buildRequestMap(refresh))
                }
                // Results are written only if loadType still equals this job's kind. The tail gets
                // state 1 when the page is empty and 0 otherwise.
                if (loadSateTmp == loadType){// 数据类型相同
                    fillData(refresh, list)
                    updateTail(if (list.isEmpty()) 1 else 0)
                    updateLoadSate(true,0, list)
                }else{// 数据类型已变
                    CtSdk.logForCt("加载任务已变更")
                }
            }catch (e:Throwable){
                CtSdk.logForCt(e.message ?: e.toString())
                if (loadSateTmp == loadType){
                    updateTail(2)
                    updateHolder(2)
                    updateLoadSate(false)
                }else{
                    CtSdk.logForCt("加载任务已变更")
                }
            }
        }
    }

    private fun fillData(refresh: Boolean, list: List<IFeedType>){
        // A refresh replaces all items with the new page plus moreType. An empty refresh keeps the
        // old items and sets holder state 1.
        if (refresh){
            loadPageIndex = 1
            if (list.isNotEmpty()){
                items.clear()
                items.addAll(list + moreType)
                adapter.notifyDataSetChanged()
            }else{
                updateHolder(1)
            }
        }else{ // load more
            // The page goes in before a trailing moreType entry. For example, with 11 items ending
            // in moreType, 10 new items are inserted at index 10.
            loadPageIndex += 1
            val size = items.size
            if (items.last() == moreType){
                items.addAll(size - 1, list)
            }else
                items.addAll(list)
            adapter.notifyItemRangeInserted(size - 1, list.size)
        }
    }

    private fun buildRequestMap(refresh: Boolean):Map<String,Any>{
        val map = mutableMapOf<String,Any>()
        // 公共字段
        map["page"] = if (refresh) 1 else 1 + loadPageIndex
        map["size"] = 10
        // 私有字段
        when(feedType){
            "联动专题" -> {
                map["subjectId"] = subjectId
                map["columnId"] = columnId
            }
            "智荐广西" -> {// 智荐广西字段不一样，做兼容处理
                map["appkey"] = CtSdk.getConfig().appKey
                map["bid"] = "YOUR_BID"
                map["gid"] = Tracking.gid
            }
            "市县精选" -> {}
        }
        return map
    }

    override fun onClickItem(itemData: IFeedType, pos: Int) {
        // A tail in state 2 or a holder in state above 0 acts as a retry button for load-more or
        // refresh.
        if (itemData is FeedStyleTail && itemData.state == 2){// 更新语句需要放在调到数据拉取前
            updateTail(0)
            loadFeeds(false)
        }else if (itemData is FeedStyleHolder && itemData.state > 0){
            updateHolder(0)
            loadFeeds(true)
        }else if (itemData is FeedStyle0
            || itemData is FeedStyle1
            || itemData is FeedStyle2
            || itemData is FeedStyle3){
            val feedId = itemData.getFeedId()
            // Feed clicks are forwarded only when the item reports a non-null id.
            if (feedId != null){
                FusionAgent.feedClickedCallback(feedType, feedId, subjectId)
            }
        }else
            CtSdk.logForCt("Not support itemData: ${itemData}")
    }

    companion object{

        /**
         * Keyed by type, or for "联动专题" by type:subjectId:columnId, so the same arguments return
         * the same instance; entries are never removed.
         */
        private val loaderCache = mutableMapOf<String,FeedsLoader>()

        @JvmStatic
        fun getFeesLoader(type: String):ISdkFeedLoader{
            // Through this entry, a "联动专题" loader always gets empty subjectId and columnId.
            return getFeesLoaderInner(type)
        }

        @JvmStatic
        internal fun getFeesLoaderInner(type: String, subjectId:String = "", columnId:String = ""):FeedsLoader{
            when(type){
                "联动专题" -> {
                    val loaderKey = type + ":" + subjectId + ":" + columnId
                    return loaderCache.getOrPut(loaderKey){
                        FeedsLoader(subjectId, columnId)
                    }
                }
                "市县精选", "智荐广西" -> {
                    return loaderCache.getOrPut(type){
                        FeedsLoader(type)
                    }
                }
                else -> throw Throwable("Not support feed type: $type")
            }
        }
    }
}
