package cn.com.zennotor.ct.sdk.fusion.model

import cn.com.zennotor.ct.sdk.fusion.getItemTypeData2

/**
 * 列表item数据持有实体对象 基类
 */
interface IFeedType {
    /**
     * 按指定类型取出item数据
     */
    fun <T> getItemData(clz: Class<T>): T? = getItemTypeData2(clz)
}
