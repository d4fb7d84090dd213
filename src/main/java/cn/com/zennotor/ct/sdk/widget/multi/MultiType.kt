package cn.com.zennotor.ct.sdk.widget.multi

// The SDK's names for MultiType (com.drakeet.multitype on Maven Central), which does the work.
typealias MultiTypeAdapter = com.drakeet.multitype.MultiTypeAdapter
/**
 * These are aliases only: the types are the library's own, so instances are interchangeable.
 */
typealias ItemViewDelegate<T, VH> = com.drakeet.multitype.ItemViewDelegate<T, VH>
typealias ItemViewBinder<T, VH> = com.drakeet.multitype.ItemViewBinder<T, VH>
typealias ViewDelegate<T, V> = com.drakeet.multitype.ViewDelegate<T, V>
