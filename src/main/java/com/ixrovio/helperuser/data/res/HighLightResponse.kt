/*
 * Moves an on/off flag and a list of HightlightVO entries through an Android Parcel. writeToParcel
 * writes the flag as 1 or 0, then the list size, then each entry. createFromParcel reads them back
 * in that same order, so the two methods must change together.
 */
package com.ixrovio.helperuser.data.res

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

/**
 *  高光轨迹类型
 */
data class HighLightResponse(
    var open: Boolean,
    var list: ArrayList<HightlightVO>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(17042)
        parcel.writeInt(if (open) 1 else 0)
        // The count tells createFromParcel how many entries to read back; an empty list writes 0
        // and reads back as an empty list.
        parcel.writeInt(list.size)
        list.forEach {
            it.writeToParcel(parcel, 0)
        }
        AppMethodBeat.o(17042)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HighLightResponse> {
        override fun createFromParcel(parcel: Parcel): HighLightResponse {
            AppMethodBeat.i(17731)
            val open = parcel.readInt() != 0
            val list = ArrayList<HightlightVO>().apply { repeat(parcel.readInt()) { add(HightlightVO.CREATOR.createFromParcel(parcel)) } }
            val response = HighLightResponse(open, list)
            AppMethodBeat.o(17731)
            return response
        }

        override fun newArray(size: Int): Array<HighLightResponse?> {
            return arrayOfNulls(size)
        }
    }

}
