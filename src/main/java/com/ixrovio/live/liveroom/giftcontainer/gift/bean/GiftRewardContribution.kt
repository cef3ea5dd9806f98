/*
 * Wraps one optional contribution amount and makes it parcelable: it writes a presence int and
 * then the long, and the parcel constructor reads them back in that order.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class GiftRewardContribution(
        val liveContribution: Long? = 0
) : Parcelable {

    /**
     * A flag of 0 yields null without reading a long, while the default 0 is written as 1 then 0L,
     * so it comes back as 0 rather than null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt().let { if (it != 0) parcel.readLong() else null }
    )



    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(47699)
        liveContribution?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        AppMethodBeat.o(47699)
    }



    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GiftRewardContribution> {
        init {
            AppMethodBeat.i(47700)
            AppMethodBeat.o(47700)
        }

        override fun createFromParcel(parcel: Parcel): GiftRewardContribution {
            AppMethodBeat.i(47692)
            val giftRewardContribution = GiftRewardContribution(parcel)
            AppMethodBeat.o(47692)
            return giftRewardContribution
        }

        override fun newArray(size: Int): Array<GiftRewardContribution?> {
            return arrayOfNulls(size)
        }
    }
}
