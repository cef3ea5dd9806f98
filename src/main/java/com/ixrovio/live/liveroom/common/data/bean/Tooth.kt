/*
 * Holds a tooth's number, state and open flag, and writes them to a Parcel as three ints that
 * CREATOR reads back in the same order.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class Tooth(
    val toothNo: Int,
    var state: Int,
    var isOpen: Boolean
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(39889)
        parcel.run {
            writeInt(toothNo)
            writeInt(state)
            // isOpen is written as 1 or 0. On read, any nonzero value counts as open.
            writeInt(if (isOpen) 1 else 0)
        }
        AppMethodBeat.o(39889)
    }

    /**
     * Gives the same text a data class would generate, built between AppMethodBeat calls that
     * share one id.
     */
    override fun toString(): String {
        AppMethodBeat.i(39886)
        val s = "Tooth(toothNo=$toothNo, state=$state, isOpen=$isOpen)"
        AppMethodBeat.o(39886)
        return s
    }

    companion object CREATOR : Parcelable.Creator<Tooth> {
        override fun createFromParcel(parcel: Parcel): Tooth {
            AppMethodBeat.i(39877)
            val tooth = Tooth(parcel.readInt(), parcel.readInt(), parcel.readInt() != 0)
            AppMethodBeat.o(39877)
            return tooth
        }

        override fun newArray(size: Int): Array<Tooth?> {
            return arrayOfNulls(size)
        }
    }
}
