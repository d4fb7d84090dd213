package cn.com.zennotor.ct.sdk.fusion

/**
 * Groups internal compile-time string constants for the fusion package, each stored in encoded
 * rather than readable form, so the values cannot be edited as plain text.
 */
internal object FConst {
    const val Fusion_Url_Tmp = "aHR0cHM6Ly9ib29raW5nbWFzdGVyLmd4cmIuY29tLmNuL2Zyb250L2N0c2RldGFpbDIwMjRoNS8jL2RldGFpbD9vcmlnaW5hbElkPSVzJnN1YmplY3RJZD0lcyZjdExpc3RUeXBlPSVz"
    const val Fusion_Url_Tmp2 = "aHR0cHM6Ly9ib29raW5nbWFzdGVyLmd4cmIuY29tLmNuL2Zyb250L2N0c2RldGFpbDIwMjRoNVRlc3QvIy9kZXRhaWw/b3JpZ2luYWxJZD0lcyZzdWJqZWN0SWQ9JXMmY3RMaXN0VHlwZT0lcw=="
    const val BaseUrl = "aHR0cHM6Ly96dXVsLmd4cmIuY29tLmNuLw=="
    const val Path_SXJX = "YXBpLW9wZXJhdGUvdGhpcmRMZXZlbFBlbmV0cmF0aW9uL1N4angvaW5kZXg="
    const val Path_ZJGX = "YXBpLW9wZXJhdGUvemhpamlhbmd4L3poaWppYW4vaW5kZXg="
    const val Path_Column = "YXBpLXRjbXMvam9pbnQtc3ViamVjdC9nZXRNYW5zY3JpcHRMaXN0"
    const val Path_Topic = "YXBpLXRjbXMvam9pbnQtc3ViamVjdC9nZXRTdWJqZWN0RGV0YWls"
}
