/*
 * Carries the display data for a noble experience card between Android components by flattening it
 * into a Parcel and rebuilding it. writeToParcel and CREATOR.createFromParcel must keep the same
 * field order: five strings, then a presence flag, then the optional count.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class NobleExperienceCardInfo(
    var pic: String?,
    var name: String?,
    var note: String?,
    var buttonText: String?,
    var scheme: String?,
    var remainingAmount: Int?
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(39141)
        dest.writeString(pic)
        dest.writeString(name)
        dest.writeString(note)
        dest.writeString(buttonText)
        dest.writeString(scheme)
        // A 1/0 flag is written first so the reader knows whether an int follows. For example,
        // remainingAmount = 3 writes 1 then 3, while null writes only 0.
        dest.writeInt(remainingAmount?.let { 1 } ?: 0)
        remainingAmount?.run { dest.writeInt(this) }
        AppMethodBeat.o(39141)
    }

    companion object CREATOR : Parcelable.Creator<NobleExperienceCardInfo> {
        override fun createFromParcel(parcel: Parcel): NobleExperienceCardInfo {
            AppMethodBeat.i(39122)
            NobleExperienceCardInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    // The flag was non-zero, so the next int is the stored count.
                    parcel.readInt()
                } else {
                    null
                }
            ).also {
                AppMethodBeat.o(39122)
                return it
            }
        }

        override fun newArray(size: Int): Array<NobleExperienceCardInfo?> {
            return arrayOfNulls(size)
        }
    }
}
