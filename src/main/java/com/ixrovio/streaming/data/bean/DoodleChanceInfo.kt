/*
 * Wraps a single chance count so it can travel in an Android Parcel; writeToParcel writes the Int
 * and the Creator exposed as CREATOR reads it back into a new instance.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class DoodleChanceInfo(
    val chance: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(32733);
        parcel.writeInt(chance)
        AppMethodBeat.o(32733);
    }


    class Creator : Parcelable.Creator<DoodleChanceInfo> {
        override fun createFromParcel(parcel: Parcel): DoodleChanceInfo {
            AppMethodBeat.i(32722);
            // One int is read for the one written, so the parcel position matches the writer.
            val doodleChanceInfo = DoodleChanceInfo(parcel.readInt())
            AppMethodBeat.o(32722);
            return doodleChanceInfo
        }

        override fun newArray(size: Int): Array<DoodleChanceInfo?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
