/*
 * Carries a notice's text, title and an integer status across Android component boundaries as a
 * Parcelable; writeToParcel writes notice, status and title in that order, and the Parcel
 * constructor reads them back in the same order.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class NoticeInfo(
    var notice:String?,
    var status:Int,
    var title:String?
):Parcelable{

    /**
     * Reads fields in the order writeToParcel wrote them; a null string that was written comes
     * back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()
    ) {
        AppMethodBeat.i(39215)
        AppMethodBeat.o(39215)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(39231)
        parcel.writeString(notice)
        parcel.writeInt(status)
        parcel.writeString(title)
        AppMethodBeat.o(39231)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NoticeInfo> {
        override fun createFromParcel(parcel: Parcel): NoticeInfo {
            return NoticeInfo(parcel)
        }

        override fun newArray(size: Int): Array<NoticeInfo?> {
            return arrayOfNulls(size)
        }
    }
}
