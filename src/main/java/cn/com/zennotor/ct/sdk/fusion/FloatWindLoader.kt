/*
 * Shows an image popup pinned to an anchor view and lets it slide partly off screen and back.
 * configFloatWindow stores the config and a weak anchor, then posts a capture of the anchor's
 * on-screen rect followed by showFloatWindow. That sizes and places the image (handleImage,
 * layoutImage), measures the content, and showPop turns the rect and measured size into screen
 * offsets. toggle animates the popup between the visible and hidden x offsets that showPop saved.
 * Detaching the anchor dismisses the popup.
 */
package cn.com.zennotor.ct.sdk.fusion

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import cn.com.zennotor.ct.sdk.CtSdk
import cn.com.zennotor.ct.sdk.R
import cn.com.zennotor.ct.sdk.fusion.model.Align
import cn.com.zennotor.ct.sdk.fusion.model.FloatWindConf
import cn.com.zennotor.ct.sdk.fusion.model.Position
import cn.com.zennotor.ct.sdk.helper.CtUtils
import java.io.File
import java.lang.ref.WeakReference
import kotlin.math.ceil

object FloatWindLoader : IConfig {

    /**
     * Anchor's global visible rect, filled in the posted block of configFloatWindow and read by
     * showPop.
     */
    private val rect = Rect()
    private lateinit var windConf: FloatWindConf
    /**
     * Invoked when the content is tapped while the popup is slid fully in.
     */
    internal var floatWindCallback by SetOnceDelegate<() -> Unit>()
    /**
     * Weak, so this object does not keep the anchor view alive.
     */
    private var weakRef: WeakReference<View>? = null
    private var screenWidth = 0
    /**
     * Visible and slid-out x positions, set by showPop and animated between by toggle.
     */
    private var realXOffset = 0
    private var hideXOffset = 0
    private var realYOffset = 0
    private var isShowed = false

    private val attachListener by lazy {
        object : View.OnAttachStateChangeListener {
            /**
             * Detaching the anchor dismisses the popup and drops this listener.
             */
            override fun onViewDetachedFromWindow(v: View?) = closeFloatWindow(true)
            override fun onViewAttachedToWindow(v: View?) {}
        }
    }

    private val popupWin by lazy {
        // Built only if an anchor is already set when first read.
        getAnchorView()?.let { getPopupWindow(CtSdk.getAppContext()) }
    }

    private fun getAnchorView(): View? = weakRef?.get()

    internal fun getPopupWin() = popupWin

    fun getPopupWindow(context: Context): PopupWindow {
        val contentView = View.inflate(context, R.layout.ct_float_window, null)
        // Close slides the popup out rather than dismissing it.
        contentView.findViewById<ImageView>(R.id.close).setOnClickListener { toggle(false) }
        contentView.setOnClickListener {
            if (isShowed) floatWindCallback()
            // Tapping while hidden slides it back in; when already shown, toggle(true) returns at
            // once.
            toggle(true)
        }

        return PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(ColorDrawable())
            contentView.alpha = 1f
            isClippingEnabled = false
            isFocusable = false
            isOutsideTouchable = false
        }

    }

    fun toggle(show: Boolean) {
        // isShowed flips at once, not when the 100 ms animation ends, so a repeated call during
        // the slide is ignored.
        if (show == isShowed) return
        val animator = ValueAnimator.ofInt(if (show) hideXOffset else realXOffset, if (show) realXOffset else hideXOffset).setDuration(100)
        // Width and height of -1 keep the popup's current size; only x moves.
        animator.addUpdateListener { getPopupWin()?.update(it.animatedValue as Int, realYOffset, -1, -1) }
        animator.start()
        isShowed = show
    }

    internal fun configFloatWindow(anchorView: View, conf: FloatWindConf) {
        // A maxWidth of 0 falls back to 300 px.
        windConf = conf.copy(maxWidth = if (conf.maxWidth == 0) 300 else conf.maxWidth)
        // A new anchor takes the detach listener from the old one, so only the latest anchor can
        // close the popup.
        if (getAnchorView() != anchorView) {
            getAnchorView()?.removeOnAttachStateChangeListener(attachListener)
            weakRef = WeakReference(anchorView)
            CtSdk.logForCt("==>addOnAttachStateChangeListener")
            weakRef?.get()?.addOnAttachStateChangeListener(attachListener)
        }

        // Screen width is read once and kept for later hide offsets.
        if (screenWidth == 0) {
            screenWidth = anchorView.context.resources.displayMetrics.widthPixels
        }
        // Posted so the rect is read after layout, and skipped if the anchor is gone or detached
        // by then.
        getAnchorView()?.post {
            if (getAnchorView() == null || getAnchorView()?.isAttachedToWindow != true) return@post
            anchorView.getGlobalVisibleRect(rect); showFloatWindow()
        }
    }

    internal fun dismissFloatWindow() = closeFloatWindow(doRemoveListener = true)

    //打开浮窗
    fun showFloatWindow() {
        if (getAnchorView() == null) {
            CtSdk.logForCt("call initFloatWindow function first!!")
            return
        }
        // Any open popup is dismissed first; the listener stays so the anchor is still watched.
        closeFloatWindow(doRemoveListener = false)

        var imgView: ImageView?

        val info = FusionAgent.ctFusionInfo
        // Nothing is shown unless the fusion info has an icon image path; failures are logged.
        info?.iconImage?.let {
            try {
                val imgInfo = FastImageInfo(File(it))
                CtSdk.logForCt("imgInfo：$imgInfo")
                imgView = getPopupWin()?.run {
                    width = windConf.maxWidth
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    contentView?.findViewById(R.id.img)
                }

                // With no drawable yet, the image is handed to onImageLoad before showing;
                // otherwise the existing drawable is reused.
                if (imgView == null || imgView!!.drawable == null) try {
                    imgView?.run {
                        handleImage(imgView!!, imgInfo)
                        FusionAgent.fusionInf.onImageLoad(imgView!!, it, 1)
                        showPop()
                    }
                } catch (e: Throwable) {
                    CtSdk.logForCt(e.message.toString())
                }
                else {
                    handleImage(imgView!!, imgInfo)
                    showPop()
                }
            } catch (e: Throwable) {
                CtSdk.logForCt(e.message.toString())
            }
        }

    }

    fun closeFloatWindow(doRemoveListener: Boolean) {
        getPopupWin()?.dismiss()
        if (doRemoveListener) {
            getAnchorView()?.removeOnAttachStateChangeListener(attachListener)
            CtSdk.logForCt("<==removeOnAttachStateChangeListener")
        }
    }

    private fun handleImage(imgView: ImageView, info: FastImageInfo) {
        if (windConf.flexImage) handleImageFlex(imgView, info) else handleImageFix(imgView, info)
        layoutImage(imgView)
    }

    private fun handleImageFix(imgView: ImageView, info: FastImageInfo) {
        // Fixed mode uses a 16:9 box, e.g. maxWidth 300 gives height ceil(168.75) = 169.
        imgView.scaleType = ImageView.ScaleType.CENTER_CROP
        val layParams = (imgView.layoutParams as FrameLayout.LayoutParams)
        layParams.width = windConf.maxWidth
        layParams.height = ceil(windConf.maxWidth * 9f / 16f).toInt()
    }

    private fun handleImageFlex(imgView: ImageView, info: FastImageInfo) {
        val layParams = (imgView.layoutParams as FrameLayout.LayoutParams)
        when {
            // Narrower images keep their own size; wider ones shrink to maxWidth at the same
            // ratio, e.g. 600x400 with maxWidth 300 gives 300x200. Equal width leaves the params
            // as they are.
            info.width < windConf.maxWidth -> {
                layParams.width = info.width
                layParams.height = info.height
            }
            info.width > windConf.maxWidth -> {
                layParams.width = windConf.maxWidth
                layParams.height = ((info.height.toFloat() / info.width) * windConf.maxWidth).toInt()
            }
        }
    }

    private fun layoutImage(imgView: ImageView) {
        val layParams = (imgView.layoutParams as FrameLayout.LayoutParams)
        when {
            // Position.Top pairs with Gravity.BOTTOM and Position.Bottom with Gravity.TOP, pushing
            // the image toward the anchor's edge.
            windConf.align == Align.Left && windConf.position == Position.Top -> layParams.gravity = Gravity.LEFT or Gravity.BOTTOM
            windConf.align == Align.Right && windConf.position == Position.Top -> layParams.gravity = Gravity.RIGHT or Gravity.BOTTOM
            windConf.align == Align.Left && windConf.position == Position.Bottom -> layParams.gravity = Gravity.LEFT or Gravity.TOP
            windConf.align == Align.Right && windConf.position == Position.Bottom -> layParams.gravity = Gravity.RIGHT or Gravity.TOP
        }

        imgView.invalidate()
        // Exact maxWidth and unbounded height, so showPop can read measuredWidth and
        // measuredHeight.
        getPopupWin()?.contentView?.measure(View.MeasureSpec.makeMeasureSpec(windConf.maxWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        getPopupWin()?.contentView?.invalidate()
        getPopupWin()?.contentView?.let { CtUtils.handleSadMod(it, Fusion.sadMode) }
    }

    private fun showPop() {
        if (getPopupWin() == null) return
        val top = rect.top
        val bottom = rect.bottom
        val anchorLeft = rect.left
        val anchorWidth = rect.right - rect.left
        val popLayoutWidth = getPopupWin()?.contentView?.measuredWidth ?: 0
        val popLayoutHeight = getPopupWin()?.contentView?.measuredHeight ?: 0

        // Right align, e.g. anchor left 0, width 1080, popup 200, xOffset 16 gives 1080 - 200 - 16
        // = 864.
        realXOffset = when (windConf.align) {
            Align.Left -> anchorLeft + windConf.xOffset
            Align.Right -> anchorLeft + anchorWidth - popLayoutWidth - windConf.xOffset
        }

        // ratio is the part left on screen when hidden, e.g. width 200, ratio 0.3: Left gives
        // -140, Right with a 1080 screen gives 1020, leaving 60 px visible.
        hideXOffset = when (windConf.align) {
            Align.Left -> -(popLayoutWidth.toFloat() * (1 - windConf.ratio)).toInt()
            Align.Right -> screenWidth - (popLayoutWidth.toFloat() * (windConf.ratio)).toInt()
        }

        // alignInner keeps the popup within the anchor's rect; otherwise it sits just outside,
        // e.g. Top with top 400, height 120, yOffset 10 gives 270.
        realYOffset = if (windConf.alignInner) when (windConf.position) {
            Position.Top -> top + windConf.yOffset
            Position.Bottom -> bottom - popLayoutHeight - windConf.yOffset
        } else when (windConf.position) {
            Position.Top -> top - popLayoutHeight - windConf.yOffset
            Position.Bottom -> bottom + windConf.yOffset
        }

        getAnchorView()?.let {
            getPopupWin()?.contentView?.alpha = 1f
            getPopupWin()?.showAtLocation(it, Gravity.NO_GRAVITY, realXOffset, realYOffset)
            isShowed = true
        }
    }

    override fun onConfigReady(fusionConf: CtFusionInfo) {
        // A new config redraws the popup, but only while the anchor is attached.
        if (getAnchorView() != null && getAnchorView()?.isAttachedToWindow == true) showFloatWindow()
    }

    override fun onSadMod(on: Boolean) {
        // Applies the current Fusion.sadMode to the content.
        if (getAnchorView() != null) getPopupWin()?.contentView?.let { CtUtils.handleSadMod(it, Fusion.sadMode) }
    }

    init {
        // Registers as config observer the first time this object is accessed.
        FusionAgent.addConfigObserver(this)
    }
}
