/*
 * Carries a single hasRecord flag through a Parcel as one int, written by writeToParcel and read
 * back by CREATOR.createFromParcel.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * @Description 活动检查结果bean
 */
data class CheckActivityResult(val hasRecord: Boolean) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(37138)
        // true is written as 1 and false as 0.
        parcel.writeInt(if (hasRecord) 1 else 0)
        AppMethodBeat.o(37138)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CheckActivityResult> {
        override fun createFromParcel(parcel: Parcel): CheckActivityResult {
            AppMethodBeat.i(37116)
            // Any nonzero int reads back as true, so 1 gives true and 0 gives false.
            val result = CheckActivityResult(parcel.readInt() != 0)
            AppMethodBeat.o(37116)
            return result
        }

        override fun newArray(size: Int): Array<CheckActivityResult?> {
            return arrayOfNulls(size)
        }
    }
}
