/*
 * Carries a pass flag and an exam page URL between Android components by flattening them into a
 * Parcel. writeToParcel stores the flag as an int and then the string, and CREATOR reads them back
 * in that same order, so both sides must change together.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class PlayNaturalInfo (
    val isPass: Boolean,
    val examH5Url: String
): Parcelable{
    init {
        AppMethodBeat.i(22651)
        AppMethodBeat.o(22651)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(22657)
        dest.writeInt(if(isPass) 1 else 0)
        dest.writeString(examH5Url)
        AppMethodBeat.o(22657)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlayNaturalInfo> = object : Parcelable.Creator<PlayNaturalInfo> {
            override fun createFromParcel(parcel: Parcel): PlayNaturalInfo {
                AppMethodBeat.i(22741)
                // Any nonzero int reads back as true, matching the 1 or 0 written for isPass; a
                // null string would make the !! below throw.
                val checkPass = parcel.readInt() != 0
                val url = parcel.readString()!!
                val info = PlayNaturalInfo(checkPass, url)
                AppMethodBeat.o(22741)
                return info
            }

            override fun newArray(size: Int): Array<PlayNaturalInfo?> {
                return arrayOfNulls(size)
            }
        }
    }


}
