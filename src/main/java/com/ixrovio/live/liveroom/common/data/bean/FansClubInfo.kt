/*
 * Parcelable holder for a fans club's id, name, medal code, level and fan status, where any field
 * may be null. writeToParcel writes the fields in a fixed order and CREATOR.createFromParcel reads
 * them back in that same order, so adding or reordering a field must change both. The nullable
 * numbers and the boolean each start with an int presence flag, while the two strings rely on
 * Parcel's own null handling for strings.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class FansClubInfo(
    var fansClubId: Long?,
    var fansClubName: String?,
    var medalCode: String?,
    var level: Int?,
    var isFans: Boolean?,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(37701)
        // Writes presence flag 1 and then the long, or a lone 0; for example, a null id writes
        // just 0, and the reader then skips readLong.
        fansClubId.also {
            if (it != null) {
                parcel.writeInt(1)
                parcel.writeLong(it)
            } else {
                parcel.writeInt(0)
            }
        }
        parcel.writeString(fansClubName)
        parcel.writeString(medalCode)
        level.also {
            if (it != null) {
                parcel.writeInt(1)
                parcel.writeInt(it)
            } else {
                parcel.writeInt(0)
            }
        }
        isFans.also {
            if (it != null) {
                parcel.writeInt(1)
                // The boolean is stored as an int after the flag, so true writes 1,1, false writes
                // 1,0 and null writes 0.
                parcel.writeInt(if (it) 1 else 0)
            } else {
                parcel.writeInt(0)
            }
        }
        AppMethodBeat.o(37701)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FansClubInfo> {
        override fun createFromParcel(parcel: Parcel): FansClubInfo {
            AppMethodBeat.i(37656)
            val fansClubInfo = FansClubInfo(
                parcel.readInt().let {
                    if (it != 0) {
                        parcel.readLong()
                    } else {
                        null
                    }
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let {
                    if (it != 0) {
                        parcel.readInt()
                    } else {
                        null
                    }
                },
                parcel.readInt().let {
                    if (it != 0) {
                        parcel.readInt() != 0
                    } else {
                        null
                    }
                }
            )
            AppMethodBeat.o(37656)
            return fansClubInfo
        }

        override fun newArray(size: Int): Array<FansClubInfo?> {
            return arrayOfNulls(size)
        }
    }
}
