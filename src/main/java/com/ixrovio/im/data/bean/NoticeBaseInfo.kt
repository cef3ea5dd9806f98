/*
 * Carries a notice's title, content, image, link, time string, business data, pattern id, optional
 * nested NoticeSimpleInfo and an exposure flag across a Parcel. Parcels are read in the order they
 * were written, so writeToParcel and Creator.createFromParcel must handle the fields in exactly
 * the same sequence.
 */
package com.ixrovio.im.data.bean

import android.os.Parcel
import android.os.Parcelable

data class NoticeBaseInfo(
        var title: String?,
        var content: String?,
        var img: String?,
        var url: String?,
        var createTimeStr: String?,
        var businessData: BusinessData,
        var patternId: Int,
        var pattern: NoticeSimpleInfo?,
        var isExpose: Boolean) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(title)
            writeString(content)
            writeString(img)
            writeString(url)
            writeString(createTimeStr)
            // businessData is written inline with no presence flag, so it must be non-null and
            // read back by BusinessData.CREATOR at this same position.
            businessData.writeToParcel(this, 0)
            writeInt(patternId)
            // presence flag for the optional pattern
            if (pattern != null) {
                // The reader checks this int first: 1 is followed by the pattern's five strings,
                // while 0 is written alone when pattern is null.
                writeInt(1)
                pattern?.writeToParcel(this, 0)
            } else writeInt(0)
            // Stored as 1 or 0, and the reader treats any non-zero value as true.
            writeInt(if (isExpose) 1 else 0)
        }
    }

    class Creator : Parcelable.Creator<NoticeBaseInfo> {
        override fun createFromParcel(parcel: Parcel): NoticeBaseInfo {
            // The arguments follow the order of writeToParcel, and the flag int decides whether a
            // NoticeSimpleInfo is built or null is passed.
            return NoticeBaseInfo(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    BusinessData.CREATOR.createFromParcel(parcel),
                    parcel.readInt(),
                    if (parcel.readInt() != 0) NoticeSimpleInfo.CREATOR.createFromParcel(parcel) else null,
                    parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<NoticeBaseInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NoticeBaseInfo> = Creator()
    }
}
