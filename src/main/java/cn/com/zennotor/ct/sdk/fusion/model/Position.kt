/*
 * A closed set of vertical anchors used with Align to place a float window.
 */
package cn.com.zennotor.ct.sdk.fusion.model

sealed class Position {
    object Top : Position()
    object Bottom : Position()
}
