package cn.com.zennotor.ct.sdk.fusion.model

/**
 * 浮窗相关参数配置
 * align: 浮窗左右对齐方式
 * position:浮窗垂直位置，和align共同决定一个区域坐标原点
 * xOffset:水平偏移量
 * yOffset:垂直偏移量
 */
data class FloatWindConf(@JvmField val align: Align, @JvmField val position: Position, @JvmField val xOffset: Int, @JvmField val yOffset: Int, @JvmField val maxWidth: Int, @JvmField val ratio: Float = 0.3f, @JvmField val alignInner: Boolean /*是否按父布局实际大小对齐*/
                         = false, @JvmField val flexImage: Boolean /*浮窗视频内部视频对齐方式标志:false按视频填满对齐方式 true视频适配一整修布局*/
                         = false)
