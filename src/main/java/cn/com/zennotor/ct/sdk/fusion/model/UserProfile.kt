/*
 * Holds a user's id, nickname and optional avatar and phone number.
 */
package cn.com.zennotor.ct.sdk.fusion.model

data class UserProfile(
    var userId: String,
    var nickName: String,
    var avatar: String?,
    var phoneNumber: String?
)
