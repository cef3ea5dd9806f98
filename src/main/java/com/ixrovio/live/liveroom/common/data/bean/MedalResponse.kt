/*
 * Moves a medal's numeric id, name and icon through an Android Parcel. writeToParcel writes a long
 * and then two strings, and Creator, published as the static CREATOR field, reads them back in
 * that same order.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class MedalResponse(
    var medalId: Long,
    var medalName: String,
    var medalIcon: String
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(39027)
        dest.writeLong(medalId)
        dest.writeString(medalName)
        dest.writeString(medalIcon)
        AppMethodBeat.o(39027)
    }

    class Creator : Parcelable.Creator<MedalResponse> {
        override fun createFromParcel(parcel: Parcel): MedalResponse {
            AppMethodBeat.i(39009)
            val medalResponse =
                MedalResponse(parcel.readLong(), parcel.readString()!!, parcel.readString()!!)
            AppMethodBeat.o(39009)
            return medalResponse
        }

        override fun newArray(size: Int): Array<MedalResponse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MedalResponse> = run {
            AppMethodBeat.i(39028)
            val creator = Creator()
            AppMethodBeat.o(39028)
            creator
        }
    }
}
