/*
 * Wraps a list of uid strings and sends it through a Parcel as a single string list.
 * writeStringList writes it and createStringArrayList rebuilds it as a new ArrayList in the same
 * order.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class MicAnchorUids(
    var uids: List<String>
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<MicAnchorUids> {
        init {
            AppMethodBeat.i(39104)
            AppMethodBeat.o(39104)
        }

        override fun createFromParcel(parcel: Parcel): MicAnchorUids {
            AppMethodBeat.i(39090)
            val MicAnchorUids = MicAnchorUids(parcel.createStringArrayList())
            AppMethodBeat.o(39090)
            return MicAnchorUids
        }

        override fun newArray(size: Int): Array<MicAnchorUids?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(39103)
        // This is the only value written, so it must be the only value createFromParcel reads.
        parcel.writeStringList(uids)
        AppMethodBeat.o(39103)
    }
}
