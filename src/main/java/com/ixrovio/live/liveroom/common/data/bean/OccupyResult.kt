/*
 * Holds a trade number and an optional seat, and parcels them by writing an int presence flag
 * before the seat so that the reader knows whether a seat follows.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

class OccupyResult(
    var tradeNo: String?,
    var seatInfo: AccompanySeat?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { AccompanySeat.CREATOR.createFromParcel(parcel) }
    ) {
        AppMethodBeat.i(39236)
        AppMethodBeat.o(39236)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(39240)
        parcel.writeString(tradeNo)
        parcel.writeInt(seatInfo?.let {
            1
        } ?: 0)
        seatInfo?.writeToParcel(parcel, 0)
        AppMethodBeat.o(39240)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OccupyResult> {
        override fun createFromParcel(parcel: Parcel): OccupyResult {
            return OccupyResult(parcel)
        }

        override fun newArray(size: Int): Array<OccupyResult?> {
            return arrayOfNulls(size)
        }
    }
}
