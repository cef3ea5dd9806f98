/*
 * Holds one game mode's code, cover, name, rule link and state, and writes them to a Parcel as
 * four strings and then an int. The Parcel constructor reads them back in that same order, so both
 * sides must change together.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class AVLinkGame(
    var code: String?,
    var cover: String?,
    var name: String?,
    var ruleUrl: String?,
    var state: Int = 1
) : Parcelable {
    /**
     * The state default of 1 applies only to direct construction. Here state is always the int
     * read from the parcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(31653);
        parcel.writeString(code)
        parcel.writeString(cover)
        parcel.writeString(name)
        parcel.writeString(ruleUrl)
        parcel.writeInt(state)
        AppMethodBeat.o(31653);
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AVLinkGame> {
        override fun createFromParcel(parcel: Parcel): AVLinkGame {
            return AVLinkGame(parcel)
        }

        override fun newArray(size: Int): Array<AVLinkGame?> {
            return arrayOfNulls(size)
        }
    }
}
