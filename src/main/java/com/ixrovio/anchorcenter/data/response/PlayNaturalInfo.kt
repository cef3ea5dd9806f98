/*
 * Carries a pass flag and an exam page URL between Android components as a Parcelable.
 * writeToParcel and Creator.createFromParcel must handle the same fields in the same order: an Int
 * for the flag, then the String.
 */
package com.ixrovio.anchorcenter.data.response

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class PlayNaturalInfo(
    val isPass: Boolean,
    val examH5Url: String,
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(7597)
        // The Boolean is written as 1 or 0, and reading treats any nonzero Int as true.
        parcel.writeInt(if(isPass) 1 else 0)
        parcel.writeString(examH5Url)
        AppMethodBeat.o(7597)
    }

    class Creator : Parcelable.Creator<PlayNaturalInfo> {
        override fun createFromParcel(parcel: Parcel): PlayNaturalInfo {
            AppMethodBeat.i(7590)
            // The !! throws if the parceled string is null; examH5Url is non-null, so
            // writeToParcel always writes a string.
            return PlayNaturalInfo(
                parcel.readInt() != 0, parcel.readString()!!
            ).apply {
                AppMethodBeat.o(7590)
            }
        }

        override fun newArray(size: Int): Array<PlayNaturalInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlayNaturalInfo> = Creator()
    }
}
