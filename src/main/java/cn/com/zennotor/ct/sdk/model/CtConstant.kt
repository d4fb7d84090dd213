/*
 * Holds the event-name strings used by the tracking code, plus the list that Tracking.initSC hands
 * to setInstantEvents.
 */
package cn.com.zennotor.ct.sdk.model

object CtConstant {
    /*事件名定义*/
    const val menuClickCountEvent = "menuClickCount" //点击菜单条目数
    const val readCountEvent = "readCount"           //信息流资讯图文展示数
    const val readArticleEvent = "readArticle"       //点击信息流打开资讯文章数
    const val shareEvent = "Share"                   //分享总数
    const val searchEvent = "Search"                 //搜索总数
    const val loginEvent = "Login"                   //登录总数
    const val favorEvent = "Favor"                   //收藏总数
    const val unFavorEvent = "UnFavor"               //取消收藏总数
    const val commentEvent = "Comment"               //在资讯文章点评论总数
    const val likeEvent = "Like"                     //在资讯文章点赞总数
    const val pageStartEvent = "PageStart"
    const val pageEndEvent = "PageEnd"
    const val newSessionEvent = "MSession"
    const val userInfoEvent = "MUserInfo"

    /**
     * Tracking.initSC passes this list to setInstantEvents. It holds twelve of the fourteen names
     * and leaves out newSessionEvent and userInfoEvent, so a new constant added above is not
     * included until it is also added here.
     */
    val events = listOf(
        loginEvent, likeEvent, commentEvent, shareEvent, searchEvent,
        favorEvent, unFavorEvent,
        readArticleEvent, readCountEvent, menuClickCountEvent,
        pageStartEvent, pageEndEvent
    )
}
