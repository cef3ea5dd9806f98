/*
 * Holds an optional integer id with its content string and flattens both into a Parcel.
 * writeToParcel and the Parcel constructor must keep the same order, id before content, or every
 * value after the mismatch is read wrongly.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class BarrageRedactResult(
        val id:Int?=null,
        val content:String?=null
): Parcelable {
    // The id is preceded by a presence flag (1 = present, 0 = null)
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) parcel.readInt() else null,
            parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        AppMethodBeat.i(38919)
        with(parcel) {
            val redactId = id
            // A null id writes only the flag 0. An id of 7 writes 1 and then 7, so the reader
            // knows whether to take a second int.
            if (redactId != null) {
                writeInt(1)
                writeInt(redactId)
            } else {
                writeInt(0)
            }
            writeString(content)
        }
        AppMethodBeat.o(38919)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BarrageRedactResult> {
        override fun createFromParcel(parcel: Parcel): BarrageRedactResult {
            AppMethodBeat.i(38912)
            val r = BarrageRedactResult(parcel)
            AppMethodBeat.o(38912)
            return r;
        }

        override fun newArray(size: Int): Array<BarrageRedactResult?> {
            return arrayOfNulls(size)
        }
    }

}
