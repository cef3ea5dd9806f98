/*
 * Carries a single success flag through a Parcel, storing the Boolean as an int.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class ReceiveRedpacketResult(
     val success: Boolean
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReceiveRedpacketResult> {
            override fun createFromParcel(parcel: Parcel): ReceiveRedpacketResult {
                AppMethodBeat.i(39326)
                // Any nonzero int reads as true. writeToParcel writes 1 for true and 0 for false,
                // so both values round-trip unchanged.
                val result = ReceiveRedpacketResult(parcel.readInt() != 0)
                AppMethodBeat.o(39326)
                return result
            }

            override fun newArray(size: Int): Array<ReceiveRedpacketResult?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(39330)
        parcel.writeInt(if (success) 1 else 0)
        AppMethodBeat.o(39330)
    }
}
