/*
 * Holds a width and height pair that can pass through an Android Parcel. writeToParcel stores w
 * and then h as ints, and the Parcel constructor reads them back in that same order, so the two
 * must change together.
 */
package com.ixrovio.live.liveroom.common.entity

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class PlayerResolution(var w:Int,var h:Int) : Parcelable {
    /**
     * Reads w first and h second. Because both are ints, reordering either side would silently
     * swap the dimensions.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(40926)
        parcel.writeInt(w)
        parcel.writeInt(h)
        AppMethodBeat.o(40926)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlayerResolution> {
        init {
            AppMethodBeat.i(40927)
            AppMethodBeat.o(40927)
        }
        override fun createFromParcel(parcel: Parcel): PlayerResolution {
            AppMethodBeat.i(40916)
            var resolution = PlayerResolution(parcel)
            AppMethodBeat.o(40916)
            return resolution
        }

        override fun newArray(size: Int): Array<PlayerResolution?> {
            return arrayOfNulls(size)
        }
    }

}
