/*
 * Holds three optional progress-bar values and moves them through an Android Parcel. Each value is
 * written as a presence int (1 or 0), followed by the value only when it is present. The parcel
 * constructor reads that sequence back in the same order, so a null stays null instead of falling
 * back to the default. The CREATOR companion is what the framework calls to rebuild instances.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class GiftProgressbar(
        val rangeLevel: Int? = 0,
        val barPercent: Int? = 0,
        val sweepFlag: Boolean? = false
) : Parcelable {
    /**
     * Fields are read in declaration order, and any nonzero flag counts as present; for example,
     * the ints 1,3,0,1,1 give rangeLevel 3, barPercent null and sweepFlag true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt().let { if (it != 0) parcel.readInt() else null },
            parcel.readInt().let { if (it != 0) parcel.readInt() else null },
            parcel.readInt().let { if (it != 0) parcel.readInt() != 0 else null }
    )



    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(47690)
        rangeLevel?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        barPercent?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        sweepFlag?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        AppMethodBeat.o(47690)
    }



    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GiftProgressbar> {
        init {
            AppMethodBeat.i(47691)
            AppMethodBeat.o(47691)
        }

        override fun createFromParcel(parcel: Parcel): GiftProgressbar {
            AppMethodBeat.i(47683)
            val giftProgressbar = GiftProgressbar(parcel)
            AppMethodBeat.o(47683)
            return giftProgressbar
        }

        override fun newArray(size: Int): Array<GiftProgressbar?> {
            return arrayOfNulls(size)
        }
    }
}
