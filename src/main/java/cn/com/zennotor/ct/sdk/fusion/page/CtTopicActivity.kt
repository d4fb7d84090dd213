/*
 * Shows a topic page: a collapsing header with cover image, title and foldable summary, a
 * horizontal row of column tags, and a pull-to-refresh feed list for the selected column. onCreate
 * reads the shared FusionAgent.ctFusionInfo and closes the page at once when it is null; otherwise
 * it wires refresh and toolbar behaviour, then renderInfo builds the header and tags. Selecting a
 * tag, from the row or from the "more" sheet, goes through selectTag, which swaps in the feed
 * loader for that column. The app bar offset drives both toolbar fading and whether pulling to
 * refresh is allowed.
 */
package cn.com.zennotor.ct.sdk.fusion.page

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView

import cn.com.zennotor.ct.sdk.R
import cn.com.zennotor.ct.sdk.fusion.CtFusionInfo
import cn.com.zennotor.ct.sdk.fusion.FeedsLoader
import cn.com.zennotor.ct.sdk.fusion.FusionAgent
import cn.com.zennotor.ct.sdk.fusion.toTrackPageJson
import cn.com.zennotor.ct.sdk.fusion.TopicInfo
import cn.com.zennotor.ct.sdk.fusion.model.IFeedType
import cn.com.zennotor.ct.sdk.fusion.model.ISdkFeedLoader
import cn.com.zennotor.ct.sdk.helper.ColorHelper
import cn.com.zennotor.ct.sdk.helper.CtUtils
import cn.com.zennotor.ct.sdk.helper.DisplayHelper
import cn.com.zennotor.ct.sdk.helper.StatusBarHelper
import cn.com.zennotor.ct.sdk.helper.WindowInsetHelper
import cn.com.zennotor.ct.sdk.helper.getCustomAttr
import cn.com.zennotor.ct.sdk.helper.statusBarsHeight
import cn.com.zennotor.ct.sdk.widget.ExpandTextView
import cn.com.zennotor.ct.sdk.widget.pullRefreshLayout.PullRefreshLayout

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.sensorsdata.analytics.android.sdk.util.ToastUtil

import kotlin.math.abs

import unnamed.TrackSelf

class CtTopicActivity: CtBaseActivity() {
    private val toolV by lazy { findViewById<FrameLayout>(R.id.toolbarV) }
    private val toolbar by lazy { findViewById<LinearLayout>(R.id.toolbar) }
    private val appBar by lazy { findViewById<AppBarLayout>(R.id.appBar) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.list) }
    private val collapsingLayout by lazy { findViewById<CollapsingToolbarLayout>(R.id.collapsingLayout) }
    private val rootV by lazy { findViewById<FrameLayout>(R.id.rootV) }
    private val titleView by lazy { findViewById<TextView>(R.id.title) }
    private val summary by lazy { findViewById<TextView>(R.id.summary) }
    private val back by lazy { findViewById<ImageView>(R.id.back) }
    private val topicTitle by lazy { findViewById<TextView>(R.id.topicTitle) }
    private val bg by lazy { findViewById<ImageView>(R.id.bgIV) }
    private val cateView by lazy { findViewById<LinearLayout>(R.id.cateV) }
    private val cateLayout by lazy { findViewById<LinearLayout>(R.id.tagV) }
    private val cateMoreView by lazy { findViewById<ImageView>(R.id.cateMoreV) }
    private val hScroll by lazy { findViewById<HorizontalScrollView>(R.id.tabV) }
    private val pullLayout by lazy { findViewById<PullRefreshLayout>(R.id.pullRefreshLayout) }

    /**
     * The tag view currently highlighted; its tag holds the column id as an Int and is used to
     * restore the selection when the tag row is rebuilt.
     */
    private var selectTagV:TextView? = null
    /**
     * Last offset of the list reported by the pull layout while dragging; loadListener finishes a
     * refresh only while this is non-zero.
     */
    private var targetViewOffset = 0
    /**
     * Last collapse fraction of the app bar, from 0 when fully expanded to 1 when fully collapsed.
     */
    private var alpha:Float = 0f

    /**
     * Loader for the selected column; null until the first tag is selected, so refresh and
     * teardown calls are null-safe.
     */
    private var loader:ISdkFeedLoader? = null

    /**
     * Wrapped so the tint applied in updateToolbarVColor can be changed as the header collapses.
     */
    private val backDrawable by lazy {
        ContextCompat.getDrawable(this,R.drawable.ct_topic_back)?.run {
            DrawableCompat.wrap(this)
        }
    }

    /**
     * Created on first use; its callback finds the matching tag by column id in cateView and
     * selects it, so both selection paths stay in sync.
     */
    private val cateFragment by lazy {
        CateMoreFragment().apply {
            setCallback {
                val view = cateView.findViewWithTag<View>(it)
                selectTag(view as TextView)
            }
        }
    }

    /**
     * Refreshes header and tags when new config arrives; any exception inside is swallowed by
     * runCatching.
     */
    override fun onConfigReady(fusionConf: CtFusionInfo) {
        runCatching {
            renderInfo(fusionConf)
            FusionAgent.fusionInf.onImageLoad(bg,fusionConf.coverImage,2)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ct_topic_main)
        // Without config there is nothing to render, so the page closes instead of showing empty
        // views.
        val fusionInfo = FusionAgent.ctFusionInfo
        if (fusionInfo == null) {
            finish()
        } else {
            initPullRefresh()
            initToolbarV()
            initBgImage(fusionInfo)
            renderInfo(fusionInfo)
            FusionAgent.fusionInf.onImageLoad(bg,fusionInfo.coverImage,2)
            pageStart()
        }
    }

    private fun initPullRefresh() {
        // Starts disabled; the app bar listener enables it only while the header is fully
        // expanded.
        pullLayout.isEnabled = false
        // Scales drag distance so the content moves at 0.4 of the finger travel.
        pullLayout.setDragRate(0.4f)
        pullLayout.setOnPullListener(object : PullRefreshLayout.OnPullListener {
            override fun onMoveTarget(offset: Int) {
                targetViewOffset = offset
            }

            override fun onMoveRefreshView(offset: Int) {
            }

            // With no loader yet there is nothing to load, so the spinner is stopped at once
            // rather than left running.
            override fun onRefresh() {
                loader?.loadFeeds(true)?:run {
                    pullLayout.finishRefresh()
                }
            }
        })
    }

    private fun initBgImage(fusionInfo: CtFusionInfo) {
        // Without flex display the cover is a square cropped to screen width; with it, the cover
        // is at least as tall as the action bar plus the status bar, so the toolbar never overlaps
        // outside it.
        if (!FusionAgent.flexDisplay){
            bg.adjustViewBounds = false
            bg.scaleType = ImageView.ScaleType.CENTER_CROP
            bg.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,DisplayHelper.getScreenWidth(this))
        } else {
            bg.minimumHeight = resources.getDimensionPixelOffset(R.dimen.ct_actionBarSize) + StatusBarHelper.getStatusBarHeight(this)
        }
    }

    private fun initToolbarV() {
        toolbar.background = null
        back.setOnClickListener {
            onBackPressed()
        }
        // Falls back to a fresh drawable if wrapping produced null.
        back.setImageDrawable(backDrawable?:ContextCompat.getDrawable(this,R.drawable.ct_topic_back))
        // 设置图标颜色
        ViewCompat.getWindowInsetsController(window.decorView)?.also {
            it.isAppearanceLightNavigationBars = getCustomAttr(theme,R.attr.ct_navigationAppearance)
        }
        // Stops insets at the collapsing layout so only toolV pads itself for the status bar.
        WindowInsetHelper.stopDispatchWindowInsets(collapsingLayout)
        WindowInsetHelper.handleWindowInsets(toolV,WindowInsetsCompat.Type.statusBars(),true,true)
        appBar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener{
            override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
                // A header that cannot scroll would divide by zero below, so nothing is updated.
                if (appBarLayout.totalScrollRange == 0){
                    return
                }
                // Pull-to-refresh is allowed only at offset 0, so a downward drag while collapsed
                // scrolls the header instead of refreshing.
                val enable = abs(offset) == 0
                if (enable != pullLayout.isEnabled){
                    pullLayout.isEnabled = enable
                }
                // Offset is negative while collapsing; for example offset -150 with range 300
                // gives alpha 0.5.
                alpha = abs(1f* offset/appBarLayout.totalScrollRange)
                updateToolbarVColor(alpha)
            }
        })
    }

    private fun updateToolbarVColor(alpha: Float?) {
        // Values outside 0..1 are ignored, so colors are only ever blended within the two
        // endpoints.
        if (alpha != null && alpha >= 0 && alpha <= 1.0f) {
            toolV.setBackgroundColor(ColorHelper.computeColor(Color.TRANSPARENT,ContextCompat.getColor(this,R.color.ct_actionBarColor),alpha))
            titleView.setTextColor(ColorHelper.computeColor(Color.TRANSPARENT,ContextCompat.getColor(this,R.color.ct_toolbar_textColor),alpha))
            // The back icon shifts from white over the cover to black over the solid toolbar as
            // alpha grows.
            val colorStateList = ColorStateList.valueOf(ColorHelper.computeColor(Color.WHITE, Color.BLACK, alpha))
            CtUtils.tintDrawable(back.drawable, colorStateList)
        }
    }

    private fun renderInfo(fusionConf: CtFusionInfo){
        fusionConf.topicInfo.description.apply {
            if (isEmpty()){
                summary.visibility = View.GONE
            }
            // 展开全文
            val format = summary.resources.getString(R.string.ct_topic_summary_format)
            // The label and description are placed into the format string, then parsed as HTML and
            // shown folded to two lines with expand and fold links.
            val fullStr = String.format(format,"简介：",this)
            ExpandTextView(this@CtTopicActivity)
                .setMaxLine(2)
                .setFoldStr("收起")
                .setExpandStr("展开")
                .setColorStr(ContextCompat.getColor(this@CtTopicActivity,R.color.ct_topic_summary_expand))
                .show(summary,HtmlCompat.fromHtml(fullStr,HtmlCompat.FROM_HTML_MODE_LEGACY))
        }
        // The same title is used in the toolbar and, with a badge prefix, in the header.
        fusionConf.topicInfo.title.apply {
            titleView.text = this
            topicTitle.text = buildTagSpan(this)
        }
        initCateV(fusionConf.topicInfo)
    }

    /**
     * The span covers indices 0 to 2, exactly the two-character prefix; for title "ABC" the text
     * is the prefix followed by "ABC", with only the prefix styled.
     */
    private fun buildTagSpan(title:String): Spanned {
        val tagSpan = CtUtils.buildSpan(this,"专题")
        return SpannableString("专题$title").also {
            it.setSpan(tagSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * May run again whenever config is re-rendered, so it clears and rebuilds the tag row each
     * time.
     */
    private fun initCateV(topicInfo: TopicInfo) {
        if (topicInfo.columnList.isEmpty()) {
            cateLayout.visibility = View.GONE
        }
        cateMoreView.setOnClickListener {
            cateFragment.show(supportFragmentManager,"moreCate")
        }
        val columnList = topicInfo.columnList
        cateView.removeAllViews()

        // id of the previously selected column, restored after rebuilding the tags
        val tagRestoreId = selectTagV?.tag as? Int
        // Cleared so selectTag does not treat the rebuilt view as already selected.
        selectTagV = null
        columnList.forEach {
            val tagView = layoutInflater.inflate(R.layout.ct_topic_item_cate,cateView,false) as TextView
            tagView.tag = it.first
            tagView.text = it.second
            tagView.setOnClickListener { v -> selectTag(v as TextView) }
            cateView.addView(tagView)

            // Reselects the column that was active before the rebuild, keeping the same loader.
            if (tagRestoreId != null && tagRestoreId == it.first) {
                selectTag(tagView)
            }
        }
        // If the old column is gone or none existed, the first tag is selected; with no columns
        // nothing is selected and fillData receives 0.
        if (selectTagV == null && cateView.childCount > 0){
            selectTag(cateView.getChildAt(0) as TextView)
        }
        // 更多list
        cateFragment.fillData(columnList,selectTagV?.tag as? Int?:0)
    }

    /**
     * Central selection path for row clicks, the "more" sheet and rebuilds; highlights the tag,
     * scrolls it into view, syncs the sheet and switches loader.
     */
    internal fun selectTag(tagView: TextView) {
        // Re-selecting the current tag does nothing, so it never triggers a reload.
        if (tagView == selectTagV) {
            return
        }
        selectTagV?.isSelected = false
        selectTagV = tagView
        selectTagV?.isSelected = true

        hScroll.smoothScrollTo(tagView.left,tagView.top)
        cateFragment.select(selectTagV?.tag as? Int?:0)

        // The tag holds an Int column id, passed on as its string form.
        switchLoader("${tagView.tag}")
    }

    /**
     * Reacts to load results only to close a running pull-to-refresh, show a toast chosen by
     * whether the loader has any feeds, and ask FusionAgent to reload topic info.
     */
    private val loadListener = object : ISdkFeedLoader.IFeedState {
        override fun onLoadResult(
            state: Int,
            increase: List<IFeedType?>
        ) {
            if (state > 0 && targetViewOffset != 0){
                if (pullLayout.isRefreshing){
                    pullLayout.finishRefresh()
                    ToastUtil.showShort(this@CtTopicActivity,if ((loader?.getFeedsCount()?:0)>0) "数据已更新完成" else "暂无数据更新")
                    FusionAgent.loadFusionInfoInner()
                }
            }
        }
    }

    /**
     * Loaders come per subject and column, so returning to a column reuses its loader and already
     * loaded feeds.
     */
    private fun switchLoader(columnId:String) {
        // Falls back to subject id "0" when no config is present.
        val subjectId = FusionAgent.ctFusionInfo?.topicInfo?.subjectId?:"0"
        val tmpLoader = FeedsLoader.getFeesLoaderInner("联动专题",subjectId, columnId)
        // The old loader is detached from the list and listener before the new one attaches, so
        // only one loader feeds the list and reports results.
        if (tmpLoader != loader){
            loader?.detachRv(recyclerView)
            loader?.setLoadFeedListener(null)
            loader = tmpLoader
            loader?.attachRv(recyclerView)
            loader?.setLoadFeedListener(loadListener)
            // Only an empty loader triggers a fresh load; a reused loader shows what it already
            // has.
            if (loader?.getFeedsCount() == 0){
                loader?.loadFeeds(true)
            }
        }
    }

    /**
     * Reapplies the status bar height as top padding each time the window regains focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus){
            toolV.setPadding(0,statusBarsHeight,0,0)
        }
    }

    /**
     * Both tracking events use the current topic info; nothing is sent if config is missing.
     */
    private fun pageStart(){
        FusionAgent.ctFusionInfo?.also {
            TrackSelf.insertEvent("PageStart",it.topicInfo.toTrackPageJson())
        }
    }

    private fun pageEnd(){
        FusionAgent.ctFusionInfo?.also {
            TrackSelf.insertEvent("PageEnd",it.topicInfo.toTrackPageJson())
        }
    }

    /**
     * Sends the page end event, then unhooks the loader, pull listener and sheet callback so none
     * can call back into the destroyed page.
     */
    override fun onDestroy() {
        super.onDestroy()
        pageEnd()
        loader?.setLoadFeedListener(null)
        loader?.detachRv(recyclerView)
        pullLayout.setOnPullListener(null)
        cateFragment.setCallback(null)
    }
}
