/*
 * Sends custom analytics events through the SensorsData SDK and can add a sort_name property
 * chosen by column type. The page and read-article methods wrap their work in runCatching, so a
 * thrown exception is logged through CtSdk and not passed on. For "联动专题", sort_name is added only
 * when both FusionAgent.ctFusionInfo and its topicInfo are non-null.
 */
package unnamed

import cn.com.zennotor.ct.sdk.CtSdk
import cn.com.zennotor.ct.sdk.fusion.FusionAgent

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

import org.json.JSONObject

/**
 * Description:
 * SA自定义埋点
 */
object TrackSelf {
    /**
     * 执行自定义页面事件埋点
     *
     * @param type 栏目类型
     * @param eventNm 事件名
     * @param data 事件属性
     */
    internal fun insertPageEvent(type: String, eventNm: String, data: JSONObject) {
        // Exceptions from data.put or track are caught below and logged, so the caller never sees
        // them.
        runCatching {
            // 联动专题事件增加 sort_name 属性
            when (type) {
                "市县精选" -> {
                }
                "智荐广西" -> {
                }
                "联动专题" -> FusionAgent.ctFusionInfo?.let { fi ->
                    fi.topicInfo?.let {
                        // This changes the caller's JSONObject in place; for subjectId 12 and
                        // title "X" the value is "[12]X". All other types send page events without
                        // sort_name.
                        data.put("sort_name", "[${it.subjectId}]${it.title}")
                    }
                }
                else -> {
                }
            }

            SensorsDataAPI.sharedInstance().track(eventNm, data)
        }.onFailure { e ->
            CtSdk.logForCt("SDK上报事件失败：.....${e.message}")
        }
    }

    /**
     * 执行自定义阅读事件埋点
     *
     * @param type 栏目类型
     * @param data 事件属性
     */
    internal fun insertReadArticleEvent(type: String, data: JSONObject) {
        runCatching {
            // 按栏目类型给神策事件增加 sort_name 属性
            when (type) {
                "市县精选" -> {
                    // For this type and "智荐广西", sort_name is the type string itself.
                    data.put("sort_name", type)
                }
                "智荐广西" -> {
                    data.put("sort_name", type)
                }
                "联动专题" -> FusionAgent.ctFusionInfo?.let { fi ->
                    fi.topicInfo?.let {
                        data.put("sort_name", "[${it.subjectId}]${it.title}")
                    }
                }
                else -> {
                }
            }

            // The event name is always "readArticle", whatever the type.
            SensorsDataAPI.sharedInstance().track("readArticle", data)
        }.onFailure { e ->
            CtSdk.logForCt("SDK上报事件失败：.....${e.message}")
        }

    }

    /**
     * 直接触发神策埋点
     */
    internal fun insertEvent(eventNm: String, data: JSONObject) {
        // Unlike the other two methods, this one adds no sort_name and lets exceptions reach the
        // caller.
        SensorsDataAPI.sharedInstance().track(eventNm, data)
    }


}
