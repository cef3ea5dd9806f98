/*
 * Wraps an optional list of AVLinkGame entries together with an availability flag for Parcel
 * transfer. The list is written as a presence flag, a size, and then each game in AVLinkGame's own
 * parcel layout. After the list, available is written as 1 or 0.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class AVLinkGames(var gameModeList: List<AVLinkGame>?, var available: Boolean = false): Parcelable{
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            ArrayList<AVLinkGame>(size).apply {
                repeat(size){
                    add(AVLinkGame.createFromParcel(parcel))
                }
            }
        } else {
            null
        },
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(31668);
        // The let block ends with forEach, whose Unit result is non-null, so the elvis branch
        // writes 0 only when the list is null. An empty list writes 1 then 0 and reads back as an
        // empty list.
        gameModeList?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { item ->
                item.writeToParcel(parcel, 0)
            }
        }?: parcel.writeInt(0)
        parcel.writeInt(if (available) 1 else 0)
        AppMethodBeat.o(31668);
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AVLinkGames> {
        override fun createFromParcel(parcel: Parcel): AVLinkGames {
            return AVLinkGames(parcel)
        }

        override fun newArray(size: Int): Array<AVLinkGames?> {
            return arrayOfNulls(size)
        }
    }
}
