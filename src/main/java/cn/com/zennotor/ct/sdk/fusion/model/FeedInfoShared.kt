/*
 * Holds the fields shared by every feed entry and makes them Parcelable by writing and reading
 * them in one fixed order.
 */
package cn.com.zennotor.ct.sdk.fusion.model

import android.os.Parcel
import android.os.Parcelable

data class FeedInfoShared(
    val id: String, val title: String, val source: String,
    val original: Boolean, val type: Int, val publishTime: Long,
    val url: String, val outId: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<*> = Creator()
    }

    class Creator : Parcelable.Creator<FeedInfoShared> {
        override fun createFromParcel(`in`: Parcel): FeedInfoShared {
            return FeedInfoShared(
                `in`.readString()!!,
                `in`.readString()!!,
                `in`.readString()!!,
                `in`.readInt() != 0,
                `in`.readInt(),
                `in`.readLong(),
                `in`.readString()!!,
                `in`.readString()!!
            )
        }

        override fun newArray(size: Int): Array<FeedInfoShared?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This order must match createFromParcel exactly: three strings, two ints, a long, then
        // two strings.
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(source)
        // The Boolean travels as an Int, 1 or 0, and the reader turns any nonzero value back into
        // true.
        parcel.writeInt(if (original) 1 else 0)
        parcel.writeInt(type)
        parcel.writeLong(publishTime)
        parcel.writeString(url)
        parcel.writeString(outId)
    }

}
