package cn.com.zennotor.ct.sdk.widget

import android.content.Context
import android.util.AttributeSet
import com.qmuiteam.qmui.widget.QMUIFloatLayout

/** The SDK's name for QMUI's flow layout (com.qmuiteam:qmui on Maven Central). */
class FloatLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : QMUIFloatLayout(context, attrs)
