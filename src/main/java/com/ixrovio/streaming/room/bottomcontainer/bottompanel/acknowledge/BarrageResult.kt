/*
 * Holds a page of BarrageInfo items with an end flag and an anchor, and flattens them into a
 * Parcel in the order list, end, anchor. The Parcel constructor must read them back in that same
 * order.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * Unlike BarrageRecordResult, the defaults here are end = false and an empty anchor. Values read
 * from a Parcel replace these defaults, so a null end stays null.
 */
data class BarrageResult (
        val list: List<BarrageInfo>?=null,
        val end:Boolean?=false,
        var anchor:String?=""
): Parcelable {
    // Each nullable field is preceded by a presence flag (1 = present, 0 = null)
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) List(parcel.readInt()) { BarrageInfo.CREATOR.createFromParcel(parcel) as BarrageInfo } else null,
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(38928)
        with(parcel) {
            val infos = list
            if (infos != null) {
                writeInt(1)
                writeInt(infos.size)
                for (info in infos) {
                    // Elements are read back through BarrageInfo.CREATOR, so the layout it reads
                    // must match what this call writes.
                    info.writeToParcel(this, 0)
                }
            } else {
                writeInt(0)
            }
            val ended = end
            // An end of true writes 1, 1; false writes 1, 0; null writes only 0.
            if (ended != null) {
                writeInt(1)
                writeInt(if (ended) 1 else 0)
            } else {
                writeInt(0)
            }
            writeString(anchor)
        }
        AppMethodBeat.o(38928)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BarrageResult> {
        override fun createFromParcel(parcel: Parcel): BarrageResult {
            AppMethodBeat.i(38921)
            val r = BarrageResult(parcel)
            AppMethodBeat.o(38921)
            return r
        }

        override fun newArray(size: Int): Array<BarrageResult?> {
            return arrayOfNulls(size)
        }
    }

}
