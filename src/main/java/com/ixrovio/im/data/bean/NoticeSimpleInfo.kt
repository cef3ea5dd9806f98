/*
 * Holds a notice pattern's title, link URL, link title, content and head image, and flattens them
 * into a Parcel as five nullable strings in a fixed order. NoticeBaseInfo writes it inside its own
 * parcel after a presence flag, so the read and write orders here must stay matched.
 */
package com.ixrovio.im.data.bean

import android.os.Parcel
import android.os.Parcelable

data class NoticeSimpleInfo(
        var title: String?,
        var linkUrl: String?,
        var linkTitle: String?,
        var content: String?,
        var headImage: String?)
    : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(title)
            writeString(linkUrl)
            writeString(linkTitle)
            writeString(content)
            writeString(headImage)
        }
    }

    class Creator : Parcelable.Creator<NoticeSimpleInfo> {
        override fun createFromParcel(parcel: Parcel): NoticeSimpleInfo {
            // All five fields are strings, so reading them out of order would not fail and would
            // swap values without any error.
            return NoticeSimpleInfo(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<NoticeSimpleInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * CREATOR is the static entry point used by NoticeBaseInfo and by Android to rebuild
         * instances.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<NoticeSimpleInfo> = Creator()
    }
}
