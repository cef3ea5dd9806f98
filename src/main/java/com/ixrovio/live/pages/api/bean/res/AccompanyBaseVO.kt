/*
 * Carries three optional display strings and makes them Parcelable so instances can cross a
 * Parcel. writeToParcel and CREATOR.createFromParcel must stay in step, both handling dotsColor,
 * desc, then descColor.
 */
package com.ixrovio.live.pages.api.bean.res

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class AccompanyBaseVO(
    val dotsColor: String?,
    val desc: String?,
    val descColor: String?
) : Parcelable {

    /**
     * Nulls are written as they are; the nullable fields let createFromParcel read them back
     * unchanged.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(50541)
        parcel.writeString(dotsColor)
        parcel.writeString(desc)
        parcel.writeString(descColor)
        AppMethodBeat.o(50541)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AccompanyBaseVO> {
            override fun createFromParcel(parcel: Parcel): AccompanyBaseVO {
                AppMethodBeat.i(50535)
                // Arguments are evaluated left to right, so the three reads follow the write
                // order.
                val vo = AccompanyBaseVO(parcel.readString(), parcel.readString(), parcel.readString())
                AppMethodBeat.o(50535)
                return vo
            }
            override fun newArray(size: Int): Array<AccompanyBaseVO?> {
                return arrayOfNulls(size)
            }
        }
    }
}
