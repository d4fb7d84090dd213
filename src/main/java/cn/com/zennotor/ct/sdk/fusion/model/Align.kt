/*
 * Closed set of two alignments, left and right, as singleton objects.
 */
package cn.com.zennotor.ct.sdk.fusion.model

sealed class Align {
    object Left : Align()
    object Right : Align()
}
