/*
 * A Parcelable data class holding two nullable strings, uid and gameUrl. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order.
 */
package com.ixrovio.baselive.im.msg

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class GobangMembers(
    var uid: String? = "",
    var gameUrl: String? = "") : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(22512)
        // uid is written before gameUrl, matching the two readString calls in createFromParcel.
        // Reordering only one side swaps the values.
        parcel.writeString(uid)
        parcel.writeString(gameUrl)
        AppMethodBeat.o(22512)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GobangMembers> {
        override fun createFromParcel(parcel: Parcel): GobangMembers {
            AppMethodBeat.i(22505)
            val gobangMembers = GobangMembers(
                parcel.readString(),
                parcel.readString())
            AppMethodBeat.o(22505)
            return gobangMembers
        }

        override fun newArray(size: Int): Array<GobangMembers?> {
            return arrayOfNulls(size)
        }
    }
}
