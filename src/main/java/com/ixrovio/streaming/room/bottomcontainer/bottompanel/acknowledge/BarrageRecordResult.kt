/*
 * Holds a page of BarrageRecord items with an end flag and an anchor string, and flattens it into
 * a Parcel. writeToParcel and the Parcel constructor must handle the fields in the same order:
 * list, then end, then anchor.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class BarrageRecordResult (
        val list: List<BarrageRecord>?=null,
        val end: Boolean?= true,
        var anchor:String?=null
): Parcelable {
    // Each nullable field is preceded by a presence flag (1 = present, 0 = null)
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) List(parcel.readInt()) { BarrageRecord.CREATOR.createFromParcel(parcel) as BarrageRecord } else null,
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(38840)
        with(parcel) {
            val records = list
            // An empty list still writes flag 1 and size 0, so it reads back as an empty list, not
            // null. Two records write 1, then 2, then each record's own bytes.
            if (records != null) {
                writeInt(1)
                writeInt(records.size)
                for (record in records) {
                    // Elements are read back through BarrageRecord.CREATOR, so the layout it reads
                    // must match what this call writes.
                    record.writeToParcel(this, 0)
                }
            } else {
                writeInt(0)
            }
            val ended = end
            if (ended != null) {
                writeInt(1)
                writeInt(if (ended) 1 else 0)
            } else {
                writeInt(0)
            }
            // No presence flag here: writeString carries a null value itself, and readString in
            // the constructor returns that null.
            writeString(anchor)
        }
        AppMethodBeat.o(38840)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BarrageRecordResult> {
        override fun createFromParcel(parcel: Parcel): BarrageRecordResult {
            AppMethodBeat.i(38828)
            val r = BarrageRecordResult(parcel)
            AppMethodBeat.o(38828)
            return r
        }

        override fun newArray(size: Int): Array<BarrageRecordResult?> {
            return arrayOfNulls(size)
        }
    }

}
