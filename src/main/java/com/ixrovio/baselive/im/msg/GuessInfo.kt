/*
 * A title plus an optional betting flag, as a Parcelable. A null flag must survive the round trip,
 * so the flag is stored as a presence int, followed by its value only when present.
 */
package com.ixrovio.baselive.im.msg

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class GuessInfo(
    var title: String?,
    var isBetting: Boolean? = false)
    : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(22536)
        parcel.writeString(title)
        // The inner writeInt(1) runs while the outer argument is computed, so it lands first. true
        // writes 1,1; false writes 1,0; null writes a single 0. createFromParcel reads these back
        // in the same order.
        parcel.writeInt(if (isBetting != null) {
            parcel.writeInt(1)
            if (isBetting!!) 1 else 0
        } else {
            0
        })
        AppMethodBeat.o(22536)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GuessInfo> {
        override fun createFromParcel(parcel: Parcel): GuessInfo {
            AppMethodBeat.i(22529)
            val guessInfo = GuessInfo(
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            )
            AppMethodBeat.o(22529)
            return guessInfo
        }

        override fun newArray(size: Int): Array<GuessInfo?> {
            return arrayOfNulls(size)
        }
    }
}
