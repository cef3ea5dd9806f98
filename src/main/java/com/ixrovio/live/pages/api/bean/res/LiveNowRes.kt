/*
 * Parcels one page of live room results: a count, an end flag, an anchor string, an optional
 * empty-state message and a list of HomeRoomInfo. Both directions use the fixed order long, int,
 * two strings, list size, then each room's own fields. Encoding each room is left to HomeRoomInfo.
 */
package com.ixrovio.live.pages.api.bean.res

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class LiveNowRes(
    var count: Long,
    var end: Boolean,
    var anchor: String,
    var emptyMsg: String?,
    var list: List<HomeRoomInfo>
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveNowRes> = Creator()
    }

    class Creator : Parcelable.Creator<LiveNowRes> {
        override fun createFromParcel(parcel: Parcel): LiveNowRes {
            AppMethodBeat.i(50597)
            val count = parcel.readLong()
            // The Boolean travels as an int, 1 for true and 0 for false, and any non-zero value
            // reads as true.
            val end = parcel.readInt() != 0
            val anchor = parcel.readString()
            val emptyMsg = parcel.readString()
            // Elements are written back to back after the size, without presence flags
            var size = parcel.readInt()
            val list = ArrayList<HomeRoomInfo>(size)
            while (size != 0) {
                list.add(HomeRoomInfo.CREATOR.createFromParcel(parcel) as HomeRoomInfo)
                size--
            }
            // anchor is non-nullable and is always written, so for parcels produced by
            // writeToParcel, readString returns a value and the !! holds.
            val res = LiveNowRes(count, end, anchor!!, emptyMsg, list)
            AppMethodBeat.o(50597)
            return res
        }

        override fun newArray(size: Int): Array<LiveNowRes?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(50606)
        parcel.writeLong(count)
        parcel.writeInt(if (end) 1 else 0)
        parcel.writeString(anchor)
        parcel.writeString(emptyMsg)
        parcel.writeInt(list.size)
        // Each room is written with flags 0 and no null marker, because the list's element type is
        // non-nullable.
        for (roomInfo in this.list) {
            roomInfo.writeToParcel(parcel, 0)
        }
        AppMethodBeat.o(50606)
    }
}
