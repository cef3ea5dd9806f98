/*
 * Parcels a flag and a list of HightlightVO items by writing the flag, then the list size, then
 * each item. CREATOR rebuilds the list by reading that size and then that many items.
 */
package com.ixrovio.anchorcenter.data.response

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class HighLightResponse(var open: Boolean, var list: ArrayList<HightlightVO>) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(7499)
        parcel.writeInt(if (open) 1 else 0)
        parcel.writeInt(list.size)
        for (hightlightVO in list) {
            hightlightVO.writeToParcel(parcel, 0)
        }
        AppMethodBeat.o(7499)
    }

    companion object CREATOR : Parcelable.Creator<HighLightResponse> {
        override fun createFromParcel(parcel: Parcel): HighLightResponse {
            AppMethodBeat.i(7481)
            HighLightResponse(parcel.readInt() != 0, ArrayList<HightlightVO>().apply {
                // The range bound is read once, before any item is read, so a written size of 2
                // gives exactly two createFromParcel calls and a size of 0 gives an empty list.
                for(int in 0 until parcel.readInt()){
                    add(HightlightVO.CREATOR.createFromParcel(parcel))
                }
            }).run {
                AppMethodBeat.o(7481)
                return this
            }
        }

        override fun newArray(size: Int): Array<HighLightResponse?> {
            return arrayOfNulls<HighLightResponse>(size)
        }

    }
}
