/*
 * Carries the content the host shares through IFusionInf.onShare. @JvmField exposes the fields to
 * Java directly.
 */
package cn.com.zennotor.ct.sdk.fusion.model

data class ShareInfo(@JvmField val title: String, @JvmField val summary: String?, @JvmField val pic: String?, @JvmField val link: String, @JvmField val shareType: Int, @JvmField val extra0: String? = null, @JvmField val extra1: String? = null, @JvmField val extra2: String? = null) {
    /**
     * Prints only the first five fields. extra0 to extra2 are left out.
     */
    override fun toString(): String {
        return "title: $title,\n summary: $summary,\n pic: $pic,\n link: $link,\n shareType: $shareType"
    }
}
