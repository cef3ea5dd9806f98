/*
 * Carries one nullable uid through an Android Parcel: writeToParcel writes it as one string and
 * Creator.createFromParcel reads it back, so any field added later must be written and read in the
 * same order on both sides.
 */
package com.ixrovio.live.pages.api.bean.res

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class LivingRoundVO(
    val uid: String?,

    ) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LivingRoundVO> = AppMethodBeat.i(50615).let {
            Creator().also { AppMethodBeat.o(50615) }
        }
    }

    class Creator : Parcelable.Creator<LivingRoundVO> {
        override fun createFromParcel(parcel: Parcel): LivingRoundVO= AppMethodBeat.i(50608).let {
            // readString gives back null when null was written, which the nullable uid accepts.
            LivingRoundVO(parcel.readString()).also { AppMethodBeat.o(50608) }
        }

        override fun newArray(size: Int): Array<LivingRoundVO?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int): Unit= AppMethodBeat.i(50614).let {
        parcel.writeString(uid)
        AppMethodBeat.o(50614)
    }
}
