/*
 * Settings whose appKey and channel Tracking adds to the server URL.
 */
package cn.com.zennotor.ct.sdk.model

data class CtConf(val debugMode: Boolean, val appKey: String, val channel: String)
