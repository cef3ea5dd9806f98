/*
 * Carries one page of live rooms, parsed from the JSON keys named by the SerializedName
 * annotations, and moves it through an Android Parcel. writeToParcel and CREATOR.createFromParcel
 * must match field by field: four scalars, then a size-prefixed run of LiveRoomInfo records that
 * the nested type writes and creates inline. Any field change must land in the same slot on both
 * sides.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat
import com.google.gson.annotations.SerializedName

data class SlideInfo(
    @SerializedName("anchor")
    var anchor: String,

    @SerializedName("count")
    var count: Int,

    @SerializedName("emptyMsg")
    var emptyMsg: String,

    @SerializedName("end")
    var end: Boolean,

    @SerializedName("list")
    var list: List<LiveRoomInfo>
) : Parcelable {
    init {
        AppMethodBeat.i(39745)
        AppMethodBeat.o(39745)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(39751)
        parcel.writeString(anchor)
        parcel.writeInt(count)
        parcel.writeString(emptyMsg)
        // The Boolean is stored as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (this.end) 1 else 0)
        val list: List<LiveRoomInfo> = this.list
        // The count goes first so the reader knows how many records follow; an empty list writes
        // only 0.
        parcel.writeInt(list.size)
        val it: Iterator<LiveRoomInfo> = list.iterator()
        while (it.hasNext()) {
            // Each room is written inline with no type marker, so it must be read back through
            // LiveRoomInfo.CREATOR rather than a generic parcelable read.
            it.next().writeToParcel(parcel, 0)
        }
        AppMethodBeat.o(39751)
    }

    data class LiveRoomInfo(
        @SerializedName("coverImg")
        var coverImg: String = "",

        @SerializedName("liveRoomId")
        var liveRoomId: String
    ) : Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            AppMethodBeat.i(39734)
            parcel.writeString(coverImg)
            parcel.writeString(liveRoomId)
            AppMethodBeat.o(39734)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<LiveRoomInfo> {
            override fun createFromParcel(parcel: Parcel): LiveRoomInfo {
                AppMethodBeat.i(39719)
                // Reads by position in write order, coverImg then liveRoomId; a null string in
                // either slot fails at the non-null assertion.
                val createFromParcel = LiveRoomInfo(parcel.readString()!!, parcel.readString()!!)
                AppMethodBeat.o(39719)
                return createFromParcel
            }

            override fun newArray(size: Int): Array<LiveRoomInfo?> {
                return arrayOfNulls<LiveRoomInfo>(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<SlideInfo> {
        override fun createFromParcel(parcel: Parcel): SlideInfo {
            AppMethodBeat.i(39714)
            val anchor = parcel.readString()!!
            val count = parcel.readInt()
            val emptyMsg = parcel.readString()!!
            val end = parcel.readInt() != 0
            val readInt = parcel.readInt()
            val list: ArrayList<LiveRoomInfo> = ArrayList(readInt)
            for (i in 0 until readInt) {
                list.add(LiveRoomInfo.CREATOR.createFromParcel(parcel))
            }
            val createFromParcel = SlideInfo(anchor, count, emptyMsg, end, list)
            AppMethodBeat.o(39714)
            return createFromParcel
        }

        override fun newArray(size: Int): Array<SlideInfo?> {
            return arrayOfNulls<SlideInfo>(size)
        }
    }
}
