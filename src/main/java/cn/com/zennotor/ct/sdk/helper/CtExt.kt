/*
 * Extension helpers for edge-to-edge system bars on FragmentActivity and Dialog windows, plus
 * Base64 string conversion. immerse is the main entry point. It stops the decor from fitting
 * system windows, colors the bars, sets icon appearance through the insets controller and pads the
 * content FrameLayout. The bar heights come from the root window insets of android.R.id.content,
 * which exist only once that view is attached. That is why the padding steps are posted.
 */
package cn.com.zennotor.ct.sdk.helper

import android.app.Dialog
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.util.Base64
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentActivity

import kotlin.text.Charsets

/**
 * The divider color is set only on API 28 and up, because older platforms lack that window
 * property.
 */
fun FragmentActivity.updateSystemUIColor(color: Int = Color.TRANSPARENT) {
    window.statusBarColor = color
    window.navigationBarColor = color
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        window.navigationBarDividerColor = color
    }
}

val FragmentActivity.windowInsetsController: WindowInsetsControllerCompat?
    get() = WindowCompat.getInsetsController(window, findViewById(android.R.id.content))

val FragmentActivity.windowInsetsCompat: WindowInsetsCompat?
    get() {
        return ViewCompat.getRootWindowInsets(findViewById(android.R.id.content))
    }

/**
 * Falls back to 0 while root insets are null, for example before the content view is attached.
 */
val FragmentActivity.navigationBarsHeight: Int
    get() {
        val windowInsets = windowInsetsCompat
        return windowInsets?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0
    }
val FragmentActivity.statusBarsHeight: Int
    get() {
        val windowInsets = windowInsetsCompat
        return windowInsets?.getInsets(WindowInsetsCompat.Type.statusBars())?.top ?: 0
    }

/**
 * Gives false both when the resolved attribute's data is 0 and when the attribute does not
 * resolve, since the TypedValue then keeps its default data of 0.
 */
fun FragmentActivity.getCustomAttr(theme: Resources.Theme, resId: Int): Boolean {
    val typedValue = TypedValue()
    theme.resolveAttribute(resId, typedValue, true)
    return typedValue.data != 0
}


@JvmOverloads
fun FragmentActivity.immerse(
    type: Int = WindowInsetsCompat.Type.systemBars(),
    statusIsBlack: Boolean = true,
    navigationIsBlack: Boolean = false,
    color: Int = 0x01000000,
) {

    // The type is matched by equality, so a mask other than exactly one of these three does
    // nothing.
    if (type == WindowInsetsCompat.Type.systemBars()) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        updateSystemUIColor(color)
        val wic = this.windowInsetsController
        wic?.isAppearanceLightStatusBars = statusIsBlack
        wic?.isAppearanceLightNavigationBars = navigationIsBlack
        val rootView = this.findViewById<View>(android.R.id.content) as FrameLayout
        // Zero padding lets content draw under both bars.
        rootView.setPadding(0, 0, 0, 0)
    } else if (type == WindowInsetsCompat.Type.statusBars()) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = color
        val wic = this.windowInsetsController
        wic?.isAppearanceLightStatusBars = statusIsBlack
        val rootView = this.findViewById<View>(android.R.id.content) as FrameLayout
        // Posted so the height is read after attachment. With only the status bar immersed, a 48px
        // navigation bar gives bottom padding 48.
        rootView.post {
            rootView.setPadding(0, 0, 0, this.navigationBarsHeight)
        }
    } else if (type == WindowInsetsCompat.Type.navigationBars()) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.navigationBarColor = color
        val wic = this.windowInsetsController
        wic?.isAppearanceLightNavigationBars = navigationIsBlack
        val rootView = this.findViewById<View>(android.R.id.content) as FrameLayout
        rootView.post {
            rootView.setPadding(0, this.statusBarsHeight, 0, 0)
        }
    }
}

fun Dialog.setLightStatusBar(isLightingColor: Boolean) {
    window?.let {
        if (isLightingColor) {
            // This assignment replaces every existing flag, including a light navigation bar flag,
            // so call setLightNavigationBar afterwards.
            it.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else it.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
}

fun Dialog.setLightNavigationBar(isLightingColor: Boolean) {
    window?.let {
        if (isLightingColor) {
            // ORs into the current flags. Passing false leaves earlier flags untouched rather than
            // clearing them.
            it.decorView.systemUiVisibility =
                it.decorView.systemUiVisibility or
                        if (Build.VERSION.SDK_INT >= 26) View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR else 0
        }
    }
}

fun Dialog.immersiveStatusBar() {
    // Installing a listener replaces any earlier one, so this and immersiveNavigationBar override
    // each other. Only children added after this call are affected.
    window?.let {
        (it.decorView as ViewGroup).setOnHierarchyChangeListener(object :
            ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                if (child?.id == android.R.id.statusBarBackground) {
                    // A horizontal scale of 0 stops the bar background from being drawn while it
                    // stays in the hierarchy.
                    child.scaleX = 0f
                }
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {

            }

        })
    }
}

fun Dialog.immersiveNavigationBar() {
    window?.let {
        (it.decorView as ViewGroup).setOnHierarchyChangeListener(object :
            ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                if (child?.id == android.R.id.navigationBarBackground) {
                    child.scaleX = 0f
                } else if (child?.id == android.R.id.statusBarBackground) {
                    child.scaleX = 0f
                }
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {

            }

        })
    }
}


/**
 * 对String进行BASE64编码
 * @return 编码后的字符串
 */
fun String.encodeBase64(): String {
    // Base64.DEFAULT breaks long output into lines and ends it with a newline.
    return Base64.encode(this.toByteArray(), Base64.DEFAULT).toString(Charsets.UTF_8)
}

/**
 * 对String进行BASE64解码
 * @return 解码后的字符串
 */
fun String.decodeBase64(): String {
    // Throws IllegalArgumentException when the input is not valid Base64.
    return Base64.decode(this, Base64.DEFAULT).toString(Charsets.UTF_8)
}
