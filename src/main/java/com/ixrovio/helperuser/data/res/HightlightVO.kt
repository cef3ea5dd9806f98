/*
 * Holds a boolean flag and an int syncAppType and moves them through an Android Parcel, writing
 * the flag as 1 or 0 and then the type.
 */
package com.ixrovio.helperuser.data.res

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

/**
 *  高光轨迹数据
 */
data class HightlightVO (
    var open: Boolean = false,
    var syncAppType: Int) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(18303)
        parcel.writeInt(if (open) 1 else 0)
        parcel.writeInt(syncAppType)
        AppMethodBeat.o(18303)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HightlightVO> {
        override fun createFromParcel(parcel: Parcel): HightlightVO {
            AppMethodBeat.i(17865)
            // Kotlin evaluates arguments left to right, so the first readInt fills the flag and
            // the second fills syncAppType, matching the write order.
            val hightlightVO = HightlightVO(parcel.readInt() != 0, parcel.readInt())
            AppMethodBeat.o(17865)
            return hightlightVO
        }

        override fun newArray(size: Int): Array<HightlightVO?> {
            return arrayOfNulls(size)
        }
    }
}
