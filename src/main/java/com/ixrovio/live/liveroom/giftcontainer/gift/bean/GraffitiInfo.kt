/*
 * Wraps a nullable lock flag so that a Parcel round trip keeps its three states (true, false and
 * null) apart.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class GraffitiInfo(
    val isLock: Boolean? = false
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(47823)
        // A flag Int is written first because a single Int could not tell null apart from false.
        parcel.apply {
            // A leading 1/0 marks whether a value follows
            isLock?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            } ?: run {
                writeInt(0)
            }
        }
        AppMethodBeat.o(47823)
    }

    companion object CREATOR : Parcelable.Creator<GraffitiInfo> {
        override fun createFromParcel(parcel: Parcel): GraffitiInfo {
            AppMethodBeat.i(47816)
            return GraffitiInfo(
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            ).also {
                AppMethodBeat.o(47816)
            }
        }

        override fun newArray(size: Int): Array<GraffitiInfo?> {
            return arrayOfNulls(size)
        }
    }

}
